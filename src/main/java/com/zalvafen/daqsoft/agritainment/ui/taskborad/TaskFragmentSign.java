/*
 * Lets the user manage up to nine sign photos, stored as a comma-separated path string on the
 * hosting activity's board entity, and shows them in a three-column grid with an add tile at the
 * end. onViewCreated runs initView to measure the screen, then setData splits the stored string
 * and hands it to creatList. creatList rebuilds datas and calls createView, which redraws every
 * row from scratch. Selector results, delete taps and the add tile all feed back through creatList
 * or createView, so datas is the single state every method reads. onPause calls saveData, which
 * joins the non-add entries back into the entity.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.BoradSignEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.util.LogUtil;

public class TaskFragmentSign extends BaseFragment implements View.OnClickListener {

    private TextView text_previous;
    private TextView text_next;
    private LinearLayout layout;
    /**
     * Margins and gaps in pixels; createView recomputes all four on each rebuild, so these zero
     * starting values are never used for layout.
     */
    private int leftMargin = 0;
    private int topMargin = 0;
    private int divier = 0;
    private int Hdivier = 0;
    /**
     * allImageWidth is set once in initView; allImageHeight is recomputed by createView from the
     * entry count before it is used.
     */
    private int allImageWidth = 0;
    private int allImageHeight = 0;
    /**
     * Ordered grid entries: real images first, then at most one add tile (isAdd true), kept last
     * whenever fewer than nine real images are present. Delete, the preview index and saveData all
     * rely on that order.
     */
    private List<ImageEntity> datas = new ArrayList<ImageEntity>();
    /**
     * Replaced with the activity's M13 object in setData and saveData, so saving writes into the
     * activity's object rather than this initial instance.
     */
    private BoradSignEntity entity = new BoradSignEntity();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setData, because setData attaches listeners to the views
        // initView finds and createView needs allImageWidth.
        initView(view);
        setData();
    }

    //初始化控件
    public void initView(View view) {
        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_next = (TextView) view.findViewById(R.id.text_next);
        layout = (LinearLayout) view.findViewById(R.id.layout_imageview);
        //根据屏幕宽高，设置控件的宽高
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Example: on a 1080px-wide screen where 10dp is 30px, allImageWidth is 1080 - 60 = 1020.
        allImageWidth = screenWidth - Utils.dip2px(getActivity(), 10) * 2;
        allImageHeight = screenWidth;
    }

    //加载数据
    public void setData() {
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);

        //解析数据并加载
        entity = getMyActivity().getMyBoradEntuty().getM13();
        // An empty stored value splits into one empty segment; segments rejected by
        // Utils.isnotNull are skipped, so the grid can start with only the add tile.
        String[] strings = entity.getImgs().split(",");
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            if (Utils.isnotNull(strings[i])) {
                arrayList.add(strings[i]);
            }
        }
        // Clearing first makes creatList's removal of the last entry a no-op, so the stored images
        // are not appended to a previous grid.
        datas.clear();
        creatList(arrayList);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_previous://上一个
                getMyActivity().turnBack();
                break;
            case R.id.text_next://下一个
                getMyActivity().gotoNextPage();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片选择返回
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            //获取图片路径
            LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
            // Selected paths are appended after the images already shown.
            creatList(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
        }
    }

    //添加显示图片
    public void creatList(ArrayList<String> list) {
        // Drops the trailing add tile so that new images land before it; it is added back below if
        // room remains.
        if (datas.size() != 0) {
            datas.remove(datas.size() - 1);
        }
        for (int i = 0; i < list.size(); i++) {
            ImageEntity entity = new ImageEntity();
            // Both branches store the path unchanged; createView later decides how to load it from
            // its prefix.
            if (!list.get(i).contains("http://") && !list.get(i).contains("file://")) {
                entity.setPath(list.get(i));
            } else {
                entity.setPath(list.get(i));
            }
            entity.setAdd(false);
            datas.add(entity);
        }
        // Example: three stored images give three entries plus the add tile, four in all. With
        // nine images no add tile is appended, so the grid is full.
        if (datas.size() < 9) {
            ImageEntity entity = new ImageEntity();
            entity.setAdd(true);
            datas.add(entity);
        }
        createView(0);
    }

    //加载列表数据
    public void createView(int num) {
        //动态设置，上中下三线布局
        if (datas.size() > 6) {
            allImageHeight = allImageWidth;
        } else if (datas.size() > 3) {
            allImageHeight = allImageWidth / 3 * 2;
        } else {
            allImageHeight = allImageWidth / 3;
        }
        leftMargin = Utils.dip2px(getActivity(), 10);//左右边距10dp
        topMargin = Utils.dip2px(getActivity(), 6);//上下边距6dp
        divier = Utils.dip2px(getActivity(), 6);//***每行图片的间距6dp
        Hdivier = Utils.dip2px(getActivity(), 20);//***行与行之间的间距20dp
        int width_ = allImageWidth - leftMargin * 2;
        int height_ = allImageHeight - topMargin * 2;
        // Three tiles and two gaps share the inner width. With 30px for 10dp and 18px for 6dp:
        // (1020 - 60 - 36) / 3 = 308px per tile.
        int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;//每一个图片的宽度
        // Derived from the full width, not allImageHeight, so tiles keep one size whatever the row
        // count. Same example: (1020 - 36 - 60) / 3 = 308px.
        int image_height = (allImageWidth - topMargin * 2 - Hdivier) / 3;//每一个子布局图片高度
        // Every call rebuilds from nothing, so tiles and listeners built for the previous list are
        // discarded.
        layout.removeAllViews();
        //整个layout布局样式
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                width_, height_);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lparams);

        //子布局一，三行图片第一行加到这里面
        LinearLayout layout1 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(
                width_, image_height);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(l1params);

        //子布局二，三行图片第二行加到这里面
        LinearLayout layout2 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l2params = new LinearLayout.LayoutParams(
                width_, image_height);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // Hdivier minus 10dp leaves 10dp above this row.
        l2params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
        layout2.setLayoutParams(l2params);

        //子布局三，三行图片第三行加到这里面
        LinearLayout layout3 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l3params = new LinearLayout.LayoutParams(
                width_, image_height);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        l3params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
        layout3.setLayoutParams(l3params);

        // Each tile gets listeners bound to its own ImageEntity, so a click acts on that entry,
        // not on a position that may shift after a delete.
        for (int i = 0; i < datas.size(); i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
            LinearLayout image_layout_one = (LinearLayout) view.findViewById(R.id.image_layout_one);
            ImageView delete = (ImageView) view.findViewById(R.id.delete);
            ImageView imageView1 = (ImageView) view.findViewById(R.id.imageview);
            delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
            imageView1.setOnClickListener(setAddImageClick(datas.get(i)));
            if (datas.get(i).isAdd()) {
                Glide.with(this)
                        .load(R.mipmap.image_sign)
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.default_list)
                        .into(imageView1);
                // INVISIBLE keeps the delete icon's space, so the add tile lines up with the image
                // tiles.
                delete.setVisibility(View.INVISIBLE);
            } else {
                if (datas.get(i).getPath().startsWith("file://")) {
                    File imageFile = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                    if (imageFile.exists()) { // 若该文件存在
                        Picasso.with(getActivity())
                                .load(imageFile)
                                .placeholder(R.mipmap.default_list)
                                .error(R.mipmap.default_list)
                                .tag("me.nereo.multi_image_selector.MultiImageSelectorFragment")
                                .resize(image_width, image_height)
                                .centerCrop()
                                .into(imageView1);
                    }
                } else {
                    Glide.with(this)
                            .load(Utils.getImageHttpUrl(datas.get(i).getPath()))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.default_list)
                            .into(imageView1);
                }

            }
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(image_width, image_height);
            // Positions 0, 3 and 6 start a row, so only the second and third tiles in each row get
            // the gap.
            if (i % 3 != 0) {//每一行图片中间的间距
                params1.leftMargin = divier;
            }
            image_layout_one.setLayoutParams(params1);

            //动态控制每一行图片位置
            if (i > 5) {
                layout3.addView(view);
            } else if (i > 2) {
                layout2.addView(view);
            } else {
                layout1.addView(view);
            }
        }
        //把每一行子布局添加到父布局上展示
        layout.addView(layout1);
        layout.addView(layout2);
        layout.addView(layout3);
    }

    private View.OnClickListener setAddImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.imageview:
                        if (entity.isAdd()) {
                            // datas holds the real images plus the add tile, so 10 - size is how
                            // many more fit within nine. For example, four images plus the tile
                            // (size 5) allow five more.
                            selectImage(10 - datas.size());
                        } else {
                            // Collects display URLs for every real image and records where the
                            // clicked one sits. Because the add tile is always last, an entry's
                            // index in datas equals its index in strings, so index is a valid
                            // start position for PictureActivity.
                            int index = 0;
                            ArrayList<String> strings = new ArrayList<String>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (!datas.get(i).isAdd()) {
                                    String img = datas.get(i).getPath();
                                    if (!img.startsWith("file://") && !img.startsWith("http")) {
                                        img = Utils.getImageHttpUrl(img);
                                    }
                                    strings.add(img);
                                    if (datas.get(i) == entity) {
                                        index = i;
                                    }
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
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.delete:
                        datas.remove(entity);
                        // If the list was full (nine images, no add tile), deleting one leaves a
                        // real image last, so the add tile is restored. When the tile is already
                        // last, it is not duplicated.
                        if (datas.size() < 9 && !datas.get(datas.size() - 1).isAdd()) {
                            ImageEntity imageEntity = new ImageEntity();
                            imageEntity.setAdd(true);
                            datas.add(imageEntity);
                        }
                        createView(0);
                        break;
                }
            }
        };
        return listener;
    }

    //    选择图片
    public void selectImage(int num) {
        // Stores "-1" under the "myborad" key in SpFile before the selector opens.
        SpFile.putString("myborad", "-1");
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // num caps how many images the selector returns, which keeps the grid at nine.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, num);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, 1002);
    }

    /**
     * Writes the current grid into the activity's M13 entity as comma-separated paths, leaving out
     * the add tile.
     */
    public void saveData() {

        entity = getMyActivity().getMyBoradEntuty().getM13();
        String pic = "";
        for (int i = 0; i < datas.size(); i++) {
            ImageEntity imageEntity = datas.get(i);
            if (!imageEntity.isAdd()) {
                // Example: paths a and b build "a,b," here, which is trimmed to "a,b" below. With
                // no images, pic stays "" and the stored value becomes empty.
                pic = pic + imageEntity.getPath() + ",";
            }
        }
        //去掉字符串后面的分割号
        if (pic.contains(",")) {
            pic = pic.substring(0, pic.length() - 1);
        }
        entity.setImgs(pic);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps the entity current when the user moves to another page or leaves
        // the screen without an explicit save.
        saveData();
    }
}
