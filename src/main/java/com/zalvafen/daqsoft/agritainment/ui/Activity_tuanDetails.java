package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.TuanDetailEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tuandetails)
public class Activity_tuanDetails extends BaseActivity implements View.OnClickListener {
    /**
     * Image paths and info items are stored in the entity as single strings joined by this
     * delimiter, and every split in this class relies on it.
     */
    private static final String SEPRETOR = "WENWEN";
    private String shopid = "";                                         //商铺ID
    private String shopname = "";                                       //商铺名字
    private TuanDetailEntity entity = new TuanDetailEntity();           //团购对象

    /**
     * An intent extra that defaults to 0; only 0 shows the edit/publish bar and the preview title.
     */
    private int isSee = 0;                                              //0预览，其他为详情

    @ViewInject(R.id.imageview_logo)
    private ImageView imageview_logo;

    @ViewInject(R.id.layout_preview)
    RelativeLayout layout_preview;

    @ViewInject(R.id.layout_edit)
    private LinearLayout layout_edit;

    @ViewInject(R.id.scrollview)
    private ScrollView scrollview;

    @ViewInject(R.id.text_edit)
    private TextView text_edit;

    @ViewInject(R.id.text_upload)
    private TextView text_upload;

    @ViewInject(R.id.tv_name_shop)
    private TextView tv_name_shop;      //商户名字

    @ViewInject(R.id.tv_name_product)
    private TextView tv_name_product;   //产品名字

    @ViewInject(R.id.tv_product_price)
    private TextView tv_product_price;  //价格

    @ViewInject(R.id.tv_product_sellprice)
    private TextView tv_product_sellprice;  //结算价格

    @ViewInject(R.id.tv_product_num)
    private TextView tv_product_num;    //销售数量

    @ViewInject(R.id.tv_imags_num)
    private TextView tv_imags_num;      //图片张数

    @ViewInject(R.id.tv_product_ginfo)
    private TextView tv_product_ginfo;  //详细介绍

    @ViewInject(R.id.tv_date)
    private TextView tv_date;           //有效期

    @ViewInject(R.id.tv_time)
    private TextView tv_time;           //使用时间


    @ViewInject(R.id.layout_product_info)
    private LinearLayout layout_product_info;

    @ViewInject(R.id.tv_info)
    private TextView tv_info;

    @ViewInject(R.id.tv_product_info_right)
    private ImageView tv_product_info_right;


    @ViewInject(R.id.layout_product_buyknow)
    private LinearLayout layout_product_buyknow;

    @ViewInject(R.id.tv_buyknow)
    private TextView tv_buyknow;

