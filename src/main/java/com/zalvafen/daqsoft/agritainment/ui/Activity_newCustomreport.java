/*
 * Edits or creates a service-place record held in a BoradEntity. onCreate fills the entity from
 * intent extras, and the form shows its fields. getCurrentTypeLabel fetches the "service" base
 * data, which builds the range chips, one radio button per service group and the label chips of
 * each group. Up to nine photos live in datas, with a trailing add tile while there is room, and
 * createView lays them out in a three-by-three grid. Submitting runs checkNUllNewCustom, then
 * uploadPIC sends local files, and once every photo has a server path uploadNewCustom posts the
 * entity as JSON; leaving instead offers dialogs that store the entity locally through
 * SaveBoradUtils, as a draft or as a pending task.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.DeleteBoradUtils;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.SaveBoradUtils;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.CustomTypeDB;
import com.zalvafen.daqsoft.agritainment.database.RegionDB;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.entity.Borad1Entity;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.CustomTypeEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.entity.LabelEntity;
import com.zalvafen.daqsoft.agritainment.entity.RegionEntity;
import com.zalvafen.daqsoft.agritainment.entity.ServiceAbleEntity;
import com.zalvafen.daqsoft.agritainment.entity.ServiceItemItemAbleEntity;
import com.zalvafen.daqsoft.agritainment.entity.SuitTableEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.FlowLayout;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_newcustomreport)
public class Activity_newCustomreport extends BaseActivity implements PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    @ViewInject(R.id.fragment_main0_tv_customtype)
    private TextView fragment_main0_tv_customtype;//客户类型选择
    @ViewInject(R.id.upload)
    private TextView upload;//提交
    @ViewInject(R.id.rg_service_type)
    private RadioGroup rg_service_type;//服务类型
    @ViewInject(R.id.fragment_main0_tv_customphone)
    private EditText fragment_main0_tv_customphone;//电话
    @ViewInject(R.id.fragment_main0_tv_customname)
    private EditText fragment_main0_tv_customname;//名字
    @ViewInject(R.id.label)
    private FlowLayout label;//类型标签
    @ViewInject(R.id.suitable)
    private FlowLayout suitable;//类型标签
    @ViewInject(R.id.fragment_main0_tv_customregion)
    private TextView fragment_main0_tv_customregion;//区域
    @ViewInject(R.id.fragment_main0_tv_customaddress)
    private EditText fragment_main0_tv_customaddress;//地址
    @ViewInject(R.id.fragment_main0_tv_customgps)
    private TextView fragment_main0_tv_customgps;//经纬度
    /**
     * Overlay view shown when the region picker or the type chooser opens, and hidden again in
     * onDismiss.
     */
    @ViewInject(R.id.myview)
    private View myview;
    @ViewInject(R.id.layout_imageview)
    private LinearLayout layout;
    @ViewInject(R.id.layout_image)
    private LinearLayout layout_image;
    @ViewInject(R.id.text_previous)
    private TextView text_previous;
    @ViewInject(R.id.label_tv)
    private TextView label_tv;
    @ViewInject(R.id.suit_tv)
    private TextView suit_tv;

    /**
     * Coordinates kept as text; an empty string means no location has been picked yet, and both
     * validators reject it.
     */
    private String lat = "";
    private String lng = "";

    /**
     * The one dialog reference shared by every confirm dialog and by the back-key handler.
     */
    private AlertDialog dialog;

    /**
     * list_region holds the rows from RegionDB minus the first; list_type is filled only by
     * showTypePop.
     */
    private ArrayList<RegionEntity> list_region;
    private ArrayList<CustomTypeEntity> list_type;
    CustomTypeDB db;
    RegionDB db_region;

    /**
     * Overwritten in onCreate by the "myType" extra.
     */
    private String myType = "service";
    /**
     * True when the server returned a non-empty range list; it switches the service label chips in
     * setFlowlayoutSuit to one-at-a-time selection.
     */
    private boolean sigleSelect = false;
    private ArrayList<LabelEntity> list_label = new ArrayList<>();
    private ArrayList<SuitTableEntity> list_suit = new ArrayList<>();
    /**
     * isLabel records whether range chips exist, and so whether checkNUllNewCustom demands a range
     * choice.
     */
    private boolean isLabel = false;
    private boolean isSuitbel = false;
    private String currenttype;
    /**
     * currentregion is the region code of the record; checkNUllNewCustom refuses to go on while it
     * is empty.
     */
    private String currentregion;
    /**
     * Comma-joined ids: labelString holds the chosen range ids and suitString the chosen service
     * label ids, e.g. "3,5". Both are rebuilt from chip state before every validation or save.
     */
    private String labelString = "";
    private String suitString = "";
    private String rangeString = "";

    /**
     * Grid metrics in pixels, set again on every createView call.
     */
    private int leftMargin = 0;
    private int topMargin = 0;

    private int divier = 0;
    private int Hdivier = 0;
    /**
     * allImageWidth is the screen width less 10dp on each side; allImageHeight is recomputed from
     * the number of grid entries.
     */
    private int allImageWidth = 0;
    private int allImageHeight = 0;

    /**
     * Photo tiles in display order. Real photos come first; while there are fewer than nine
     * entries, one add tile with isAdd true sits at the end.
     */
    private List<ImageEntity> datas = new ArrayList<>();
    /**
     * Service groups and their labels from the server; replaced in getCurrentTypeLabel when the
     * response carries servicelables.
     */
    ServiceAbleEntity serviceAbleEntity = new ServiceAbleEntity();
    /**
     * The record being edited; replaced by the "borad" extra when one is given, and written back
     * by savedata and uploadNewCustom.
     */
    BoradEntity boradEntity = new BoradEntity();
    /**
     * Raw "isnew" extra, passed as it is to uploadBorad.
     */
    private String isnew = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("服务场所");

        // "borad" brings the whole record and "borad1" then overrides its M1 part, so the order of
        // these two checks matters.
        if (Utils.isnotNull(getIntent().getSerializableExtra("borad"))) {
            boradEntity = (BoradEntity) getIntent().getSerializableExtra("borad");
        }
        if (Utils.isnotNull(getIntent().getSerializableExtra("borad1"))) {
            boradEntity.setM1((Borad1Entity) getIntent().getSerializableExtra("borad1"));
        }
        // id falls back to an empty string when no extra is given, while mid and isnew are copied
        // as they are, possibly null.
        boradEntity.setId(Utils.isnotNull(getIntent().getStringExtra("id")) ? getIntent().getStringExtra("id") : "");
        boradEntity.setMid(getIntent().getStringExtra("mid"));
        boradEntity.setIsnew(getIntent().getStringExtra("isnew"));
        isnew = getIntent().getStringExtra("isnew");
        // The "name" extra always replaces the M1 name, even when the extra is absent.
        boradEntity.getM1().setName(getIntent().getStringExtra("name"));
        myType = getIntent().getStringExtra("myType");
        // The names cross over: M1 label holds the service label ids kept in suitString, and M1
        // range holds the range ids kept in labelString. savedata and uploadNewCustom write them
        // back the same crossed way.
        suitString = boradEntity.getM1().getLabel();
        labelString = boradEntity.getM1().getRange();
        rg_service_type.removeAllViews();

        // Example: on a 1080 px wide screen, with dip2px(10) giving 30 px, allImageWidth is 1080 -
        // 60 = 1020.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        allImageWidth = width - Utils.dip2px(this, 10) * 2;
        allImageHeight = width;

        // initView and setData need only local data; getCurrentTypeLabel starts the network
        // request whose response builds the chips and radio buttons.
        initView();
        setData();
        getCurrentTypeLabel();
        text_previous.setOnClickListener(this);
        text_back.setOnClickListener(this);
    }

    public void initView() {
        fragment_main0_tv_customgps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onActivityResult treats request code 2 as the map result and reads lat, lng and
                // address from it; this call passes 2.
                Utils.href2Page(Activity_MapLocation.class, 2);//这行是实现跳转到一个新Activity
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog goes up before validation, so the failing branch has to
                // dismiss it; after a successful check it stays up through the upload chain.
                showDialogCancelbel();
                if (checkNUllNewCustom()) {
                    checkName();
                } else {
                    dismissDialog();
                }
            }
        });
        // The range caption stays hidden until the response shows that range chips exist.
        label_tv.setVisibility(View.GONE);
        rg_service_type.removeAllViews();
        rg_service_type.setOnCheckedChangeListener(this);
    }

    /**
     * Fills the form from boradEntity.getM1(); empty values leave the field's text or hint as it
     * is.
     */
    public void setData() {
        fragment_main0_tv_customtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fragment_main0_tv_customtype.setText("服务场所");
        // Imgs is a comma list of paths, and empty parts are dropped: "a,,b" gives two photos, and
        // an empty string gives none, with creatList still appending the add tile.
        String[] strings = boradEntity.getM1().getImgs().split(",");
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            if (Utils.isnotNull(strings[i])) {
                arrayList.add(strings[i]);
            }
        }
        creatList(arrayList);
        db_region = new RegionDB(this);
        list_region = db_region.selectRegion();
        // The first row the region table returns is dropped before use.
        if (list_region.size() > 0) {
            list_region.remove(0);
        }
        if (Utils.isnotNull(boradEntity.getM1().getName())) {
            fragment_main0_tv_customname.setText(boradEntity.getM1().getName());
        }
        if (Utils.isnotNull(boradEntity.getM1().getAddress())) {
            fragment_main0_tv_customaddress.setText(boradEntity.getM1().getAddress());
        }
        if (Utils.isnotNull(boradEntity.getM1().getTel())) {
            fragment_main0_tv_customphone.setText(boradEntity.getM1().getTel());
        }
        if (Utils.isnotNull(boradEntity.getM1().getLat())) {
            lat = boradEntity.getM1().getLat();
            lng = boradEntity.getM1().getLng();
            // Stored coordinates show as "N<lat>E<lng>" with no space, while a fresh map pick
            // shows "N<lat> E<lng>".
            fragment_main0_tv_customgps.setText("N" + boradEntity.getM1().getLat() + "E" + boradEntity.getM1().getLng());
        }
        if (Utils.isnotNull(boradEntity.getM1().getCode())) {
            currentregion = boradEntity.getM1().getCode();
            // The region name comes from searchEntity_Copy on the stored code. currentregion is
            // assigned only here, so a record without a code fails the region check in
            // checkNUllNewCustom.
            fragment_main0_tv_customregion.setText(db_region.searchEntity_Copy(boradEntity.getM1().getCode()).getName());
        } else {
            fragment_main0_tv_customregion.setHint("请选择区域");
        }
        fragment_main0_tv_customregion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkClean();
                myview.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the map pick, whose result code is compared with RESULT_OK; request 1002 is
        // the multi-image selector started in selectImage.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                lat = data.getStringExtra("lat");
                lng = data.getStringExtra("lng");
                fragment_main0_tv_customaddress.setText(data.getStringExtra("address"));
                fragment_main0_tv_customgps.setText("N" + lat + " E" + lng);
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
                // The selected paths are appended after the photos already present.
                creatList(data.getStringArrayListExtra("select_result"));
            }
        }
    }


    /**
     * Appends paths as real photos. The last entry is removed first, since it is the add tile
     * whenever fewer than nine entries exist, and a new add tile goes back at the end while the
     * count is under nine. Example: three photos plus the tile make 4 entries; picking two gives 3
     * + 2 = 5, plus the tile = 6. The grid is then rebuilt.
     */
    public void creatList(ArrayList<String> list) {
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
        if (datas.size() < 9) {
            ImageEntity entity = new ImageEntity();
            entity.setAdd(true);
            datas.add(entity);
        }
        createView(0);
    }

    //校验并上传服务场所信息
    public void uploadNewCustom() {
        // Final check and submission, run by uploadPIC once every photo has a server path. The
        // checks repeat those of checkNUllNewCustom and return early with an error HUD.
        String myPhone = fragment_main0_tv_customphone.getEditableText().toString();
        if (!Utils.isnotNull(myPhone)) {
            SVProgressHUD.showErrorWithStatus(this, "电话不能为空");
            return;
        }
        // getTelNum normalises the number, and a result of "-1" is reported as a missing area
        // code.
        myPhone = Utils.getTelNum(myPhone);
        if (myPhone.equals("-1")) {
            SVProgressHUD.showErrorWithStatus(this, "请输入区号");
            return;
        }
        if (!Utils.isPhoneOrTel(myPhone)) {
            SVProgressHUD.showErrorWithStatus(this, "联系电话格式不正确");
            return;
        }
        String myname = fragment_main0_tv_customname.getEditableText().toString();
        if (!Utils.isnotNull(myname)) {
            SVProgressHUD.showErrorWithStatus(this, "名字不能为空");
            return;
        }
        String myaddress = fragment_main0_tv_customaddress.getEditableText().toString();
        if (!Utils.isnotNull(myaddress)) {
            SVProgressHUD.showErrorWithStatus(this, "地址不能为空");
            return;
        }
        if (!Utils.isnotNull(lat) || !Utils.isnotNull(lng)) {
            SVProgressHUD.showErrorWithStatus(this, "经纬度不能为空");
            return;
        }
        // Joins the real photo paths, which uploadPIC has by now turned into server URLs, with
        // commas; the add tile is skipped and the trailing comma cut off.
        String images = "";
        for (int i = 0; i < datas.size(); i++) {
            ImageEntity entity = datas.get(i);
            if (!entity.isAdd()) {
                images = images + entity.getPath() + ",";
            }
        }
        if (images.contains(",")) {
            images = images.substring(0, images.length() - 1);
        }

        // Range gets labelString and Label gets suitString, matching how onCreate read them.
        boradEntity.getM1().setName(myname);
        boradEntity.getM1().setRange(labelString);
        boradEntity.getM1().setLabel(suitString);
        boradEntity.getM1().setType("23");
        boradEntity.getM1().setTypestype("service");
        boradEntity.getM1().setCode(currentregion);
        boradEntity.getM1().setAddress(myaddress);
        boradEntity.getM1().setTel(myPhone);
        boradEntity.getM1().setLat(lat);
        boradEntity.getM1().setLng(lng);
        boradEntity.getM1().setImgs(images);
        boradEntity.getM1().setPercost("0");
        // checkNUllNewCustom has already required at least one photo, so entry 0 is a real photo
        // and becomes the logo.
        boradEntity.getM9().setLogo(datas.get(0).getPath());

        // A record flagged with needDelete 1 is deleted from the local BoradDb once the upload
        // succeeds, under the id it was saved with.
        final String draftId = boradEntity.getNeedDelete() == 1 ? boradEntity.getId() : null;
        // When isnew is "yes", the id is sent empty.
        if (boradEntity.getIsnew().equals("yes")) {
            boradEntity.setId("");
        }
        Gson gson = new Gson();
        // The body is the whole entity serialised by Gson, and the id and the isnew extra go along
        // as separate arguments.
        HttpResponse.uploadBorad(boradEntity.getId(), "1", isnew, gson.toJson(boradEntity), new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = JSONObject.parseObject(s);
                    // Only the success code ends the screen, and only once the success HUD closes;
                    // any other code shows errmsg and keeps the form open. IApplication.isRefresh
                    // is raised as a shared flag.
                    if (object.getString("errcode").equals("00000")) {
                        IApplication.isRefresh = true;
                        if (draftId != null) {
                            new DeleteBoradUtils().deleteBorad(new BoradDb(getApplicationContext()), draftId);
                        }
                        SVProgressHUD.showSuccessWithStatus(Activity_newCustomreport.this, "上传成功", new SVProgressHUD.OnSVHUDdismissListener() {
                            public void onHudDismiss() {
                                finish();
                            }
                        });
                    } else {
                        SVProgressHUD.showErrorWithStatus(Activity_newCustomreport.this, object.getString("errmsg"));
                    }
                } catch (Exception e) {
                    SVProgressHUD.showErrorWithStatus(Activity_newCustomreport.this, "上传出错了");
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                SVProgressHUD.showErrorWithStatus(Activity_newCustomreport.this, "网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            // xUtils calls onFinished after success, error or cancel, so the progress dialog
            // closes in every case.
            @Override
            public void onFinished() {
                dismissDialog();
            }
        });
    }


    //类型的选择
    public void showTypePop() {
        // Shows the overlay and reads the customer types from CustomTypeDB into list_type.
        checkClean();
        myview.setVisibility(View.VISIBLE);
        db = new CustomTypeDB(this);
        list_type = db.selectCustomType();
    }

    public void checkClean() {
        // Hides the soft keyboard. getCurrentFocus() returns null when no view has focus, and the
        // catch absorbs the resulting exception.
        InputMethodManager imm = (InputMethodManager) getSystemService(getApplication().INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss() {
        // Popup dismissal hides the overlay that the pickers show.
        myview.setVisibility(View.GONE);
    }

    public void getCurrentTypeLabel() {
        // Loads the "service" base data. data.range fills list_label and turns on sigleSelect and
        // isLabel, and data.servicelables, when present, replaces serviceAbleEntity. Radio buttons
        // are then built, one per group, and the group holding the record's first service label is
        // checked.
        showDialog();
        HttpResponse.getBaseData("service", new Callback.CacheCallback<String>() {

            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {
                sigleSelect = false;
                JSONObject object = JSONObject.parseObject(s);
                Gson gson = new Gson();
                list_label = new ArrayList<>();
                // Utils.isnotNull decides whether "range" is usable; a missing array leaves
                // list_label empty and hides its caption.
                JSONArray rangeArray = object.getJSONObject("data").getJSONArray("range");
                if (Utils.isnotNull(rangeArray)) {
                    sigleSelect = true;
                    label_tv.setVisibility(View.VISIBLE);
                    isLabel = true;
                    for (int i = 0; i < rangeArray.size(); i++) {
                        LabelEntity entity = gson.fromJson(rangeArray.get(i).toString(), LabelEntity.class);
                        list_label.add(entity);
                    }
                } else {
                    isLabel = false;
                    label_tv.setVisibility(View.GONE);
                }

                // Without servicelables, the earlier serviceAbleEntity stays in place.
                if (Utils.isnotNull(object.getJSONObject("data").getJSONArray("servicelables"))) {
                    serviceAbleEntity = gson.fromJson(object.getJSONObject("data").toString(), ServiceAbleEntity.class);
                }
                // Range chips are built now, before the service groups, from the ids parsed out of
                // labelString.
                setFlowlayout();

                rg_service_type.removeAllViews();
                for (int k = 0; k < serviceAbleEntity.getServicelables().size(); k++) {
                    RadioButton radioButton = new RadioButton(Activity_newCustomreport.this);
                    setRadioButtonstyle(radioButton);

                    radioButton.setText(serviceAbleEntity.getServicelables().get(k).getName());
                    radioButton.setTag(k + 10000);
                    // Button ids are k + 1, so onCheckedChanged maps checkedId - 1 back to the
                    // group index; the tag carries k plus a fixed offset and is not read in this
                    // class.
                    radioButton.setId(k + 1);
                    rg_service_type.addView(radioButton);
                }


                try {
                    // In single-select mode only the first stored service id is matched; e.g.
                    // "12,15" becomes "12". A null value throws, is caught and becomes empty,
                    // which matches nothing, so group 0 is shown.
                    suitString = sigleSelect ? suitString.split(",")[0] : suitString.trim();
                } catch (Exception e) {
                    suitString = "";
                }

                // Every matching label is marked selected, and the last group holding one becomes
                // current.
                int current = 0;
                for (int i = 0; i < serviceAbleEntity.getServicelables().size(); i++) {
                    for (int j = 0; j < serviceAbleEntity.getServicelables().get(i).getLabels().size(); j++) {
                        if (("," + suitString + ",").contains("," + serviceAbleEntity.getServicelables().get(i).getLabels().get(j).getId() + ",")) {
                            current = i;
                            serviceAbleEntity.getServicelables().get(i).getLabels().get(j).setSelect(true);
                        }
                    }
                }
                // Checking the button below also fires onCheckedChanged, which builds the same
                // group's chips again and colours the button.
                setFlowlayoutSuit(current);
                ((RadioButton) rg_service_type.getChildAt(current)).setChecked(true);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });
    }

    /**
     * Marks the range chips whose ids appear in labelString, then rebuilds the label row. Example:
     * labelString "3,5" selects the entries with id 3 and id 5, and current becomes 2; if nothing
     * matches, labelString is cleared.
     */
    public void setFlowlayout() {
        int current = 0;
        if (Utils.isnotNull(labelString)) {

            for (int j = 0; j < list_label.size(); j++) {
                if (labelString.contains(",")) {
                    String[] labelint = labelString.split(",");
                    for (int k = 0; k < labelint.length; k++) {
                        // Each id string is parsed with Integer.valueOf, so stored range ids must
                        // be plain integers.
                        if (Integer.valueOf(labelint[k]).intValue() == list_label.get(j).getId()) {
                            current++;
                            list_label.get(j).setSelect(true);
                        }
                    }
                } else if (list_label.get(j).getId() == Integer.valueOf(labelString).intValue()) {
                    current++;
                    list_label.get(j).setSelect(true);
                }
            }
        }
        if (current == 0) {
            labelString = "";
        }

        // The row is emptied first, so chips always mirror list_label one to one by index.
        label.removeAllViews();
        for (int i = 0; i < list_label.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Utils.dip2px(this, 6);
            lp.leftMargin = Utils.dip2px(this, 10);
            TextView textview = new TextView(this);
            textview.setLayoutParams(lp);
            textview.setText(list_label.get(i).getName());
            textview.setTextSize(13f);
            // The tag is the list index plus a fixed offset; the click handler subtracts the
            // offset again to find the entity.
            textview.setTag(i + 7854);
            textview.setGravity(Gravity.CENTER);
            textview.setBackgroundResource(R.drawable.selector_search_list);
            textview.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 5), Utils.dip2px(this, 10), Utils.dip2px(this, 5));
            if (list_label.get(i).isSelect()) {
                textview.setSelected(true);
                textview.setTextColor(getResources().getColor(R.color.white));
            } else {
                textview.setSelected(false);
                textview.setTextColor(getResources().getColor(R.color.color_border));
            }
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every chip and entity is cleared before the test, so v.isSelected() is then
                    // false and the tapped chip always ends up selected: one range chip is chosen
                    // at a time.
                    int count = label.getChildCount();
                    for (int i = 0; i < count; i++) {
                        list_label.get(i).setSelect(false);
                        label.getChildAt(i).setSelected(false);
                        ((TextView) label.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_border));
                    }
                    int tag = (int) v.getTag() - 7854;
                    if (v.isSelected()) {
                        list_label.get(tag).setSelect(false);
                        v.setSelected(false);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.color_border));
                    } else {
                        list_label.get(tag).setSelect(true);
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    }
                }
            });
            label.addView(textview);
        }
    }

    /**
     * Shared layout and look for the service-group radio buttons; the caller replaces the
     * placeholder text.
     */
    public void setRadioButtonstyle(RadioButton radioButton) {
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(Utils.dip2px(this, 5), Utils.dip2px(this, 5), Utils.dip2px(this, 5), Utils.dip2px(this, 5));
        radioButton.setLayoutParams(lp);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setButtonDrawable(R.drawable.selector_icon_service_radiobutton);
        radioButton.setPadding(Utils.dip2px(this, 3), Utils.dip2px(this, 3), Utils.dip2px(this, 10), Utils.dip2px(this, 3));
        radioButton.setTextColor(getResources().getColor(R.color.normal_text));
        radioButton.setBackgroundColor(getResources().getColor(R.color.white));
        radioButton.setText("dsdsdsd");
    }

    public void setFlowlayoutSuit(int currecnt) {
        try {
            // The stored service ids are cut to the first one; the chips show the labels' own
            // selection.
            suitString = suitString.split(",")[0];
        } catch (Exception e) {
            suitString = "";
        }
        suitable.removeAllViews();
        // Builds the chips of group currecnt, which must be a valid index because get(currecnt) is
        // called directly. The list is final so the click handlers change the same entities that
        // checkNUllNewCustom and savedata later read.
        final List<ServiceItemItemAbleEntity> serviceItemAbleEntitys = serviceAbleEntity.getServicelables().get(currecnt).getLabels();
        for (int i = 0; i < serviceItemAbleEntitys.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = Utils.dip2px(this, 6);
            lp.leftMargin = Utils.dip2px(this, 10);
            TextView textview = new TextView(this);
            textview.setLayoutParams(lp);
            textview.setText(serviceItemAbleEntitys.get(i).getName());
            textview.setTextSize(13f);
            textview.setTag(i + 7854);
            textview.setGravity(Gravity.CENTER);
            textview.setBackgroundResource(R.drawable.selector_search_list);
            textview.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 5), Utils.dip2px(this, 10), Utils.dip2px(this, 5));
            if (serviceItemAbleEntitys.get(i).isSelect()) {
                textview.setSelected(true);
                textview.setTextColor(getResources().getColor(R.color.white));
            } else {
                textview.setSelected(false);
                textview.setTextColor(getResources().getColor(R.color.color_border));
            }
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single-select mode serviceAbleEntity.setSelct() is called and every chip
                    // of this group is cleared before the tapped one is selected. Otherwise each
                    // tap toggles one chip, and selected chips use the searchLike colour instead
                    // of white.
                    if (sigleSelect) {
                        int count = suitable.getChildCount();
                        serviceAbleEntity.setSelct();
                        for (int i = 0; i < count; i++) {
                            serviceItemAbleEntitys.get(i).setSelect(false);
                            suitable.getChildAt(i).setSelected(false);
                            ((TextView) suitable.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_border));
                        }
                        int tag = (int) v.getTag() - 7854;
                        serviceItemAbleEntitys.get(tag).setSelect(true);
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    } else {
                        int tag = (int) v.getTag() - 7854;
                        if (v.isSelected()) {
                            serviceItemAbleEntitys.get(tag).setSelect(false);

                            v.setSelected(false);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.color_border));
                        } else {
                            serviceItemAbleEntitys.get(tag).setSelect(true);
                            v.setSelected(true);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.searchLike));
                        }
                    }
                }
            });
            suitable.addView(textview);
        }
    }

    //动态的创建view
    public void createView(int position) {
        // Grid height follows the entry count including the add tile: more than six gives three
        // rows, four to six gives two, fewer gives one. Example with allImageWidth 1020: five
        // entries give 1020 / 3 * 2 = 680.
        if (datas.size() > 6) {
            allImageHeight = allImageWidth;
        } else if (datas.size() > 3) {
            allImageHeight = allImageWidth / 3 * 2;
        } else {
            allImageHeight = allImageWidth / 3;
        }
        this.leftMargin = Utils.dip2px(this, 10);
        this.topMargin = Utils.dip2px(this, 6);
        this.divier = Utils.dip2px(this, 6);
        this.Hdivier = Utils.dip2px(this, 20);
        int width_ = allImageWidth - leftMargin * 2;
        int height_ = allImageHeight - topMargin * 2;
        // Cell size, with dip2px at 3 px per dp: width (1020 - 60 - 36) / 3 = 308, height (1020 -
        // 36 - 60) / 3 = 308. Both come from allImageWidth, so the cell size does not change with
        // the row count.
        int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;
        int image_height = (allImageWidth - topMargin * 2 - Hdivier) / 3;
        // The container is emptied first, so each call redraws the whole grid from datas.
        layout.removeAllViews();
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(width_,
                height_);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(linearLayoutParams);
        LinearLayout layout1 = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(width_, image_height);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(linearLayoutParams1);
        LinearLayout layout2 = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(width_, image_height);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // Rows two and three sit Hdivier minus 10dp, that is 10dp, below the row above.
        linearLayoutParams2.topMargin = Hdivier - Utils.dip2px(this, 10);
        layout2.setLayoutParams(linearLayoutParams2);
        LinearLayout layout3 = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams3 = new LinearLayout.LayoutParams(width_, image_height);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutParams3.topMargin = Hdivier - Utils.dip2px(this, 10);
        layout3.setLayoutParams(linearLayoutParams3);
        for (int i = 0; i < datas.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
            LinearLayout image_layout_one = (LinearLayout) view.findViewById(R.id.image_layout_one);
            ImageView delete = (ImageView) view.findViewById(R.id.delete);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            // The listeners capture this entry's object, not its index, so later removals do not
            // point them at the wrong photo.
            delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
            imageView.setOnClickListener(setAddImageClick(datas.get(i)));
            if (datas.get(i).isAdd()) {
                // The add tile shows its resource image and hides its delete button, so it cannot
                // be removed.
                Glide.with(this).load(datas.get(i).getResouce()).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView);
                delete.setVisibility(View.INVISIBLE);
            } else {
                if (datas.get(i).getPath().startsWith("file://")) {
                    File file = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                    if (file.exists()) {
                        Picasso.with(this)
                                .load(file)
                                .placeholder(R.mipmap.default_list)
                                .error(R.mipmap.default_list)
                                .tag("me.nereo.multi_image_selector.MultiImageSelectorFragment")
                                .resize(image_width, image_height)
                                .centerCrop()
                                .into(imageView);
                    }
                } else {
                    // Server paths go through Utils.getImageHttpUrl before loading.
                    Glide.with(this).load(Utils.getImageHttpUrl(datas.get(i).getPath())).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView);
                }
            }
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(image_width, image_height);
            // Every tile except the first in a row gets the divider as a left margin; indexes 0 to
            // 2, 3 to 5 and 6 to 8 fill rows one to three.
            if (i % 3 != 0) {
                params1.leftMargin = divier;
            }
            image_layout_one.setLayoutParams(params1);
            if (i > 5) {
                layout3.addView(view);
            } else if (i > 2) {
                layout2.addView(view);
            } else {
                layout1.addView(view);
            }
        }
        // All three rows are added even when empty; the outer height set above limits how much
        // shows.
        layout.addView(layout1);
        layout.addView(layout2);
        layout.addView(layout3);
    }

    private View.OnClickListener setAddImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the add tile opens the selector; tapping a photo opens PictureActivity
                // with all photos as full URLs and the position of the tapped one.
                switch (v.getId()) {
                    case R.id.imageview:
                        if (entity.isAdd()) {
                            // The cap fills up to nine photos: three photos plus the tile (4
                            // entries) allow 10 - 4 = 6 more.
                            selectImage(10 - datas.size());
                        } else {
                            int index = 0;
                            ArrayList<String> strings = new ArrayList<String>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (!datas.get(i).isAdd()) {
                                    String img = datas.get(i).getPath();
                                    // Paths that are neither local files nor http(s) are treated
                                    // as server paths and expanded.
                                    if (!img.startsWith("file://") && !img.startsWith("http")) {
                                        img = Utils.getImageHttpUrl(img);
                                    }
                                    strings.add(img);
                                    // The add tile is always last, so the tapped entry's index in
                                    // datas equals its position in strings.
                                    if (datas.get(i) == entity) {
                                        index = i;
                                    }
                                }
                            }
                            Intent intent = new Intent(Activity_newCustomreport.this, PictureActivity.class);
                            intent.putExtra("position", index);
                            intent.putStringArrayListExtra("imgList", strings);
                            startActivity(intent);
                        }
                        break;
                    default:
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
                        // Removes the captured entry by identity, then appends an add tile if the
                        // last entry is now a photo. Example: nine photos and no tile, delete one:
                        // eight photos remain and a tile is appended.
                        datas.remove(entity);
                        if (datas.size() < 9) {
                            if (!datas.get(datas.size() - 1).isAdd()) {
                                ImageEntity entity = new ImageEntity();
                                entity.setAdd(true);
                                datas.add(entity);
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

    public void selectImage(int count) {
        // Opens the multi-image selector with the camera shown and at most count picks; the result
        // comes back under request 1002.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", count);
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, 1002);
    }

    //点击上传调用的方法
    public void checkName() {
        // Submit entry point after validation; it hands off to uploadPIC.
        uploadPIC();
    }

    /**
     * Created with the activity on the main thread, so work posted to it from callbacks or from
     * the save thread runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Photos still waiting for a server path in the current uploadPIC run.
     */
    int currenCount = 0;

    public void uploadPIC() {
        // Counts the real photos first; with none, the record is submitted at once and the loop
        // below does nothing.
        currenCount = 0;
        for (int i = 0; i < datas.size(); i++) {
            ImageEntity entity = datas.get(i);
            if (!entity.isAdd()) {
                currenCount++;
            }
        }
        if (currenCount == 0) {
            uploadNewCustom();
        }
        for (int i = 0; i < datas.size(); i++) {
            final int index = i;
            ImageEntity entity = datas.get(i);
            if (!entity.isAdd()) {
                // Only local files are sent. The index string goes with each file, and index lets
                // the callback write the returned URL back into the same datas slot.
                if (entity.getPath().startsWith("file://")) {
                    HttpResponse.uploadFile(getApplicationContext(), entity.getPath(), i + "", new Callback.CacheCallback<String>() {
                        @Override
                        public boolean onCache(String s) {
                            return false;
                        }

                        @Override
                        public void onSuccess(String s) {
                            try {
                                // The returned url goes through Utils.getImageUrl and replaces the
                                // local path; submission starts when the last pending photo
                                // reports back.
                                currenCount--;
                                JSONObject object = JSONObject.parseObject(s);
                                datas.get(index).setPath(Utils.getImageUrl(object.getString("url")));
                                if (currenCount == 0) {
                                    uploadNewCustom();
                                }
                            } catch (Exception e) {
                                // The error HUD and the dialog dismissal are posted to the main
                                // thread through mHandler.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SVProgressHUD.showErrorWithStatus(Activity_newCustomreport.this, "上传出错了");
                                        dismissDialog();
                                    }
                                });

                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SVProgressHUD.showErrorWithStatus(Activity_newCustomreport.this, "网络连接失败");
                                    dismissDialog();
                                }
                            });
                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                } else {
                    // Photos already on the server count as done at once.
                    currenCount--;
                    if (currenCount == 0) {
                        uploadNewCustom();
                    }
                }
            }
        }
    }

    //校验必填项
    public boolean checkNUllNewCustom() {
        // Checks the form before upload or save, showing a HUD and returning false at the first
        // failure. On the way it rebuilds labelString and suitString from chip state, which
        // savedata and uploadNewCustom then use.
        String suitstring = "";
        // With no chips at all, the base data is fetched again and the call fails, so the user has
        // to try again.
        if (list_label.size() == 0 && serviceAbleEntity.getServicelables().size() == 0) {
            getCurrentTypeLabel();
            return false;
        } else {
            // Service ids are gathered across all groups, not only the checked one, and joined as
            // e.g. "12,15".
            for (int i = 0; i < serviceAbleEntity.getServicelables().size(); i++) {
                for (int j = 0; j < serviceAbleEntity.getServicelables().get(i).getLabels().size(); j++) {
                    if (serviceAbleEntity.getServicelables().get(i).getLabels().get(j).isSelect()) {
                        suitstring = suitstring + serviceAbleEntity.getServicelables().get(i).getLabels().get(j).getId() + ",";
                    }
                }
            }
            if (suitstring.contains(",")) {
                suitstring = suitstring.substring(0, suitstring.length() - 1);
            }

            String labelstring = "";
            for (int i = 0; i < list_label.size(); i++) {
                if (list_label.get(i).isSelect()) {
                    labelstring = labelstring + list_label.get(i).getId() + ",";
                }
            }
            if (labelstring.contains(",")) {
                labelstring = labelstring.substring(0, labelstring.length() - 1);
            }
            // The fields are overwritten before any field check, so even a failed validation
            // leaves them matching the chips.
            labelString = labelstring;
            suitString = suitstring;
            String myPhone = fragment_main0_tv_customphone.getEditableText().toString();
            if (!Utils.isnotNull(myPhone)) {
                SVProgressHUD.showErrorWithStatus(this, "电话不能为空");
                return false;
            }
            myPhone = Utils.getTelNum(myPhone);
            if (myPhone.equals("-1")) {
                SVProgressHUD.showErrorWithStatus(this, "请输入区号");
                return false;
            }
            if (!Utils.isPhoneOrTel(myPhone)) {
                SVProgressHUD.showErrorWithStatus(this, "联系电话格式不正确");
                return false;
            }
            String myname = fragment_main0_tv_customname.getEditableText().toString();
            if (!Utils.isnotNull(myname)) {
                SVProgressHUD.showErrorWithStatus(this, "名字不能为空");
                return false;
            }
            String myaddress = fragment_main0_tv_customaddress.getEditableText().toString();
            if (!Utils.isnotNull(myaddress)) {
                SVProgressHUD.showErrorWithStatus(this, "地址不能为空");
                return false;
            }
            if (!Utils.isnotNull(lat) || !Utils.isnotNull(lng)) {
                SVProgressHUD.showErrorWithStatus(this, "经纬度不能为空");
                return false;
            }
            // The region must have come from the stored record, since currentregion is set only in
            // setData.
            if (!Utils.isnotNull(currentregion)) {
                SVProgressHUD.showErrorWithStatus(this, "商家区域不能为空");
                return false;
            }
            // A range choice is demanded only when the server offered range chips.
            if (isLabel) {
                if (!Utils.isnotNull(labelString)) {
                    SVProgressHUD.showErrorWithStatus(this, "类型标签必填");
                    return false;
                }
            }
            if (!Utils.isnotNull(suitString)) {
                SVProgressHUD.showErrorWithStatus(this, "类型标签必填");
                return false;
            }
            // A single entry that is the add tile means no photos.
            if (datas.size() < 2 && datas.get(0).isAdd()) {
                SVProgressHUD.showErrorWithStatus(this, "图片至少上传一张");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Resets every button colour, rebuilds the label chips of group checkedId - 1 and colours
        // the checked button; this relies on the ids being k + 1, as set in getCurrentTypeLabel.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            (((RadioButton) group.getChildAt(i))).setTextColor(getResources().getColor(R.color.normal_text));
        }
        setFlowlayoutSuit(checkedId - 1);
        ((RadioButton) group.getChildAt(checkedId - 1)).setTextColor(getResources().getColor(R.color.orange_button));
        switch (checkedId) {
            default:
                break;
        }
    }

    /**
     * Closes the dialog and leaves the screen without saving.
     */
    private View.OnClickListener sure = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Activity_newCustomreport.this.finish();
        }
    };

    /**
     * Stores the record with status "0", the pending list, only after validation passes.
     */
    private View.OnClickListener sureSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (checkNUllNewCustom()) {
                savedata();
                savedataInDataBase("0");
            }
        }
    };

    /**
     * Closes the dialog only.
     */
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    private View.OnClickListener save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copies the form into the entity first, then stores a complete record with status
            // "0", the pending list, and an incomplete one with status "1", the draft box, as the
            // progress messages show.
            savedata();
            if(checkNUllNewCustom()){
                savedataInDataBase("0");
            }else{
                savedataInDataBase("1");
            }
        }
    };


    @Override
    public void onClick(View view) {
        // text_previous opens the save dialog only when the form validates; text_back, a field
        // from BaseActivity, always opens the leave dialog.
        switch (view.getId()) {
            case R.id.text_previous:
                if (checkNUllNewCustom()) {
                    dialog = ShowDialog.getV7DialogSave(this, "", sureSave, notsure, null).create();
                    dialog.show();
                }
                break;
            case R.id.text_back:
                dialog = ShowDialog.getV7DialogTips(this, "", sure, notsure, save).create();
                dialog.show();
                break;
        }
    }

    public void savedataInDataBase(final String status) {
        // Saves boradEntity through SaveBoradUtils on a worker thread. Status "1" shows the
        // draft-box message and anything else the pending-task message, and results come back to
        // the UI thread through mHandler.
        if (dialog != null) {
            dialog.dismiss();
        }
        try {
            if (status.equals("1")) {
                showMySaveDialog("正在保存信息到草稿箱");
            } else {
                showMySaveDialog("正在保存信息到待提交任务列表");
            }
            showMySaveDialog("");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SaveBoradUtils saveBoradUtils = new SaveBoradUtils();
                    boolean isFali = false;
                    try {
                        // Any exception from saveBorad is reported as a save error, and the screen
                        // stays open.
                        saveBoradUtils.saveBorad(boradEntity, status, Activity_newCustomreport.this);
                    } catch (Exception e) {
                        isFali = true;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissMySaveDialog();
                                SVProgressHUD.showErrorWithStatus(Activity_newCustomreport.this, "保存出错");
                            }
                        });
                    }
                    // On success the screen finishes when the success HUD closes, or after 1500
                    // ms.
                    if (!isFali) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissMySaveDialog();
                                IApplication.isRefresh = true;
                                SVProgressHUD.showSuccessWithStatus(Activity_newCustomreport.this, "保存成功", new SVProgressHUD.OnSVHUDdismissListener() {
                                    @Override
                                    public void onHudDismiss() {
                                        finish();
                                    }
                                });
                            }
                        });
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the form into boradEntity without validation; unlike uploadNewCustom, the phone is
     * stored as typed rather than through getTelNum.
     */
    public void savedata() {
        String suitstring = "";
        for (int i = 0; i < serviceAbleEntity.getServicelables().size(); i++) {
            for (int j = 0; j < serviceAbleEntity.getServicelables().get(i).getLabels().size(); j++) {
                if (serviceAbleEntity.getServicelables().get(i).getLabels().get(j).isSelect()) {
                    suitstring = suitstring + serviceAbleEntity.getServicelables().get(i).getLabels().get(j).getId() + ",";
                }
            }
        }
        if (suitstring.contains(",")) {
            suitstring = suitstring.substring(0, suitstring.length() - 1);
        }

        String labelstring = "";
        for (int i = 0; i < list_label.size(); i++) {
            if (list_label.get(i).isSelect()) {
                labelstring = labelstring + list_label.get(i).getId() + ",";
            }
        }
        if (labelstring.contains(",")) {
            labelstring = labelstring.substring(0, labelstring.length() - 1);
        }
        labelString = labelstring;
        suitString = suitstring;
        String images = "";
        for (int i = 0; i < datas.size(); i++) {
            ImageEntity entity = datas.get(i);
            if (!entity.isAdd()) {
                images = images + entity.getPath() + ",";
            }
        }
        if (images.contains(",")) {
            images = images.substring(0, images.length() - 1);
        }

        boradEntity.getM1().setName(fragment_main0_tv_customname.getEditableText().toString());
        boradEntity.getM1().setRange(labelString);
        boradEntity.getM1().setLabel(suitString);
        boradEntity.getM1().setType("23");
        boradEntity.getM1().setTypestype("service");
        boradEntity.getM1().setCode(currentregion);
        boradEntity.getM1().setAddress(fragment_main0_tv_customaddress.getEditableText().toString());
        boradEntity.getM1().setTel(fragment_main0_tv_customphone.getEditableText().toString());
        boradEntity.getM1().setLat(lat);
        boradEntity.getM1().setLng(lng);
        boradEntity.getM1().setImgs(images);
        boradEntity.getM1().setPercost("0");
        boradEntity.getM9().setLogo(datas.get(0).getPath());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on ACTION_DOWN: an open dialog is closed, otherwise the leave
        // dialog opens, and returning true keeps the default back handling from running.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    dialog = ShowDialog.getV7DialogTips(this, "", sure, notsure, save).create();
                    dialog.show();
                }
            } else {
                dialog = ShowDialog.getV7DialogTips(this, "", sure, notsure, save).create();
                dialog.show();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
