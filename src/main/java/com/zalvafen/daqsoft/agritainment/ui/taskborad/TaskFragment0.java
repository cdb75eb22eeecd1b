/*
 * Runs the first page of a board form inside MakeBoradActivity. It loads the activity's shared
 * Borad1Entity draft into text fields and lets the user pick a region from a cascading picker, a
 * map location, and label, suitable and range chips, then writes everything back into that same
 * entity. setData fills the views and starts two background jobs. getCurrentTypeLabel fetches the
 * chip options for the current type and rebuilds three FlowLayouts on the main thread. dealJson
 * turns the region JSON cached in SpFile into picker tiers, falling back to getRegionCode2 to
 * download it. Chip selection lives in the isSelect flags of list_label, list_suit and list_range,
 * which the save methods join into comma-separated id strings; onPause saves, and valid maps an
 * error index from the activity to a field.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.CustomTypeDB;
import com.zalvafen.daqsoft.agritainment.database.RegionDB;
import com.zalvafen.daqsoft.agritainment.entity.Borad1Entity;
import com.zalvafen.daqsoft.agritainment.entity.CustomTypeEntity;
import com.zalvafen.daqsoft.agritainment.entity.DataEntity;
import com.zalvafen.daqsoft.agritainment.entity.LabelEntity;
import com.zalvafen.daqsoft.agritainment.entity.Region2Entity;
import com.zalvafen.daqsoft.agritainment.entity.RegionEntity;
import com.zalvafen.daqsoft.agritainment.entity.SuitTableEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.Activity_MapLocation;
import com.zalvafen.daqsoft.agritainment.view.FlowLayout;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * Implements PopupWindow.OnDismissListener so a closing popup can hide the activity's overlay
 * view, and View.OnClickListener for the next button.
 */
public class TaskFragment0 extends BaseFragment implements PopupWindow.OnDismissListener, View.OnClickListener {
    /**
     * Type lookup database created in initView; setData reads type names and ids from it, so
     * initView has to run before setData.
     */
    CustomTypeDB db;

    // 标签
    private FlowLayout label;
    // 特色
    private FlowLayout suitable;

    private TextView special_tv;
    private FlowLayout range;
    private EditText fragment_main0_tv_customregion;
    private EditText fragment_main0_tv_customaddress;
    //    人均消费
    private EditText fragment_main0_tv_custompeopleprice;
    //    联系电话
    private EditText fragment_main0_tv_customphone;
    private EditText fragment_main0_tv_customloginphone;
    private EditText fragment_main0_tv_customgps;
    private TextView label_tv;
    private TextView suit_tv;

    /**
     * Label options for the current type, replaced on every getCurrentTypeLabelHttp reply; each
     * entry's isSelect flag is the state of its chip, and the save methods join the selected ids
     * into the entity's label string.
     */
    private ArrayList<LabelEntity> list_label = new ArrayList<>();
    /**
     * Options for the second chip group, filled from the reply's suitables array, or from grades
     * when suitables is absent.
     */
    private ArrayList<SuitTableEntity> list_suit = new ArrayList<>();
    /**
     * Options for the range chip group, filled from the range array of the same reply.
     */
    private ArrayList<SuitTableEntity> list_range = new ArrayList<>();
    /**
     * True when list_suit came from grades; clicking a chip in that group then clears all the
     * others, so at most one stays selected.
     */
    private boolean sigleSelect = false;
    //    店铺名称
    private EditText fragment_main0_tv_customname_edit;
    private EditText fragment_main0_et_customregion;
    private EditText edit_range;
    private EditText edit_label;
    private EditText edit_suitable;
    private TextView fragment_main0_tv_customtype;
    private TextView text_next;
    /**
     * Code of the chosen region; starts from the entity's code in setData, is replaced by the
     * picker and is written back by both save methods.
     */
    private String currentregion;
    /**
     * Type id kept as a string; it pairs with currenttypeString, the type key sent with the
     * options request.
     */
    private String currenttype;
    private String currenttypeString;


    //    经纬度
    private String lat = "", lng = "", address = "";
    /**
     * The activity's first-page draft from getM1; both save methods fetch it from the activity
     * again before writing, so edits land in the object the activity holds.
     */
    private Borad1Entity entity;
    /**
     * Given to runOnMyUIThread so the chip layouts are rebuilt on the main thread once the options
     * arrive.
     */
    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; onViewCreated then binds the views and fills them.
        return inflater.inflate(R.layout.fargment_main0, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to come first, because setData writes into the views it binds and reads the
        // CustomTypeDB it creates.
        initView(view);
        setData();
    }

