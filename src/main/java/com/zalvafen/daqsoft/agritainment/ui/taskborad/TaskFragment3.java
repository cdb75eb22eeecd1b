/*
 * Edits one board section: up to six photos laid out in two rows of three inside a measured
 * container, plus a description field that can be filled by voice input. On the first pre-draw
 * pass the container size is recorded, then setData reads the comma-joined image paths and
 * description from the hosting MakeBoradActivity's board entity and builds the tile grid. The
 * shared datas list drives the grid: picking, deleting and loading images all rewrite it and then
 * rebuild every tile through createView. Leaving the fragment (onPause) writes the paths and
 * description back into the same entity.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.Borad3Entity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.util.LogUtil;

public class TaskFragment3 extends Fragment {
    //<editor-fold desc="变量">
    private ImageView people_headimg;
    private TextView people_headimg_tv;
    private LinearLayout layout;
    private RelativeLayout relative_layout;//是图片容器
    /**
     * Holds real images in display order, followed by one trailing entry with isAdd() true (the
     * add tile) whenever there are fewer than six real images; an empty list means the large
     * empty-state picker is shown instead.
     */
    private List<ImageEntity> datas = new ArrayList<ImageEntity>();//用于存放加载的图片。
    private int allImageWidth = 0;//整个布局的宽度
    private int allImageHeight = 0;//整个布局的高度
    private int leftMargin = 0;//左右Margin，分别为多大
    private int topMargin = 0;//上下Margin，分别为多大
    private int divier = 0;//每一张图片的间隙
    private int Hdivier = 0;//第二行距第一行的高度
    private EditText fragment_main0_tv_customloginphone;//实现语音输入框
    private ImageView speak;//点击语音输入
    /**
     * Borrowed from the activity's board model, so writes in saveData change the activity's data
     * directly.
     */
    private Borad3Entity entity;
    //</editor-fold>

    //<editor-fold desc="创建方法">
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root does not take layout params from the container.
        return inflater.inflate(R.layout.fragment_main3,null);
    }
    //</editor-fold>

    //<editor-fold desc="初始化view">
    public void initView(final View view) {
        people_headimg = (ImageView) view.findViewById(R.id.people_headimg);
        people_headimg_tv = (TextView) view.findViewById(R.id.people_headimg_tv);
        layout = (LinearLayout) view.findViewById(R.id.layout_image);
        relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        // createView sizes tiles from allImageWidth and allImageHeight, so data is only loaded
        // once the container has been measured.
        relative_layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the measure-and-build runs a single time; otherwise every later
                // draw would rebuild the grid.
                relative_layout.getViewTreeObserver().removeOnPreDrawListener(this);
                allImageWidth = relative_layout.getMeasuredWidth();
                allImageHeight = relative_layout.getMeasuredHeight();
                // Returning true lets the current frame draw.
                setData();
                return true;
            }
        });

        people_headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This picker is visible only while datas is empty, so the limit is normally the
                // full six.
                selectImage(6 - datas.size());
            }
        });

        //语音识别
        fragment_main0_tv_customloginphone = (EditText) view.findViewById(R.id.fragment_main0_tv_customloginphone);
        speak = (ImageView) view.findViewById(R.id.speak);
        // Requires the host to be MakeBoradActivity; the recognized text replaces the field's
        // content rather than appending.
        speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MakeBoradActivity) getActivity()).startVoice(new MakeBoradActivity.OnStartVoice() {
                    @Override
                    public void onGetResult(String result) {
                        fragment_main0_tv_customloginphone.setText(result);
                    }
                });
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="获取界面数据">
    public void setData() {
        // Each call re-reads the entity from the activity, so it reflects the latest saved state.
        entity=((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM4();
        if (Utils.isnotNull(entity.getImg())) {
            ArrayList<String> arrayList=new ArrayList<>();
            // Splits a stored value such as "a,b" into separate paths; every piece is added
            // unchanged whether it is a local file path or a server path.
            if(entity.getImg().contains(",")){
                String [] strings=entity.getImg().split(",");
                for (int i = 0; i <strings.length ; i++) {
                    if(strings[i].startsWith("file://")){
                        arrayList.add(strings[i]);
                    }else{
                        arrayList.add(strings[i]);
                    }
                }
            }else{
                if(entity.getImg().startsWith("file://")){
                    arrayList.add(entity.getImg());
                }else{
                    arrayList.add(entity.getImg());
                }
            }
            // Clearing first means creatList's removal of the last entry has nothing to remove, so
            // existing tiles are fully replaced.
            datas.clear();
            creatList(arrayList);
        }
        if (Utils.isnotNull(entity.getDesc())) {
            fragment_main0_tv_customloginphone.setText(entity.getDesc());
        }
        // Runs even when no images are stored, so the empty-state picker is shown in that case.
        createView(3);
    }

    public void createView(int num) {
        // Only the add tile left counts as non-empty here, but the delete handler clears that case
        // so this branch shows the big picker.
        if (datas.size() == 0) {
            people_headimg.setVisibility(View.VISIBLE);
            people_headimg_tv.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        } else {
            people_headimg.setVisibility(View.GONE);
            people_headimg_tv.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            leftMargin = Utils.dip2px(getActivity(), 10);
            topMargin = Utils.dip2px(getActivity(), 6);
            divier = Utils.dip2px(getActivity(), 6);
            Hdivier = Utils.dip2px(getActivity(), 20);
            int width_ = allImageWidth - leftMargin * 2;
            int height_ = allImageHeight - topMargin * 2;
            // Example: a 1080-pixel container with leftMargin 30 and divier 18 gives (1080 - 60 -
            // 36) / 3 = 328 pixels per tile.
            int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;//模拟三分之一的效果。有间隙。
            // Two rows share the height minus vertical margins and the row gap; with height 600,
            // topMargin 18 and Hdivier 60 this is (600 - 36 - 60) / 2 = 252.
            int image_height = (allImageHeight - topMargin * 2 - Hdivier) / 2;
            View view;
            ImageView imageView;
            ImageView delete;
            // The grid is rebuilt from scratch on each call, so old tiles and their listeners are
            // dropped.
            layout.removeAllViews();
            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(width_, height_);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(lparams);
            //第一行图片隔层
            LinearLayout layout1 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(width_, image_height);
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setLayoutParams(l1params);
            //第二行图片隔层
            LinearLayout layout2 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams l2params = new LinearLayout.LayoutParams(width_, image_height);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            // The second row sits Hdivier minus 10 dp below the first, a smaller gap than the one
            // reserved in image_height.
            l2params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
            layout2.setLayoutParams(l2params);

            for (int i = 0; i < datas.size(); i++) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_imagelist_image,
                        null);
                LinearLayout image_layout_one = (LinearLayout) view
                        .findViewById(R.id.image_layout_one);
                delete = (ImageView) view.findViewById(R.id.delete);
                imageView = (ImageView) view.findViewById(R.id.imageview);
                // Each tile's listeners capture that tile's own entity, so deletion removes by
                // identity rather than by index.
                delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
                imageView.setOnClickListener(setAddImageClick(datas.get(i)));
                // The add tile uses the entity's resource and hides its delete button, so it
                // cannot be removed.
                if (datas.get(i).isAdd()) {
                    //这是添加的按钮
                    Glide.with(getActivity()).load(datas.get(i).getResouce()).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView);
                    delete.setVisibility(View.INVISIBLE);
                } else {
                    //这里判断是本地图片还是网络图片。
                    if(datas.get(i).getPath().startsWith("file://")){
                        File imageFile = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                        if (imageFile.exists()) {
                            // Local images are decoded at exactly the tile size with center crop;
                            // the tag matches the selector's tag.
                            Picasso.with(getActivity()).load(imageFile).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).tag("me.nereo.multi_image_selector.MultiImageSelectorFragment").resize(image_width, image_height).centerCrop().into(imageView);
                        }
                    }else{
                        // Server paths go through Utils.getImageHttpUrl before loading.
                        Glide.with(getActivity()).load(Utils.getImageHttpUrl(datas.get(i).getPath())).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView);
                    }
                }
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(image_width, image_height);
                // Columns two and three (i % 3 of 1 or 2) get the gap on their left, so three
                // tiles plus two gaps fill the row width.
                if (i % 3 != 0) {
                    params1.leftMargin = divier;
                }
                image_layout_one.setLayoutParams(params1);
                // Indices 0 to 2 fill the first row and 3 to 5 the second; datas never holds more
                // than six entries here.
                if (i > 2) {
                    layout2.addView(view);
                } else {
                    layout1.addView(view);
                }
            }
            layout.addView(layout1);
            layout.addView(layout2);
        }
    }
    //</editor-fold>

    //<editor-fold desc="添加图片">
    public void selectImage(int num) {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示照相
        intent.putExtra("show_camera", true);
        // 最大可选择的图片数量
        intent.putExtra("max_select_count", num);
        // 是否单选 0单选 1多选
        intent.putExtra("select_count_mode", 1);
        // The result comes back to onActivityResult under request code 1002.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks or other request codes leave the grid unchanged.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // 获取返回的图片列表
            // 这里是集合。多张
            LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
            creatList(data.getStringArrayListExtra("select_result"));
        }
    }

    /**
     * 创建显示图片集合
     */
    public void creatList(ArrayList<String> list) {
        try {
            // Drops the trailing entry, expected to be the add tile, so new images are appended
            // before a fresh add tile.
            if(datas.size()!=0){
                datas.remove(datas.size() - 1);
            }
            for (int i = 0; i < list.size(); i++) {
                ImageEntity entity=new ImageEntity();
                if(list.get(i).contains("http://")||list.get(i).contains("file://")){
                    entity.setPath(list.get(i));
                }else{
                    entity.setPath(list.get(i));
                }
                entity.setAdd(false);
                datas.add(entity);
            }
            // Re-adds the add tile only below six real images; at exactly six the grid is full
            // with no add tile.
            if (datas.size() < 6) {
                //添加按钮
                ImageEntity entity=new ImageEntity();
                entity.setAdd(true);
                datas.add(entity);
            }
            // Every change to the list is followed by a full rebuild of the grid.
            createView(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加图片点击事件
     *
     * @param entity 实体类
     * @return
     */
    private View.OnClickListener setAddImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageview:
                        if (entity.isAdd()) {
                            // datas includes the add tile here, hence 7; with two images plus the
                            // add tile (size 3) up to four more may be picked, reaching six.
                            selectImage(7 - datas.size());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        return listener;
    }

    /**
     * 删除图片点击事件
     *
     * @param entity 实体类
     * @return
     */
    private View.OnClickListener setDeleteImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.delete:
                        // After removing the last real image only the add tile is left, which the
                        // next check clears so the empty-state picker returns.
                        datas.remove(entity);
                        if (datas.size() == 1) {
                            if (datas.get(0).isAdd()) {
                                datas.clear();
                            }
                        }
                        // Restores the add tile when deleting from a full grid: six images become
                        // five plus an add tile.
                        if (datas.size() < 6) {
                            if (datas.size() != 0) {
                                if (!datas.get(datas.size() - 1).isAdd()) {
                                    ImageEntity entity1 = new ImageEntity();
                                    entity1.setAdd(true);
                                    datas.add(entity1);
                                }
                            }
                        }
                        createView(0);
                        break;

                    default:
                        break;
                }
            }
        };
        return listener;
    }
    //</editor-fold>

    //<editor-fold desc="保存界面数据">
    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps the activity's entity current when switching pages or
        // leaving the screen.
        saveData();
    }

    public void saveData() {
        try {
            entity=((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM4();
            //这里设置图片。
            String img="";
            // Skips the add tile and joins real paths with commas; for a list of a, b and the add
            // tile this builds "a,b,".
            for (int i = 0; i <datas.size() ; i++) {
                if(!datas.get(i).isAdd()){
                    img=img+datas.get(i).getPath()+",";
                }
            }
            // Removes the trailing comma; with no images the value stays an empty string.
            if(img.contains(",")){
                img=img.substring(0,img.length()-1);
            }
            // Stores the same comma-joined format that setData splits when the fragment is shown
            // again.
            entity.setImg(img);
            entity.setDesc(fragment_main0_tv_customloginphone.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>
}
