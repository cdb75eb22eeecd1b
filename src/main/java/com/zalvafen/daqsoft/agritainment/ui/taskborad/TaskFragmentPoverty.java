/*
 * Collects worker records (ID card, name, phone, age, salary, job and three radio choices) into a
 * list held by the host activity's board entity, and shows each record as a numbered chip in a
 * flow layout. Submitting the form runs checkPoverty to validate it. A record whose ID card text
 * matches an existing one overwrites that entry in place; a new ID is checked on the server on a
 * background thread and then appended with a type taken from the response code. Tapping a chip
 * opens an action sheet to re-edit it (loading the form and locking the ID field) or to delete it
 * after a confirmation dialog, with povertyTag carrying the chosen index between these callbacks.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.SoftHideKeyBoardUtil;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.BoradPovertyEntity;
import com.zalvafen.daqsoft.agritainment.entity.PovertyGZEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.Activity_PovertyTotal;
import com.zalvafen.daqsoft.agritainment.view.FlowLayout;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

/**
 * Acts as its own click, radio-change and action-sheet listener, so every event from the form, the
 * chips and the sheet is handled by the methods below.
 */
public class TaskFragmentPoverty extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ActionSheet.ActionSheetListener {
    private EditText people_poverty_idcard;
    private EditText people_poverty_name;
    private EditText people_poverty_phone;
    private EditText people_poverty_age;
    private EditText people_poverty_money;
    private EditText people_poverty_position;
    private RadioGroup people_poverty_sex;
    private RadioGroup people_poverty_marriage;
    private RadioGroup people_poverty_health;
    private TextView tv_exit_loginstate;
    private RelativeLayout relative_total;
    private FlowLayout label;
    private TextView text_previous, text_next;
    /**
     * Starts empty but is replaced in setData by the list returned from the activity's entity.
     * Adding, editing and removing work on that list, and saveData assigns it back.
     */
    private ArrayList<PovertyGZEntity> povertyEntities = new ArrayList<>();
    private BoradPovertyEntity entity = new BoradPovertyEntity();
    private int deleteTag = 0;
    /**
     * Holds the last validated form values. checkPoverty rebuilds it only on a valid submit;
     * onClick and checkPovertyGZ read it right after that call.
     */
    PovertyGZEntity povertyGZEntity = new PovertyGZEntity();
    private AlertDialog myDeleteDialog;
    /**
     * Index into povertyEntities of the chip last tapped. The chip listener sets it, and both
     * re-edit and the delete confirmation read it.
     */
    int povertyTag = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SoftHideKeyBoardUtil.assistActivity(getActivity());
        // initView has to run before setData, because setData attaches listeners to and checks the
        // views that initView looks up.
        initView(view);
        setData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_poverty, null);
    }

    public void initView(View view) {
        people_poverty_idcard = (EditText) view.findViewById(R.id.people_poverty_idcard);
        people_poverty_name = (EditText) view.findViewById(R.id.people_poverty_name);
        people_poverty_phone = (EditText) view.findViewById(R.id.people_poverty_phone);
        people_poverty_age = (EditText) view.findViewById(R.id.people_poverty_age);
        people_poverty_money = (EditText) view.findViewById(R.id.people_poverty_money);
        people_poverty_position = (EditText) view.findViewById(R.id.people_poverty_position);
        people_poverty_sex = (RadioGroup) view.findViewById(R.id.people_poverty_sex);
        people_poverty_marriage = (RadioGroup) view.findViewById(R.id.people_poverty_marriage);
        people_poverty_health = (RadioGroup) view.findViewById(R.id.people_poverty_health);
        tv_exit_loginstate = (TextView) view.findViewById(R.id.tv_exit_loginstate);
        label = (FlowLayout) view.findViewById(R.id.label);
        relative_total = (RelativeLayout) view.findViewById(R.id.relative_total);
        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_next = (TextView) view.findViewById(R.id.text_next);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
    }

    public void setData() {
        // Takes the M11 part of the activity's board entity; the list fetched next is what the
        // chips and submissions work on.
        entity = getMyActivity().getMyBoradEntuty().getM11();
        povertyEntities = entity.getListPovertyGZ();
        tv_exit_loginstate.setOnClickListener(this);
        people_poverty_sex.setOnCheckedChangeListener(this);
        // The listener is attached before check, so it also fires for these defaults. The same
        // defaults are restored by setClearPoverty.
        people_poverty_sex.check(R.id.people_poverty_sex_1);
        people_poverty_marriage.setOnCheckedChangeListener(this);
        people_poverty_marriage.check(R.id.people_poverty_marriage_1);
        people_poverty_health.setOnCheckedChangeListener(this);
        people_poverty_health.check(R.id.people_poverty_health_2);
        setFlowlayout();
        relative_total.setOnClickListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The cases take no action. The selected buttons are read directly in checkPoverty at
        // submit time.
        switch (i) {
            case R.id.people_poverty_sex_1:
                break;
            case R.id.people_poverty_marriage_1:
                break;
            case R.id.people_poverty_health_2:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_previous:
                getMyActivity().turnBack();

                break;
            case R.id.tv_exit_loginstate:
                // Only proceeds when every field passes, at which point povertyGZEntity holds the
                // fresh form values.
                if (checkPoverty()) {
                    boolean isIn = false;
                    for (int i = 0; i < povertyEntities.size(); i++) {
                        // A match by ID card text copies every field onto the existing entry. Its
                        // type is left untouched, so the chip keeps its colour and no server check
                        // is made.
                        if (povertyGZEntity.getiDCardText().equals(povertyEntities.get(i).getiDCardText())) {
                            povertyEntities.get(i).setiDCardText(povertyGZEntity.getiDCardText());
                            povertyEntities.get(i).setPhoneText(povertyGZEntity.getPhoneText());
                            povertyEntities.get(i).setAgeText(povertyGZEntity.getAgeText());
                            povertyEntities.get(i).setSalaryText(povertyGZEntity.getSalaryText());
                            povertyEntities.get(i).setJobsText(povertyGZEntity.getJobsText());
                            povertyEntities.get(i).setNameText(povertyGZEntity.getNameText());
                            povertyEntities.get(i).setGender(povertyGZEntity.getGender());
                            povertyEntities.get(i).setMarriage(povertyGZEntity.getMarriage());
                            povertyEntities.get(i).setHealth(povertyGZEntity.getHealth());
                            // Writes the list back to the activity's entity straight after an
                            // in-place edit.
                            saveData();
                            isIn = true;
                            break;
                        }
                    }
                    if (!isIn) {
                        checkPovertyGZ();//重复比对
                    } else {
                        // Clears the form and rebuilds the chips so an edited name shows at once.
                        setClearPoverty();
                        setFlowlayout();
                    }
                }
                break;
            case R.id.text_next:
                getMyActivity().gotoNextPage();

                break;
            case R.id.relative_total:
                Intent intent = new Intent(getActivity(), Activity_PovertyTotal.class);
                // ArrayList binds to the Serializable overload of putExtra, so the totals screen
                // receives a serialized copy of the list, not this instance.
                intent.putExtra("listdata", povertyEntities);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.exit_nor);
                break;
        }
    }

    public void setFlowlayout() {
        // Every call removes all chips and rebuilds them from the list, so chip numbers and tags
        // stay in step with list indices after adds and removals.
        label.removeAllViews();
        for (int i = 0; i < povertyEntities.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(getActivity(), 6);
            params.leftMargin = Utils.dip2px(getActivity(), 10);
            TextView textView = new TextView(getActivity());
            textView.setLayoutParams(params);
            // Evaluation is left to right, so the int addition happens before string
            // concatenation: i = 0 with name A shows "1.A".
            textView.setText(i + 1 + "." + povertyEntities.get(i).getNameText());
            textView.setTextSize(13);
            // Stores the list index offset by 7854; the click handler subtracts the same offset to
            // get it back.
            textView.setTag(i + 7854);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(getMyActivity().getResources().getColor(R.color.white));
            // Type "0" records get the distinct background; the type is set only in checkPovertyGZ
            // from the server code.
            if (povertyEntities.get(i).getType().equals("0")) {

                textView.setBackgroundResource(R.drawable.shape_search_list_select_poverty);
            } else {
                textView.setBackgroundResource(R.drawable.shape_search_list_select);

            }
            textView.setPadding(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, the third chip has i = 2, so its tag is 7856, and 7856 - 7854
                    // gives index 2.
                    povertyTag = (int) view.getTag() - 7854;
                    // The theme is set on the activity before the sheet is built, so the sheet is
                    // created with that style.
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("重新编辑", "删除")
                            .setCancelableOnTouchOutside(true)
                            .setListener(TaskFragmentPoverty.this).show();
                }
            });
            label.addView(textView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the returned selection list when the result is OK; nothing in the form
        // changes.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                // 直接选择图片返回
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
            }
        }
    }

    /**
     * Re-fetches the entity from the activity each time and assigns the current list to it, so
     * later reads through the activity see this screen's records.
     */
    public void saveData() {
        entity = getMyActivity().getMyBoradEntuty().getM11();
        entity.setListPovertyGZ(povertyEntities);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on pause keeps changes that did not pass through an in-place edit, such as new or
        // deleted records, when leaving the page.
        saveData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Reads every field, maps the radio groups to string codes and returns true only when all
     * checks pass. Only then does it build the new povertyGZEntity.
     */
    public boolean checkPoverty() {
        boolean valid = false;
        String idcard = people_poverty_idcard.getText().toString();
        String name = people_poverty_name.getText().toString();
        String phone = people_poverty_phone.getText().toString();
        String age = people_poverty_age.getText().toString();
        String position = people_poverty_position.getText().toString();
        String money = people_poverty_money.getText().toString();
        String sex = "";
        // Sex is "1" when sex_1 is checked and "0" for any other state; marriage below follows the
        // same rule.
        if (people_poverty_sex.getCheckedRadioButtonId() == R.id.people_poverty_sex_1) {//先检查哪个按钮被点中
            sex = "1";
        } else {
            sex = "0";
        }
        String marriage = "";
        if (people_poverty_marriage.getCheckedRadioButtonId() == R.id.people_poverty_marriage_1) {//先检查哪个按钮被点中
            marriage = "1";
        } else {
            marriage = "0";
        }
        String health = "";
        // Health uses three codes: health_2 gives "0", health_1 gives "1" and anything else gives
        // "2". setReidtPoverty maps them back the same way.
        if (people_poverty_health.getCheckedRadioButtonId() == R.id.people_poverty_health_2) {//先检查哪个按钮被点中
            health = "0";
        } else if (people_poverty_health.getCheckedRadioButtonId() == R.id.people_poverty_health_1) {
            health = "1";
        } else {
            health = "2";
        }

        // Checks run in order: ID, name, phone empty, phone format, age, job, then salary. Only
        // the first failure shows its message, and valid stays false.
        if (!Utils.isnotNull(idcard)) {
            SVProgressHUD.showInfoWithStatus(getActivity(), "身份证不能为空");
        } else if (!Utils.isnotNull(name)) {
            SVProgressHUD.showInfoWithStatus(getActivity(), "姓名不能为空");
        } else if (!Utils.isnotNull(phone)) {
            SVProgressHUD.showInfoWithStatus(getActivity(), "电话号码不能为空");
        } else if (!Utils.isPhoneNum(phone)) {
            SVProgressHUD.showInfoWithStatus(getActivity(), "电话号码格式不正确");
        } else if (!Utils.isnotNull(age)) {
            SVProgressHUD.showInfoWithStatus(getActivity(), "年龄不能为空");
        } else if (!Utils.isnotNull(position)) {
            SVProgressHUD.showInfoWithStatus(getActivity(), "岗位不能为空");
        } else if (!Utils.isnotNull(money)) {
            SVProgressHUD.showInfoWithStatus(getActivity(), "薪资不能为空");
        } else {
            valid = true;
            // A failed submit leaves the previous povertyGZEntity unchanged, because it is
            // replaced only on this branch.
            povertyGZEntity = new PovertyGZEntity();
            povertyGZEntity.setiDCardText(idcard);
            povertyGZEntity.setPhoneText(phone);
            povertyGZEntity.setAgeText(age);
            povertyGZEntity.setSalaryText(money);
            povertyGZEntity.setJobsText(position);
            povertyGZEntity.setNameText(name);
            povertyGZEntity.setGender(sex);
            povertyGZEntity.setMarriage(marriage);
            povertyGZEntity.setHealth(health);
        }
        return valid;
    }

    public void checkPovertyGZ() {
        // 按身份证查询：code 200 记为type 1，code 101 记为type 0，code 100 提示信息
        getMyActivity().showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs off the main thread and looks up the ID card text taken
                // from the validated form.
                final String result = HttpResponse.getResult(povertyGZEntity.getiDCardText());
                // Adding to the list, rebuilding chips and clearing the form all touch views, so
                // the response is handled on the UI thread.
                getMyActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result adds nothing and leaves the form filled in; only the
                        // dialog is dismissed.
                        if (Utils.isnotNull(result)) {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            if (jsonObject.getString("code").equals("200")) {
                                //查询到身份证信息
                                PovertyGZEntity myentity = new PovertyGZEntity();
                                // The form values are copied field by field into a new entity,
                                // which is then appended with type "1".
                                myentity.setiDCardText(povertyGZEntity.getiDCardText());
                                myentity.setPhoneText(povertyGZEntity.getPhoneText());
                                myentity.setAgeText(povertyGZEntity.getAgeText());
                                myentity.setSalaryText(povertyGZEntity.getSalaryText());
                                myentity.setJobsText(povertyGZEntity.getJobsText());
                                myentity.setNameText(povertyGZEntity.getNameText());
                                myentity.setGender(povertyGZEntity.getGender());
                                myentity.setMarriage(povertyGZEntity.getMarriage());
                                myentity.setHealth(povertyGZEntity.getHealth());
                                myentity.setType("1");
                                povertyEntities.add(myentity);
                                setFlowlayout();
                                // The form is cleared only after a record is appended. For the
                                // message code below it stays filled so the user can correct it.
                                setClearPoverty();
                            } else if (jsonObject.getString("code").equals("100")) {
                                // Shows the server's message text; no record is added.
                                SVProgressHUD.showInfoWithStatus(getActivity(), jsonObject.getString("message"));
                            } else if (jsonObject.getString("code").equals("101")) {
                                // Same copy as the branch above, but the record is stored with
                                // type "0", which setFlowlayout draws with the distinct
                                // background.
                                PovertyGZEntity myentity = new PovertyGZEntity();
                                myentity.setiDCardText(povertyGZEntity.getiDCardText());
                                myentity.setPhoneText(povertyGZEntity.getPhoneText());
                                myentity.setAgeText(povertyGZEntity.getAgeText());
                                myentity.setSalaryText(povertyGZEntity.getSalaryText());
                                myentity.setJobsText(povertyGZEntity.getJobsText());
                                myentity.setNameText(povertyGZEntity.getNameText());
                                myentity.setGender(povertyGZEntity.getGender());
                                myentity.setMarriage(povertyGZEntity.getMarriage());
                                myentity.setHealth(povertyGZEntity.getHealth());
                                myentity.setType("0");
                                povertyEntities.add(myentity);
                                setFlowlayout();
                                setClearPoverty();
                            }
                        }
                        // Reached after every branch, including unrecognised codes, so the dialog
                        // opened in checkPovertyGZ is closed.
                        getMyActivity().dismissDialog();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The index is the position among the other button titles set in setFlowlayout: 0 for
        // re-edit, 1 for delete.
        switch (index) {
            case 0:
                // Loads the tapped record into the form with its ID locked. Resubmitting then
                // takes the matching-ID path in onClick and updates it in place.
                setReidtPoverty(povertyEntities.get(povertyTag));
                break;
            case 1:
                // Deletion waits for the dialog; sure removes the entry at povertyTag and notsure
                // only dismisses it.
                myDeleteDialog = ShowDialog.getV7DialogDeleteData(getActivity(), "", sure, notsure).create();
                myDeleteDialog.show();
                break;
        }
    }

    private View.OnClickListener deleteItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (int) view.getTag() - 789;
            deleteTag = tag;
            myDeleteDialog = ShowDialog.getV7DialogDeleteData(getActivity(), "", sure, notsure).create();
            myDeleteDialog.show();
        }
    };
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismisses the dialog without changing the list.
            myDeleteDialog.dismiss();
        }
    };
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Removes by index, so povertyTag must still point at the chip that opened the sheet.
            // Rebuilding the chips renumbers the remaining ones from 1.
            povertyEntities.remove(povertyTag);
            setFlowlayout();
            myDeleteDialog.dismiss();
        }
    };

    public void setReidtPoverty(PovertyGZEntity povertyGZEntity) {

        people_poverty_idcard.setText(povertyGZEntity.getiDCardText());
        // The ID field is disabled so the resubmitted record keeps the same ID card text and
        // matches its existing entry.
        people_poverty_idcard.setEnabled(false);
        people_poverty_name.setText(povertyGZEntity.getNameText());
        people_poverty_phone.setText(povertyGZEntity.getPhoneText());
        people_poverty_age.setText(povertyGZEntity.getAgeText());
        people_poverty_money.setText(povertyGZEntity.getSalaryText());
        people_poverty_position.setText(povertyGZEntity.getJobsText());
        // Inverts checkPoverty's mapping: "1" checks sex_1 and any other value checks sex_0, and
        // marriage works the same way.
        people_poverty_sex.check(povertyGZEntity.getGender().equals("1") ? R.id.people_poverty_sex_1 : R.id.people_poverty_sex_0);
        people_poverty_marriage.check(povertyGZEntity.getMarriage().equals("1") ? R.id.people_poverty_marriage_1 : R.id.people_poverty_marriage_0);
        // "0" checks health_2, "1" checks health_1 and any other value checks health_0, matching
        // the codes set in checkPoverty.
        people_poverty_health.check(povertyGZEntity.getHealth().equals("0") ? R.id.people_poverty_health_2 :
                povertyGZEntity.getHealth().equals("1") ? R.id.people_poverty_health_1 : R.id.people_poverty_health_0);
    }

    public void setClearPoverty() {
        people_poverty_idcard.setText("");
        // Re-enables the ID field locked by setReidtPoverty, so the next submission can be a new
        // record.
        people_poverty_idcard.setEnabled(true);
        people_poverty_name.setText("");
        people_poverty_phone.setText("");
        people_poverty_age.setText("");
        people_poverty_money.setText("");
        people_poverty_position.setText("");
        // Restores the same radio defaults that setData sets on first display.
        people_poverty_sex.check(R.id.people_poverty_sex_1);
        people_poverty_marriage.check(R.id.people_poverty_marriage_1);
        people_poverty_health.check(R.id.people_poverty_health_2);
    }
}
