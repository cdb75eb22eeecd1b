/*
 * Shows a form for publishing or editing a shop's voucher ("hong") or discount card ("ka"), chosen
 * by the intent's type extra. initView reads the intent and any MyUploadCardEntity being edited
 * into string fields and attaches the input watchers. setData then builds the preset chips, marks
 * the one matching the loaded amount and fills every view. Because the watchers are attached
 * first, the setText calls in setData already pass through them. Publishing runs checkData to copy
 * the views back into the fields, asks for confirmation, and then uploadMyCard sends the fields
 * and closes with RESULT_OK on success.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.DateUtil;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.MoneyEntity;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadCardEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.FlowLayout;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_customcard)
public class Activity_new_CustomCard extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_tip1)
    private TextView tv_tip1;//自定义内容
    @ViewInject(R.id.tv_tip2)
    private TextView tv_tip2;//金额单位
    @ViewInject(R.id.flow_name)
    private FlowLayout flow_name;//商户名称
    @ViewInject(R.id.flow_money)
    private FlowLayout flow_money;//金额选择器
    @ViewInject(R.id.image_fullmoney_left)
    private ImageView image_fullmoney_left;//指定选择满减前的单选项
    @ViewInject(R.id.imageview_info_left)
    private ImageView imageview_info_left;//指定选择自定义规则前的单选项
    @ViewInject(R.id.editText_fullmoney)
    private EditText editText_fullmoney;//满减金额文本框
    @ViewInject(R.id.editText_money)
    private EditText editText_money;//自定义金额文本框
    @ViewInject(R.id.editText_num)
    private EditText editText_num;//发放数量文本框
    @ViewInject(R.id.editText_info)
    private EditText editText_info;//自定义规则文本框
    @ViewInject(R.id.layout_fullmoney)
    private LinearLayout layout_fullmoney;
    @ViewInject(R.id.layout_info)
    private LinearLayout layout_info;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;//生效开始时间
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_timw;//生效结束时间
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;//取消按钮
    @ViewInject(R.id.tv_upload)
    private TextView tv_upload;//发布按钮
    @ViewInject(R.id.tv_upload_time)
    private TextView tv_upload_time;//发布时间选择器
    /**
     * Holds whichever picker was built last, since each date tap builds a new one;
     * dispatchKeyEvent checks it so Back can close a picker that is showing.
     */
    TimePickerView pickerView;
    /**
     * Intent extra keys for the shop name and shop id; the type and the edited card arrive under
     * the literal keys "type" and "data".
     */
    public static String SHOPNAME = "shopName";//商户名称
    public static String SHOPNID = "shopId";//商户Id

    private String shopName = "";//商户名称
    private String shopId = "";//商户Id
    //自设定金额
    private ArrayList<MoneyEntity> list_money = new ArrayList<>();
    /**
     * Preset amount as text, where "0" or "0.0" means the custom field is in use. The preset list
     * above it has one entry per chip in flow_money, in the same order, and at most one entry is
     * marked selected; checkData takes the amount from that mark.
     */
    private String money = "10.0";//选中金额
    /**
     * Custom amount sent alongside money; checkData forces it to "0" whenever a preset or a
     * nonzero money is used.
     */
    private String selfmoney = "0";//自定义金额
    private String num = "";//发放数量
    private String fullmoney = "";//满减金额
    private String info = "";//自定义规则
    private String startTime = "";//开始时间
    private String endTime = "";//结束时间
    private String uploadTime = "";//发布时间
    private AlertDialog myBackDialog = null;
    /**
     * Tells the shared confirm listener whether the open dialog was for publishing (true) or for
     * leaving the page (false).
     */
    private boolean isUpload = true;
    private String errMsg = "";
    private String type = "";//hong 代表抵用券   ka代表打折卡
    /**
     * Stays empty unless an existing card was loaded, and is passed to the upload call as is.
     */
    private String id = "";//卡修改时，卡Id
    /**
     * Replaced in initView by the "data" extra, which may be absent, hence the Utils.isnotNull
     * check before its values are read.
     */
    private MyUploadCardEntity entity = new MyUploadCardEntity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first so the injected views exist before initView uses them.
        // initView must come before setData, which relies on type, the loaded values and the
        // watchers.
        super.onCreate(savedInstanceState);
        initView();
        setData();
    }

    /**
     * Reads the launch extras. type picks the title, the labels and the default preset (10.0 for
     * vouchers, 8.0 for discount cards), and an edited card then overwrites every value field.
     */
    public void initView() {
        shopName = getIntent().getStringExtra(SHOPNAME);
        shopId = getIntent().getStringExtra(SHOPNID);
        type = getIntent().getStringExtra("type");
        entity = (MyUploadCardEntity) getIntent().getSerializableExtra("data");
        // A "type" extra must be supplied, because it is compared with equals here and again in
        // setData and setFlowMoney.
        if (type.equals("hong")) {
            setTitle("抵用券");
            tv_tip1.setText("自定义金额");
            money = "10.0";
        } else if (type.equals("ka")) {
            tv_tip2.setText("元");
            tv_tip2.setText("折");
            setTitle("打折卡");
            tv_tip1.setText("自定义折扣");
            money = "8.0";
        }
        // For an edit, the card's stored strings replace the defaults, so the per-type default
        // above only matters for a new card.
        if (Utils.isnotNull(entity)) {
            money = entity.getMoney();
            selfmoney = entity.getMoney1();
            num = entity.getNum();
            fullmoney = entity.getCon();
            info = entity.getInfo();
            startTime = entity.getSdate();
            endTime = entity.getEdate();
            uploadTime = entity.getOnline();
            id = entity.getId();
        }
        // Watchers are attached before setData fills the fields, so those setText calls already
        // run through them.
        addEdittextViewListenner();
    }

    /**
     * Builds the chips and fills the form from the values initView loaded, falling back to
     * defaults wherever a value is empty.
     */
    public void setData() {
        if (type.equals("hong")) {
            // Discount presets can be fractional and are printed unrounded with the 折 suffix,
            // while voucher amounts are cast to int for display.
            list_money.add(new MoneyEntity(10, false));
            list_money.add(new MoneyEntity(20, false));
            list_money.add(new MoneyEntity(50, false));
            list_money.add(new MoneyEntity(100, false));
            list_money.add(new MoneyEntity(200, false));
        } else if (type.equals("ka")) {
            list_money.add(new MoneyEntity(8, false));
            list_money.add(new MoneyEntity(8.5f, false));
            list_money.add(new MoneyEntity(8.8f, false));
            list_money.add(new MoneyEntity(9, false));
            list_money.add(new MoneyEntity(9.5f, false));
        }
        // The shop chip is a single label that is always selected and is never changed afterwards.
        setFlowName();
        // Marks the preset whose text matches money. An empty or zero money means a custom amount
        // was saved, so selfmoney goes into the custom field and no chip is marked. Example: a new
        // voucher keeps money "10.0"; for a float amount of 10, "" + 10.0f gives "10.0", so the
        // first chip is selected.
        for (int i = 0; i < list_money.size(); i++) {
            if (!Utils.isnotNull(money) || money.equals("0") || money.equals("0.0")) {
                editText_money.setText(selfmoney);
                break;
            }
            if (type.equals("hong")) {
                if (money.equals("" + list_money.get(i).getMoney()) || money.equals(list_money.get(i).getMoney() + ".0")) {
                    list_money.get(i).setSelect(true);
                    break;
                }
            } else if (type.equals("ka")) {
                if (money.equals("" + list_money.get(i).getMoney()) || money.equals(list_money.get(i).getMoney() + ".0")) {
                    list_money.get(i).setSelect(true);
                    break;
                }
            }

        }
        // Chips are drawn only after the match so that the selected one gets the white, selected
        // style.
        setFlowMoney();
        // An empty or zero threshold means there is no full-reduction condition, so its radio
        // stays off; otherwise the radio is turned on and the value is shown.
        if (!Utils.isnotNull(fullmoney) || fullmoney.equals("0") || fullmoney.equals("0.0")) {
            editText_fullmoney.setText("");
            image_fullmoney_left.setSelected(false);
        } else {
            image_fullmoney_left.setSelected(true);
            editText_fullmoney.setText(fullmoney);
        }
        if (Utils.isnotNull(info)) {
            imageview_info_left.setSelected(true);
            editText_info.setText(info);
        } else {
            imageview_info_left.setSelected(false);
            editText_info.setText("");
        }
        if (Utils.isnotNull(startTime)) {
            tv_start_time.setText(startTime);
        } else {
            // New cards default to starting today, ending at the date DateUtil gives one month
            // ahead, and publishing at the current minute.
            tv_start_time.setText(DateUtil.getNowDate("yyyy-MM-dd"));
        }
        if (Utils.isnotNull(endTime)) {
            tv_end_timw.setText(endTime);
        } else {
            tv_end_timw.setText(DateUtil.getAMonthAfterDate(System.currentTimeMillis()));
        }
        if (Utils.isnotNull(uploadTime)) {
            tv_upload_time.setText(uploadTime);
        } else {
            tv_upload_time.setText(DateUtil.getNowDate("yyyy-MM-dd HH:mm"));
        }
        // Without a saved quantity, the form suggests 10 copies.
        if (!Utils.isnotNull(num)) {
            num = "10";
        }
        editText_num.setText(num);
        //点击事件
        tv_start_time.setOnClickListener(this);
        tv_end_timw.setOnClickListener(this);
        tv_upload_time.setOnClickListener(this);
        tv_upload.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        layout_fullmoney.setOnClickListener(this);
        layout_info.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id. The two radio rows toggle, the date views build a fresh picker
        // before showing it, and both buttons open the shared confirm dialog.
        switch (v.getId()) {
            case R.id.layout_fullmoney:
                // Flips the radio; checkData reads this state to decide whether the threshold
                // field is required.
                image_fullmoney_left.setSelected(image_fullmoney_left.isSelected() ? false : true);
                break;
            case R.id.layout_info:
                imageview_info_left.setSelected(imageview_info_left.isSelected() ? false : true);
                break;
            case R.id.tv_start_time:
                // A new picker is built on every tap, so its allowed range is computed from the
                // current time.
                initTimePickerStartTime();
                pickerView.show();
                break;
            case R.id.tv_end_time:
                initTimePickerEndTime();
                pickerView.show();
                break;
            case R.id.tv_upload_time:
                initTimePickerUploadTime();
                pickerView.show();
                break;
            case R.id.tv_upload:

                // checkData copies the form into the fields and sets errMsg on failure; only valid
                // input reaches the confirm dialog.
                if (checkData()) {
                    // isUpload is set before the dialog opens so the shared sure listener uploads
                    // rather than closes the page.
                    isUpload = true;
                    myBackDialog = ShowDialog.getV7DialogTipsCustomType(this, "亲,确定要发布吗？", sure, notsure).create();
                    myBackDialog.show();
                } else {
                    SVProgressHUD.showErrorWithStatus(this, errMsg);
                }
                break;
            case R.id.tv_cancel:
                // Uses the same dialog and listeners as publishing, but with isUpload false the
                // confirm button closes the page without sending.
                isUpload = false;
                myBackDialog = ShowDialog.getV7DialogTipsCustomType(this, "亲,确定要取消吗？", sure, notsure).create();
                myBackDialog.show();

                break;

        }
    }

    /**
     * Adds one read-only chip showing the shop name. It is selected so it has the same highlighted
     * look as a chosen amount, and it has no click listener.
     */
    public void setFlowName() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = Utils.dip2px(this, 0.0f);
        params.leftMargin = Utils.dip2px(this, 10.0f);
        TextView text = new TextView(this);
        text.setLayoutParams(params);
        text.setText(shopName);
        text.setTextSize(13.0f);
        text.setTag(1000 + 6854);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundResource(R.drawable.selector_search_list);
        text.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 5.0f), Utils.dip2px(this, 10.0f), Utils.dip2px(this, 5.0f));
        text.setSelected(true);
        text.setTextColor(getResources().getColor(R.color.white));
        flow_name.addView(text);
    }

    /**
     * Rebuilds every amount chip from list_money, so it must be called again whenever the select
     * flags change outside a chip click. Each chip's tag is its list index plus a fixed offset.
     */
    public void setFlowMoney() {
        // Clearing first keeps child i paired with list_money entry i, which the click handler
        // relies on when it walks both with the same index.
        flow_money.removeAllViews();
        for (int i = 0; i < list_money.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(this, 0.0f);
            params.leftMargin = Utils.dip2px(this, 10.0f);
            TextView text = new TextView(this);
            text.setLayoutParams(params);
            // Voucher amounts are cast to int for display, so 20.0 shows as 20元, while discount
            // values keep their decimals, such as 8.5折.
            text.setText(type.equals("hong") ? ((int) list_money.get(i).getMoney() + "元") : (list_money.get(i).getMoney() + "折"));
            text.setTextSize(13.0f);
            text.setTag(1000 + i + 6854);
            text.setGravity(Gravity.CENTER);
            text.setBackgroundResource(R.drawable.selector_search_list);
            text.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 5.0f), Utils.dip2px(this, 10.0f), Utils.dip2px(this, 5.0f));
            if (list_money.get(i).isSelect()) {
                text.setSelected(true);
                text.setTextColor(getResources().getColor(R.color.white));

            } else {
                text.setSelected(false);
                text.setTextColor(getResources().getColor(R.color.color_border));
            }
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselects every entry and chip, then marks only the tapped one, which keeps
                    // at most one preset selected.
                    int childcount = flow_money.getChildCount();
                    for (int i = 0; i < childcount; i++) {
                        list_money.get(i).setSelect(false);
                        flow_money.getChildAt(i).setSelected(false);
                        ((TextView) flow_money.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_border));
                    }
                    // The custom field is cleared before the new chip is marked. Any watcher run
                    // triggered by this setText therefore happens while nothing is selected and
                    // cannot undo the new choice.
                    editText_money.setText("");
                    // Recovers the list index by removing the offset added when the tag was set.
                    // For the third chip the tag is 1000 + 2 + 6854, so the result is 2.
                    int index = Integer.valueOf(v.getTag().toString()) - 1000 - 6854;
                    list_money.get(index).setSelect(true);
                    v.setSelected(true);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));

                }
            });
            flow_money.addView(text);
        }
    }

    /**
     * Attaches watchers that restrict what can be typed into the quantity and amount fields and
     * keep the two radios in step with whether their fields hold text.
     */
    public void addEdittextViewListenner() {
        editText_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // A quantity that starts with zero is cleared entirely, so typing "0" or "05"
                // leaves the field blank.
                if (Utils.isnotNull(string) && string.startsWith("0")) {
                    string.substring(1);
                    editText_num.setText("");
                }
            }
        });
        editText_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Allows at most one decimal point and two decimals. Calling setText inside the
                // watcher runs the watcher again on the shortened text.
                String str = s.toString();
                if (Utils.isnotNull(str)) {
                    // A leading point clears the field, so ".5" becomes empty.
                    if (str.startsWith(".")) {
                        editText_money.setText("");
                    } else {
                        if (str.contains(".")) {
                            int i = 0, j = 0;
                            i = str.indexOf(".");
                            j = str.lastIndexOf(".");
                            // Two points mean the last typed character was a second point, so the
                            // final character is removed: "1.2." becomes "1.2". The cursor is then
                            // moved to the end because setText moves it.
                            if (i != j) {
                                editText_money.setText(str.substring(0, str.length() - 1));
                                editText_money.setSelection(editText_money.getText().toString().length());
                                return;
                            } else {
                                String[] values;
                                values = str.split("\\.");
                                if (values.length > 1) {
                                    // A third digit after the point is trimmed, so "3.456" becomes
                                    // "3.45".
                                    if (values[1].length() > 2) {
                                        editText_money.setText(str.substring(0, str.length() - 1));
                                        editText_money.setSelection(editText_money.getText().toString().length());
                                        return;
                                    }
                                }
                            }
                        } else if (str.startsWith("00") || str.startsWith("01") || str.startsWith("02") || str.startsWith("03") || str.startsWith("04") || str.startsWith("05") || str.startsWith("06") || str.startsWith("07") || str.startsWith("08") || str.startsWith("09")) {
                            // A zero followed by another digit loses the zero by editing the
                            // Editable directly, so "05" becomes "5"; a lone "0" is kept.
                            s.delete(0, 1);
                        }
                        // Any accepted custom input deselects every preset. The chips are redrawn
                        // only when one was selected, and money is always set to "0" so that
                        // checkData reads the custom field instead.
                        int count = 0;
                        for (int i = 0; i < list_money.size(); i++) {
                            if (list_money.get(i).isSelect()) {
                                count++;
                            }
                            list_money.get(i).setSelect(false);
                        }
                        money = "0";
                        if (count > 0) {
                            setFlowMoney();
                        }
                    }
                }
            }
        });

        // Applies the same input limits as the custom amount. The threshold radio follows the
        // field: it turns on while the field holds text and off when the field is emptied.
        editText_fullmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (Utils.isnotNull(str)) {
                    if (str.startsWith(".")) {
                        editText_fullmoney.setText("");
                    } else {
                        if (str.contains(".")) {
                            int i = 0, j = 0;
                            i = str.indexOf(".");
                            j = str.lastIndexOf(".");
                            if (i != j) {
                                editText_fullmoney.setText(str.substring(0, str.length() - 1));
                                editText_fullmoney.setSelection(editText_fullmoney.getText().toString().length());
                                return;
                            } else {
                                String[] values;
                                values = str.split("\\.");
                                if (values.length > 1) {
                                    if (values[1].length() > 2) {
                                        editText_fullmoney.setText(str.substring(0, str.length() - 1));
                                        editText_fullmoney.setSelection(editText_fullmoney.getText().toString().length());
                                        return;
                                    }
                                }
                            }
                        } else if (str.startsWith("00") || str.startsWith("01") || str.startsWith("02") || str.startsWith("03") || str.startsWith("04") || str.startsWith("05") || str.startsWith("06") || str.startsWith("07") || str.startsWith("08") || str.startsWith("09")) {
                            s.delete(0, 1);
                        }
                        image_fullmoney_left.setSelected(true);
                    }

                } else {
                    image_fullmoney_left.setSelected(false);
                }
            }

        });
        editText_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The rule radio follows its text the same way, turning on when a rule is typed
                // and off when the field is cleared.
                String str = s.toString();
                if (Utils.isnotNull(str)) {
                    imageview_info_left.setSelected(true);
                } else {
                    imageview_info_left.setSelected(false);
                }
            }

        });

    }

    /**
     * *
     * 监听返回键，如果时间选择控件还在显示的时候，按返回键就隐藏时间选择控件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down is consumed while a picker is showing; in every other case the event
        // goes on to the normal activity handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (Utils.isnotNull(pickerView) && pickerView.isShowing()) {
                pickerView.dismiss();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Copies the form into the upload fields and reports the first missing value through errMsg.
     * The amount comes from the selected preset if there is one. Otherwise a zero money switches
     * to the custom field, which must be non-empty and nonzero. Example: no preset with custom
     * "15" gives money "0" and selfmoney "15".
     */
    public boolean checkData() {
        for (int i = 0; i < list_money.size(); i++) {
            if (list_money.get(i).isSelect()) {
                money = "" + list_money.get(i).getMoney();
                selfmoney = "0";
            }
        }
        float amount = Float.valueOf(money);
        if (amount == 0) {
            selfmoney = editText_money.getText().toString();
            if (!Utils.isnotNull(selfmoney)) {
                errMsg = "请输入发放金额";
                return false;
            }
            amount = Float.valueOf(selfmoney);
            if (amount == 0) {
                errMsg = "请输入发放金额";
                return false;
            }
        } else {
            // A nonzero money with no selected preset, such as an edited card's amount that
            // matched no chip, is sent unchanged.
            selfmoney = "0";
        }
        num = editText_num.getText().toString();
        if (!Utils.isnotNull(num)) {
            errMsg = "请输入发放数量";
            return false;
        }
        // The threshold is required only while its radio is on, and it is normalized through
        // Float, so "50" is sent as "50.0". With the radio off, "0" is sent.
        if (image_fullmoney_left.isSelected()) {
            fullmoney = editText_fullmoney.getText().toString();
            if (!Utils.isnotNull(fullmoney)) {
                errMsg = "请输入满减金额";
                return false;
            }
            fullmoney = Float.valueOf(fullmoney) + "";
        } else {
            fullmoney = "0";
        }
        // The rule is likewise required only while its radio is on; otherwise it is sent empty.
        if (imageview_info_left.isSelected()) {
            info = editText_info.getText().toString();
            if (!Utils.isnotNull(info)) {
                errMsg = "请输入自定义规则";
                return false;
            }
        } else {
            info = "";
        }
        // Dates are taken from the labels, which the pickers only update after their own checks
        // pass.
        startTime = tv_start_time.getText().toString();
        endTime = tv_end_timw.getText().toString();
        uploadTime = tv_upload_time.getText().toString();
        return true;
    }


    /**
     * Shared by the publish and cancel dialogs; isUpload, set just before the dialog opened,
     * decides between uploading and closing the page.
     */
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isUpload) {
                myBackDialog.dismiss();
                uploadMyCard();
            } else {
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
     * Sends the checked fields together with id. The progress dialog shown here is closed in
     * onFinished, which xUtils calls after success, error or cancel.
     */
    public void uploadMyCard() {
        showDialog();
        HttpResponse.uploadMyCard(id, shopId, type, num, fullmoney, startTime, endTime, uploadTime, money, selfmoney, info, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                    // Only errcode "00000" counts as success. RESULT_OK is set and the page closes
                    // only after the success message is dismissed.
                    if (jsonObject.getString("errcode").equals("00000")) {
                        SVProgressHUD.showSuccessWithStatus(Activity_new_CustomCard.this, "发布成功", new SVProgressHUD.OnSVHUDdismissListener() {
                            @Override
                            public void onHudDismiss() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    } else {
                        // Otherwise the server's errmsg is shown, or the raw reply when errmsg is
                        // empty.
                        String str = jsonObject.getString("errmsg");
                        if (Utils.isnotNull(str)) {
                            SVProgressHUD.showErrorWithStatus(Activity_new_CustomCard.this, jsonObject.getString("errmsg"));
                        } else {
                            SVProgressHUD.showErrorWithStatus(Activity_new_CustomCard.this, result);
                        }
                    }

                } catch (Exception e) {
                    // A reply that is not JSON, or that has no errcode, ends up here and is shown
                    // raw.
                    SVProgressHUD.showErrorWithStatus(Activity_new_CustomCard.this, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SVProgressHUD.showErrorWithStatus(Activity_new_CustomCard.this, "发布失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });

    }

    //开始时间
    private void initTimePickerStartTime() {
        // Allows dates from now until 28 December ten years ahead. Date.getYear returns the year
        // minus 1900, so adding 1910 gives the current year plus ten, and Calendar month 11 is
        // December.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();//起始时间
        startDate.setTimeInMillis(System.currentTimeMillis());
        Calendar endDate = Calendar.getInstance();//结束时间
        endDate.set(startDate.getTime().getYear() + 1910, Calendar.DECEMBER, 28);
        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                try {
                    // Compares today's date, parsed from its yyyy-MM-dd text, with the chosen
                    // date. A negative day count means a past day, which is refused and leaves the
                    // label unchanged.
                    long day = DateUtil.daysBetween(DateUtil.shortStr2Long(DateUtil.getNowDate("yyyy-MM-dd")), DateUtil.convertDateToLong(date));
                    if (day < 0) {
                        SVProgressHUD.showInfoWithStatus(Activity_new_CustomCard.this, "开始时间不能小于今天");
                    } else {
                        tv_start_time.setText(DateUtil.getDateTime(date, "yyyy-MM-dd"));
                    }
                } catch (Exception e) {

                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "点", "分", "")
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
    }

    //结束时间
    private void initTimePickerEndTime() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();//起始时间
        startDate.setTimeInMillis(System.currentTimeMillis());
        Calendar endDate = Calendar.getInstance();//结束时间
        endDate.set(startDate.getTime().getYear() + 1910, Calendar.DECEMBER, 28);
        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                try {
                    // The end date is checked against the start label rather than against today; a
                    // negative count is refused.
                    long day = DateUtil.daysBetween(DateUtil.shortStr2Long(tv_start_time.getText().toString()), DateUtil.convertDateToLong(date));
                    if (day < 0) {
                        SVProgressHUD.showInfoWithStatus(Activity_new_CustomCard.this, "结束时间不能小于开始时间");
                    } else {
                        tv_end_timw.setText(DateUtil.getDateTime(date, "yyyy-MM-dd"));
                    }
                } catch (Exception e) {
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "点", "分", "")
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
    }

    //发布时间
    private void initTimePickerUploadTime() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();//起始时间
        startDate.setTimeInMillis(System.currentTimeMillis());
        Calendar endDate = Calendar.getInstance();//结束时间
        endDate.set(startDate.getTime().getYear() + 1910, Calendar.DECEMBER, 28);
        pickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                try {
                    // The publish moment may not be earlier than now. This picker includes hours
                    // and minutes, so the check compares full timestamps.
                    if (DateUtil.convertDateToLong(date) - System.currentTimeMillis() < 0) {
                        SVProgressHUD.showInfoWithStatus(Activity_new_CustomCard.this, "发布时间不能小于现在");
                    } else {
                        // If publishing falls on an earlier day than the start date, the start
                        // moves to the publish day, and the end also moves if it now falls before
                        // the start. Example: a start in five days and a publish time tomorrow
                        // gives a start of tomorrow.
                        long d=DateUtil.daysBetween(DateUtil.shortStr2Long(tv_start_time.getText().toString()), DateUtil.convertDateToLong(date));
                        if (d< 0){
                            tv_start_time.setText(DateUtil.getDateTime(date, "yyyy-MM-dd"));
                            long end= DateUtil.daysBetween(DateUtil.shortStr2Long(tv_start_time.getText().toString()), DateUtil.shortStr2Long(tv_end_timw.getText().toString()));
                            if (end<0){
                                tv_end_timw.setText(DateUtil.getDateTime(date, "yyyy-MM-dd"));
                            }
                        }
                        // The publish label is set last, and only when the chosen time passed the
                        // check above.
                        tv_upload_time.setText(DateUtil.getDateTime(date, "yyyy-MM-dd HH:mm"));
                    }
                } catch (Exception e) {
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "点", "分", "")
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
                .setDecorView(null)
                .build();
    }


}
