/*
 * Edits one service-place record taken from the host activity's BoradEntity. It fills the form
 * fields, an image grid, two groups of selectable tags and a three-level region picker from that
 * record, and writes edits back into it. setData loads the record and calls getCurrentTypeLabel to
 * fetch tag choices from the server. It also builds the region tree on a worker thread through
 * dealJson. The image grid is drawn by createView from the shared datas list, which holds the real
 * images followed by an "add" placeholder. savedata copies the form into the record with no
 * network call on every pause, while checkName starts a server upload: uploadPIC sends local
 * images first and then calls uploadNewCustom, which validates and posts the record as JSON.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.DeleteBoradUtils;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.CustomTypeDB;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.CustomTypeEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.entity.LabelEntity;
import com.zalvafen.daqsoft.agritainment.entity.Region2Entity;
import com.zalvafen.daqsoft.agritainment.entity.ServiceAbleEntity;
import com.zalvafen.daqsoft.agritainment.entity.ServiceItemAbleEntity;
import com.zalvafen.daqsoft.agritainment.entity.ServiceItemItemAbleEntity;
import com.zalvafen.daqsoft.agritainment.entity.SuitTableEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.Activity_MapLocation;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;
import com.zalvafen.daqsoft.agritainment.view.FlowLayout;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * Handles three kinds of events itself: onDismiss for a popup, onCheckedChanged for the
 * service-group radio buttons, and onClick for the views with ids text_previous and text_back.
 */
