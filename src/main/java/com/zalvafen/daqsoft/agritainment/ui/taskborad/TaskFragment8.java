/*
 * Edits the M9 section of the host's board entity, which holds a logo image and a background music
 * id. On view creation it reads the saved logo and music id and shows the logo from a local file,
 * from a Base64 copy in ImageDB, or from a server URL. It then fetches the music list, puts a "no
 * music" entry first and marks the saved choice. Tapping the image opens the image picker, or an
 * action sheet when a logo exists. Picks and music clicks update the entity together with the
 * fields path and currentMusicId. saveData writes these fields back on pause or on save, after
 * stopping the adapter's shared player.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideCircleTransform;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideRoundTransform;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.BackMusicEntity;
import com.zalvafen.daqsoft.agritainment.entity.Borad9Entity;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;
import com.zalvafen.daqsoft.agritainment.view.MyListView;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * 制作海报界面
 * 选择图片和背景音乐列表
 */
public class TaskFragment8 extends BaseFragment implements ResourceAdapter.onMusicClick,View.OnClickListener,ActionSheet.ActionSheetListener {

    private MyListView listview;
    private ImageView imageview;
    private TextView text_previous;
    private TextView text_save;
    private TextView text_next;

    private CommonAdapter adapter;
    /**
     * Backs the music adapter; rebuilt on each successful fetch, with index 0 always the "no
     * music" entry.
     */
    private ArrayList<BackMusicEntity> datas=new ArrayList<BackMusicEntity>();

    private Borad9Entity entity;
    private BoradEntity boradEntity;

   /**
    * Logo value that saveData writes back; set from the entity in setData and replaced by each
    * image pick.
    */
   String path="";
   String musicId="";

    /**
     * Holds the music id that saveData writes back; an empty string means the "no music" entry was
     * chosen, null that nothing was chosen yet.
     */
    private String currentMusicId;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so attaching the view is left to the fragment manager.
        return inflater.inflate(R.layout.fragment_main8,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: setData needs the views from initView. getMusicList's callback uses the
        // adapter and currentMusicId that setData prepares.
        initView(view);
        setData();
        getMusicList();
    }