    @ViewInject(R.id.tv_product_buyknow_right)
    private ImageView tv_product_buyknow_right;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setData();
    }

    public void initView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The image area is half the screen width tall; for example, a 1080-pixel-wide screen
        // gives a height of 540 for both the logo and the preview layout.
        height = (int) (wm.getDefaultDisplay().getWidth() * 0.5f);

        shopid = getIntent().getStringExtra(Activity_new_CustomCard.SHOPNID);

        shopname = getIntent().getStringExtra(Activity_new_CustomCard.SHOPNAME);

        isSee = getIntent().getIntExtra("isSee", 0);

        // Replaces the field's initial empty entity with the extra, so setData and the upload code
        // depend on the caller always passing "data".
        entity = (TuanDetailEntity) getIntent().getSerializableExtra("data");

        if (isSee == 0) {
            setTitle("发布预览");
            layout_edit.setVisibility(View.VISIBLE);
        } else {
            setTitle("团购详情");
            layout_edit.setVisibility(View.GONE);
        }

        text_upload.setOnClickListener(this);
        text_edit.setOnClickListener(this);
        tv_imags_num.setOnClickListener(this);
        layout_product_info.setOnClickListener(this);
        layout_product_buyknow.setOnClickListener(this);

    }


    public void setData() {
        // Here currenCount is just the number of images for the label; uploadPIC later reuses the
        // same field as a countdown of pending uploads.
        String[] imgs = entity.getImgs().split(SEPRETOR);
        currenCount = imgs.length;
        tv_imags_num.setText(currenCount + "张");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        imageview_logo.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        layout_preview.setLayoutParams(params1);

        if (entity.getLogo().startsWith("file://")) {
            Glide.with(this)
                    .load(entity.getLogo())
                    .placeholder(R.mipmap.default_list)
                    .error(R.mipmap.default_list)
                    .into(imageview_logo);
        } else if (!entity.getLogo().startsWith("http://")) {
            Glide.with(this)
                    .load(Utils.getImageHttpUrl(entity.getLogo()))
                    .placeholder(R.mipmap.default_list)
                    .error(R.mipmap.default_list)
                    .into(imageview_logo);
        } else {
            Glide.with(this)
                    .load(entity.getLogo())
                    .placeholder(R.mipmap.default_list)
                    .error(R.mipmap.default_list)
                    .into(imageview_logo);
        }

        tv_name_shop.setText(shopname);

        tv_name_product.setText(entity.getName());

        tv_product_price.setText("￥" + entity.getPrice());

        tv_product_sellprice.setText("￥" + entity.getSellprice());

        tv_product_num.setText(entity.getNum());

        tv_product_ginfo.setText(entity.getGinfo());

        tv_date.setText(entity.getSdate() + "  至  " + entity.getEdate());

        tv_time.setText(entity.getTime());


        String detailInfos = "";
        // Each item is numbered and every item except the last is followed by a line break; for
        // example, "aWENWENb" becomes "1.a\r\n2.b".
        String[] infos = entity.getInfo().split(SEPRETOR);
        for (int i = 0; i < infos.length; i++) {
            if (i == infos.length - 1) {
                detailInfos = detailInfos + (i + 1) + "." + infos[i];
            } else {
                detailInfos = detailInfos + (i + 1) + "." + infos[i] + "\r\n";
            }
        }
        tv_info.setText(detailInfos);

        String detailBuyKnow = "";
        // A value of "0" means no advance booking, no purchase limit, or no refund; any other
        // value is put into the sentence as a number of days or portions.
        detailBuyKnow = detailBuyKnow + "1." + ((entity.getBookdate().equals("0")) ? "不需要提前预约。\r\n" : "使用时至少提前 " + entity.getBookdate() + " 天预约时间。\r\n");
        detailBuyKnow = detailBuyKnow + "2." + ((entity.getLimitnum().equals("0")) ? "不限制单人购买次数。\r\n" : "每人最多购买 " + entity.getLimitnum() + " 份。\r\n");
        detailBuyKnow = detailBuyKnow + "3." + ((entity.getRefund().equals("0")) ? "购买后不可退款。\r\n" : "未消费，过期后 " + entity.getRefund() + " 天可退款。\r\n");
        // The fourth, free-text note is added only when Utils.isnotNull accepts it, so the list
        // can end at item 3.
        if (Utils.isnotNull(entity.getBuyknom())) {
            detailBuyKnow = detailBuyKnow + "4." + entity.getBuyknom();
        }
        tv_buyknow.setText(detailBuyKnow);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_upload:
                // Records which action the shared confirm dialog is for; the sure listener reads
                // it to choose between publishing and editing.
                isUpload = true;
                myBackDialog = ShowDialog.getV7DialogTipsCustomType(this,
                        "亲,确定要发布吗？", sure, notsure).create();
                myBackDialog.show();

                break;

            case R.id.tv_imags_num:
                int position = 0;
                ArrayList<String> mImgs = new ArrayList<>();
                // Builds full URLs for the image viewer: local and http paths stay as they are,
                // others are expanded, and the viewer always opens at the first image.
                String[] imgs = entity.getImgs().split(SEPRETOR);
                for (int i = 0; i < imgs.length; i++) {
                    String img = imgs[i];
                    if (img.startsWith("file://") || img.startsWith("http")) {
                        mImgs.add(img);
                    } else {
                        img = Utils.getImageHttpUrl(img);
                        mImgs.add(img);
                    }
                }
                Intent intent = new Intent(this, PictureActivity.class);
                intent.putExtra("position", position);
                intent.putStringArrayListExtra("imgList", mImgs);
                startActivity(intent);
                break;

            case R.id.layout_product_info:
                // Clicking the header toggles the section and switches the arrow icon to match its
                // new state.
                if (tv_info.getVisibility() == View.VISIBLE) {
                    tv_info.setVisibility(View.GONE);
                    tv_product_info_right.setImageResource(R.mipmap.flow_more);
                } else {
                    tv_info.setVisibility(View.VISIBLE);
                    tv_product_info_right.setImageResource(R.mipmap.task_flow_top);


                }
                break;
            case R.id.layout_product_buyknow:
                if (tv_buyknow.getVisibility() == View.VISIBLE) {
                    tv_buyknow.setVisibility(View.GONE);
                    tv_product_buyknow_right.setImageResource(R.mipmap.flow_more);
                } else {
                    tv_buyknow.setVisibility(View.VISIBLE);
                    tv_product_buyknow_right.setImageResource(R.mipmap.task_flow_top);
                    // The scroll is posted so that it runs after the newly visible text has been
                    // laid out; scrolling right away would stop short of the new bottom.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });


                }
                break;
            case R.id.text_edit:
                isUpload = false;
                myBackDialog = ShowDialog.getV7DialogTipsCustomType(this,
                        "亲,确定要修改吗？", sure, notsure).create();
                myBackDialog.show();

                break;
        }
    }


    private AlertDialog myBackDialog = null;
    private boolean isUpload = false;
    /**
     * 确认发布或修改
     */
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The publish path dismisses the dialog first, then starts uploadPIC, which shows its
            // own progress dialog.
            if (isUpload) {
                myBackDialog.dismiss();
                uploadPIC();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("type", "tuan");
                bundle.putString(Activity_new_CustomCard.SHOPNAME, shopname);
                bundle.putSerializable("data", entity);
                bundle.putString(Activity_new_CustomCard.SHOPNID, shopid);
                // The edit path sends the same entity, shop id and name back to the editing
                // screen, then closes this preview.
                goToOtherClass(Activity_new_Customtuan.class, bundle);
                myBackDialog.dismiss();
                finish();
            }
        }
    };
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myBackDialog.dismiss();
        }
    };


    /**
     * Used by setData as the image count and by uploadPIC as the number of images still to be
     * processed; the upload callbacks compare it with zero.
     */
    private int currenCount = 0;
    private int height = 0;
    private Handler handler = new Handler();

    public void uploadPIC() {
        showDialogCancelbel();

        currenCount = 0;

        String[] imgs = entity.getImgs().split(SEPRETOR);
        currenCount = imgs.length;
        // Catches a split that returns no elements, so the deal is still submitted even when there
        // are no images to process.
        if (currenCount == 0) {
            uploadNewCustom();
        }
        for (int i = 0; i < imgs.length; i++) {
            final String s = imgs[i];
            // Only local files need uploading. Each successful upload decrements the counter, and
            // the image whose decrement reaches zero triggers uploadNewCustom.
            if (s.startsWith("file://")) {
                HttpResponse.uploadFile(getApplicationContext(), s, i + "",
                        new org.xutils.common.Callback.CacheCallback<String>() {

                            @Override
                            public boolean onCache(String result) {
                                return false;
                            }

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    currenCount--;
                                    JSONObject jsonobject = JSONObject.parseObject(result);
                                    String myurl = jsonobject.getString("url");
                                    String url = Utils.getImageUrl(myurl);
                                    // The response returns the original local path under
                                    // Constant.MYURLPATH, so that exact substring in the joined
                                    // image string is swapped for the server URL.
                                    String oldurl = jsonobject.getString(Constant.MYURLPATH);
                                    entity.setImgs(entity.getImgs().replace(oldurl, url));
                                    if (currenCount == 0) {
                                        uploadNewCustom();
                                    }
                                } catch (Exception e) {
                                    // A response that cannot be parsed stops the flow: the counter
                                    // is never rechecked, and the progress dialog is closed before
                                    // the error is shown.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissDialog();
                                            SVProgressHUD.showErrorWithStatus(Activity_tuanDetails.this,
                                                    "上传出错了");
                                        }
                                    });
                                }


                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        SVProgressHUD.showErrorWithStatus(Activity_tuanDetails.this,
                                                "网络连接失败");
                                    }
                                });
                            }

                            @Override
                            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                            }

                            @Override
                            public void onFinished() {

                            }
                        });
            } else {
                currenCount--;
                if (currenCount == 0) {
                    uploadNewCustom();
                }

            }
        }
    }

    public void uploadNewCustom() {

        // Sends the entity, whose image string by now holds only server URLs, together with the
        // shop id.
        HttpResponse.uploadMuTuan(entity, shopid,
                new org.xutils.common.Callback.CacheCallback<String>() {

                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissDialog();
                        try {
                            JSONObject jsonobject = JSONObject.parseObject(result);
                            // Only errcode "00000" counts as success; any other code shows errmsg
                            // when it is present and otherwise shows the raw response.
                            if (jsonobject.getString("errcode").equals("00000")) {
                                SVProgressHUD.showSuccessWithStatus(Activity_tuanDetails.this,
                                        "发布成功",
                                        new SVProgressHUD.OnSVHUDdismissListener() {
                                            @Override
                                            public void onHudDismiss() {
                                                // Setting the global flag only when the HUD is
                                                // dismissed lets a list screen that reads it reload
                                                // after this page finishes.
                                                IApplication.isRefreshTuan = true;
                                                finish();
                                            }
                                        });

                            } else {
                                String errmsg = jsonobject.getString("errmsg");
                                if (Utils.isnotNull(errmsg)) {
                                    SVProgressHUD.showErrorWithStatus(Activity_tuanDetails.this,
                                            jsonobject.getString("errmsg"));
                                } else {
                                    SVProgressHUD.showErrorWithStatus(Activity_tuanDetails.this,
                                            result);
                                }

                            }
                        } catch (Exception ex) {

                            SVProgressHUD.showErrorWithStatus(Activity_tuanDetails.this,
                                    result);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                        // A network failure only closes the progress dialog, so the user stays on
                        // the preview and can tap publish again.
                        dismissDialog();

                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }
}
