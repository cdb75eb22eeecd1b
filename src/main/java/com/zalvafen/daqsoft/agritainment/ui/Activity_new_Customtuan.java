/*
 * Lets a shop owner fill in or edit a group-buy offer. Once every field passes validation, it
 * passes the filled TuanDetailEntity to Activity_tuanDetails together with the shop id and name.
 * onCreate runs initView, which reads the intent extras and screen width and wires the listeners,
 * then setData, which copies the entity into the form and builds the image grid and the numbered
 * description rows. Images are held in datas and description lines in datas_info, and createView
 * and createViewProduct redraw each of them from scratch whenever it changes. Multi-value fields
 * travel as one string joined by SEPRETOR: setData splits it apart and saveData joins it again.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.DateUtil;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.entity.ProduceInfoEntity;
import com.zalvafen.daqsoft.agritainment.entity.TuanDetailEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 自定义发布团购信息
 */
@ContentView(R.layout.activity_new_customtuan)
public class Activity_new_Customtuan extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_add_product_info)
    private ImageView iv_add_product_info;//添加商品信息
    @ViewInject(R.id.layout_imageview)
    private LinearLayout layout;//图片布局
    @ViewInject(R.id.layout_info)
    private LinearLayout layout_info;//信息布局
    @ViewInject(R.id.edittxt_name_product)
    private EditText edittxt_name_product;//商品名称
    @ViewInject(R.id.edittxt_product_product)
    private EditText edittxt_product_product;//原价
    @ViewInject(R.id.edittxt_product_price)
    private EditText edittxt_product_price;//团购价
    @ViewInject(R.id.edittxt_product_num)
    private EditText edittxt_product_num;//秒杀套数
    @ViewInject(R.id.edittxt_product_tel)
    private EditText edittxt_product_tel;//预约电话

    @ViewInject(R.id.edittext_info_my)
    private EditText edittext_info_my;//我的说明

    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;//活动开始日期
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;//活动结束日期
    @ViewInject(R.id.tv_upload_time)
    private TextView tv_upload_time;//发布时间
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;//取消
    @ViewInject(R.id.tv_upload)
    private TextView tv_upload;//下一步

    @ViewInject(R.id.layout_fullmoney_right)
    private LinearLayout layout_fullmoney_right;//不限购布局
    @ViewInject(R.id.layout_fullmoney_left)
    private LinearLayout layout_fullmoney_left;//限购布局
    @ViewInject(R.id.imageview_fullmoney_right)
    private ImageView imageview_fullmoney_right;//不限购
    @ViewInject(R.id.imageview_money_left)
    private ImageView imageview_money_left;//限购
    @ViewInject(R.id.edittext_fullmoney_left)
    private EditText edittext_fullmoney_left;//每人最多购买数量
    @ViewInject(R.id.layout_tui1)
    private LinearLayout layout_tui1;//不支持退款布局
    @ViewInject(R.id.layout_tui2)
    private LinearLayout layout_tui2;//支持退款布局
    @ViewInject(R.id.imageview_tui1)
    private ImageView imageview_tui1;//不支持退款
    @ViewInject(R.id.imageview_tui2)
    private ImageView imageview_tui2;//支持退款
    @ViewInject(R.id.edittext_tui2)
    private EditText edittext_tui2;//支持退款天数

    @ViewInject(R.id.layout_yuyue1)
    private LinearLayout layout_yuyue1;//无需预约布局
    @ViewInject(R.id.layout_yuyue2)
    private LinearLayout layout_yuyue2;//提前预约布局
    @ViewInject(R.id.imageview_yuyue1)
    private ImageView imageview_yuyue1;//无需预约
    @ViewInject(R.id.imageview_yuyue2)
    private ImageView imageview_yuyue2;//提前预约
    @ViewInject(R.id.edittext_yuyue2)
    private EditText edittext_yuyue2;//提前预约天数

    /**
     * Joins image paths and description lines into one string on the entity. saveData trims the
     * trailing copy by cutting exactly 6 characters, which is this separator's length, so the two
     * must change together.
     */
    private static final String SEPRETOR = "WENWEN";
    /**
     * Starts empty and is replaced by the "data" extra when one is present. saveData writes every
     * validated field back into it before it is handed to the next page.
     */
    private TuanDetailEntity entity = new TuanDetailEntity();//最终数据
    /**
     * Image tiles in display order: picked images first, then at most one tile with isAdd true
     * that acts as the add button. creatList keeps the total at 9 or fewer and adds the add tile
     * only while there is room.
     */
    private ArrayList<ImageEntity> datas = new ArrayList<>();//图片集合
    /**
     * Holds one entry per description row. Typed text lives in each row's EditText and is copied
     * back here only before a rebuild, so entry i always matches child i of layout_info.
     */
    private ArrayList<ProduceInfoEntity> datas_info = new ArrayList<>();//商品描述集合
    /**
     * gridWidth is the grid width, the screen width less 10dp on each side. gridHeight is recomputed by
     * createView from the tile count, and the margins are recomputed in pixels each time a grid is
     * built.
     */
    private int gridWidth = 0, gridHeight = 0, leftMargin = 0, topMargin = 0, divier = 0, Hdivier = 0;
    private String shopid = "", shopName = "";
    private AlertDialog myBackDialog = null;
    /**
     * Set to false before the cancel dialog opens, so the dialog's confirm button closes the page;
     * while true, confirm only dismisses the dialog.
     */
    private boolean isUpload = false;
    /**
     * Filled by saveData with the reason for the first failed check and shown by the submit
     * handler.
     */
    private String errmsg = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发布团购");
        // initView must run before setData, because it loads the entity from the intent and sets
        // gridWidth, and both setData and the grid builders rely on these.
        initView();
        setData();

    }

    /**
     * 初始化一些东西
     */
    public void initView() {
        // The shop id and name are not shown here; they are only forwarded to the next page on
        // submit.
        shopid = getIntent().getStringExtra(Activity_new_CustomCard.SHOPNID);
        shopName = getIntent().getStringExtra(Activity_new_CustomCard.SHOPNAME);
        // Without a "data" extra the form starts from the new, empty entity created with the
        // field.
        if (Utils.isnotNull(getIntent().getSerializableExtra("data"))) {
            entity = (TuanDetailEntity) getIntent().getSerializableExtra("data");//获取数据
        }
        //获取屏幕宽高
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Example: on a 1080px screen at density 3, 10dp is 30px, so gridWidth is 1080 - 60 = 1020.
        gridWidth = screenWidth - Utils.dip2px(this, 10) * 2;
        // Provisional value; createView overwrites it as soon as the grid is built.
        gridHeight = screenWidth;
        //添加商品介绍
        iv_add_product_info.setOnClickListener(this);
        //起始时间，结束时间，上传时间
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_upload_time.setOnClickListener(this);
        //提交，取消
        tv_upload.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        //不限购布局
        layout_fullmoney_right.setOnClickListener(this);
        //限购布局
        layout_fullmoney_left.setOnClickListener(this);
        //不支持退款
        layout_tui1.setOnClickListener(this);
        //支持退款
        layout_tui2.setOnClickListener(this);
        //无需预约
        layout_yuyue1.setOnClickListener(this);
        //提前预约
        layout_yuyue2.setOnClickListener(this);
        //给EditText添加输入控制器
        addEdittextWatcher();
    }

    /**
     * 根据获取到的数据添加到页面上
     */
    public void setData() {

        edittxt_name_product.setText(entity.getName());
        edittxt_product_product.setText(entity.getPrice());
        edittxt_product_price.setText(entity.getSellprice());
        edittxt_product_num.setText(entity.getNum());
        edittxt_product_tel.setText(entity.getGinfo());
        edittext_info_my.setText(entity.getBuyknom());


        // Empty fragments are dropped, so a blank image string yields no image tiles and creatList
        // adds the add tile alone.
        String[] strings = entity.getImgs().split(SEPRETOR);
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            if (Utils.isnotNull(strings[i])) {
                arrayList.add(strings[i]);
            }
        }
        creatList(arrayList);
        String[] stringinfos = entity.getInfo().split(SEPRETOR);
        for (int i = 0; i < stringinfos.length; i++) {
            // This local shadows the entity field only inside the loop; after the loop the field
            // is used again.
            ProduceInfoEntity entity = new ProduceInfoEntity();
            entity.setInfo(stringinfos[i]);
            datas_info.add(entity);
        }
        if (stringinfos.length < 1) {
            ProduceInfoEntity entity = new ProduceInfoEntity();
            datas_info.add(entity);
        }

        createViewProduct();


        // Missing dates get defaults: today for the start, the DateUtil date a month ahead for the
        // end, and the current minute for publishing.
        if (Utils.isnotNull(entity.getSdate())) {
            tv_start_time.setText(entity.getSdate());
        } else {
            tv_start_time.setText(DateUtil.getNowDate("yyyy-MM-dd"));
        }

        if (Utils.isnotNull(entity.getEdate())) {
            tv_end_time.setText(entity.getEdate());
        } else {
            tv_end_time.setText(DateUtil.getAMonthAfterDate(System.currentTimeMillis()));
        }

        if (Utils.isnotNull(entity.getTime())) {
            tv_upload_time.setText(entity.getTime());
        } else {
            tv_upload_time.setText(DateUtil.getNowDate("yyyy-MM-dd HH:mm"));
        }


        // "0" means no purchase limit. Any other value is shown in the field and selects the
        // limited option. A missing value is stored as "0", so the entity and the pair of selector
        // images agree. Refund days and booking days below follow the same rule.
        if (Utils.isnotNull(entity.getLimitnum())) {
            if (entity.getLimitnum().equals("0")) {//如果是0
                edittext_fullmoney_left.setText("");
                imageview_fullmoney_right.setSelected(true);
                imageview_money_left.setSelected(false);
            } else {
                edittext_fullmoney_left.setText(entity.getLimitnum());
                imageview_fullmoney_right.setSelected(false);
                imageview_money_left.setSelected(true);
            }
        } else {
            entity.setLimitnum("0");
            edittext_fullmoney_left.setText("");
            imageview_fullmoney_right.setSelected(true);
            imageview_money_left.setSelected(false);
        }
        if (Utils.isnotNull(entity.getRefund())) {
            if (entity.getRefund().equals("0")) {
                edittext_tui2.setText("");
                imageview_tui1.setSelected(true);
                imageview_tui2.setSelected(false);
            } else {
                edittext_tui2.setText(entity.getRefund());
                imageview_tui1.setSelected(false);
                imageview_tui2.setSelected(true);
            }
        } else {
            entity.setRefund("0");
            edittext_tui2.setText("");
            imageview_tui1.setSelected(true);
            imageview_tui2.setSelected(false);
        }
        if (Utils.isnotNull(entity.getBookdate())) {
            if (entity.getBookdate().equals("0")) {
                edittext_yuyue2.setText("");
                imageview_yuyue1.setSelected(true);
                imageview_yuyue2.setSelected(false);
            } else {
                edittext_yuyue2.setText(entity.getBookdate());
                imageview_yuyue1.setSelected(false);
                imageview_yuyue2.setSelected(true);
            }
        } else {
            entity.setBookdate("0");
            edittext_yuyue2.setText("");
            imageview_yuyue1.setSelected(true);
            imageview_yuyue2.setSelected(false);
        }


    }


    /**
     * 创建九宫格
     */
    public void creatList(ArrayList<String> list) {
        if (datas.size() != 0) {
            datas.remove(datas.size() - 1);
        }

        for (int i = 0; i < list.size(); i++) {
            ImageEntity entity = new ImageEntity();
            if(list.get(i).contains("http://")||list.get(i).contains("file://")){
                entity.setPath(list.get(i));
            }else {
                entity.setPath(list.get(i));
            }
            entity.setAdd(false);
            datas.add(entity);
        }
        if (datas.size() < 9) {
            ImageEntity entity = new ImageEntity();
            entity.setAdd(true);
            datas.add(entity);
        }
        createView(0);


    }

    /**
     * 动态创建图片
     */
    public void createView(int num) {
        // Grid height grows by thirds with the rows in use: up to 3 tiles use one row, 4 to 6 use
        // two, and 7 to 9 use the full width. Example: with gridWidth 1020 and 5 tiles, gridHeight is 1020
        // / 3 * 2 = 680.
        if (datas.size() > 6) {
            gridHeight = gridWidth;
        } else if (datas.size() > 3) {
            gridHeight = gridWidth / 3 * 2;
        } else {
            gridHeight = gridWidth / 3;
        }
        //单张图片宽高
        leftMargin = Utils.dip2px(this, 10);
        topMargin = Utils.dip2px(this, 6);
        divier = Utils.dip2px(this, 6);
        Hdivier = Utils.dip2px(this, 20);
        int width_ = gridWidth - leftMargin * 2;
        int height_ = gridHeight - topMargin * 2;
        // Three tiles and two gaps fill the inner width. Example at density 3 with gridWidth 1020:
        // (1020 - 60 - 36) / 3 = 308. The height is also derived from gridWidth, so tile height does
        // not depend on the tile count.
        int image_width = (gridWidth - leftMargin * 2 - divier * 2) / 3;
        int image_height = (gridWidth - topMargin * 2 - Hdivier) / 3;
        // The container is cleared and rebuilt on every call, so each change to datas must be
        // followed by createView before it shows.
        layout.removeAllViews();
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(width_, height_);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lparams);
        LinearLayout layout1 = new LinearLayout(this);
        LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(width_, image_height);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(l1params);
        LinearLayout layout2 = new LinearLayout(this);
        LinearLayout.LayoutParams l2params = new LinearLayout.LayoutParams(width_, image_height);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // Rows two and three sit Hdivier minus 10dp below the row above, which is 10dp.
        l2params.topMargin = Hdivier - Utils.dip2px(this, 10);
        layout2.setLayoutParams(l2params);
        LinearLayout layout3 = new LinearLayout(this);
        LinearLayout.LayoutParams l3params = new LinearLayout.LayoutParams(width_, image_height);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        l3params.topMargin = Hdivier - Utils.dip2px(this, 10);
        layout3.setLayoutParams(l3params);
        // Every tile gets both listeners. The listeners capture the tile's entity, not its index,
        // so they stay bound to the right image after other tiles are removed.
        for (int i = 0; i < datas.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
            LinearLayout image_layout_one = (LinearLayout) view.findViewById(R.id.image_layout_one);
            ImageView delete = (ImageView) view.findViewById(R.id.delete);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
            imageView.setOnClickListener(setAddImageClick(datas.get(i)));
            // The add tile loads getResouce as it is and hides its delete button, so it cannot be
            // removed.
            if (datas.get(i).isAdd()) {
                Glide.with(this)
                        .load(datas.get(i).getResouce())
                        .placeholder(R.mipmap.default_list)
                        .error(R.mipmap.default_list)
                        .into(imageView);
                delete.setVisibility(View.INVISIBLE);
            } else {
                if (datas.get(i).getPath().startsWith("file://")) {
                    File imageFile = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                    if (imageFile.exists()) {
                        Picasso
                                .with(this)
                                .load(imageFile)
                                .placeholder(R.mipmap.default_list)
                                .error(R.mipmap.default_list)
                                .tag("me.nereo.multi_image_selector.MultiImageSelectorFragment")
                                .resize(image_width, image_height)
                                .centerCrop()
                                .into(imageView);
                    }
                } else {
                    Glide.with(this)
                            .load(Utils.getImageHttpUrl(datas.get(i).getPath()))
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.default_list)
                            .into(imageView);
                }

            }
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(image_width, image_height);
            // Indices 0, 3 and 6 start a row and get no left gap; the others are spaced by divier.
            if (i % 3 != 0) {
                params1.leftMargin = divier;
            }
            image_layout_one.setLayoutParams(params1);
            // Tile index maps to a row: 0 to 2 go to the first row, 3 to 5 to the second and 6 to
            // 8 to the third. All three rows are added even when empty.
            if (i > 5) {
                layout3.addView(view);
            } else if (i > 2) {
                layout2.addView(view);
            } else {
                layout1.addView(view);
            }


        }
        layout.addView(layout1);
        layout.addView(layout2);
        layout.addView(layout3);
    }

    /**
     * 给imageview添加点击时间事件集合
     */
    private View.OnClickListener setAddImageClick(ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageview:
                        if (entity.isAdd()) {//如果是添加的图片按钮
                            // datas counts the add tile, so 10 - size is the number of free slots
                            // out of 9. Example: 4 images plus the add tile gives 10 - 5 = 5.
                            selectImage(10 - datas.size());
                        } else {//如果是图片
                            // Builds the viewer list from images only, turning relative paths into
                            // full URLs. index is the tile's position in datas, which equals its
                            // position in strings because the add tile is always last.
                            int index = 0;
                            ArrayList<String> strings = new ArrayList<>();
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
                            Intent intent = new Intent(Activity_new_Customtuan.this, PictureActivity.class);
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

    /**
     * 删除图片
     */
    private View.OnClickListener setDeleteImageClick(ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.delete:
                        // Removes the tile by identity and rebuilds the grid. If the grid held 9
                        // images there was no add tile, so after one is deleted the add tile is
                        // appended again.
                        datas.remove(entity);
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

    /**
     * 选择图片集合
     *
     * @param num
     */
    public void selectImage(int num) {
        // The result arrives in onActivityResult under request code 1002.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", num);
        // 设置模式
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002 with RESULT_OK is handled, so a cancelled picker leaves the grid
        // unchanged.
        if (requestCode == 1002) {//直接选择图片
            if (resultCode == RESULT_OK) {
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
                // select_result holds the chosen paths, which creatList appends before the add
                // tile.
                creatList(data.getStringArrayListExtra("select_result"));
            }
        }
    }


    /**
     * 商品展示
     */
    public void createViewProduct() {
        //单张图片宽高
        leftMargin = Utils.dip2px(this, 10);
        topMargin = Utils.dip2px(this, 6);
        divier = Utils.dip2px(this, 6);
        Hdivier = Utils.dip2px(this, 20);
        int width_ = gridWidth - leftMargin * 2;
        int height_ = gridHeight - topMargin * 2;
        int image_width = (gridWidth - leftMargin * 2 - divier * 2) / 3;
        int image_height = (gridWidth - topMargin * 2 - Hdivier) / 3;
        // Rows are rebuilt from datas_info alone, so callers must first copy any typed text into
        // datas_info or that text is lost.
        layout_info.removeAllViews();
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout_info.setOrientation(LinearLayout.VERTICAL);
        layout_info.setLayoutParams(lparams);
        // Each row is numbered from one. The first row's delete button is hidden, so at least one
        // row always remains.
        for (int i = 0; i < datas_info.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_productinfolist_string, null);
            EditText et_info = (EditText) view.findViewById(R.id.edittxt_info);
            ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            delete.setOnClickListener(setDeleteProductClick(datas_info.get(i)));
            tv_num.setText((i + 1) + ".");
            et_info.setText(datas_info.get(i).getInfo());
            if (i == 0) {
                delete.setVisibility(View.INVISIBLE);
            } else {
                delete.setVisibility(View.VISIBLE);
            }
            layout_info.addView(view);
        }

    }

    /**
     * 删除商品介绍
     */
    private View.OnClickListener setDeleteProductClick(ProduceInfoEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_delete:

                        // Copies all typed text into datas_info before removing the entry, since
                        // createViewProduct refills the rows only from that list; child i of
                        // layout_info is row i.
                        for (int i = 0; i < datas_info.size(); i++) {
                            EditText editText = (EditText) layout_info.getChildAt(i).findViewById(R.id.edittxt_info);
                            String temp = editText.getText().toString();
                            datas_info.get(i).setInfo(temp);
                        }

                        datas_info.remove(entity);
                        createViewProduct();

                        break;
                }
            }
        };
        return listener;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each picker is rebuilt with a fresh callback into the shared pickerView just before
            // it is shown.
            case R.id.tv_start_time://活动开始时间
                initTimePickerStartTime();
                pickerView.show();
                break;
            case R.id.tv_end_time://活动结束时间
                initTimePickerEndTime();
                pickerView.show();
                break;
            case R.id.tv_upload_time://活动发布时间
                initTimePickerUploadTime();
                pickerView.show();
                break;
            case R.id.tv_upload://提交
                // On success the entity goes to Activity_tuanDetails and this page closes. On
                // failure errmsg holds the reason for the first failed check.
                if (saveData()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", entity);
                    bundle.putString(Activity_new_CustomCard.SHOPNID, shopid);
                    bundle.putString(Activity_new_CustomCard.SHOPNAME, shopName);
                    goToOtherClass(Activity_tuanDetails.class, bundle);
                    finish();
                } else {
                    SVProgressHUD.showErrorWithStatus(this, errmsg);
                }
                break;
            case R.id.tv_cancel://取消
                isUpload = false;
                myBackDialog = ShowDialog.getV7DialogTipsCustomType(this
                        , "亲,确定要取消吗？"
                        , sure
                        , notsure).create();
                myBackDialog.show();
                break;
            case R.id.iv_add_product_info://添加商品描述
                // Allows up to 10 rows; once there are 10 entries the size check refuses more.
                if (datas_info.size() > 9) {
                    SVProgressHUD.showInfoWithStatus(this, "最多增加10项介绍信息");
                } else {
                    // Syncs typed text into datas_info and stops at the first empty row, so a new
                    // row is added only when every existing row has text.
                    for (int i = 0; i < datas_info.size(); i++) {
                        EditText editText = (EditText) layout_info.getChildAt(i).findViewById(R.id.edittxt_info);
                        String temp = editText.getText().toString();
                        datas_info.get(i).setInfo(temp);
                        if (!Utils.isnotNull(temp)) {
                            SVProgressHUD.showInfoWithStatus(this, "请先输入介绍信息再添加");
                            return;
                        }
                    }

                    datas_info.add(new ProduceInfoEntity());
                    createViewProduct();
                }
                break;
            // Each pair of option layouts acts as a two-way choice. Clicking one marks its image
            // selected and clears the other, and saveData reads only the selected state.
            case R.id.layout_fullmoney_right:
                imageview_fullmoney_right.setSelected(true);
                imageview_money_left.setSelected(false);
                break;
            case R.id.layout_fullmoney_left:
                imageview_fullmoney_right.setSelected(false);
                imageview_money_left.setSelected(true);
                break;
            case R.id.layout_tui1:
                imageview_tui1.setSelected(true);
                imageview_tui2.setSelected(false);
                break;
            case R.id.layout_tui2:
                imageview_tui1.setSelected(false);
                imageview_tui2.setSelected(true);
                break;
            case R.id.layout_yuyue1:
                imageview_yuyue1.setSelected(true);
                imageview_yuyue2.setSelected(false);
                break;
            case R.id.layout_yuyue2:
                imageview_yuyue1.setSelected(false);
                imageview_yuyue2.setSelected(true);
                break;
        }
    }

    /**
     * 给editext添加输入控制器
     */
    public void addEdittextWatcher() {
        // A limit may not start with 0, and such text is cleared, which also rejects a plain "0".
        // Any other text selects the limited option, and emptying the field selects unlimited. The
        // refund and booking watchers below behave the same way.
        edittext_fullmoney_left.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String edit = editable.toString();
                if (Utils.isnotNull(edit)) {
                    if (edit.startsWith("0")) {
                        edit.substring(1);
                        edittext_fullmoney_left.setText("");
                    } else {
                        imageview_fullmoney_right.setSelected(false);
                        imageview_money_left.setSelected(true);
                    }
                } else {
                    imageview_fullmoney_right.setSelected(true);
                    imageview_money_left.setSelected(false);
                }
            }
        });
        edittext_tui2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String edit = editable.toString();
                if (Utils.isnotNull(edit)) {
                    if (edit.startsWith("0")) {
                        edit.substring(1);
                        edittext_tui2.setText("");
                    } else {
                        imageview_tui1.setSelected(false);
                        imageview_tui2.setSelected(true);
                    }
                } else {
                    imageview_tui1.setSelected(true);
                    imageview_tui2.setSelected(false);
                }
            }
        });
        edittext_yuyue2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String edit = editable.toString();
                if (Utils.isnotNull(edit)) {
                    if (edit.startsWith("0")) {
                        edit.substring(1);
                        edittext_yuyue2.setText("");
                    } else {
                        imageview_yuyue1.setSelected(false);
                        imageview_yuyue2.setSelected(true);
                    }
                } else {
                    imageview_yuyue1.setSelected(true);
                    imageview_yuyue2.setSelected(false);
                }
            }
        });

        //有效控制
        edittxt_product_product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                String edit = editable.toString();
                if (Utils.isnotNull(edit)) {
                    if (edit.startsWith(".")) {
                        edittxt_product_product.setText("");
                        return;
                    }

                    if (edit.contains(".")) {
                        if (edit.indexOf(".") != edit.lastIndexOf(".")) {//存在多个"."
                            edittxt_product_product.setText(edit.substring(0, edit.length() - 1));
                            edittxt_product_product.setSelection(edittxt_product_product.getText().toString().length());
                        } else {
                            //只有一个点的话，点后只能输入两个数字
                            String[] result = edit.split("\\.");
                            if (result.length > 1) {

                                if (result[1].length() > 2) {
                                    edittxt_product_product.setText(edit.substring(0, edit.length() - 1));
                                    edittxt_product_product.setSelection(edittxt_product_product.getText().toString().length());
                                }
                            }
                        }

                    } else {
                        if (edit.startsWith("00") || edit.startsWith("01") || edit.startsWith("02") || edit.startsWith("03") || edit.startsWith("04") || edit.startsWith("05") || edit.startsWith("06") || edit.startsWith("07") || edit.startsWith("08") || edit.startsWith("09")) {
                            editable.delete(0, 1);
                        }
                    }
                }
            }
        });

        // Applies the same input rules as the original price field, here to the group-buy price.
        edittxt_product_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String edit = editable.toString();
                if (Utils.isnotNull(edit)) {
                    if (edit.startsWith(".")) {
                        edittxt_product_price.setText("");
                        return;
                    }
                    if (edit.contains(".")) {
                        if (edit.indexOf(".") != edit.lastIndexOf(".")) {//存在多个"."
                            edittxt_product_price.setText(edit.substring(0, edit.length() - 1));
                            edittxt_product_price.setSelection(edittxt_product_price.getText().toString().length());
                        } else {
                            //只有一个点的话，点后只能输入两个数字
                            String[] result = edit.split("\\.");
                            if (result.length > 1) {

                                if (result[1].length() > 2) {
                                    edittxt_product_price.setText(edit.substring(0, edit.length() - 1));
                                    edittxt_product_price.setSelection(edittxt_product_price.getText().toString().length());
                                }
                            }
                        }

                    } else {
                        if (edit.startsWith("00") || edit.startsWith("01") || edit.startsWith("02") || edit.startsWith("03") || edit.startsWith("04") || edit.startsWith("05") || edit.startsWith("06") || edit.startsWith("07") || edit.startsWith("08") || edit.startsWith("09")) {
                            editable.delete(0, 1);
                        }
                    }
                }

            }
        });
    }

    /**
     * Confirm button of the cancel dialog; what it does depends on isUpload.
     */
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isUpload) {
                myBackDialog.dismiss();
            } else {

                myBackDialog.dismiss();
                finish();
            }
        }
    };
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            myBackDialog.dismiss();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 保存数据
     */
    public boolean saveData() {
        // Checks run in form order and stop at the first failure. Values that passed before that
        // point are already written into entity.
        String temp = edittxt_name_product.getText().toString();
        if (Utils.isnotNull(temp)) {
            entity.setName(temp);
        } else {
            errmsg = "产品名称不能为空";
            return false;
        }
        temp = edittxt_product_product.getText().toString();
        if (Utils.isnotNull(temp)) {
            // Zero is rejected after parsing as a float, so "0.00" fails the same way as "0".
            if (Float.valueOf(temp) == 0) {
                errmsg = "产品原价不能为0";
                return false;
            }
            entity.setPrice(temp);
        } else {
            errmsg = "产品原价不能为空";
            return false;
        }
        temp = edittxt_product_price.getText().toString();
        if (Utils.isnotNull(temp)) {
            if (Float.valueOf(temp) == 0) {
                errmsg = "产品团购价格不能为0";
                return false;
            }
            entity.setSellprice(temp);
        } else {
            errmsg = "产品团购价格不能为空";
            return false;
        }
        temp = edittxt_product_num.getText().toString();
        if (Utils.isnotNull(temp)) {
            if (Float.valueOf(temp) == 0) {
                errmsg = "秒杀套数不能为0";
                return false;
            }
            entity.setNum(temp);
        } else {
            errmsg = "秒杀套数不能为空";
            return false;
        }
        temp = edittxt_product_tel.getText().toString();
        if (Utils.isnotNull(temp)) {
            // Utils.getTelNum normalizes the number, and a "-1" result is reported as a missing
            // area code. The normalized value must then pass Utils.isPhoneOrTel, and it is the
            // value that gets stored.
            temp = Utils.getTelNum(temp);
            if (temp.equals("-1")) {
                errmsg = "请输入区号";
                return false;
            }
            if (!Utils.isPhoneOrTel(temp)) {//验证电话
                errmsg = "联系电话格式不正确";
                return false;
            }
            entity.setGinfo(temp);
        } else {
            errmsg = "预约电话不能为空";
            return false;
        }

        //图片集合
        String pic = "";
        //少于2项（含添加按钮）
        if (datas.size() < 2) {
            // Below 9 images datas always ends with the add tile, so a size under 2 means no image
            // has been picked.
            errmsg = "至少上传一张图片";
            return false;
        }
        // The first tile becomes the logo.
        entity.setLogo(datas.get(0).getPath());
        for (int i = 0; i < datas.size(); i++) {
            ImageEntity imageEntity = datas.get(i);
            if (!imageEntity.isAdd()) {
                pic += imageEntity.getPath() + SEPRETOR;
            }
        }
        // Example: paths a and b give "aWENWENbWENWEN", and cutting 6 characters leaves
        // "aWENWENb".
        if (pic.contains(SEPRETOR)) {
            pic = pic.substring(0, pic.length() - 6);
        }
        entity.setImgs(pic);
        //介绍信息
        pic = "";
        // Reads text straight from the rows and skips empty ones, so blank rows never reach the
        // entity.
        for (int i = 0; i < datas_info.size(); i++) {
            EditText editText = (EditText) layout_info.getChildAt(i).findViewById(R.id.edittxt_info);
            String edit = editText.getText().toString();
            if (Utils.isnotNull(edit)) {
                pic += edit + SEPRETOR;
            }
        }
        if (pic.contains(SEPRETOR)) {
            pic = pic.substring(0, pic.length() - 6);
        }
        if (!Utils.isnotNull(pic)) {
            errmsg = "产品介绍信息至少填一条";
            return false;
        }
        entity.setInfo(pic);

        //开始时间
        entity.setSdate(tv_start_time.getText().toString());
        //结束时间
        entity.setEdate(tv_end_time.getText().toString());
        //上传时间
        entity.setTime(tv_upload_time.getText().toString());
        //我的说明
        entity.setBuyknom(edittext_info_my.getText().toString());
        // "0" stands for unlimited, no refund and no booking. Otherwise the matching count or day
        // field must be filled.
        if (imageview_fullmoney_right.isSelected()) {
            entity.setLimitnum("0");
        } else {
            temp = edittext_fullmoney_left.getText().toString();
            if (Utils.isnotNull(temp)) {
                entity.setLimitnum(temp);
            } else {
                errmsg = "请输入每人最多购买数量";
                return false;
            }
        }
        if (imageview_tui1.isSelected()) {
            entity.setRefund("0");
        } else {
            temp = edittext_tui2.getText().toString();
            if (Utils.isnotNull(temp)) {
                entity.setRefund(temp);
            } else {
                errmsg = "请输入支持退款天数";
                return false;
            }
        }
        if (imageview_yuyue1.isSelected()) {
            entity.setBookdate("0");
        } else {
            temp = edittext_yuyue2.getText().toString();
            if (Utils.isnotNull(temp)) {
                entity.setBookdate(temp);
            } else {
                errmsg = "请输入提前预约天数";
                return false;
            }
        }
        return true;
    }


    /**
     * 上传提交
     */
    public void uploadMyTuanDetail() {
        // Sends the entity with shopid. The callback parses the reply and branches only on
        // errcode.
        HttpResponse.uploadMuTuan(entity, shopid, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getString("errcode").equals("00000")) {

                }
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

    /**
     * Shared by the three pickers; each click replaces it with a newly built picker before calling
     * show.
     */
    TimePickerView pickerView;

    /**
     * Start-date picker showing only year, month and day, limited to the range from today to ten
     * years on.
     */
    private void initTimePickerStartTime() {//Dialog 模式下，在底部弹出
        //时间选择器
        //选中时间
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());//设置起始时间为今天
        Calendar endDate = Calendar.getInstance();
        // Date.getYear returns the year minus 1900, so adding 1910 gives ten years ahead. Calendar
        // month 11 is December.
        endDate.set(startDate.getTime().getYear() + 1910, Calendar.DECEMBER, 28);//终止时间为十年后的12月28日

        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                try {
                    // Compares whole days from today, so today itself is allowed. Parse failures
                    // are caught, and the field is left unchanged.
                    int result = DateUtil.daysBetween(DateUtil.shortStr2Long(DateUtil.getNowDate("yyyy-MM-dd")), DateUtil.convertDateToLong(date));
                    if (result < 0) {
                        SVProgressHUD.showInfoWithStatus(Activity_new_Customtuan.this, "开始时间不能小于今天");
                    } else {
                        tv_start_time.setText(DateUtil.getDateTime(date, "yyyy-MM-dd"));
                    }
                } catch (Exception e) {

                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .setLabel("年", "月", "日", "点", "分", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xFFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
    }

    /**
     * 结束时间
     */
    private void initTimePickerEndTime() {//Dialog 模式下，在底部弹出
        //时间选择器
        //选中时间
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());//设置起始时间为今天
        Calendar endDate = Calendar.getInstance();
        endDate.set(startDate.getTime().getYear() + 1910, Calendar.DECEMBER, 28);//终止时间为十年后的12月28日

        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                try {
                    // Measured in days from the start date currently shown in tv_start_time, so an
                    // end on the same day as the start is accepted.
                    int result = DateUtil.daysBetween(DateUtil.shortStr2Long(tv_start_time.getText().toString()), DateUtil.convertDateToLong(date));
                    if (result < 0) {
                        SVProgressHUD.showInfoWithStatus(Activity_new_Customtuan.this, "结束时间不能小于开始时间");
                    } else {
                        tv_end_time.setText(DateUtil.getDateTime(date, "yyyy-MM-dd"));
                    }
                } catch (Exception e) {

                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .setLabel("年", "月", "日", "点", "分", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xFFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
    }

    /**
     * 发布时间
     */
    private void initTimePickerUploadTime() {//Dialog 模式下，在底部弹出
        //时间选择器
        //选中时间
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(System.currentTimeMillis());//设置起始时间为今天
        Calendar endDate = Calendar.getInstance();
        endDate.set(startDate.getTime().getYear() + 1910, Calendar.DECEMBER, 28);//终止时间为十年后的12月28日

        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                try {
                    //发布时间不能小于现在
                    long refe = DateUtil.convertDateToLong(date) - System.currentTimeMillis();
                    if (refe < 0) {
                        SVProgressHUD.showInfoWithStatus(Activity_new_Customtuan.this, "发布时间不能小于现在");
                        return;
                    }

                    // A publish date before the shown start date pulls the start back to that
                    // date. If the end then falls before the new start, it is moved to the same
                    // date. Example: start 10th and end 12th, publishing on the 5th moves the
                    // start to the 5th and leaves the end on the 12th.
                    int result = DateUtil.daysBetween(DateUtil.shortStr2Long(tv_start_time.getText().toString()), DateUtil.convertDateToLong(date));
                    if (result < 0) {
                        tv_start_time.setText(DateUtil.getDateTime(date, "yyyy-MM-dd"));
                        int temp = DateUtil.daysBetween(DateUtil.shortStr2Long(tv_start_time.getText().toString()), DateUtil.shortStr2Long(tv_end_time.getText().toString()));
                        if (temp < 0) {
                            tv_end_time.setText(DateUtil.getDateTime(date, "yyyy-MM-dd"));

                        }
                    }
                    // The publish time is stored at minute precision whether or not the start date
                    // moved.
                    tv_upload_time.setText(DateUtil.getDateTime(date, "yyyy-MM-dd HH:mm"));

                } catch (Exception e) {

                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})//显示年月日时分
                .setLabel("年", "月", "日", "点", "分", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xFFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
    }


}