public class TaskFragmentService extends BaseFragment implements PopupWindow.OnDismissListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private FlowLayout label, suitable;
    private TextView suit_tv, label_tv;
    private TextView upload;
    private EditText fragment_main0_tv_customname;
    private TextView fragment_main0_tv_customtype;
    private EditText fragment_main0_tv_customregion;
    private EditText fragment_main0_tv_customaddress;
    private EditText fragment_main0_tv_customphone,  fragment_main0_tv_customphone_user;
    private EditText fragment_main0_tv_customgps;
    private RadioGroup rg_service_type;
    private View view_phone;
    /**
     * Latitude and longitude as strings. They are filled from the record or from the map screen's
     * result, and an empty value makes both validators reject the form.
     */
    private String lat = "";
    private String lng = "";
    private String myType = "service";
    private EditText edit_imageview, edit_label, edit_suitable;
    private RelativeLayout rl_phone;
    private TextView text_previous;
    /**
     * True only after the server returns a range list. While true, tapping a service tag keeps
     * exactly one selected; while false, each tap toggles that tag on or off.
     */
    private boolean sigleSelect = false;
    private String currenttype;
    private ArrayList<Region2Entity> list_region;
    private ArrayList<CustomTypeEntity> list_type;
    private String isnew = "";

    /**
     * The layout is inflated with a null root, so the container is not used to resolve the root
     * view's layout params.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service, null);

    }

    // 图片
    private LinearLayout layout_image;
    /**
     * Holds the image grid. createView empties it and refills it with three horizontal rows on
     * every redraw.
     */
    private LinearLayout layout;
    /**
     * These are grid measurements in pixels. allImageWidth is set once in onViewCreated, and
     * createView recomputes the rest on each redraw.
     */
    private int leftMargin = 0, topMargin = 0, divier = 0, Hdivier = 0, allImageWidth = 0, allImageHeight = 0;
    // 滚动列表
    private ArrayList<LabelEntity> list_label = new ArrayList<LabelEntity>();
    private ArrayList<SuitTableEntity> list_suit = new ArrayList<SuitTableEntity>();
    /**
     * True when the server sent a range list. checkNUllNewCustom then requires a range tag before
     * it checks the service tags.
     */
    private boolean isLabel = false;
    private boolean isSuitbel = false;
    /**
     * Comma-separated ids of the selected tags. labelString holds range tag ids and suitString
     * holds service tag ids. Both are rebuilt from the tag state by checkNUllNewCustom and
     * savedata.
     */
    private String labelString = "", suitString = "", rangeString = "";
    private OptionsPickerView pvOptions;

    /**
     * Measures the screen before any view work, because initView and setData lead to createView,
     * which needs allImageWidth.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // The grid spans the screen minus a 10dp margin on each side. For example, a 1080px-wide
        // screen at density 3 gives 1080 - 30 * 2 = 1020px.
        allImageWidth = screenWidth - Utils.dip2px(getActivity(), 10) * 2;
        allImageHeight = screenWidth;
        // initView must run before setData, because setData writes into the views that initView
        // looks up.
        initView(view);
        setData();
    }

    /**
     * Looks up every view once and wires the location field and the upload button. It also empties
     * the radio group so that it holds only the buttons built later from server data.
     */
    public void initView(View view) {
        edit_imageview = (EditText) view.findViewById(R.id.edit_imageview);
        edit_label = (EditText) view.findViewById(R.id.edit_label);
        edit_suitable = (EditText) view.findViewById(R.id.edit_suitable);
        fragment_main0_tv_customname = (EditText) view.findViewById(R.id.fragment_main0_tv_customname);
        fragment_main0_tv_customaddress = (EditText) view.findViewById(R.id.fragment_main0_tv_customaddress);
        fragment_main0_tv_customphone = (EditText) view.findViewById(R.id.fragment_main0_tv_customphone);
        fragment_main0_tv_customgps = (EditText) view.findViewById(R.id.fragment_main0_tv_customgps);
        fragment_main0_tv_customtype = (TextView) view.findViewById(R.id.fragment_main0_tv_customtype);
        fragment_main0_tv_customregion = (EditText) view.findViewById(R.id.fragment_main0_tv_customregion);
        fragment_main0_tv_customphone_user = (EditText) view.findViewById(R.id.fragment_main0_tv_customphone_user);
        view_phone = view.findViewById(R.id.view_phone);
        rl_phone = (RelativeLayout) view.findViewById(R.id.rl_phone);
        upload = (TextView) view.findViewById(R.id.upload);
        label_tv = (TextView) view.findViewById(R.id.label_tv);
        suit_tv = (TextView) view.findViewById(R.id.suit_tv);
        label = (FlowLayout) view.findViewById(R.id.label);
        suitable = (FlowLayout) view.findViewById(R.id.suitable);
        layout = (LinearLayout) view.findViewById(R.id.layout_imageview);
        rg_service_type = (RadioGroup) view.findViewById(R.id.rg_service_type);
        // The location field opens the map screen on finger-up, with the record's current
        // coordinates and address, under request code 2. Returning true consumes every touch, so
        // the field never gains focus or opens the keyboard.
        fragment_main0_tv_customgps.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(getActivity(), Activity_MapLocation.class);
                    intent.putExtra("lat", boradEntity.getM1().getLat());
                    intent.putExtra("lng", boradEntity.getM1().getLng());
                    intent.putExtra("address", boradEntity.getM1().getAddress());
                    startActivityForResult(intent, 2);
                }
                return true;
            }
        });
        // The upload button does not save anything here; it asks the host activity to move to its
        // next page.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyServiceActivity().gotoNextPage();
            }
        });
        label_tv.setVisibility(View.GONE);
        // The radio group is emptied so that button ids start at 1 for the server groups;
        // onCheckedChanged turns an id back into a group index by subtracting 1.
        rg_service_type.removeAllViews();
        rg_service_type.setOnCheckedChangeListener(this);
    }

    /**
     * Starts as an empty BoradEntity. setData and savedata replace it with the host activity's
     * record, and the location touch listener reads from whichever instance is current.
     */
    private BoradEntity boradEntity = new BoradEntity();

    /**
     * Copies the host's record into the form. It then starts the tag fetch and, unless the region
     * tree is already parsed, a background parse of it.
     */
    public void setData() {
        boradEntity = getMyServiceActivity().getMyBoradEntuty();
        // When mid equals "5", the two phone rows are hidden, and both validators skip their phone
        // checks for the same value.
        if (boradEntity.getMid().equals("5")) {
            view_phone.setVisibility(View.GONE);
            rl_phone.setVisibility(View.GONE);
        } else {
            view_phone.setVisibility(View.VISIBLE);
            rl_phone.setVisibility(View.VISIBLE);
        }

        fragment_main0_tv_customtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The record's label field goes into suitString (service tags) and its range field into
        // labelString (range tags). uploadNewCustom and savedata write them back the same crossed
        // way, so the round trip keeps each list in its own field.
        suitString = boradEntity.getM1().getLabel();
        labelString = boradEntity.getM1().getRange();
        fragment_main0_tv_customtype.setText("服务场所");
        // The stored image list is a comma-joined string, and entries that fail Utils.isnotNull
        // are dropped. For example, "a.jpg,,b.jpg" gives [a.jpg, b.jpg].
        String[] s = boradEntity.getM1().getImgs().split(",");
        ArrayList<String> list_image = new ArrayList<>();
        for (int i = 0; i < s.length; i++) {
            if (Utils.isnotNull(s[i])) {
                list_image.add(s[i]);
            }
        }
        //创建list
        datas.clear();
        creatList(list_image);

        if (Utils.isnotNull(boradEntity.getM1().getName())) {
            fragment_main0_tv_customname.setText(boradEntity.getM1().getName());
        }

        if (Utils.isnotNull(boradEntity.getM1().getAddress())) {
            fragment_main0_tv_customaddress.setText(boradEntity.getM1().getAddress());
        }
        if (Utils.isnotNull(boradEntity.getM1().getTel())) {
            fragment_main0_tv_customphone.setText(boradEntity.getM1().getTel());
        }
        if (Utils.isnotNull(boradEntity.getM1().getPhone())) {
            fragment_main0_tv_customphone_user.setText(boradEntity.getM1().getPhone());
        }
        // Latitude and longitude are copied only when latitude is present. The text shows them as
        // "N<lat>E<lng>" with no space, while a map result shows a space before the E.
        if (Utils.isnotNull(boradEntity.getM1().getLat())) {
            lat = boradEntity.getM1().getLat();
            lng = boradEntity.getM1().getLng();
            fragment_main0_tv_customgps.setText("N" + boradEntity.getM1().getLat() + "E" + boradEntity.getM1().getLng());
        }
        // currentregion takes the stored code at once, so validation passes before the region name
        // arrives. The field shows a searching message until getRegionCode3 answers.
        if (Utils.isnotNull(boradEntity.getM1().getCode())) {
            currentregion = boradEntity.getM1().getCode();
            fragment_main0_tv_customregion.setText("检索中...");
            HttpResponse.getRegionCode3(boradEntity.getM1().getCode(), new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    // Scans the returned list for the entry whose code equals the stored code and
                    // shows its name. If no entry matches, the searching text stays; if the data
                    // array is absent, the field asks the user to choose a region.
                    JSONArray array = JSONObject.parseObject(result).getJSONArray("data");
                    Gson gson = new Gson();
                    if (Utils.isnotNull(array)) {
                        for (int i = 0; i < array.size(); i++) {
                            Region2Entity entity = gson.fromJson(array.get(i).toString(), Region2Entity.class);
                            if (entity.getCode().equals(boradEntity.getM1().getCode())) {
                                fragment_main0_tv_customregion.setText(entity.getName());
                                return;
                            }
                        }
                    } else {
                        fragment_main0_tv_customregion.setText("请选择区域");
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

        } else {
            fragment_main0_tv_customregion.setHint("请选择区域");
        }
        // On finger-up, the region field hides the keyboard and opens the picker when the tree has
        // been parsed, rebuilding the tree first if the first level is empty. Before parsing ends
        // it shows a wait message instead. Returning false lets the EditText handle the touch as
        // usual.
        fragment_main0_tv_customregion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    checkClean();
                    if (isLoad) {
                        if (!Utils.isnotNull(options1Items) || options1Items.size() <= 0) {
                            dealJson();
                        }
                        initOptionPicker();
                    } else {
                        SVProgressHUD.showInfoWithStatus(getActivity(), "数据解析中,请稍后");
                    }
                }
                return false;
            }
        });

        // This is called after labelString and suitString are set, because the fetch callback uses
        // them to preselect tags and the radio group.
        getCurrentTypeLabel();

        // The region tree is parsed off the main thread. isLoad becomes true only at the end of a
        // successful parse in dealJson.
        if (!isLoad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dealJson();
                }
            }).start();
        }
    }

    // 回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 comes back from the map screen and 1002 (REQUEST_IMAGE2) from the image selector.
        // Either result is ignored unless it is RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The map result replaces the coordinates and also the address text, then
                    // clears any error marks that setRequired left on those two fields.
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    fragment_main0_tv_customaddress.setText(data.getStringExtra("address"));
                    fragment_main0_tv_customgps.setText("N" + lat + " E" + lng);
                    fragment_main0_tv_customgps.setError(null, null);
                    fragment_main0_tv_customaddress.setError(null, null);
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                    // New picks are appended after the images already in the grid, and the image
                    // error mark is cleared.
                    creatList(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
                    edit_imageview.setError(null, null);
                }
                break;
            default:
                break;
        }
    }

    // 图片
    public void creatList(ArrayList<String> list_add) {
        // Takes off the trailing element, which is the placeholder whenever one exists, and
        // appends one non-placeholder entry per path. It adds a new placeholder only while the
        // list has fewer than 9 entries. For example, [a, b, add] plus two picks becomes [a, b,
        // n1, n2] and then [a, b, n1, n2, add].
        if (datas.size() != 0) {
            datas.remove(datas.size() - 1);
        }
        for (int i = 0; i < list_add.size(); i++) {
            ImageEntity entity = new ImageEntity();
            if (list_add.get(i).contains("http://") || list_add.get(i).contains("file://")) {
                entity.setPath(list_add.get(i));
            } else {
                entity.setPath(list_add.get(i));
            }

            entity.setAdd(false);
            datas.add(entity);
        }
        // With 8 real images the placeholder brings the list to 9 entries, which fills the 3×3
        // grid. With 9 real images there is no placeholder, so no add tile is shown.
        if (datas.size() < 9) {
            ImageEntity entity = new ImageEntity();
            entity.setAdd(true);
            datas.add(entity);
        }
        // 动态创建添加图片的layout
        createView(0);
    }

    /**
     * Validates the form fields and posts the record to the server. uploadPIC calls it after every
     * local image path has been replaced by its server URL, so the image list it builds holds only
     * uploaded paths.
     */
    public void uploadNewCustom() {
        String phone = fragment_main0_tv_customphone.getEditableText().toString();
        // Entities whose mid is "5" hide the phone rows, so the phone checks are skipped for them.
        boolean phoneHidden = boradEntity.getMid().equals("5");
        if (!phoneHidden && !Utils.isnotNull(phone)) {

            SVProgressHUD.showErrorWithStatus(getActivity(), "电话不能为空");

        } else {
            if (!phoneHidden) {
                // Utils.getTelNum returns "-1" for a number it rejects, and the next branch
                // reports that as a missing area code.
                phone = Utils.getTelNum(phone);
            }
            if (!phoneHidden && phone.equals("-1")) {
                SVProgressHUD.showErrorWithStatus(getActivity(), "请输入区号");
            } else {
                if (!phoneHidden && !Utils.isPhoneOrTel(phone)) {

                    SVProgressHUD.showErrorWithStatus(getActivity(), "联系电话格式不正确");

                } else {
                    String name = fragment_main0_tv_customname.getEditableText().toString();
                    if (!Utils.isnotNull(name)) {

                        SVProgressHUD.showErrorWithStatus(getActivity(), "名字不能为空");

                    } else {
                        String address = fragment_main0_tv_customaddress.getEditableText().toString();
                        if (!Utils.isnotNull(address)) {

                            SVProgressHUD.showErrorWithStatus(getActivity(), "地址不能为空");

                        } else {

                            if (!Utils.isnotNull(lat) || !Utils.isnotNull(lng)) {

                                SVProgressHUD.showErrorWithStatus(getActivity(), "经纬度不能为空");

                            } else {
                                String url = "";

                                // Joins the real image paths with commas and drops the final
                                // comma. For example, paths p1 and p2 give "p1,p2," and then
                                // "p1,p2"; with no images the result stays "".
                                for (int i = 0; i < datas.size(); i++) {
                                    ImageEntity en = datas.get(i);
                                    if (!en.isAdd()) {
                                        url += en.getPath() + ",";
                                    }
                                }

                                if (url.contains(",")) {
                                    url = url.substring(0, url.length() - 1);
                                }

                                boradEntity.getM1().setName(name);
                                boradEntity.getM1().setRange(labelString);
                                boradEntity.getM1().setLabel(suitString);
                                // The type and typestype values are written the same way here and
                                // in savedata, whatever the record held before.
                                boradEntity.getM1().setType("23");
                                boradEntity.getM1().setTypestype("service");
                                boradEntity.getM1().setCode(currentregion);
                                boradEntity.getM1().setAddress(address);
                                boradEntity.getM1().setTel(phone);
                                boradEntity.getM1().setLat(lat);
                                boradEntity.getM1().setLng(lng);
                                boradEntity.getM1().setImgs(url);
                                boradEntity.getM1().setPercost("0");
                                // The first grid entry becomes the logo.
                                boradEntity.getM9().setLogo(datas.get(0).getPath());

                                // The id is captured before a new record's id is blanked, so the
                                // local draft can still be deleted under its old id after a
                                // successful upload.
                                final String draftId = boradEntity.getId();

                                // A record whose isnew is "yes" is posted with an empty id.
                                if (boradEntity.getIsnew().equals("yes")) {
                                    boradEntity.setId("");
                                }

                                Gson gson = new Gson();
                                HttpResponse.uploadBorad(boradEntity.getId(), "1", isnew, gson.toJson(boradEntity), new Callback.CacheCallback<String>() {
                                    @Override
                                    public boolean onCache(String result) {
                                        return false;
                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        try {
                                            JSONObject obj = JSONObject.parseObject(result);
                                            // Success is signalled by errcode "00000". The global
                                            // IApplication.isRefresh flag is then raised; any
                                            // other errcode shows the server's errmsg.
                                            if (obj.getString("errcode").equals("00000")) {

                                                IApplication.isRefresh = true;

                                                // needDelete equal to 1 removes the local draft through
                                                // DeleteBoradUtils once the upload has succeeded.
                                                if (boradEntity.getNeedDelete() == 1) {
                                                    DeleteBoradUtils utils = new DeleteBoradUtils();
                                                    BoradDb db = new BoradDb(getActivity().getApplicationContext());
                                                    utils.deleteBorad(db, draftId);
                                                }

                                                SVProgressHUD.showSuccessWithStatus(getActivity(), "上传成功", new SVProgressHUD.OnSVHUDdismissListener() {
                                                    @Override
                                                    public void onHudDismiss() {

                                                    }
                                                });

                                            } else {
                                                SVProgressHUD.showErrorWithStatus(getActivity(), obj.getString("errmsg"));
                                            }

                                        } catch (Exception e) {
                                            SVProgressHUD.showErrorWithStatus(getActivity(), "上传失败");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        SVProgressHUD.showErrorWithStatus(getActivity(), "上传失败");
                                    }

                                    @Override
                                    public void onCancelled(Callback.CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });
                            }

                        }
                    }
                }
            }
        }

    }

    /**
     * 弹出选择类型
     *
     */

    public void showTypePop() {
        // Hides the keyboard, shows the host activity's overlay view and loads the custom types
        // from the local CustomTypeDB into list_type. onDismiss hides the overlay again.
        checkClean();
        getMyServiceActivity().setMyViewVisible();
        db = new CustomTypeDB(getActivity());
        list_type = db.selectCustomType();
    }

    /**
     * Hides the soft keyboard for whatever view has focus. When nothing has focus, getCurrentFocus
     * returns null and the empty catch absorbs the resulting exception, so the call does nothing.
     */
    public void checkClean() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss() {
        getMyServiceActivity().setMyViewGone();
    }

    /**
     * Holds the server's service tag groups, each a named list of tags. The radio buttons map
     * one-to-one onto its groups, and tag selection state lives in its label objects.
     */
    ServiceAbleEntity serviceAbleEntity = new ServiceAbleEntity();

    /**
     * Fetches the tag data for "service" and rebuilds both tag areas and the radio group, while
     * the host's progress dialog is shown. onFinished dismisses the dialog after success and after
     * error alike.
     */
    public void getCurrentTypeLabel() {
        getMyServiceActivity().showDialog();
        HttpResponse.getBaseData("service", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {

                // Single-select mode is reset before parsing and turned on again only if a range
                // list is present.
                sigleSelect = false;

                JSONObject obj = JSONObject.parseObject(result);
                Gson gson = new Gson();
                list_label = new ArrayList<LabelEntity>();
                // A non-null range array shows the range caption, makes range tags required and
                // fills list_label. Without it, list_label stays empty and the caption is hidden.
                JSONArray array = obj.getJSONObject("data").getJSONArray("range");
                if (Utils.isnotNull(array)) {
                    sigleSelect = true;
                    label_tv.setVisibility(View.VISIBLE);
                    isLabel = true;
                    for (int i = 0; i < array.size(); i++) {
                        LabelEntity entity = gson.fromJson(array.get(i).toString(), LabelEntity.class);
                        list_label.add(entity);
                    }
                } else {
                    isLabel = false;
                    label_tv.setVisibility(View.GONE);
                }

                // The group data replaces serviceAbleEntity only when servicelables is present;
                // otherwise the earlier groups stay in use.
                if (Utils.isnotNull(obj.getJSONObject("data").getJSONArray("servicelables"))) {
                    serviceAbleEntity = gson.fromJson(obj.getJSONObject("data").toString(), ServiceAbleEntity.class);
                }
                setFlowlayout();
                // Each group gets a button with id i + 1, so the first group's button has id 1 and
                // the third has id 3. onCheckedChanged reverses this by subtracting 1.
                rg_service_type.removeAllViews();
                for (int i = 0; i < serviceAbleEntity.getServicelables().size(); i++) {
                    RadioButton button = new RadioButton(getActivity());
                    setRadioButtonstyle(button);
                    button.setText(serviceAbleEntity.getServicelables().get(i).getName());
                    button.setTag(i + 10000);
                    button.setId(i + 1);
                    rg_service_type.addView(button);
                }


                try {
                    // Only the first service tag id is kept. For example, "12,15" becomes "12" and
                    // "" stays "". A null value throws inside the try and becomes "".
                    suitString = suitString.split(",")[0];
                } catch (Exception e) {
                    suitString = "";
                }


                // Marks the tag whose id equals suitString and remembers its group. The break ends
                // only the inner loop, so if several groups hold that id, the last one wins; with
                // no match, group 0 is used.
                int currentserver = 0;
                for (int i = 0; i < serviceAbleEntity.getServicelables().size(); i++) {
                    for (int j = 0; j < serviceAbleEntity.getServicelables().get(i).getLabels().size(); j++) {
                        if (serviceAbleEntity.getServicelables().get(i).getLabels().get(j).getId().equals(suitString)) {
                            serviceAbleEntity.getServicelables().get(i).getLabels().get(j).setSelect(true);
                            currentserver = i;
                            break;
                        }
                    }
                }
                // Builds the tags for the found group and then checks its radio button. Checking
                // the button fires onCheckedChanged, which rebuilds the same tags and colours the
                // checked button.
                setFlowlayoutSuit(currentserver);
                ((RadioButton) rg_service_type.getChildAt(currentserver)).setChecked(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                getMyServiceActivity().dismissDialog();
            }
        });
    }

    /**
     * Marks each range tag whose id appears in labelString, then draws one TextView per tag into
     * the label flow layout. For example, labelString "3,7" with tag ids [1, 3, 5] selects id 3
     * and counts 1.
     */
    public void setFlowlayout() {
        int count = 0;

        if (Utils.isnotNull(labelString)) {
            for (int i = 0; i < list_label.size(); i++) {
                if (labelString.contains(",")) {
                    String[] arry = labelString.split(",");
                    for (int j = 0; j < arry.length; j++) {
                        if (Integer.valueOf(arry[j]) == list_label.get(i).getId()) {
                            count++;
                            list_label.get(i).setSelect(true);
                        }
                    }
                } else {
                    if (list_label.get(i).getId() == Integer.valueOf(labelString)) {
                        count++;
                        list_label.get(i).setSelect(true);
                    }
                }


            }
        }

        // When no stored id matched a tag, labelString is cleared so that an id with no tag is not
        // carried forward.
        if (count == 0) {
            labelString = "";
        }
        label.removeAllViews();
        for (int i = 0; i < list_label.size(); i++) {
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(getActivity(), 6);
            params.leftMargin = Utils.dip2px(getActivity(), 10);
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setText(list_label.get(i).getName());
            textView.setTextSize(13);
            // The tag is the list index plus 7854. The click handler subtracts the same offset, so
            // the third view's tag 7856 gives index 2.
            textView.setTag(i + 7854);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_search_list);
            textView.setPadding(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5));
            if (list_label.get(i).isSelect()) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.color_border));

            }
            // Every child, the tapped one included, is deselected first. The isSelected check that
            // follows therefore sees false, and the tapped tag always ends up as the only selected
            // range tag.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = label.getChildCount();
                    for (int i = 0; i < count; i++) {
                        list_label.get(i).setSelect(false);
                        label.getChildAt(i).setSelected(false);
                        ((TextView) label.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_border));

                    }
                    int currenttag = (int) v.getTag() - 7854;
                    if (v.isSelected()) {
                        list_label.get(currenttag).setSelect(false);
                        v.setSelected(false);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.color_border));

                    } else {
                        list_label.get(currenttag).setSelect(true);
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));


                    }
                    edit_label.setError(null, null);

                }
            });
            label.addView(textView);

        }
    }

    // RadioBtton属性样式
    public void setRadioButtonstyle(RadioButton button) {
        // Sets the shared margins, padding, drawable and colours for a group button. The text set
        // at the end is replaced by the caller's setText.
        RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        rprms.setMargins(Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 5));
        button.setLayoutParams(rprms);
        button.setGravity(Gravity.CENTER);
        button.setButtonDrawable(R.drawable.selector_icon_service_radiobutton);
        button.setPadding(Utils.dip2px(getActivity(), 3), Utils.dip2px(getActivity(), 3),
                Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 3));
        button.setTextColor(getResources().getColor(R.color.normal_text));
        button.setBackgroundColor(getResources().getColor(R.color.white));
        button.setText("dsdsdsd");

    }

    /**
     * Redraws the service tags of group index from serviceAbleEntity. Selection state is read from
     * and written to the group's own label objects, which checkNUllNewCustom and savedata later
     * scan across every group.
     */
    public void setFlowlayoutSuit(int index) {
        try {
            suitString = suitString.split(",")[0];
        } catch (Exception e) {
            suitString = "";
        }
        suitable.removeAllViews();
        // The list is final so the click listeners can reach it. The same index offset of 7854 as
        // in setFlowlayout turns a view tag back into a list position.
        final List<ServiceItemItemAbleEntity> arrayList_suit1 = serviceAbleEntity.getServicelables().get(index).getLabels();
        for (int i = 0; i < arrayList_suit1.size(); i++) {
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(getActivity(), 6);
            params.leftMargin = Utils.dip2px(getActivity(), 10);
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setText(arrayList_suit1.get(i).getName());
            textView.setTextSize(13);
            textView.setTag(i + 7854);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_search_list);
            textView.setPadding(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5));
            if (arrayList_suit1.get(i).isSelect()) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.color_border));

            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single-select mode it calls serviceAbleEntity.setSelct(), clears this
                    // group's tags and selects the tapped one, shown in white. Otherwise it
                    // toggles the tapped tag, using the searchLike colour when the tag is on.
                    if (sigleSelect) {
                        int count = suitable.getChildCount();
                        serviceAbleEntity.setSelct();
                        for (int i = 0; i < count; i++) {
                            arrayList_suit1.get(i).setSelect(false);
                            suitable.getChildAt(i).setSelected(false);
                            ((TextView) suitable.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_border));
                        }
                        int currenttag = (int) v.getTag() - 7854;
                        arrayList_suit1.get(currenttag).setSelect(true);
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    } else {
                        int currenttag = (int) v.getTag() - 7854;
                        if (v.isSelected()) {
                            arrayList_suit1.get(currenttag).setSelect(false);
                            v.setSelected(false);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.color_border));
                        } else {
                            arrayList_suit1.get(currenttag).setSelect(true);
                            v.setSelected(true);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.searchLike));
                        }
                    }
                    edit_suitable.setError(null, null);

                }
            });
            suitable.addView(textView);

        }
    }

    /**
     * Redraws the whole image grid from datas. The outer height grows with the entry count: more
     * than 6 entries use the full width, more than 3 use two thirds, and otherwise one third. For
     * example, allImageWidth 1020 and 5 entries give 1020 / 3 * 2 = 680.
     */
    public void createView(int type) {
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
        // At density 3 with allImageWidth 1020, the spacings are 30, 18, 18 and 60px. That gives
        // width_ 960, image_width (1020 - 60 - 36) / 3 = 308 and image_height (1020 - 36 - 60) / 3
        // = 308, so the cells are square.
        int width_ = allImageWidth - leftMargin * 2;
        int height_ = allImageHeight - topMargin * 2;
        int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;
        int image_height = (allImageWidth - topMargin * 2 - Hdivier) / 3;

        layout.removeAllViews();
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(width_, height_);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(lparams);

        LinearLayout layout1 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(width_, image_height);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(l1params);

        LinearLayout layout2 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l2params = new LinearLayout.LayoutParams(width_, image_height);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // The second and third rows sit Hdivier - 10dp below the row above, which is 10dp.
        l2params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
        layout2.setLayoutParams(l2params);

        LinearLayout layout3 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l3params = new LinearLayout.LayoutParams(width_, image_height);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        l3params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
        layout3.setLayoutParams(l3params);
        for (int i = 0; i < datas.size(); i++) {
            View view1 = getActivity().getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
            LinearLayout image_layout_one = (LinearLayout) view1.findViewById(R.id.image_layout_one);
            ImageView delete = (ImageView) view1.findViewById(R.id.delete);
            ImageView imageView1 = (ImageView) view1.findViewById(R.id.imageview);

            // The listeners capture the entity rather than its index, so they still refer to the
            // right image after other entries are removed.
            delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
            imageView1.setOnClickListener(setAddImageClick(datas.get(i)));

            if (datas.get(i).isAdd()) {
                // The placeholder shows its resource image and hides its delete button, so only
                // real images can be deleted.
                Glide.with(getActivity()).load(datas.get(i).getResouce()).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView1);
                delete.setVisibility(View.INVISIBLE);

            } else {
                if (datas.get(i).getPath().startsWith("file://")) {
                    File mFile = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                    if (mFile.exists()) {
                        Picasso.with(getActivity()).load(mFile).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).tag("me.nereo.multi_image_selector.MultiImageSelectorFragment").resize(image_width, image_height).centerCrop().into(imageView1);
                    }
                } else {
                    Glide.with(getActivity()).load(Utils.getImageHttpUrl(datas.get(i).getPath())).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView1);
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(image_width, image_height);
            // Every cell except the first of each row gets a left gap of divier. Entries 0–2 go to
            // row one, 3–5 to row two and 6 onwards to row three.
            if (i % 3 != 0) {
                params.leftMargin = divier;
            }
            image_layout_one.setLayoutParams(params);
            if (i > 5) {
                layout3.addView(view1);
            } else if (i > 2) {
                layout2.addView(view1);
            } else {
                layout1.addView(view1);
            }

        }
        // All three rows are always added, even when empty. The outer height computed above limits
        // how much of them shows.
        layout.addView(layout1);
        layout.addView(layout2);
        layout.addView(layout3);
    }

    /**
     * A tap on the placeholder opens the selector; a tap on a real image opens the full-size
     * viewer.
     */
    private View.OnClickListener setAddImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.imageview:
                        // The limit is 10 minus the list size. The placeholder is counted in that
                        // size, so this equals 9 minus the real images. For example, [a, b, add]
                        // allows 7 more, for 9 in total.
                        if (entity.isAdd()) {
                            // add
                            selectImage(10 - datas.size());
                        } else {
                            // 查看大图
                            int currentIndex = 0;
                            ArrayList<String> list_str = new ArrayList<String>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (!datas.get(i).isAdd()) {
                                    String img = datas.get(i).getPath();
                                    if (img.startsWith("file://") || img.startsWith("http")) {
                                        list_str.add(img);
                                    } else {
                                        list_str.add(Utils.getImageHttpUrl(img));
                                    }
                                    if (datas.get(i) == entity) {
                                        currentIndex = i;
                                    }
                                }
                            }
                            Intent intent = new Intent(getActivity(),
                                    PictureActivity.class);
                            intent.putExtra("position", currentIndex);
                            intent.putStringArrayListExtra("imgList", list_str);
                            startActivity(intent);
                        }
                        break;
                }
            }
        };
        return listener;
    }

    /**
     * Removes the tapped image and redraws. A placeholder is appended only when the list has fewer
     * than 9 entries and does not already end with one. For example, deleting one of 9 real images
     * leaves 8 and adds a placeholder, while [a, add] minus a stays [add].
     */
    private View.OnClickListener setDeleteImageClick(final ImageEntity entity) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                switch (v.getId()) {
                    case R.id.delete:
                        datas.remove(entity);
                        if (datas.size() < 9) {
                            if (!datas.get(datas.size() - 1).isAdd()) {
                                ImageEntity entity_1 = new ImageEntity();
                                entity_1.setAdd(true);
                                datas.add(entity_1);
                            }
                        }
                        createView(0);
                        break;
                }
            }
        };
        return listener;
    }

    /**
     * The grid model shared by the image methods and both save paths. Real images come first,
     * followed by at most one add placeholder.
     */
    private List<ImageEntity> datas = new ArrayList<ImageEntity>();

    /**
     * Request code for the image selector; onActivityResult matches it as 1002.
     */
    private final static int REQUEST_IMAGE2 = 1002;

    /**
     * Opens the image selector in multi-select mode with the camera shown. At most maxIM images
     * can be chosen, and the result comes back under REQUEST_IMAGE2.
     */
    public void selectImage(int maxIM) {
        SpFile.putString("myborad", "-1");
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxIM);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, REQUEST_IMAGE2);
    }


    /**
     * Holds whichever dialog onClick opened last. The sure, sureSave and notsure listeners dismiss
     * it through this field.
     */
    private AlertDialog dialog;
    /**
     * Set only by a successful dealJson parse. The region field's touch handler reads it before
     * opening the picker.
     */
    private boolean isLoad = false;
    /**
     * The region code that gets saved. It comes from the record in setData or from the picker, and
     * checkNUllNewCustom requires it.
     */
    private String currentregion;

    /**
     * Starts a server save by uploading the images; the record itself is posted from uploadPIC.
     */
    public void checkName() {
        uploadPIC();
    }


    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    /**
     * Confirming the save dialog validates the form again and saves locally only if it passes.
     */
    private View.OnClickListener sureSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            if (checkNUllNewCustom()) {
                savedata();
            }
        }
    };

    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    CustomTypeDB db;

    /**
     * The number of real images still waiting to be handled. uploadPIC posts the record when it
     * reaches zero.
     */
    int currenCount = 0;

    public void uploadPIC() {
        currenCount = 0;
        for (int i = 0; i < datas.size(); i++) {
            ImageEntity en = datas.get(i);
            if (!en.isAdd()) {
                currenCount++;
            }
        }
        // With no real images nothing is uploaded, so the record is posted straight away.
        if (currenCount == 0) {
            uploadNewCustom();
        }

        for (int i = 0; i < datas.size(); i++) {
            // The index is captured so the upload callback updates the same slot it uploaded. The
            // slot number is also sent as the upload's name argument.
            final int index = i;
            ImageEntity en = datas.get(i);
            if (!en.isAdd()) {
                if (en.getPath().startsWith("file://")) {
                    HttpResponse.uploadFile(getActivity().getApplicationContext(), en.getPath(), i + "", new Callback.CacheCallback<String>() {
                        @Override
                        public boolean onCache(String result) {
                            return false;
                        }

                        @Override
                        public void onSuccess(String result) {
                            try {
                                currenCount--;
                                JSONObject obj = JSONObject.parseObject(result);
                                // Utils.getImageUrl turns the returned url into the stored path,
                                // which replaces the local file path.
                                datas.get(index).setPath(Utils.getImageUrl(obj.getString("url")));
                                if (currenCount == 0) {
                                    uploadNewCustom();
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // A failed upload shows a message and leaves the counter above zero,
                            // so the record is not posted.
                            SVProgressHUD.showErrorWithStatus(getActivity(), "图片上传失败");
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {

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


    }

    /**
     * If no tag data has loaded, it starts a new fetch and returns false. Otherwise it rebuilds
     * labelString and suitString from the tag state, then checks in order: name, region,
     * coordinates, address, phone, bound mobile, tags and images. The first failure marks its
     * field through setRequired and the method returns false.
     */
    public boolean checkNUllNewCustom() {
        boolean isTrue = false;
        if (list_label.size() == 0 && serviceAbleEntity.getServicelables().size() == 0) {
            getCurrentTypeLabel();
        } else {
            String labelstring = "", labels = "";
            // Selected service tags are gathered across every group, and range tags from
            // list_label. For example, selected ids 4 and 9 give "4,9".
            for (int i = 0; i < serviceAbleEntity.getServicelables().size(); i++) {
                for (int j = 0; j < serviceAbleEntity.getServicelables().get(i).getLabels().size(); j++) {
                    if (serviceAbleEntity.getServicelables().get(i).getLabels().get(j).isSelect()) {
                        labels += serviceAbleEntity.getServicelables().get(i).getLabels().get(j).getId() + ",";
                    }
                }
            }
            if (labels.contains(",")) {
                labels = labels.substring(0, labels.length() - 1);
            }

            for (int i = 0; i < list_label.size(); i++) {
                if (list_label.get(i).isSelect()) {
                    labelstring += list_label.get(i).getId() + ",";
                }
            }
            if (labelstring.contains(",")) {
                labelstring = labelstring.substring(0, labelstring.length() - 1);
            }
            labelString = labelstring;
            suitString = labels;

            String name = fragment_main0_tv_customname.getEditableText().toString();
            if (!Utils.isnotNull(name)) {
                isTrue = false;
                setRequired(fragment_main0_tv_customname, "名字不能为空");
            } else {

                if (!Utils.isnotNull(currentregion)) {
                    isTrue = false;
                    setRequired(fragment_main0_tv_customregion, "商家区域不能为空");
                } else {
                    if (!Utils.isnotNull(lat) || !Utils.isnotNull(lng)) {
                        isTrue = false;
                        setRequired(fragment_main0_tv_customgps, "经纬度不能为空");
                    } else {

                        String address = fragment_main0_tv_customaddress.getEditableText().toString();
                        if (!Utils.isnotNull(address)) {
                            isTrue = false;
                            setRequired(fragment_main0_tv_customaddress, "地址不能为空");
                        } else {
                            String phone = fragment_main0_tv_customphone.getEditableText().toString();

                            // When mid is not "5", the contact phone must be present, accepted by
                            // Utils.getTelNum and pass Utils.isPhoneOrTel. The bound mobile must
                            // be present and pass Utils.isPhoneNum.
                            if (!boradEntity.getMid().equals("5")) {
                                if (!Utils.isnotNull(phone)) {
                                    isTrue = false;
                                    setRequired(fragment_main0_tv_customphone, "电话不能为空");
                                    return false;
                                } else {
                                    phone = Utils.getTelNum(phone);
                                    if (phone.equals("-1")) {
                                        isTrue = false;
                                        setRequired(fragment_main0_tv_customphone, "请输入区号");
                                        return false;
                                    } else {
                                        if (!Utils.isPhoneOrTel(phone)) {
                                            isTrue = false;
                                            setRequired(fragment_main0_tv_customphone, "联系电话格式不正确");
                                            return false;
                                        }
                                    }
                                }
                            }

                            if (!boradEntity.getMid().equals("5")) {
                                if (!Utils.isnotNull(fragment_main0_tv_customphone_user.getText().toString())) {
                                    isTrue = false;
                                    setRequired(fragment_main0_tv_customphone_user, "绑定手机号不能为空");
                                    return false;
                                } else if (!Utils.isPhoneNum(fragment_main0_tv_customphone_user.getText().toString())) {
                                    isTrue = false;
                                    setRequired(fragment_main0_tv_customphone_user, "绑定手机号格式不正确");
                                    return false;
                                }
                            }
                            if (isLabel) {
                                // 类型标签必填
                                if (!Utils.isnotNull(labelstring)) {
                                    // When range tags exist, a range tag is required before a
                                    // service tag is checked.
                                    isTrue = false;
                                    setRequired(edit_label, "类型标签必填");
                                } else {

                                    if (!Utils.isnotNull(labels)) {
                                        isTrue = false;
                                        setRequired(edit_suitable, "类型标签必填");
                                    } else {
                                        // Fewer than 2 entries with a placeholder at index 0 means
                                        // the grid holds no real image.
                                        if ((datas.size() < 2) && datas.get(0).isAdd()) {
                                            isTrue = false;
                                            setRequired(edit_imageview, "图片至少上传一张");
                                        } else {
                                            isTrue = true;
                                        }
                                    }
                                }
                            } else {
                                if (!Utils.isnotNull(labels)) {
                                    isTrue = false;
                                    setRequired(edit_suitable, "类型标签必填");
                                } else {
                                    if ((datas.size() < 2) && datas.get(0).isAdd()) {
                                        isTrue = false;
                                        setRequired(edit_imageview, "图片至少上传一张");
                                    } else {
                                        isTrue = true;
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }
        return isTrue;
    }


    /**
     * Turns the checked button id back into a group index with checkedId - 1; for example, id 2
     * gives group 1. It then resets every button's text colour, redraws that group's tags and
     * colours the checked button orange.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.normal_text));
        }
        setFlowlayoutSuit(checkedId - 1);
        ((RadioButton) group.getChildAt(checkedId - 1)).setTextColor(getResources().getColor(R.color.orange_button));
        switch (checkedId) {
            default:
                break;
        }
    }

    /**
     * Used as the third button of the back dialog; it writes the form into the record before
     * checking it.
     */
    private View.OnClickListener save = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            savedata();
            if (checkNUllNewCustom()) {
            }
        }
    };

    /**
     * Previous validates the form and, if it passes, offers a save dialog whose confirm runs
     * sureSave. Back opens a tips dialog wired to sure, notsure and save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_previous:
                if (checkNUllNewCustom()) {
                    dialog = ShowDialog.getV7DialogSave(getActivity(), "", sureSave, notsure, null).create();
                    dialog.show();
                }
                break;
            case R.id.text_back:
                dialog = ShowDialog.getV7DialogTips(getActivity(), "", sure, notsure, save).create();
                dialog.show();

                break;

            default:
                break;
        }
    }

    /**
     * Copies all form state into the host's record without validating it or using the network. It
     * rebuilds the tag id strings and the image list the same way uploadNewCustom does, and also
     * stores the bound mobile number.
     */
    public void savedata() {
        boradEntity = getMyServiceActivity().getMyBoradEntuty();
        String labelstring = "", labels = "";
        for (int i = 0; i < serviceAbleEntity.getServicelables().size(); i++) {
            for (int j = 0; j < serviceAbleEntity.getServicelables().get(i).getLabels().size(); j++) {
                if (serviceAbleEntity.getServicelables().get(i).getLabels().get(j).isSelect()) {
                    labels += serviceAbleEntity.getServicelables().get(i).getLabels().get(j).getId() + ",";
                }
            }
        }
        if (labels.contains(",")) {
            labels = labels.substring(0, labels.length() - 1);
        }

        for (int i = 0; i < list_label.size(); i++) {
            if (list_label.get(i).isSelect()) {
                labelstring += list_label.get(i).getId() + ",";
            }
        }
        if (labelstring.contains(",")) {
            labelstring = labelstring.substring(0, labelstring.length() - 1);
        }
        labelString = labelstring;
        suitString = labels;
        String url = "";

        for (int i = 0; i < datas.size(); i++) {
            ImageEntity en = datas.get(i);
            if (!en.isAdd()) {
                url += en.getPath() + ",";
            }
        }

        if (url.contains(",")) {
            url = url.substring(0, url.length() - 1);
        }

        boradEntity.getM1().setName(fragment_main0_tv_customname.getEditableText().toString());
        boradEntity.getM1().setRange(labelString);
        boradEntity.getM1().setLabel(suitString);
        boradEntity.getM1().setType("23");
        boradEntity.getM1().setTypestype("service");
        boradEntity.getM1().setCode(currentregion);
        boradEntity.getM1().setAddress(fragment_main0_tv_customaddress.getEditableText().toString());
        // An empty contact phone is stored as a string of eleven zeros.
        boradEntity.getM1().setTel(Utils.isnotNull(fragment_main0_tv_customphone.getEditableText().toString()) ? fragment_main0_tv_customphone.getEditableText().toString() : "00000000000");
        boradEntity.getM1().setPhone(fragment_main0_tv_customphone_user.getEditableText().toString());
        boradEntity.getM1().setLat(lat);
        boradEntity.getM1().setLng(lng);
        boradEntity.getM1().setImgs(url);
        boradEntity.getM1().setPercost("0");
        boradEntity.getM9().setLogo(datas.get(0).getPath());
    }

    /**
     * Saving on every pause means edits are written into the record whenever the fragment leaves
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        savedata();
    }


    /*
    *
    * 下拉列表
    * */
    // 一级区域
    private ArrayList<Region2Entity> options1Items = new ArrayList<>();
    // 每个一级区域下的二级区域
    private ArrayList<ArrayList<Region2Entity>> options2Items = new ArrayList<>();
    // 每个二级区域下的三级区域
    private ArrayList<ArrayList<ArrayList<Region2Entity>>> options3Items = new ArrayList<>();

    /*
      条件选择器
      */
    private void initOptionPicker() {
        // The picker opens on the indices chosen last time, which are read from SpFile.
        final int myoption1 = SpFile.getInt("options1");
        final int myoption2 = SpFile.getInt("options2");
        final int myoption3 = SpFile.getInt("options3");
        pvOptions = new OptionsPickerView.Builder(getActivity(),
                new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2,
                                                int options3, View v) {
                        // The chosen indices are stored so the next opening starts on them.
                        SpFile.putInt("options1", options1);
                        SpFile.putInt("options2", option2);
                        SpFile.putInt("options3", options3);

                        try {
                            if (Utils.isnotNull(options3Items) && options3Items.size() > 0) {
                                ((Activity_MakeBoradService) getActivity()).setMyViewGone();
                                // The code and name come from the deepest level that has data. A
                                // third-level list exists, the second is used only when there is
                                // no third, and the first only when there are neither. An index
                                // error is caught and shown as a data error.
                                currentregion = options3Items.get(options1).get(option2).get(options3).getCode();
                                fragment_main0_tv_customregion.setText(options3Items.get(options1).get(option2).get(options3).getName());
                            } else if (Utils.isnotNull(options2Items) && options2Items.size() > 0) {
                                ((Activity_MakeBoradService) getActivity()).setMyViewGone();
                                currentregion = options2Items.get(options1).get(option2).getCode();
                                fragment_main0_tv_customregion.setText(options2Items.get(options1).get(option2).getName());

                            } else {
                                ((Activity_MakeBoradService) getActivity()).setMyViewGone();
                                currentregion = options1Items.get(options1).getCode();
                                fragment_main0_tv_customregion.setText(options1Items.get(options1).getName());
                            }
                        } catch (Exception e) {
                            SVProgressHUD.showErrorWithStatus(getActivity(), "数据错误，请重试");
                        }
                        fragment_main0_tv_customregion.setError(null, null);
                    }
                }).setTitleText("").setContentTextSize(20)
                .setSelectOptions(myoption1, myoption2, myoption3).isCenterLabel(false).setLabels("", "", "").setBackgroundId(0x00000000).build();
        // The number of picker columns follows the same rule, so one, two or three columns appear
        // depending on which lists dealJson kept.
        if (Utils.isnotNull(options3Items) && options3Items.size() > 0) {
            pvOptions.setPicker(options1Items, options2Items, options3Items);
        } else if (Utils.isnotNull(options2Items) && options2Items.size() > 0) {
            pvOptions.setPicker(options1Items, options2Items);
        } else {
            pvOptions.setPicker(options1Items);
        }
        pvOptions.show();
    }

    /**
     * The deepest region level seen in any parse. It is never reset, so it can only grow across
     * calls.
     */
    private int level = 0;

    /**
     * Parses the region tree into three parallel lists. Each first-level entry adds exactly one
     * list to options2Items and one to options3Items, so options2Items.get(i) holds the children
     * of options1Items.get(i) and options3Items.get(i).get(j) those of
     * options2Items.get(i).get(j). It is synchronized so that only one call fills the shared lists
     * at a time.
     */
    public synchronized void dealJson() {
        try {
            options1Items.clear();
            options2Items.clear();
            options3Items.clear();
            String region = SpFile.getString("region");
            JSONObject obj = JSONObject.parseObject(region);
            // The region tree comes from the cached "region" string. If the cache is missing,
            // fails to parse or has another errcode, the tree is fetched from the network; that
            // fetch calls back into this method when it returns a usable tree.
            if (Utils.isnotNull(obj) && obj.getString("errcode").equals("00000")) {
                // Codes and levels are stamped on each node: the parent is "" at level "1" and the
                // parent's code below it. A children array that fails to parse is treated as
                // absent.
                ArrayList<Region2Entity> mylist1 = new ArrayList<>();
                JSONArray array = obj.getJSONArray("data");
                Gson gson = new Gson();
                Region2Entity entity_0;
                if (Utils.isnotNull(array)) {
                    for (int i = 0; i < array.size(); i++) {
                        entity_0 = gson.fromJson(array.get(i).toString(), Region2Entity.class);
                        entity_0.setParent("");
                        entity_0.setLevel("1");
                        // level records the deepest level seen so far across the whole tree. After
                        // the loop it decides whether the second and third columns are kept.
                        if (level < 1) {
                            level = 1;
                        }
                        options1Items.add(entity_0);
                        ArrayList<Region2Entity> mylist = new ArrayList<>();
                        ArrayList<ArrayList<Region2Entity>> mylist2 = new ArrayList<>();
                        JSONArray two = null;
                        try {
                            two = JSONObject.parseObject(array.get(i).toString()).getJSONArray("children");
                        } catch (Exception e) {
                        }
                        if (Utils.isnotNull(two) && two.size() > 0) {
                            Region2Entity entity_1;
                            for (int j = 0; j < two.size(); j++) {
                                entity_1 = gson.fromJson(two.get(j).toString(), Region2Entity.class);
                                entity_1.setParent(entity_0.getCode());
                                entity_1.setLevel("2");
                                if (level < 2) {
                                    level = 2;
                                }
                                mylist.add(entity_1);
                                JSONArray three = null;
                                try {
                                    three = JSONObject.parseObject(two.get(j).toString()).getJSONArray("children");
                                } catch (Exception e) {
                                }
                                if (Utils.isnotNull(three) && three.size() > 0) {
                                    ArrayList<Region2Entity> mylist3 = new ArrayList<>();
                                    if (Utils.isnotNull(three)) {
                                        Region2Entity entity_3;
                                        for (int k = 0; k < three.size(); k++) {
                                            entity_3 = gson.fromJson(three.get(k).toString(), Region2Entity.class);
                                            entity_3.setParent(entity_1.getCode());
                                            entity_3.setLevel("3");
                                            if (level < 3) {
                                                level = 3;
                                            }
                                            mylist3.add(entity_3);
                                        }
                                    }
                                    mylist2.add(mylist3);
                                } else {
                                    // A second-level entry with no children still gets a third-level
                                    // list, so the third column keeps an entry at this index; the
                                    // listed codes repeat themselves in it.
                                    ArrayList<Region2Entity> mylist3 = new ArrayList<>();
                                    if (entity_1.getCode().equals("441900") || entity_1.getCode().equals("442000") || entity_1.getCode().equals("460300") || entity_1.getCode().equals("460400") || entity_0.getCode().equals("820000")) {
                                        mylist3.add(entity_1);
                                    }
                                    mylist2.add(mylist3);
                                }
                            }
                            options2Items.add(mylist);
                            options3Items.add(mylist2);
                        } else {

                            // A first-level entry with no children gets empty sub-lists, so the
                            // columns stay aligned; the listed codes repeat themselves as their own
                            // second- and third-level child.
                            if (entity_0.getCode().equals("441900") || entity_0.getCode().equals("442000") || entity_0.getCode().equals("460300") || entity_0.getCode().equals("460400") || entity_0.getCode().equals("710000")
                                    || entity_0.getCode().equals("810000") || entity_0.getCode().equals("820000")) {
                                mylist.add(entity_0);
                                ArrayList<Region2Entity> mylist3 = new ArrayList<>();
                                mylist3.add(entity_0);
                                mylist2.add(mylist3);
                            }
                            options2Items.add(mylist);
                            options3Items.add(mylist2);
                        }
                    }
                }
                // A tree that never reaches depth 3 loses its third list, and one that never
                // reaches depth 2 loses its second, so the picker shows only the columns that have
                // data.
                if (level < 3) {
                    options3Items.clear();
                }
                if (level < 2) {
                    options2Items.clear();
                }
                isLoad = true;
            } else {
                // 当前手机无数据。拉去网络数据
                getRegionCode2();
            }
        } catch (Exception e) {
            // 当前手机无数据。拉去网络数据
            getRegionCode2();
        }
    }

    // 获取区域数据
    public void getRegionCode2() {
        // Fetches the whole region tree from the server. Parsing runs on a new thread because
        // dealJson walks every node.
        HttpResponse.getRegionCode2(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = JSONObject.parseObject(result);
                            ArrayList<Region2Entity> mylist1 = new ArrayList<>();
                            JSONArray array = obj.getJSONArray("data");
                            Gson gson = new Gson();
                            // The response is cached only when it succeeds with a non-empty data
                            // array, so an empty or failed reply never overwrites an earlier cached
                            // tree. Only then does dealJson re-read the cache.
                            if (Utils.isnotNull(array) && array.size() > 0 && "00000".equals(obj.getString("errcode"))) {
                                // The raw reply is stored under "region", where dealJson reads it
                                // back.
                                SpFile.putString("region", result);
                                dealJson();
                            }
                        } catch (Exception e) {

                        }
                    }
                }).start();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex.toString().contains("UnKnownHostException")) {
                }
                LogUtil.e("");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