    public void initView(View view) {
        edit_range = (EditText) view.findViewById(R.id.edit_range);
        edit_label = (EditText) view.findViewById(R.id.edit_label);
        edit_suitable = (EditText) view.findViewById(R.id.edit_suitable);
        fragment_main0_et_customregion = (EditText) view.findViewById(R.id.fragment_main0_et_customregion);
        label = (FlowLayout) view.findViewById(R.id.label);
        suitable = (FlowLayout) view.findViewById(R.id.suitable);
        special_tv = (TextView) view.findViewById(R.id.special_tv);
        range = (FlowLayout) view.findViewById(R.id.range);
        db = new CustomTypeDB(getActivity());
        fragment_main0_tv_customtype = (TextView) view.findViewById(R.id.fragment_main0_tv_customtype);
        fragment_main0_tv_customtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fragment_main0_tv_customregion = (EditText) view.findViewById(R.id.fragment_main0_tv_customregion);
        // Opens the region picker when the finger lifts. Returning false leaves the touch to the
        // EditText's own handling as well.
        fragment_main0_tv_customregion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((MakeBoradActivity) getActivity()).checkClean();
                    // isLoad is raised by dealJson only after the tiers are built. With tiers
                    // ready the picker opens; if they came out empty, the cached JSON is parsed
                    // again right here. If parsing has not finished, a new download starts when
                    // isReLoad is set, and a please-wait notice is shown either way.
                    if (isLoad) {
                        if (Utils.isnotNull(options1Items) && options1Items.size() > 0) {
                            initOptionPicker();
                        } else {
                            dealJson();
                        }
                    } else {
                        if (isReLoad) getRegionCode2();
                        SVProgressHUD.showInfoWithStatus(getActivity(), "数据解析中,请稍后");
                    }
                }
                return false;
            }
        });
        fragment_main0_tv_customaddress = (EditText) view.findViewById(R.id.fragment_main0_tv_customaddress);
        fragment_main0_tv_custompeopleprice = (EditText) view.findViewById(R.id.fragment_main0_tv_custompeopleprice);
        fragment_main0_tv_customphone = (EditText) view.findViewById(R.id.fragment_main0_tv_customphone);
        fragment_main0_tv_customloginphone = (EditText) view.findViewById(R.id.fragment_main0_tv_customloginphone);
        fragment_main0_tv_customgps = (EditText) view.findViewById(R.id.fragment_main0_tv_customgps);
        // Opens Activity_MapLocation with request code 1, passing the entity's stored coordinates
        // and address; onActivityResult reads the reply. Returning true consumes the touch, so the
        // field's own touch handling does not run.
        fragment_main0_tv_customgps.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(getActivity(), Activity_MapLocation.class);
                    intent.putExtra("lat", entity.getLat());
                    intent.putExtra("lng", entity.getLng());
                    intent.putExtra("address", entity.getAddress());
                    startActivityForResult(intent, 1);
                }
                return true;
            }
        });
        label_tv = (TextView) view.findViewById(R.id.label_tv);
        suit_tv = (TextView) view.findViewById(R.id.suit_tv);
        fragment_main0_tv_customname_edit = (EditText) view.findViewById(R.id.fragment_main0_tv_customname_edit);
        text_next = (TextView) view.findViewById(R.id.text_next);
        // The next button is the one view routed to this fragment's onClick.
        text_next.setOnClickListener(this);
    }

    @Override
    public void onDismiss() {
        ((MakeBoradActivity) getActivity()).setMyViewGone();
    }

    public void setData() {
        // Both headers start hidden; getCurrentTypeLabelHttp shows each one only when its reply
        // carries that group.
        label_tv.setVisibility(View.GONE);
        suit_tv.setVisibility(View.GONE);
        // The entity is the activity's shared draft, so the fields show whatever an earlier visit
        // or load stored in it.
        entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM1();
        fragment_main0_tv_customname_edit.setText(entity.getName());
        // With a stored type id, the name and type key come from the database by that id.
        // Otherwise the activity's type key is looked up and the row's id kept as a string; a row
        // with id 5 gives currenttype "5".
        if (Utils.isnotNull(entity.getType())) {
            currenttype = entity.getType();
            CustomTypeEntity myCustomtypeEntity = db.searchEntity_Copy("" + entity.getType());
            fragment_main0_tv_customtype.setText(myCustomtypeEntity.getName());
            currenttypeString = myCustomtypeEntity.getType();
        } else {
            currenttypeString = getMyActivity().getMyType();
            CustomTypeEntity myCustomtypeEntity = db.searchEntityCustomByType(currenttypeString);
            currenttype = myCustomtypeEntity.getId() + "";
            fragment_main0_tv_customtype.setText(Utils.getTypeText(currenttypeString));
        }
        // Needs currenttypeString set just above, since it is the key for the options request.
        getCurrentTypeLabel();
        // A stored region code shows a placeholder while getRegionCode3 runs; onSuccess shows the
        // name of the first returned entry whose code equals it. If no entry matches, or the
        // request fails or is cancelled, the placeholder stays.
        if (Utils.isnotNull(entity.getCode())) {
            currentregion = entity.getCode();
            fragment_main0_tv_customregion.setText("检索中...");
            HttpResponse.getRegionCode3(entity.getCode(), new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONArray jsonArray = JSONObject.parseObject(result).getJSONArray("data");
                    Gson gson = new Gson();
                    if (Utils.isnotNull(jsonArray)) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            Region2Entity region2Entity = gson.fromJson(jsonArray.get(i).toString(), Region2Entity.class);
                            if (region2Entity.getCode().equals(entity.getCode())) {
                                fragment_main0_tv_customregion.setText(region2Entity.getName());
                                break;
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
            fragment_main0_tv_customregion.setText("请选择区域");
        }
        fragment_main0_tv_customaddress.setText(entity.getAddress());
        fragment_main0_tv_custompeopleprice.setText(entity.getPercost());
        fragment_main0_tv_customphone.setText(entity.getTel());
        fragment_main0_tv_customloginphone.setText(entity.getPhone());
        // Coordinates are copied into lat and lng so that a save without a map visit keeps them;
        // the field shows them as "N" + lat + " E" + lng, so 30.6 and 104.1 read "N30.6 E104.1".
        if (Utils.isnotNull(entity.getLat())) {
            lat = entity.getLat();
            lng = entity.getLng();
            fragment_main0_tv_customgps.setText("N" + entity.getLat() + " E" + entity.getLng());
        }
        // Builds the picker tiers on a new thread ahead of the first tap on the region field,
        // unless a parse has already finished.
        if (!isLoad) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dealJson();
                }
            }).start();
        }

    }

    /**
     * Marks list_label entries whose id appears in the entity's label string, then rebuilds the
     * label FlowLayout with one chip per entry. For "3,7" the string is split and entries with id
     * 3 or 7 are selected; a value without a comma, such as "5", is compared whole. When nothing
     * matches, the stored label is cleared, so saveDataPause later has no old ids to write back.
     */
    public void setFlowlayout() {
        int count = 0;
        if (Utils.isnotNull(entity.getLabel())) {
            for (int i = 0; i < list_label.size(); i++) {
                if (entity.getLabel().contains(",")) {
                    String[] strings = entity.getLabel().split(",");
                    for (int j = 0; j < strings.length; j++) {
                        if (Integer.valueOf(strings[j]) == list_label.get(i).getId()) {
                            count++;
                            list_label.get(i).setSelect(true);
                        }
                    }
                } else {
                    if (list_label.get(i).getId() == Integer.valueOf(entity.getLabel())) {
                        count++;
                        list_label.get(i).setSelect(true);
                    }
                }
            }
        }
        if (count == 0) entity.setLabel("");

        // Old chips are removed first, since this runs again after every options reply.
        label.removeAllViews();
        for (int i = 0; i < list_label.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(getActivity(), 6);
            params.leftMargin = Utils.dip2px(getActivity(), 10);
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setText(list_label.get(i).getName());
            textView.setTextSize(13);
            // The tag is 7854 plus the list index, and the click handler subtracts 7854 to find
            // the entry: the third chip has tag 7856 and maps to index 2. This ties chip order to
            // list order.
            textView.setTag(7854 + i);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_search_list);
            textView.setPadding(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5));
            // The chip's look follows the entry's isSelect flag; selected chips use the selector's
            // selected state and white text.
            if (list_label.get(i).isSelect()) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.color_border));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag() - 7854;
                    // Clicking a selected chip deselects it. Otherwise the selected entries are
                    // counted, and once the count reaches Constant.MYLABELCOUNT the click is
                    // refused with a notice before any flag changes.
                    if (v.isSelected()) {
                        list_label.get(tag).setSelect(false);
                        v.setSelected(false);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.color_border));
                    } else {
                        int count = 0;
                        for (int i = 0; i < list_label.size(); i++) {
                            if (list_label.get(i).isSelect()) count++;
                            if (count == Constant.MYLABELCOUNT) {
                                SVProgressHUD.showInfoWithStatus(getActivity(), "标签最多只能选择3个");
                                return;
                            }
                        }

                        list_label.get(tag).setSelect(true);
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    }
                    // Any validation error on the label field is cleared after a change.
                    edit_label.setError(null, null);
                }
            });
            label.addView(textView);
        }
    }

    /**
     * Does the marking and chip-building of setFlowlayout for list_suit and the entity's suitable
     * string. A single value that is not a number makes Integer.valueOf throw; the catch then
     * clears the stored value instead of letting the exception leave the method.
     */
    public void setFlowlayoutSuit() {
        int count = 0;
        if (Utils.isnotNull(entity.getSuitable())) {
            for (int i = 0; i < list_suit.size(); i++) {
                if (entity.getSuitable().contains(",")) {
                    String[] strings = entity.getSuitable().split(",");
                    for (int j = 0; j < strings.length; j++) {
                        if (Integer.valueOf(strings[j]) == list_suit.get(i).getId()) {
                            count++;
                            list_suit.get(i).setSelect(true);
                        }
                    }
                } else {
                    try {
                        if (list_suit.get(i).getId() == Integer.valueOf(entity.getSuitable())) {
                            count++;
                            list_suit.get(i).setSelect(true);
                        }
                    } catch (Exception e) {
                        entity.setSuitable("");
                    }
                }
            }
        }

        if (count == 0) entity.setSuitable("");

        suitable.removeAllViews();
        for (int i = 0; i < list_suit.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(getActivity(), 6);
            params.leftMargin = Utils.dip2px(getActivity(), 10);
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setText(list_suit.get(i).getName());
            textView.setTextSize(13);
            // Uses the same tag offset as the label chips; each handler reads the tag of the view
            // it is attached to, so the groups do not mix.
            textView.setTag(7854 + i);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_search_list);
            textView.setPadding(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5));
            if (list_suit.get(i).isSelect()) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.color_border));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single-select mode every entry and chip is cleared and the clicked one is
                    // selected, so clicking an already selected chip keeps it selected. The loop
                    // indexes list_suit by child position, which lines up because each entry added
                    // exactly one child.
                    if (sigleSelect) {
                        for (int i = 0, count = suitable.getChildCount(); i < count; i++) {
                            list_suit.get(i).setSelect(false);
                            suitable.getChildAt(i).setSelected(false);
                            ((TextView) suitable.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_border));
                        }
                        int tag = (int) v.getTag() - 7854;
                        list_suit.get(tag).setSelect(true);
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    } else {
                        // In multi-select mode the toggle and the MYLABELCOUNT limit work as in
                        // the label chips.
                        int tag = (int) v.getTag() - 7854;
                        if (v.isSelected()) {
                            list_suit.get(tag).setSelect(false);
                            v.setSelected(false);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.color_border));
                        } else {
                            int count = 0;
                            for (int i = 0; i < list_suit.size(); i++) {
                                if (list_suit.get(i).isSelect()) count++;
                                if (count == Constant.MYLABELCOUNT) {
                                    SVProgressHUD.showInfoWithStatus(getActivity(), "标签最多只能选择3个");
                                    return;
                                }
                            }

                            list_suit.get(tag).setSelect(true);
                            v.setSelected(true);
                            ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                    edit_suitable.setError(null, null);
                }
            });
            suitable.addView(textView);
        }
    }

    /**
     * Range version of setFlowlayout: marks list_range from the entity's range ids, clears the
     * range string when none match, and builds one toggle chip per entry under the same selection
     * limit.
     */
    public void setFlowlayoutRange() {
        int count = 0;
        if (Utils.isnotNull(entity.getRange())) {
            for (int i = 0; i < list_range.size(); i++) {
                if (entity.getRange().contains(",")) {
                    String[] strings = entity.getRange().split(",");
                    for (int j = 0; j < strings.length; j++) {
                        if (Integer.valueOf(strings[j]) == list_range.get(i).getId()) {
                            count++;
                            list_range.get(i).setSelect(true);
                        }
                    }
                } else {
                    try {
                        if (list_range.get(i).getId() == Integer.valueOf(entity.getRange())) {
                            count++;
                            list_range.get(i).setSelect(true);
                        }
                    } catch (Exception e) {
                        entity.setRange("");
                    }

                }
            }
        }
        if (count == 0) entity.setRange("");
        range.removeAllViews();
        for (int i = 0; i < list_range.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(getActivity(), 6);
            params.leftMargin = Utils.dip2px(getActivity(), 10);
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setText(list_range.get(i).getName());
            textView.setTextSize(13);
            textView.setTag(7854 + i);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_search_list);
            textView.setPadding(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5));
            if (list_range.get(i).isSelect()) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.color_border));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag() - 7854;
                    if (v.isSelected()) {
                        list_range.get(tag).setSelect(false);
                        v.setSelected(false);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.color_border));
                    } else {
                        int count = 0;
                        for (int i = 0; i < list_range.size(); i++) {
                            if (list_range.get(i).isSelect()) count++;
                            if (count == Constant.MYLABELCOUNT) {
                                SVProgressHUD.showInfoWithStatus(getActivity(), "标签最多只能选择3个");
                                return;
                            }
                        }

                        list_range.get(tag).setSelect(true);
                        v.setSelected(true);
                        ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    }
                    edit_range.setError(null, null);
                }
            });
            range.addView(textView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps the typed values in the shared entity when the user moves to
        // another page or leaves the screen.
        saveDataPause();
    }

    /**
     * Copies field values and chip selections into the activity's entity. Unlike saveData, an
     * empty label or suitable selection writes the entity's earlier value back instead of clearing
     * it. Exceptions are printed and true is still returned; false comes only from the guard,
     * after it starts an options reload.
     */
    public boolean saveDataPause() {
        try {
            // When Utils.isnotNull passes neither option list, nothing is written and the options
            // are fetched again.
            if (!Utils.isnotNull(list_label) && !Utils.isnotNull(list_suit)) {
                getCurrentTypeLabel();
                return false;
            }
            entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM1();
            entity.setType(currenttype);
            entity.setTypestype(currenttypeString);
            entity.setCode(currentregion);

            entity.setLat(lat);
            entity.setLng(lng);
//            特色
            String suit = "";
            // Selected ids are joined with a trailing comma that is cut after the loop: selections
            // 4 and 9 give "4,9," and then "4,9". The contains check skips the cut when nothing is
            // selected, leaving "".
            for (int i = 0; i < list_suit.size(); i++) {
                if (list_suit.get(i).isSelect()) {
                    suit += list_suit.get(i).getId() + ",";
                }
            }
            if (suit.contains(",")) {
                suit = suit.substring(0, suit.length() - 1);
            }
            String label = "";
            for (int i = 0; i < list_label.size(); i++) {
                if (list_label.get(i).isSelect()) {
                    label += list_label.get(i).getId() + ",";
                }
            }
            if (label.contains(",")) {
                label = label.substring(0, label.length() - 1);
            }

            String range = "";
            for (int i = 0; i < list_range.size(); i++) {
                if (list_range.get(i).isSelect()) {
                    range += list_range.get(i).getId() + ",";
                }
            }
            if (range.contains(",")) {
                range = range.substring(0, range.length() - 1);
            }
            // Range is always overwritten, even with an empty string.
            entity.setRange(range);
            // With no label chip selected, the stored label string is written back unchanged.
            if (Utils.isnotNull(label)) {
                entity.setLabel(label);
            } else {
                entity.setLabel(entity.getLabel());
            }
            if (Utils.isnotNull(suit)) {
                entity.setSuitable(suit);
            } else {
                entity.setSuitable(entity.getSuitable());
            }
//            name
            entity.setName(fragment_main0_tv_customname_edit.getEditableText().toString());
//            address
            entity.setAddress(fragment_main0_tv_customaddress.getText().toString());
            entity.setPercost(fragment_main0_tv_custompeopleprice.getText().toString());
            entity.setTel(fragment_main0_tv_customphone.getText().toString());
            entity.setPhone(fragment_main0_tv_customloginphone.getText().toString());

            // The raw phone text is stored first; when Utils.getTelNum returns anything other than
            // "-1", its result replaces that text.
            String tel = fragment_main0_tv_customphone.getText().toString();
            if (Utils.isnotNull(tel)) {
                tel = Utils.getTelNum(tel);
                if (!tel.equals("-1")) entity.setTel(tel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Performs the same copy as saveDataPause, but the guard checks both list sizes and the label
     * and suitable strings are always replaced, so an empty selection clears them.
     */
    public boolean saveData() {
        try {
            if (list_label.size() == 0 && list_suit.size() == 0) {
                getCurrentTypeLabel();
                return false;
            }
            entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM1();
            entity.setType(currenttype);
            entity.setTypestype(currenttypeString);
            entity.setCode(currentregion);
            entity.setLat(lat);
            entity.setLng(lng);
//            特色
            String suit = "";
            for (int i = 0; i < list_suit.size(); i++) {
                if (list_suit.get(i).isSelect()) {
                    suit += list_suit.get(i).getId() + ",";
                }
            }
            if (suit.contains(",")) {
                suit = suit.substring(0, suit.length() - 1);
            }
            String label = "";
            for (int i = 0; i < list_label.size(); i++) {
                if (list_label.get(i).isSelect()) {
                    label += list_label.get(i).getId() + ",";
                }
            }
            if (label.contains(",")) {
                label = label.substring(0, label.length() - 1);
            }
            String range = "";
            for (int i = 0; i < list_range.size(); i++) {
                if (list_range.get(i).isSelect()) {
                    range += list_range.get(i).getId() + ",";
                }
            }
            if (range.contains(",")) {
                range = range.substring(0, range.length() - 1);
            }
            entity.setRange(range);
            entity.setLabel(label);
            entity.setSuitable(suit);
            entity.setName(fragment_main0_tv_customname_edit.getEditableText().toString());
            entity.setAddress(fragment_main0_tv_customaddress.getText().toString());
            entity.setPercost(fragment_main0_tv_custompeopleprice.getText().toString());
            entity.setTel(fragment_main0_tv_customphone.getText().toString());
            entity.setPhone(fragment_main0_tv_customloginphone.getText().toString());

            String tel = fragment_main0_tv_customphone.getText().toString();
            if (Utils.isnotNull(tel)) {
                tel = Utils.getTelNum(tel);
                if (!tel.equals("-1")) entity.setTel(tel);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Shows the activity's progress dialog and runs the options request from a new thread.
     * getCurrentTypeLabelHttp dismisses the dialog, on success after the chips are rebuilt and on
     * error right away.
     */
    public void getCurrentTypeLabel() {
        ((MakeBoradActivity) getActivity()).showDialog();
        new Thread(new Runnable(){
            @Override
            public void run() {
                getCurrentTypeLabelHttp();
            }
        }).start();
    }
    public void getCurrentTypeLabelHttp() {
        // Requests the option groups for currenttypeString; onCache returns false, so a cached
        // reply is not used in place of the network one.
        HttpResponse.getBaseData(currenttypeString, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Every reply starts in multi-select mode; only the fallback to grades
                    // switches to single-select.
                    sigleSelect = false;
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    Gson gson = new Gson();
                    // Lists are replaced, not cleared, so all earlier selection flags are dropped;
                    // the setFlowlayout methods restore them from the entity's id strings.
                    list_suit = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("suitables");
                    suit_tv.setText("适合:");
                    // When Utils.isnotNull rejects suitables, grades fill the same group under a
                    // star-rating header and chips become single-select.
                    if (!Utils.isnotNull(jsonArray)) {
                        jsonArray = jsonObject.getJSONObject("data").getJSONArray("grades");
                        suit_tv.setText("星级:");
                        sigleSelect = true;
                    }
                    if (Utils.isnotNull(jsonArray)) {
                        suit_tv.setVisibility(View.VISIBLE);
                        ((MakeBoradActivity) getActivity()).setSuitbel(true);
                        for (int i = 0; i < jsonArray.size(); i++) {
                            SuitTableEntity entity = gson.fromJson(jsonArray.get(i).toString(), SuitTableEntity.class);
                            list_suit.add(entity);
                        }
                    } else {
                        ((MakeBoradActivity) getActivity()).setSuitbel(false);
                        suit_tv.setVisibility(View.GONE);
                    }

                    list_label = new ArrayList<>();
                    jsonArray = jsonObject.getJSONObject("data").getJSONArray("labels");
                    // A non-empty labels array fills list_label, shows its header and is reported
                    // to the activity; otherwise the header stays hidden.
                    if (Utils.isnotNull(jsonArray) && jsonArray.size() != 0) {
                        ((MakeBoradActivity) getActivity()).setLabel(true);
                        if (jsonArray.size() == 0) {
                            label_tv.setVisibility(View.GONE);
                        } else {
                            label_tv.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray.size(); i++) {
                            LabelEntity entity = gson.fromJson(jsonArray.get(i).toString(), LabelEntity.class);
                            list_label.add(entity);
                        }
                    } else {
                        ((MakeBoradActivity) getActivity()).setLabel(false);
                        label_tv.setVisibility(View.GONE);
                    }
                    special_tv.setVisibility(View.GONE);
                    list_range = new ArrayList<>();
                    // The range group follows the same rule, with special_tv as its header.
                    JSONArray jsonArray1 = jsonObject.getJSONObject("data").getJSONArray("range");
                    if (Utils.isnotNull(jsonArray1) && jsonArray1.size() != 0) {
                        ((MakeBoradActivity) getActivity()).setRange(true);

                        if (jsonArray1.size() == 0) {
                            special_tv.setVisibility(View.GONE);
                        } else {
                            special_tv.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < jsonArray1.size(); i++) {
                            SuitTableEntity entity = gson.fromJson(jsonArray1.get(i).toString(), SuitTableEntity.class);
                            list_range.add(entity);
                        }
                    } else {
                        ((MakeBoradActivity) getActivity()).setRange(false);
                        special_tv.setVisibility(View.GONE);
                    }
                    // Hands the describle groups to the activity before the chips are drawn.
                    saveBaseDataDes("describle", "describle", jsonObject);
                    // The chip layouts touch views, so they are rebuilt through the handler with
                    // no delay; the dialog is dismissed whether or not building throws.
                    runOnMyUIThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setFlowlayout();
                                setFlowlayoutSuit();
                                setFlowlayoutRange();
                                ((MakeBoradActivity) getActivity()).dismissDialog();
                            } catch (Exception e) {
                                ((MakeBoradActivity) getActivity()).dismissDialog();
                            }
                        }
                    }, handler, 0);
                } catch (Exception e) {
                    ((MakeBoradActivity) getActivity()).dismissDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only closes the dialog; the option lists keep their previous
                // contents.
                try {
                    ((MakeBoradActivity) getActivity()).dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Flattens data.<data> into DataEntity items: each outer element has a type string and a data
     * array, and every inner item gets that outer type as its data and the type argument as its
     * type. An element with type "a" and two inner items adds two entries, both with data "a". The
     * list reaches the activity only when the outer array is present.
     */
    public void saveBaseDataDes(String type, String data, JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArraydatades = new JSONArray();
        Gson gson = new Gson();
        // This local list is separate from the list_label field.
        ArrayList<DataEntity> list_label = new ArrayList<>();
        jsonArray = jsonObject.getJSONObject("data").getJSONArray(data);
        if (Utils.isnotNull(jsonArray)) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = JSONObject.parseObject(jsonArray.get(i).toString());
                jsonArraydatades = json.getJSONArray("data");
                for (int j = 0; j < jsonArraydatades.size(); j++) {
                    DataEntity entity = gson.fromJson(jsonArraydatades.get(j).toString(), DataEntity.class);
                    entity.setData(json.getString("type"));
                    entity.setType(type);
                    list_label.add(entity);
                }
            }
            getMyActivity().setMydeslist(list_label);
        }
    }


    @Override
    public void onClick(View v) {
        // The next button asks the activity to move to the next page; the GPS case repeats the map
        // launch of the GPS touch handler.
        switch (v.getId()) {
            case R.id.fragment_main0_tv_customgps:
                Intent intent = new Intent(getActivity(), Activity_MapLocation.class);
                intent.putExtra("lat", entity.getLat());
                intent.putExtra("lng", entity.getLng());
                intent.putExtra("address", entity.getAddress());
                startActivityForResult(intent, 1);
                break;
            case R.id.text_next:
                getMyActivity().gotoNextPage();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the map launch, and a cancelled map changes nothing. lat, lng and
        // address are kept here and reach the entity on the next save; the address field is
        // overwritten with the returned address.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
            address = data.getStringExtra("address");
            fragment_main0_tv_customgps.setText("N" + lat + " E" + lng);
            fragment_main0_tv_customaddress.setText(address);
            fragment_main0_tv_customgps.setError(null, null);
            fragment_main0_tv_customaddress.setError(null, null);
        }
    }

    public void showTypePop() {
    }


    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            showTypePop();
        }
    };

    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };
    private AlertDialog dialog;

    /**
     * Downloads the region list and stores it in RegionDB on a new thread. A first row with id 0,
     * an empty code and the all-regions name is put ahead of the reply, so the reply's items shift
     * by one: two items give three rows, inserted at positions 1, 2 and 3. Nothing is stored when
     * the data array is missing, and failures are swallowed.
     */
    public void getRegionCode() {
        HttpResponse.getRegionCode(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            ArrayList<RegionEntity> lists = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            RegionEntity regionEntity = new RegionEntity();
                            regionEntity.setId(0);
                            regionEntity.setCode("");
                            regionEntity.setName("所有区域");
                            lists.add(regionEntity);
                            if (Utils.isnotNull(jsonArray)) {
                                for (int i = 1; i < jsonArray.size() + 1; i++) {
                                    RegionEntity entity = gson.fromJson(jsonArray.get(i - 1).toString(), RegionEntity.class);
                                    lists.add(entity);
                                }
                                RegionDB db = new RegionDB(getActivity().getApplicationContext());
                                for (int i = 0; i < lists.size(); i++) {
                                    db.insertIntoPtype(lists.get(i), i + 1);
                                }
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

    /**
     * Fetches the region tree for the picker. isReLoad is raised before the request, lowered when
     * a success reply arrives, and raised again on an error, an unusable reply or a parse failure,
     * which lets the region touch handler start another download.
     */
    public void getRegionCode2() {
        isReLoad = true;
        HttpResponse.getRegionCode2(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                isReLoad = false;
                // Parsing, caching and the dealJson rebuild run on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            ArrayList<RegionEntity> lists = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            // The cache is only overwritten, and dealJson run on this background
                            // thread, when the response succeeds with a non-empty data array. Any
                            // other reply keeps the older region tree and marks a retry instead.
                            if (Utils.isnotNull(jsonArray) && jsonArray.size() > 0
                                    && "00000".equals(jsonObject.getString("errcode"))) {
                                SpFile.putString("region", result);
                                dealJson();
                            } else {
                                isReLoad = true;
                            }
                        } catch (Exception e) {
                            isReLoad = true;
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isReLoad = true;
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


    /**
     * Built anew by initOptionPicker on each tap of the region field once the tiers are ready.
     */
    private OptionsPickerView pvOptions;
    /**
     * Picker tiers filled by dealJson: options1Items holds the top-level regions, options2Items
     * one list of children for each top-level entry added to it, and options3Items one list per
     * second-level entry.
     */
    private ArrayList<Region2Entity> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Region2Entity>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<Region2Entity>>> options3Items = new ArrayList<>();
    /**
     * Raised by dealJson after a full parse; the region touch handler opens the picker only while
     * it is set.
     */
    private boolean isLoad = false;
    /**
     * Deepest level seen by any parse so far; it only grows, and while it stays below 3 the third
     * tier is dropped.
     */
    private int level = 0;
    /**
     * Retry flag for the region download, managed by getRegionCode2.
     */
    private boolean isReLoad = false;

    /**
     * Builds and shows the region picker, preselecting the positions saved from the last pick.
     * Tiers are used as deep as they are filled: three columns with options3Items, else two, else
     * one.
     */
    private void initOptionPicker() {//条件选择器初始化
        // Saved positions come from SpFile and are written again on each pick, so the picker
        // reopens where the user left it.
        int myoption1 = SpFile.getInt("options1");
        int myoption2 = SpFile.getInt("options2");
        int myoption3 = SpFile.getInt("options3");
        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                SpFile.putInt("options1", options1);
                SpFile.putInt("options2", options2);
                SpFile.putInt("options3", options3);
                try {
                    // The code and name come from the deepest filled tier; positions 1, 0, 2 read
                    // options3Items.get(1).get(0).get(2).
                    if (Utils.isnotNull(options3Items) && options3Items.size() > 0) {
                        ((MakeBoradActivity) getActivity()).setMyViewGone();
                        currentregion = options3Items.get(options1).get(options2).get(options3).getCode();
                        fragment_main0_tv_customregion.setText(options3Items.get(options1).get(options2).get(options3).getName());
                    } else if (Utils.isnotNull(options2Items) && options2Items.size() > 0) {
                        ((MakeBoradActivity) getActivity()).setMyViewGone();
                        currentregion = options2Items.get(options1).get(options2).getCode();
                        fragment_main0_tv_customregion.setText(options2Items.get(options1).get(options2).getName());
                    } else {
                        ((MakeBoradActivity) getActivity()).setMyViewGone();
                        currentregion = options1Items.get(options1).getCode();
                        fragment_main0_tv_customregion.setText(options1Items.get(options1).getName());
                    }
                    fragment_main0_tv_customregion.setError(null, null);
                    fragment_main0_et_customregion.setError(null, null);
                } catch (Exception e) {
                    SVProgressHUD.showErrorWithStatus(getActivity(), "数据错误，请重试");
                    getRegionCode2();
                }

            }
        })
                .setTitleText("")
                .setContentTextSize(20)
                .setSelectOptions(myoption1, myoption2, myoption3)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0)//设置外部遮罩颜色
                .build();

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
     * Rebuilds the three picker tiers from the region JSON cached under "region". It only sets
     * isLoad when errcode is "00000". On a parse failure or any other errcode it starts
     * getRegionCode2, which downloads, caches and calls back into here when the reply is usable.
     */
    public synchronized void dealJson() {
        try {
            // All three tiers are cleared first so that a repeated parse, from the touch handler,
            // setData's thread or getRegionCode2, never appends a second copy. Parses run one at a
            // time, and the picker stays closed until the rebuild is done.
            isLoad = false;
            options1Items.clear();
            options2Items.clear();
            options3Items.clear();
            String result = SpFile.getString("region");
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (Utils.isnotNull(jsonObject) && jsonObject.getString("errcode").equals("00000")) {
                ArrayList<RegionEntity> lists = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Gson gson = new Gson();
                if (Utils.isnotNull(jsonArray)) {
                    // Each top-level entry gets level 1 and an empty parent; its children are read
                    // from the raw JSON element.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Region2Entity entity = gson.fromJson(jsonArray.get(i).toString(), Region2Entity.class);
                        entity.setParent("");
                        entity.setLevel("1");
                        if (level < 1) level = 1;
                        options1Items.add(entity);
                        ArrayList<Region2Entity> mylist = new ArrayList<>();
                        JSONArray childArray;
                        ArrayList<ArrayList<Region2Entity>> lastList = new ArrayList<>();
                        JSONArray lastChildArray = null;
                        // A missing or unreadable children array counts as no children.
                        try {
                            childArray = JSONObject.parseObject(jsonArray.get(i).toString()).getJSONArray("children");
                        } catch (Exception e) {
                            childArray = null;
                        }
                        if (Utils.isnotNull(childArray) && childArray.size() > 0) {
                            for (int j = 0; j < childArray.size(); j++) {
                                // Second-level entries record their parent's code and level 2.
                                Region2Entity entity2 = gson.fromJson(childArray.get(j).toString(), Region2Entity.class);
                                entity2.setParent(entity.getCode());
                                entity2.setLevel("2");
                                if (level < 2) level = 2;
                                mylist.add(entity2);

                                try {
                                    lastChildArray = JSONObject.parseObject(childArray.get(j).toString()).getJSONArray("children");
                                } catch (Exception e) {
                                    lastChildArray = null;
                                }
                                // A second-level entry with children adds them as its third-level
                                // list. One without adds a list holding only itself, so the third
                                // column repeats its name, such as a city with no districts
                                // showing its own name again.
                                if (Utils.isnotNull(lastChildArray) && lastChildArray.size() > 0) {
                                    ArrayList<Region2Entity> extlist = new ArrayList<>();
                                    if (Utils.isnotNull(lastChildArray)) {
                                        for (int index = 0; index < lastChildArray.size(); index++) {
                                            Region2Entity entity3 = gson.fromJson(lastChildArray.get(index).toString(), Region2Entity.class);
                                            entity3.setParent(entity2.getCode());
                                            entity3.setLevel("3");
                                            if (level < 3) level = 3;
                                            extlist.add(entity3);
                                        }
                                    }
                                    lastList.add(extlist);
                                } else {
                                    ArrayList<Region2Entity> extlist = new ArrayList<>();
                                    extlist.add(entity2);
                                    lastList.add(extlist);
                                }
                            }
                            options2Items.add(mylist);
                            // Every district adds one list, so options3Items gets an entry for
                            // each top-level region that has districts.
                            if (Utils.isnotNull(lastList) && lastList.size() > 0)
                                options3Items.add(lastList);
                        } else {
                            // A top-level region with no children is usually left out of
                            // options2Items. For the listed codes it becomes its own second level,
                            // and its own third level when the tree has three, so the picker columns stay
                            // filled for it.
                            if (entity.getCode().equals("441900")
                                    || entity.getCode().equals("442000") || entity.getCode().equals("460300")
                                    || entity.getCode().equals("460400") || entity.getCode().equals("710000")
                                    || entity.getCode().equals("810000") || entity.getCode().equals("820000")) {
                                mylist.add(entity);
                                ArrayList<Region2Entity> extlist = new ArrayList<>();
                                extlist.add(entity);
                                lastList.add(extlist);
                                options2Items.add(mylist);
                                // options3Items always gets this entry, so the lists line up
                                // whatever the order of regions in the cached JSON.
                                options3Items.add(lastList);
                            }
                        }
                    }
                }
                // With no third level found, options3Items is emptied, single-entry lists
                // included, and the picker falls back to two columns.
                if (level < 3) options3Items.clear();
                isLoad = true;
            } else {
                getRegionCode2();
            }
        } catch (Exception e) {
            getRegionCode2();
        }
    }

    /**
     * Marks the field named by the activity's error index with the given message. Index 2 marks
     * both region fields, 9 to 11 all mark the phone field and 12 to 13 the login phone; an index
     * outside 0 to 13 marks nothing.
     */
    public void valid(String error) {
        int index = getMyActivity().getErrorIndex();
        switch (index) {
//            店铺名称
            case 0:
                setRequired(fragment_main0_tv_customname_edit, error);
                break;
//            类型
            case 1:
                setRequired(fragment_main0_tv_customtype, error);
                break;
//            区域
            case 2:
                setRequired(fragment_main0_et_customregion, error);
                setRequired(fragment_main0_tv_customregion, error);
                break;
//            地址
            case 3:
                setRequired(fragment_main0_tv_customgps, error);
                break;
            case 4:
                setRequired(fragment_main0_tv_customaddress, error);
                break;
//            特色
            case 5:
                setRequired(edit_suitable, error);
                break;
//            标签
            case 6:
                setRequired(edit_label, error);
                break;
//            服务内容
            case 7:
                setRequired(edit_range, error);
                break;
//            人均消费
            case 8:
                setRequired(fragment_main0_tv_custompeopleprice, error);
                break;
//            联系方式
            case 9:
            case 10:
            case 11:
                setRequired(fragment_main0_tv_customphone, error);
                break;
//            登录账号
            case 12:
            case 13:
                setRequired(fragment_main0_tv_customloginphone, error);
                break;
        }
    }
}
