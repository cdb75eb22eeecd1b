/*
 * Runs one step of a multi-page form, where the user supplies the front and back photos of the
 * responsible person's ID card and a grid of up to nine extra images. On view creation it reads
 * the M12 and M13 entities from the hosting activity and shows their current paths, loading each
 * photo from disk, the local image database or the server. Taps open an ActionSheet or an image
 * picker, and the picker results are routed back through onActivityResult. The photo paths and the
 * grid list live in fields and are written back into M12 and M13 by saveData, which runs on every
 * onPause.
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
 * 负责人身份证Fragment
 *
 */
public class TaskFragmentBossCard extends BaseFragment implements View.OnClickListener, ActionSheet.ActionSheetListener {

    private TextView text_previous, text_next;//上一步，下一步
    private ImageView imageview_IDcard_front;//身份证正面照片
    private ImageView imageview_IDcard_behind;//身份证反面照片图片
    private BoradBossCardEntity bossCardEntity = new BoradBossCardEntity();
    /**
     * Set by onClick before any action sheet opens, so that onOtherButtonClick and showImage know
     * which card side the user is acting on.
     */
    private int currentSelect = 0;//0.正面 1.反面
    /**
     * Mirrors the front path that saveData copies into M12; it stays empty until setData or
     * showImage assigns a path.
     */
    private String pathFront = "";
    private String pathBehind = "";
    /**
     * Container that createView rebuilds as three horizontal rows of image tiles.
     */
    private LinearLayout layout;//图片列表展示

    /**
     * These four spacing values are recomputed from dp on every createView call, so their initial
     * zeros are never used for layout.
     */
    private int leftMargin = 0;//布局左右边距
    private int topMargin = 0;//布局上下边距
    private int divier = 0;//横向图片间的间距
    private int Hdivier = 0;//纵向图片的间距
    /**
     * Grid width is the screen width minus 10dp on each side, computed once in initView;
     * createView derives allImageHeight from it.
     */
    private int allImageWidth = 0;
    private int allImageHeight = 0;

    /**
     * Grid model: the real images in display order, plus one trailing add-tile entry (isAdd true)
     * whenever there are fewer than nine images.
     */
    private List<ImageEntity> datas = new ArrayList<>();

