/*
 * Shows and edits the photos for one board step: a front and a back ID-card image taken from the
 * host's M12 entity, and a grid of up to nine pictures built from the comma-separated imgs string
 * of its M13 entity. setData reads both entities after initView has measured the screen; taps open
 * an ActionSheet or the multi-image picker. Picker results come back through onActivityResult,
 * where request 1002 fills the card slots and request 1003 extends the grid. saveData, run on Save
 * and on every onPause, writes the card paths and the joined grid paths back into the same
 * entities.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideRoundTransform;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.BoradBossCardEntity;
import com.zalvafen.daqsoft.agritainment.entity.BoradSignEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.util.LogUtil;

/**
 * 民宿的证件照片
 */
public class TaskFragmentBossCardService extends BaseFragment implements View.OnClickListener,ActionSheet.ActionSheetListener{
    private TextView text_previous,text_next;
    private ImageView imageview_IDcard_front;
    private ImageView imageview_IDcard_behind;
    private TextView text_save;
    /**
     * Replaced in setData by the host's M12 entity; showImage writes picked paths into it straight
     * away.
     */
    private BoradBossCardEntity bossCardEntity=new BoradBossCardEntity();
    /**
     * 0 means the front slot and 1 the back slot; set on tap and read later by showImage and the
     * "查看大图" option.
     */
    private int currentSelect=0;//标注当前操作的是正面还是反面
    /**
     * Current front and back paths, copied into the M12 entity by saveData; an empty string leaves
     * that slot empty.
     */
    private String pathFront="";
    private String pathBehind="";
    private LinearLayout layout;
    /**
     * Margins and row gaps in pixels, recomputed from dp values on every createView call.
     */
    private int leftMargin=0;
    private int topMargin=0;
    private int divier=0;
    private int Hdivier=0;
    /**
     * Starts at the screen width but is recomputed in createView from the tile count.
     */
    private int allImageWidth = 0;//图片区域的宽度
    private int allImageHeight = 0;//图片区域的高度
    /**
     * Grid model: one entry per picture, plus a trailing add-button entry while there are fewer
     * than nine pictures.
     */
    private List<ImageEntity> datas=new ArrayList<>();
    /**
     * Replaced in setData by the host's M13 entity, whose imgs string backs the grid.
     */
    private BoradSignEntity entity=new BoradSignEntity();
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setData ends in createView, which needs the layout and
        // allImageWidth it sets.
        initView(view);
        setData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bosscard_normal,null);
    }

    public void initView(View view){
        text_previous=(TextView)view.findViewById(R.id.text_previous);
        text_next=(TextView)view.findViewById(R.id.text_next);

        imageview_IDcard_front=(ImageView)view.findViewById(R.id.imageview_IDcard_front);
        imageview_IDcard_behind=(ImageView)view.findViewById(R.id.imageview_IDcard_behind);

        text_save=(TextView)view.findViewById(R.id.text_save);

        layout=(LinearLayout)view.findViewById(R.id.layout_imageview);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Grid width is the screen width minus 10dp on each side; with a 1080px screen where 10dp
        // is 30px this gives 1020.
        allImageWidth = screenWidth - Utils.dip2px(getActivity(), 10) * 2;
        allImageHeight = screenWidth;

    }
    public void setData(){
        // Reads the stored card data from the host activity, so fields changed by showImage are
        // the host's own object.
        bossCardEntity=getMyServiceActivity().getMyBoradEntuty().getM12();

        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
        imageview_IDcard_front.setOnClickListener(this);
        imageview_IDcard_behind.setOnClickListener(this);
        if(Utils.isnotNull(bossCardEntity.getImg1())){
            pathFront=bossCardEntity.getImg1();
            if (bossCardEntity.getImg1().startsWith("file://")) {
                File imageFile = new File(bossCardEntity.getImg1().substring(7, bossCardEntity.getImg1().length()));
                if(imageFile.exists()){
                    Glide.with(getActivity())
                            .load(imageFile)
                            .transform(new GlideRoundTransform(getActivity(), 3))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .into(imageview_IDcard_front);
                }else{
                    // When the local file is gone, the image is looked up in ImageDB by its full
                    // path and its Base64 data is decoded for display.
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity imageEntity = db.searchAImage(bossCardEntity.getImg1());
                    Glide.with(getActivity())
                            .load(Base64.decode(imageEntity.getData(), Base64.DEFAULT))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .transform(new GlideRoundTransform(getActivity(), 3))
                            .into(imageview_IDcard_front);
                }
            }else{
                // Any other value is treated as a server path and turned into a URL by
                // Utils.getImageHttpUrl; this branch adds no rounded-corner transform.
                Glide.with(getActivity())
                        .load(Utils.getImageHttpUrl(bossCardEntity.getImg1()))
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.image_default_add_poverty)
                        .into(imageview_IDcard_front);
            }
        }
        // Same three-way loading as the front image, for Img2 into the back view.
        if(Utils.isnotNull(bossCardEntity.getImg2())){
            pathBehind=bossCardEntity.getImg2();
            if (bossCardEntity.getImg2().startsWith("file://")) {
                File imageFile = new File(bossCardEntity.getImg2().substring(7, bossCardEntity.getImg2().length()));
                if(imageFile.exists()){
                    Glide.with(getActivity())
                            .load(imageFile)
                            .transform(new GlideRoundTransform(getActivity(), 3))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .into(imageview_IDcard_behind);
                }else{
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity imageEntity = db.searchAImage(bossCardEntity.getImg2());
                    Glide.with(getActivity())
                            .load(Base64.decode(imageEntity.getData(), Base64.DEFAULT))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .transform(new GlideRoundTransform(getActivity(), 3))
                            .into(imageview_IDcard_behind);
                }
            }else{
                Glide.with(getActivity())
                        .load(Utils.getImageHttpUrl(bossCardEntity.getImg2()))
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.image_default_add_poverty)
                        .into(imageview_IDcard_behind);
            }
        }
        text_save.setOnClickListener(this);


        entity=getMyServiceActivity().getMyBoradEntuty().getM13();
        // Empty parts, such as the one from an empty imgs string or a trailing comma, are dropped
        // by the isnotNull check.
        String[] strings=entity.getImgs().split(",");
        ArrayList<String> arrayList=new ArrayList<>();
        for (int i=0;i<strings.length;i++){
            if(Utils.isnotNull(strings[i])){
                arrayList.add(strings[i]);
            }
        }
        // Clearing first means creatList starts from an empty grid rather than removing a real
        // picture as its last entry.
        datas.clear();

        creatList(arrayList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_previous:
                getMyServiceActivity().turnBack();
                break;
            case R.id.text_next:
                getMyServiceActivity().gotoNextPage();
                break;
            case R.id.imageview_IDcard_front:
                currentSelect=0;
                // The third "查看大图" option is offered only when the slot already has an image, so
                // index 2 in onOtherButtonClick is only reachable then.
                if(Utils.isnotNull(bossCardEntity.getImg1())){
                    // The theme is set on the activity before the sheet is built so the sheet
                    // picks up the iOS-style look.
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照","查看大图")
                            .setCancelableOnTouchOutside(true)
                            .setListener(this).show();
                }else{
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照")
                            .setCancelableOnTouchOutside(true)
                            .setListener(this).show();
                }
                break;
            case R.id.imageview_IDcard_behind:
                currentSelect=1;
                if(Utils.isnotNull(bossCardEntity.getImg2())){
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照","查看大图")
                            .setCancelableOnTouchOutside(true)
                            .setListener(this).show();
                }else{
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照")
                            .setCancelableOnTouchOutside(true)
                            .setListener(this).show();
                }
                break;
            case R.id.text_save:
                // Saving the fields into the entities comes before the host's save dialog, so the
                // dialog works with the current paths.
                saveData();
                getMyServiceActivity().showDialogSave();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 comes from selectImage(boolean) for the card slots; 1003 from selectImage(int) for
        // the grid.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                //获取选择器返回的数据
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
                // The selector returns its chosen paths under the key select_result.
                showImage(data.getStringArrayListExtra("select_result"));
            }
        }else if(requestCode == 1003){
            if (resultCode == Activity.RESULT_OK) {
                //获取选择器返回的数据
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
                // Grid results are appended to the existing pictures instead of replacing them.
                creatList(data.getStringArrayListExtra("select_result"));
            }
        }
    }

    public void showImage(ArrayList<String> list){
        if(Utils.isnotNull(list)){
            if(list.size()!=0){
                // With two or more picks the first always goes to the front slot and the second to
                // the back, whatever slot was tapped; a third pick is ignored.
                if(list.size()>1){
                    pathFront=list.get(0);
                    bossCardEntity.setImg1(list.get(0));
                    File imageFile = new File(list.get(0).substring(7, list.get(0).length()));
                    if (imageFile.exists()) {
                        Glide.with(getActivity())
                                .load(imageFile)
                                .placeholder(R.mipmap.default_list)
                                .error(R.mipmap.image_default_add_poverty)
                                .into(imageview_IDcard_front);
                    }
                    pathBehind=list.get(1);
                    bossCardEntity.setImg2(list.get(1));
                    File imageFile2 = new File(list.get(1).substring(7, list.get(1).length()));
                    if (imageFile2.exists()) {
                        Glide.with(getActivity())
                                .load(imageFile2)
                                .placeholder(R.mipmap.default_list)
                                .error(R.mipmap.image_default_add_poverty)
                                .into(imageview_IDcard_behind);
                    }
                }else{
                    // A single pick goes to the slot recorded in currentSelect by the last tap.
                    if(currentSelect==0){
                        pathFront=list.get(0);
                        bossCardEntity.setImg1(list.get(0));
                        File imageFile = new File(list.get(0).substring(7, list.get(0).length()));
                        if (imageFile.exists()) {
                            Glide.with(getActivity())
                                    .load(imageFile)
                                    .placeholder(R.mipmap.default_list)
                                    .error(R.mipmap.image_default_add_poverty)
                                    .into(imageview_IDcard_front);
                        }
                    }else if(currentSelect==1){
                        pathBehind=list.get(0);
                        bossCardEntity.setImg2(list.get(0));
                        File imageFile = new File(list.get(0).substring(7, list.get(0).length()));
                        if (imageFile.exists()) {
                            Glide.with(getActivity())
                                    .load(imageFile)
                                    .placeholder(R.mipmap.default_list)
                                    .error(R.mipmap.image_default_add_poverty)
                                    .into(imageview_IDcard_behind);
                        }
                    }
                }

            }
        }
    }

    /**
     * 相册选择
     */
    public void selectImage(boolean isLaunchCamera) {
        // A marker is written to SpFile under "myborad" before the picker opens.
        SpFile.putString("myborad", "-1");
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 2);
        //是否直接打开相机
        intent.putExtra("launch_camera", isLaunchCamera);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // Card-slot picks return under request code 1002.
        startActivityForResult(intent, 1002);
    }
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Indices follow the button order given in onClick: 0 gallery, 1 camera, 2 view large.
        switch (index) {
            case 0://打开相册
                selectImage(false);
                break;
            case 1://拍照
                selectImage(true);
                break;
            case 2://查看大图
                Intent intent=new Intent(getActivity(),PictureActivity.class);
                intent.putExtra("position",0);
                ArrayList<String> arrayList=new ArrayList<String>();
                String img="";
                if(currentSelect==0){
                    img=bossCardEntity.getImg1();
                }else if(currentSelect==1){
                    img=bossCardEntity.getImg2();
                }
                if(!img.startsWith("file://") && !img.startsWith("http")){
                    img=Utils.getImageHttpUrl(img);
                }
                arrayList.add(img);
                intent.putStringArrayListExtra("imgList",arrayList);
                startActivity(intent);
                break;
        }
    }
    public void saveData(){
        // Re-fetches the host entities so the values are written into the objects the host holds,
        // not a stale reference.
        bossCardEntity=getMyServiceActivity().getMyBoradEntuty().getM12();
        bossCardEntity.setImg1(pathFront);
        bossCardEntity.setImg2(pathBehind);

        entity=getMyServiceActivity().getMyBoradEntuty().getM13();
        String pic = "";
        for (int i = 0; i < datas.size(); i++) {
            ImageEntity imageEntity = datas.get(i);
            // The add-button entry has no path and is skipped.
            if (imageEntity.isAdd())
                continue;
            pic += imageEntity.getPath() + ",";
        }

        // Removes the trailing comma: paths a and b build "a,b," and become "a,b"; with no
        // pictures pic stays empty and imgs is set to "".
        if (pic.contains(",")) {
            pic = pic.substring(0, pic.length() - 1);
        }
        entity.setImgs(pic);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps the host entities current when the user leaves the page
        // without pressing Save.
        saveData();
    }

    /**
     * 创建图片列表
     */
    public void creatList(ArrayList<String> list) {
        // Drops the last entry, which is the add-button tile; on a 1003 result that tile launched
        // the picker, and from setData the list was just cleared.
        if (datas.size() != 0)
            datas.remove(datas.size() - 1);
        for (int i = 0; i < list.size(); i++) {
            ImageEntity entity = new ImageEntity();
            // Both branches store the path unchanged; createView later decides how to load it.
            if (list.get(i).contains("http://") || list.get(i).contains("file://")) {
                entity.setPath(list.get(i));

            } else {
                entity.setPath(list.get(i));
            }
            entity.setAdd(false);
            datas.add(entity);
        }
        // The add tile is kept only while there are fewer than nine pictures, so the grid never
        // holds more than nine entries.
        if (datas.size() < 9) {
            ImageEntity entity = new ImageEntity();
            entity.setAdd(true);
            datas.add(entity);
        }
        createView(0);
    }


    public void createView(int num) {
        // Grid height grows with the tile count: over six gives three rows, four to six gives two
        // thirds, else one third; for a width of 1020, five tiles give 1020/3*2 = 680.
        if (datas.size() > 6) {
            allImageHeight = allImageWidth;
        } else if (datas.size() > 3) {
            allImageHeight = allImageWidth / 3 * 2;
        } else {
            allImageHeight = allImageWidth / 3;
        }
        leftMargin = Utils.dip2px(getActivity(), 10);
        topMargin = Utils.dip2px(getActivity(), 6);
        divier = Utils.dip2px(getActivity(), 6);
        Hdivier = Utils.dip2px(getActivity(), 20);

        int width_ = allImageWidth - leftMargin * 2;
        int height_ = allImageHeight - topMargin * 2;

        // Three tiles and two dividers fill the width inside the side margins.
        int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;
        // Tile height is also taken from the width, so it does not change with the row count.
        int image_height = (allImageWidth - topMargin * 2 - Hdivier) / 3;


        // The whole grid is rebuilt from datas on each call, so views never hold stale tiles after
        // an add or delete.
        layout.removeAllViews();
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(width_, height_);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lparams);
        LinearLayout layout1 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(width_, image_height);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(l1params);
        LinearLayout layout2 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l2params = new LinearLayout.LayoutParams(width_, image_height);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // Each lower row's top margin is Hdivier minus 10dp.
        l2params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
        layout2.setLayoutParams(l2params);
        LinearLayout layout3 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l3params = new LinearLayout.LayoutParams(width_, image_height);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        l3params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
        layout3.setLayoutParams(l3params);
        for (int i = 0; i < datas.size(); i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
            LinearLayout image_layout_one = (LinearLayout) view.findViewById(R.id.image_layout_one);
            ImageView delete = (ImageView) view.findViewById(R.id.delete);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            // Listeners capture the ImageEntity itself rather than its index, so a later remove
            // finds the right tile after the list has shifted.
            delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
            imageView.setOnClickListener(setAddImageClick(datas.get(i)));

            if (datas.get(i).isAdd()) {//显示添加按钮
                Glide.with(this).load(R.mipmap.image_sign).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView);
                delete.setVisibility(View.INVISIBLE);
            } else {
                // Local files are loaded with Picasso, resized and center-cropped to the tile
                // size; server paths go through Glide with a built URL.
                if (datas.get(i).getPath().startsWith("file://")) {
                    File imageFile = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                    if (imageFile.exists()) {

                        Picasso.with(getActivity())
                                .load(imageFile)
                                .placeholder(R.mipmap.default_list)
                                .error(R.mipmap.default_list)
                                .tag("me.nereo.multi_image_selector.MultiImageSelectorFragment")
                                .resize(image_width, image_height)
                                .centerCrop()
                                .into(imageView);
                    }
                } else {
                    Glide.with(this).load(Utils.getImageHttpUrl(datas.get(i).getPath())).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView);
                }
            }

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    image_width, image_height);
            // Tiles at index 1, 2, 4, 5, 7 and 8 get a left divider; the first tile of each row
            // does not.
            if (i % 3 != 0) {
                params1.leftMargin = divier;
            }
            image_layout_one.setLayoutParams(params1);


            // Rows hold three tiles each: indices 0 to 2 in the first row, 3 to 5 in the second
            // and 6 to 8 in the third.
            if (i > 5) {
                layout3.addView(view);
            } else if (i > 2) {
                layout2.addView(view);
            } else {
                layout1.addView(view);
            }
        }
        // All three rows are always added, even when empty, so the layout keeps its fixed vertical
        // structure.
        layout.addView(layout1);
        layout.addView(layout2);
        layout.addView(layout3);

    }
    private View.OnClickListener setAddImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageview:
                        if (entity.isAdd()) {//添加照片
                            // datas.size() includes the add tile, so 10 minus it is how many more
                            // pictures fit in nine; with four pictures plus the tile, 10 - 5 = 5
                            // allows reaching nine.
                            selectImage(10 - datas.size());
                        } else {//查看大图
                            // Because the add tile is always last, each picture's index in datas
                            // equals its position in the strings list passed to PictureActivity.
                            int index = 0;
                            ArrayList<String> strings = new ArrayList<String>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (datas.get(i).isAdd())
                                    continue;
                                String img = datas.get(i).getPath();
                                if (!img.startsWith("file://") && !img.startsWith("http"))
                                    img = Utils.getImageHttpUrl(img);
                                strings.add(img);
                                // Identity comparison picks out the tapped tile even when two
                                // entries share a path.
                                if (datas.get(i) == entity) {
                                    index = i;
                                }
                            }
                            Intent intent = new Intent(getActivity(), PictureActivity.class);
                            intent.putExtra("position", index);
                            intent.putStringArrayListExtra("imgList", strings);
                            startActivity(intent);
                        }
                        break;
                }
            }
        };
        return listener;
    }

    private View.OnClickListener setDeleteImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.delete:
                        // Removes by reference; the add tile is restored below if the list had
                        // been full without one.
                        datas.remove(entity);
                        // If nine pictures filled the grid, deleting one leaves eight with no add
                        // tile, so a new one is appended.
                        if (datas.size() < 9 && !datas.get(datas.size() - 1).isAdd()) {
                            ImageEntity entity = new ImageEntity();
                            entity.setAdd(true);
                            datas.add(entity);
                        }
                        createView(0);
                        break;
                }
            }
        };
        return listener;
    }
    /**
     * 相册选择
     */
    public void selectImage(int num) {
        SpFile.putString("myborad", "-1");
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", num);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, 1003);
    }
}
