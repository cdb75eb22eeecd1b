/*
 * Shows the finished result of a made board: its logo, a QR code for its id, its name, phone,
 * address, type and template price, plus actions to preview it, view it, open the board list or
 * re-edit it. setData picks the board entity and wires all click handlers. Re-editing calls
 * getFailCheckBorad, which loads the board's editable data from the server, opens the matching
 * editor screen and closes this one. The stored key "myborad" is read as a fallback source and
 * reset to "-1" when editing starts.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.common.web.WebActivity;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_boradresult)
public class BoradResultActivity extends BaseActivity {
    @ViewInject(R.id.tv_reedit)
    private TextView tv_reedit;
    @ViewInject(R.id.tv_see)
    private TextView tv_see;
    @ViewInject(R.id.imageview_qrcode)
    private ImageView imageview_qrcode;
    @ViewInject(R.id.image_head)
    private ImageView image_head;
    @ViewInject(R.id.layout_preview)
    private LinearLayout layout_preview;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    @ViewInject(R.id.model_name)
    private TextView model_name;
    /**
     * Board shown on this screen, set once in setData and read by every click handler.
     */
    private BoradEntity entity;
    private String msg = "";
    @ViewInject(R.id.tv_card)
    private TextView tv_card;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("制作完成");
        setData();
    }

    public void setData() {
        // The first board in IApplication.boradLists is used; if that lookup throws, for example
        // on an empty list, the JSON saved under "myborad" is parsed instead.
        try {
            entity = IApplication.boradLists.get(0);
        } catch (Exception e) {
            Gson gson = new Gson();
            // The stored value "-1" marks that there is no saved board to restore, so it is
            // skipped like an empty value.
            if (Utils.isnotNull(SpFile.getString("myborad")) && !SpFile.getString("myborad").equals("-1")) {
                entity = gson.fromJson(SpFile.getString("myborad"), BoradEntity.class);
            }
        }
        if (entity == null) {
            finish();
            return;
        }
        if (Utils.isnotNull(entity.getM9().getLogo())) {
                if (entity.getM9().getLogo().startsWith("file://")) {
                    Glide.with(BoradResultActivity.this).load(entity.getM9().getLogo()).into(image_head);
                } else {
                    Glide.with(BoradResultActivity.this).load(Utils.getImageHttpUrl(entity.getM9().getLogo())).error(R
                            .mipmap.default_list).placeholder(R.mipmap.default_list).into(image_head);
                }
        }

        // The QR code is drawn as a 120 dp square bitmap, converted to pixels by Utils.dip2px,
        // encoding the URL built from the board id.
        imageview_qrcode.setImageBitmap(Utils.createImage(Utils.dip2px(this, 120), Utils.dip2px(this, 120), Utils
                .createCodeUrl(entity.getId())));
        tv_name.setText(entity.getM1().getName());
        tv_phone.setText("联系电话:" + entity.getM1().getTel());
        tv_address.setText("联系地址:" + entity.getM1().getAddress());
        tv_type.setText("类型:" + Utils.getTypeText(entity.getM1().getTypestype()));
        TemplateDB db = new TemplateDB(BoradResultActivity.this.getApplicationContext());
        // The template label looks up the board's mid in the local TemplateDB and shows its price
        // followed by the package suffix; a free template, or one not stored such as the free
        // service package, shows "免费套餐".
        String taocan = db.searchTemplateByID(entity.getMid()).getPrice();
        model_name.setText(taocan == null || taocan.equals("免费") ? "免费套餐" : taocan + "元套餐");
        layout_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("htmlUrl", Utils.createBoradUrl(entity.getId()));
                bundle.putString("title", entity.getM1().getName());
                bundle.putString("logo", Utils.isnotNull(entity.getM2().getImg()) ? entity.getM2().getImg().startsWith
                        ("file://") ? entity.getM2().getImg() : Utils.getImageHttpUrl(entity.getM2().getImg()) : entity
                        .getM9().getLogo() == null || entity.getM9().getLogo().startsWith("file://") ? entity.getM9().getLogo() : Utils
                        .getImageHttpUrl(entity.getM9().getLogo()));
                bundle.putString("tel", entity.getM1().getTel());
                bundle.putString("address", entity.getM1().getAddress());
                goToOtherClass(WebActivity.class, bundle);

            }
        });

        // Builds the same bundle as the preview layout, so both open WebActivity on the same board
        // page.
        tv_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("htmlUrl", Utils.createBoradUrl(entity.getId()));
                bundle.putString("title", entity.getM1().getName());
                bundle.putString("logo", Utils.isnotNull(entity.getM2().getImg()) ? entity.getM2().getImg().startsWith
                        ("file://") ? entity.getM2().getImg() : Utils.getImageHttpUrl(entity.getM2().getImg()) : entity
                        .getM9().getLogo() == null || entity.getM9().getLogo().startsWith("file://") ? entity.getM9().getLogo() : Utils
                        .getImageHttpUrl(entity.getM9().getLogo()));
                bundle.putString("tel", entity.getM1().getTel());
                bundle.putString("address", entity.getM1().getAddress());
                goToOtherClass(WebActivity.class, bundle);
            }
        });
        tv_reedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFailCheckBorad(entity.getId(), entity.getM1().getName());
            }
        });
        tv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.href2Page(Activity_MyCustomBorad.class);
            }
        });

    }


    public void getFailCheckBorad(String id, final String name) {
        // The progress dialog opened here is closed in onFinished, which runs after both success
        // and error.
        showDialog();
        HttpResponse.getBoradEditMsg(id, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getJSONObject("data") == null || jsonObject.getJSONObject("data").getString("modelinfo") == null) {
                    showHUDErrorDialog(jsonObject.getString("errmsg"));
                    return;
                }
                // modelinfo arrives as a JSON string inside data, so it is parsed a second time
                // before Gson maps it to a local BoradEntity, separate from the field.
                JSONObject data = JSONObject.parseObject(jsonObject.getJSONObject("data").getString("modelinfo"));
                Gson gson = new Gson();
                BoradEntity entity = gson.fromJson(data.toString(), BoradEntity.class);
                entity.setIsbind(jsonObject.getJSONObject("data").getString("isbind"));
                // Type "23" opens Activity_MakeBoradService with the Constant.TASKEDIT request
                // code, and every other type opens MakeBoradActivity. Both get the same bundle of
                // board, name, id, mid and isnew set to "no".
                if (entity.getM1().getType().equals("23")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("borad", entity);
                    bundle.putString("name", name);
                    bundle.putString("isnew", "no");
                    bundle.putString("id", id);
                    bundle.putString("mid", jsonObject.getJSONObject("data").getString("mid"));
                    // Setting "myborad" to "-1" makes the fallback in setData treat the stored
                    // board as absent.
                    SpFile.putString("myborad", "-1");
                    Utils.href2Page(Activity_MakeBoradService.class, bundle, Constant.TASKEDIT);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("borad", entity);
                    bundle.putString("name", name);
                    bundle.putString("isnew", "no");
                    bundle.putString("id", id);
                    bundle.putString("mid", jsonObject.getJSONObject("data").getString("mid"));
                    SpFile.putString("myborad", "-1");
                    Utils.href2Page(MakeBoradActivity.class, bundle);
                }


                // This screen closes once the editor has been launched.
                BoradResultActivity.this.finish();
            }

            // A failed request only closes the dialog through onFinished; the screen stays as it
            // was.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });

    }
}