    /**
     * M13 entity whose comma-separated imgs string backs the image grid.
     */
    private BoradSignEntity entity = new BoradSignEntity();
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setData binds listeners to the views and createView
        // needs allImageWidth.
        initView(view);
        setData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bosscard, null);
    }

    /**
     * 初始化UI
     */
    public void initView(View v) {
        text_previous = (TextView) v.findViewById(R.id.text_previous);
        text_next = (TextView) v.findViewById(R.id.text_next);
        imageview_IDcard_front = (ImageView) v.findViewById(R.id.imageview_IDcard_front);
        imageview_IDcard_behind = (ImageView) v.findViewById(R.id.imageview_IDcard_behind);
        layout = (LinearLayout) v.findViewById(R.id.layout_imageview);

        // Uses the default display width in pixels as the basis for every grid dimension.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        allImageWidth = screenWidth - Utils.dip2px(getActivity(), 10) * 2;
        allImageHeight = screenWidth;
    }

    /**
     * 填充数据
     */
    public void setData() {
        // bossCardEntity is the shared M12 object, so images set on it here are visible to the hosting
        // activity.
        bossCardEntity = getMyActivity().getMyBoradEntuty().getM12();
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
        imageview_IDcard_front.setOnClickListener(this);
        imageview_IDcard_behind.setOnClickListener(this);

        if (Utils.isnotNull(bossCardEntity.getImg1())) {
            pathFront = bossCardEntity.getImg1();
            if (bossCardEntity.getImg1().startsWith("file://")) {
                File file = new File(bossCardEntity.getImg1().substring(7, bossCardEntity.getImg1().length()));
                if (file.exists()) {
                    Glide.with(getActivity())
                            .load(file)
                            .transform(new GlideRoundTransform(getActivity(), 3))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .into(imageview_IDcard_front);
                } else {
                    // When the file is missing, the stored Base64 data for that path is decoded
                    // into bytes and handed to Glide.
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity entity = db.searchAImage(bossCardEntity.getImg1());
                    Glide.with(getActivity()).load(Base64.decode(entity.getData(), Base64.DEFAULT))
                            .placeholder(R.mipmap.default_list).error(R.mipmap.image_default_add_poverty)
                            .transform(new GlideRoundTransform(getActivity(), 3)).into(imageview_IDcard_front);
                }
            } else {
                // Remote images load without the rounded-corner transform that the local and
                // database branches apply.
                Glide.with(getActivity())
                        .load(Utils.getImageHttpUrl(bossCardEntity.getImg1()))
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.image_default_add_poverty)
                        .into(imageview_IDcard_front);
            }
        }

        // Loads the back photo through the same three-way choice used for the front photo.
        if (Utils.isnotNull(bossCardEntity.getImg2())) {
            pathBehind = bossCardEntity.getImg2();
            if (bossCardEntity.getImg2().startsWith("file://")) {
                File file = new File(bossCardEntity.getImg2().substring(7, bossCardEntity.getImg2().length()));
                if (file.exists()) {
                    Glide.with(getActivity())
                            .load(file)
                            .transform(new GlideRoundTransform(getActivity(), 3))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .into(imageview_IDcard_behind);
                } else {
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity entity = db.searchAImage(bossCardEntity.getImg2());
                    Glide.with(getActivity()).load(Base64.decode(entity.getData(), Base64.DEFAULT))
                            .placeholder(R.mipmap.default_list).error(R.mipmap.image_default_add_poverty)
                            .transform(new GlideRoundTransform(getActivity(), 3)).into(imageview_IDcard_behind);
                }

            } else {
                Glide.with(getActivity())
                        .load(Utils.getImageHttpUrl(bossCardEntity.getImg2()))
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.image_default_add_poverty)
                        .into(imageview_IDcard_behind);
            }
        }

        entity = getMyActivity().getMyBoradEntuty().getM13();
        String imgs = entity.getImgs();
        // Splits the stored list on commas and keeps only entries that pass Utils.isnotNull; for
        // example, "a,,b" splits into "a", "" and "b".
        String str[] = imgs.split(",");
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < str.length; i++) {
            if (Utils.isnotNull(str[i])) {
                list.add(str[i]);
            }
        }
        // Clears the grid before the rebuild, so creatList finds no trailing add tile to remove
        // and starts from the stored images alone.
        datas.clear();
        creatList(list);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_previous://上一步操作
                getMyActivity().turnBack();
                break;
            case R.id.text_next://下一步操作
                getMyActivity().gotoNextPage();
                break;
            case R.id.imageview_IDcard_front://身份证正面照片图片
                // Records the front side before the sheet opens. The "view large image" option is
                // offered only when that side already has a path, so option index 2 can never fire
                // for an empty side.
                currentSelect = 0;
                if (Utils.isnotNull(bossCardEntity.getImg1())) {//有照片
                    // Applies the iOS-style ActionSheet theme to the activity before the sheet is
                    // built.
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照", "查看大图")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                } else {//无照片
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                }
                break;
            case R.id.imageview_IDcard_behind://身份证反面照片图片
                currentSelect = 1;
                if (Utils.isnotNull(bossCardEntity.getImg2())) {
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照", "查看大图")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                } else {
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "拍照")
                            .setCancelableOnTouchOutside(true).setListener(this).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1002 comes from the ID-card picker, selectImage(boolean), and request 1003 comes
        // from the grid picker, selectImage(int).
        switch (requestCode) {
            case 1002://身份证照片选择后返回
                //获取选择器返回的数据
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                    showImage(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                }
                break;
            case 1003:
                //获取选择器返回的数据
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                    // Appends the returned paths to the grid in place of the trailing add tile.
                    creatList(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                }
                break;
        }
    }


    public void showImage(ArrayList<String> list) {
        if (Utils.isnotNull(list) && list.size() != 0) {
            // The ID-card picker allows up to two picks. With two results, the first always
            // becomes the front and the second the back, whatever side was tapped. With one
            // result, it goes to the side held in currentSelect.
            if (list.size() > 1) {
                pathFront = list.get(0);
                // The path is stored even when the file check below fails; only the preview is
                // skipped.
                bossCardEntity.setImg1(list.get(0));
                File file = new File(list.get(0).substring(7, list.get(0).length()));
                if (file.exists()) {
                    Glide.with(getActivity())
                            .load(file)
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .into(imageview_IDcard_front);
                }

                pathBehind = list.get(1);
                bossCardEntity.setImg2(list.get(1));
                File file2 = new File(list.get(1).substring(7, list.get(1).length()));
                if (file2.exists()) {
                    Glide.with(getActivity())
                            .load(file2)
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.image_default_add_poverty)
                            .into(imageview_IDcard_behind);
                }

            } else {
                // Only values 0 and 1 are handled, which match the two card sides set in onClick.
                if (currentSelect == 0) {//选择的就是正面那个
                    pathFront = list.get(0);
                    bossCardEntity.setImg1(list.get(0));
                    File file = new File(list.get(0).substring(7, list.get(0).length()));
                    if (file.exists()) {
                        Glide.with(getActivity())
                                .load(file)
                                .placeholder(R.mipmap.default_list)
                                .error(R.mipmap.image_default_add_poverty)
                                .into(imageview_IDcard_front);
                    }
                } else {//选择的就是反面那个
                    if (currentSelect == 1) {
                        pathBehind = list.get(0);
                        bossCardEntity.setImg2(list.get(0));
                        File file = new File(list.get(0).substring(7, list.get(0).length()));
                        if (file.exists()) {
                            Glide.with(getActivity())
                                    .load(file)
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
     * 点击上传照片
     *
     * @param isLaunchCamera 是否直接打开照相机
     */
    public void selectImage(boolean isLaunchCamera) {
        // Both pickers write "-1" under the key "myborad" before they launch.
        SpFile.putString("myborad", "-1");
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 2);
        // 是否直接打开照相机
        intent.putExtra("launch_camera", isLaunchCamera);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // The result returns with code 1002 and is handled by showImage.
        startActivityForResult(intent, 1002);
    }

    /**
     * 点击上传照片
     *
     * @param currentNum 最大可选择图片数量
     */
    public void selectImage(int currentNum) {
        SpFile.putString("myborad", "-1");
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, currentNum);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // The result returns with code 1003 and is appended to the grid by creatList.
        startActivityForResult(intent, 1003);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {

        // Indexes follow the button titles given in onClick: 0 gallery, 1 camera, 2 view large
        // image.
        switch (index) {
            case 0://进入手机相册
                selectImage(false);
                break;
            case 1://进入拍照界面
                selectImage(true);
                break;
            case 2://查看大图
                Intent intent = new Intent(getActivity(), PictureActivity.class);
                intent.putExtra("position", 0);
                ArrayList<String> list = new ArrayList<>();
                String str = "";
                // Shows only the side chosen in currentSelect, so the viewer starts at position 0
                // of a one-element list.
                if (currentSelect == 0) {
                    str = bossCardEntity.getImg1();
                } else if (currentSelect == 1) {//选择的就是反面那个
                    str = bossCardEntity.getImg2();
                }
                if (str.startsWith("file://") || str.startsWith("http"))
                    list.add(str);
                else {
                    list.add(Utils.getImageHttpUrl(str));
                }
                intent.putStringArrayListExtra("imgList", list);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 保存所填数据
     */
    public void saveData() {
        // Fetches M12 and M13 from the activity again, so the writes land on the activity's
        // current entities.
        bossCardEntity = getMyActivity().getMyBoradEntuty().getM12();
        bossCardEntity.setImg1(pathFront);
        bossCardEntity.setImg2(pathBehind);
        entity = getMyActivity().getMyBoradEntuty().getM13();
        String string = "";
        // Add tiles are skipped, so only real image paths are saved. For example, paths a and b
        // produce "a,b," and then "a,b" once the trailing comma is cut below.
        for (int i = 0; i < datas.size(); i++) {
            ImageEntity imageEntity = datas.get(i);
            if (imageEntity.isAdd()) {
                continue;
            }
            string += datas.get(i).getPath() + ",";
        }

        // With no images the string is empty and has no comma, so imgs is set to an empty string.
        if (string.contains(",")) {
            string = string.substring(0, string.length() - 1);
        }
        entity.setImgs(string);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps M12 and M13 current when the user leaves this page or opens
        // a picker.
        saveData();
    }

    public void creatList(ArrayList<String> list) {

        // Removes the trailing add tile so that new images are placed before it; a fresh add tile
        // is appended below if room remains.
        if (datas.size() != 0) {
            datas.remove(datas.size() - 1);
        }

        for (int i = 0; i < list.size(); i++) {
            ImageEntity entity = new ImageEntity();
            if (list.get(i).contains("http://") || list.get(i).contains("file://")) {
                entity.setPath(list.get(i));
            } else {
                entity.setPath(list.get(i));
            }
            entity.setAdd(false);
            datas.add(entity);
        }

        // Nine is the grid capacity of three rows of three, so the add tile appears only while a
        // slot is free.
        if (datas.size() < 9) {
            ImageEntity entity = new ImageEntity();
            entity.setAdd(true);
            datas.add(entity);
        }
        // Rebuilds the whole view tree from datas after every change.
        createView(0);
    }

    public void createView(int num) {

        // Sets the block height from the tile count: more than six tiles use three rows (full
        // width), four to six use two thirds of the width, and up to three use one third.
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
        // For example, with a 1080px screen and 10dp equal to 30px: allImageWidth is 1020,
        // leftMargin 30, topMargin 18, divier 18, Hdivier 60. Tile width is (1020-60-36)/3 = 308
        // and tile height is (1020-36-60)/3 = 308, giving square tiles.
        int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;
        int image_height = (allImageWidth - topMargin * 2 - Hdivier) / 3;
        // Clears the old rows first, otherwise every rebuild would stack duplicate rows.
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
        // The gap between rows is Hdivier minus 10dp, which is 20dp minus 10dp.
        l2params.topMargin=Hdivier-Utils.dip2px(getActivity(),10);
        layout2.setLayoutParams(l2params);

        LinearLayout layout3 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l3params = new LinearLayout.LayoutParams(width_, image_height);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        l3params.topMargin=Hdivier-Utils.dip2px(getActivity(),10);
        layout3.setLayoutParams(l3params);


        // Every tile gets both listeners. Each listener captures its own ImageEntity instead of an
        // index, so it stays bound to the right item after the list changes.
        for (int i = 0; i < datas.size(); i++) {

            View view = getActivity().getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
            LinearLayout image_layout_one = (LinearLayout) view.findViewById(R.id.image_layout_one);
            ImageView delete = (ImageView) view.findViewById(R.id.delete);
            ImageView imageView1 = (ImageView) view.findViewById(R.id.imageview);
            delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
            imageView1.setOnClickListener(setAddImageClick(datas.get(i)));
            // The add tile shows the add icon and hides its delete button, while keeping its
            // layout space.
            if (datas.get(i).isAdd()) {
                Glide.with(this)
                        .load(R.mipmap.image_sign)
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.default_list)
                        .into(imageView1);
                delete.setVisibility(View.INVISIBLE);
            } else {
                // Grid images that are local load through Picasso, resized and center-cropped to
                // the tile size. A missing local file leaves the tile without an image. Any other
                // path is expanded into a server URL and loaded with Glide.
                if (datas.get(i).getPath().startsWith("file://")) {
                    File file = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                    if (file.exists()) {
                        Picasso.with(getActivity())
                                .load(file)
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
            // Tiles at the start of a row (i = 0, 3, 6) get no left margin; the others are
            // separated by divier.
            if (i % 3 != 0)
                params1.leftMargin = divier;
            image_layout_one.setLayoutParams(params1);
            // Indexes 0–2 go to the first row, 3–5 to the second, and 6–8 to the third.
            if (i > 5) {
                layout3.addView(view);
            } else if (i > 2) {
                layout2.addView(view);
            } else {
                layout1.addView(view);
            }


        }

        // All three rows are added even when some are empty, so the container keeps its full row
        // structure.
        layout.addView(layout1);
        layout.addView(layout2);
        layout.addView(layout3);
    }

    /*
     * 选择图片监听
     */
    private View.OnClickListener setAddImageClick(final ImageEntity entity) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.imageview:
                        if (entity.isAdd()) {
                            // With the add tile present, datas holds n images plus that tile, so
                            // 10 - datas.size() equals 9 - n free slots. For example, 3 images
                            // give a size of 4, which allows 6 more picks.
                            selectImage(10 - datas.size());
                        } else {
                            // Builds the viewer list from the real images and records the tapped
                            // image's index. Because the add tile is always last, that index in
                            // datas matches its index in the viewer list.
                            int position = 0;
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (!datas.get(i).isAdd()) {
                                    String str = datas.get(i).getPath();
                                    if (str.startsWith("file://") || str.startsWith("http")) {
                                        list.add(str);
                                    } else {
                                        list.add(Utils.getImageHttpUrl(str));
                                    }

                                    if (datas.get(i) == entity) {
                                        position = i;
                                    }
                                }
                            }
                            Intent intent = new Intent(getActivity(), PictureActivity.class);
                            intent.putExtra("position", position);
                            intent.putStringArrayListExtra("imgList", list);
                            startActivity(intent);
                        }
                        break;
                }
            }
        };
        return listener;
    }

    /*
    删除图片
     */
    private View.OnClickListener setDeleteImageClick(final ImageEntity entity) {

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.delete:
                        // Removes by object identity, using the entity captured when this tile was
                        // built.
                        datas.remove(entity);
                        // If the list held nine images and so had no add tile, removing one leaves
                        // a real image last, and a new add tile is appended to reopen a slot.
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
}