    public void initView(final View view){
        listview = (MyListView) view.findViewById(R.id.listview);

        imageview = (ImageView) view.findViewById(R.id.imageview);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // With a logo already set, the action sheet offers the picker (index 0) or a full
                // view (index 1), handled in onOtherButtonClick. Without a logo, the picker opens
                // directly.
                if(Utils.isnotNull(entity.getLogo())){
                getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("照片库", "查看大图")
                        .setCancelableOnTouchOutside(true).setListener(TaskFragment8.this).show();
            }else{
                    selectImage();
                }
            }
        });

        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_save = (TextView) view.findViewById(R.id.text_save);
        text_next = (TextView) view.findViewById(R.id.text_next);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
        text_save.setOnClickListener(this);
    }

    public void setData(){
        entity = ((MakeBoradActivity)getActivity()).getMyBoradEntuty().getM9();

        // The adapter wraps the datas list itself, so later changes to datas appear after
        // notifyDataSetChanged.
        adapter = ResourceAdapter.getBackMusicAdapter(TaskFragment8.this,getActivity(),datas);
        listview.setAdapter(adapter);

        path=entity.getLogo();
        if(Utils.isnotNull(entity.getLogo())){
            if(entity.getLogo().startsWith("file://")){
                File imageFile = new File(entity.getLogo().substring(7, entity.getLogo().length()));
                if (imageFile.exists()) {
                    Glide.with(getActivity()).load(imageFile).transform(new GlideRoundTransform(getActivity(),3)).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageview);
                } else {
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity imageEntity = db.searchAImage(entity.getLogo());
                    Glide.with(getActivity()).load(Base64.decode(imageEntity.getData(), Base64.DEFAULT)).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).transform(new GlideCircleTransform(getActivity())).into(imageview);
                }
            }else {
                // Any other value is treated as a server path and expanded to a full URL by
                // Utils.getImageHttpUrl.
                Glide.with(getActivity()).load(Utils.getImageHttpUrl(entity.getLogo())).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageview);
            }
        }
        // Copied unchanged, so the null and empty-string meanings described above carry over from
        // the entity.
        currentMusicId = entity.getMusic() ;
    }

    public void getMusicList() {
        HttpResponse.getMusicList(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false tells xUtils not to use the cached response, so the list comes
                // from onSuccess.
                return false;
            }
            @Override
            public void onSuccess(String result) {
                // Clearing first keeps a repeated fetch from duplicating entries.
                datas.clear();

                // This local entity shadows the fragment's entity field inside this method.
                BackMusicEntity entity  = new BackMusicEntity ();
                entity.setId("");
                entity.setName("无音乐");
                entity.setCount("");
                entity.setUrl("");
                datas.add(entity);

                // Expects the response in the form {"data":{"root":[...]}}, with each root element
                // parsed by Gson into a BackMusicEntity.
                JSONObject jsonObject = JSONObject.parseObject(result);
                Gson gson = new Gson();
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("root");
                for (int i = 0; i < jsonArray.size(); i++) {

                    BackMusicEntity entity2 = gson.fromJson(jsonArray.get(i).toString(), BackMusicEntity.class);
                    // A null currentMusicId matches no server id, so in that case nothing is
                    // marked inside the loop.
                    if (entity2.getId().equals(currentMusicId)) {
                        entity2.setIsselect(true);
                    }
                    datas.add(entity2);
                }

                // With no music chosen yet (null), the first server track becomes the selection.
                // The "no music" entry is selected when it was chosen or is the only entry. When a
                // saved id is not in the list, nothing is marked.
                if (datas.size() > 1 && currentMusicId == null) {
                    currentMusicId = datas.get(1).getId();
                    datas.get(1).setIsselect(true);
                } else if (datas.size() == 1 || "".equals(currentMusicId)) {
                    datas.get(0).setIsselect(true);
                }
                // Refreshes the list so the rebuilt datas and the selection flags become visible.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void selectImage(){
        SpFile.putString("myborad", "-1");
        Intent intent = new Intent(getActivity(),MultiImageSelectorActivity.class);
        // 是否显示相机
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 1);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // Request code 1008 is matched in onActivityResult. The extras allow the camera option and
        // a single selection.
        startActivityForResult(intent, 1008);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored, and a cancelled pick leaves the logo unchanged.
        if (requestCode == 1008) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.i("直接选择图片返回"+data.getStringArrayListExtra("select_result"));
                setImage(data.getStringArrayListExtra("select_result"));
            }
        }
    }

    public void setImage(ArrayList<String> list){

        // Acts only when exactly one path comes back. Like setData, it drops the first seven
        // characters before testing whether the file exists.
        if (list.size() == 1) {
            File imageFile = new File(list.get(0).substring(7, list.get(0).length()));
            if (imageFile.exists()) {
                // The preview loads only when the file exists, but the entity and path are updated
                // in either case.
                Glide.with(getActivity()).load(list.get(0)).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageview);
            }
            getEntity().setLogo(list.get(0));

            path=list.get(0);

        }
    }

    @Override
    public void onMusicClick(BackMusicEntity data) {
        // Stores the id at once in both the entity and currentMusicId, so saveData and a later
        // list refresh keep it. The "no music" entry gives an empty string.
        getEntity().setMusic(data.getId());
        musicId=data.getId();
        currentMusicId=musicId;
    }

    public Borad9Entity getEntity(){
        // Assigns the field and returns it, so callers always write to the activity's current M9
        // object.
        return  entity = ((MakeBoradActivity)getActivity()).getMyBoradEntuty().getM9();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveData();
    }

    public void saveData(){
        try {
            // Stops ResourceAdapter's shared static player so that previewed music does not keep
            // playing after leaving this page.
            if (Utils.isnotNull(ResourceAdapter.player)) {
                ResourceAdapter.player.pause();
                ResourceAdapter.player.stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // This is a separate try, so a player error cannot stop the logo and music from being
        // saved.
        try {
            entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM9();
            entity.setLogo(path);
            // Writes null when no music was ever chosen and the list never loaded.
            entity.setMusic(currentMusicId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Previous and next hand navigation to the host. Save first copies the current values into
        // the entity and then shows the save dialog.
        switch (view.getId()) {
            case R.id.text_previous:
                getMyActivity().turnBack();
                break;

            case R.id.text_next:
                getMyActivity().gotoNextPage();
                break;

            case R.id.text_save:
                saveData();
                getMyActivity().showDialogSave();
                break;
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Each index follows the order given to setOtherButtonTitles.
        switch (index) {
            case 0:
                selectImage();
                break;
            case 1:
                Intent intent=new Intent(getActivity(), PictureActivity.class);
                intent.putExtra("position", 0);
                ArrayList<String> arrayList=new ArrayList<String>();
                String img=entity.getLogo();
                if ((!img.startsWith("file://")) && (!img.startsWith("http"))) {
                    img = Utils.getImageHttpUrl(img);
                }
                arrayList.add(img);
                intent.putStringArrayListExtra("imgList", arrayList);
                startActivity(intent);
                break;
        }
    }
}
