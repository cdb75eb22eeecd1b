/*
 * A form for entering poverty-support workers (ID card, name, phone, age, salary, job, sex,
 * marriage, health) and keeping them in a list. The list comes from the host activity's board
 * entity and is written back to it on save and on pause. Pressing add checks the form; an entry
 * whose ID card is already listed is updated in place, and a new one is checked with the server on
 * a background thread before it is added. Each entry is shown as a numbered label; tapping one
 * opens a sheet to edit it back into the form or delete it.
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

public class TaskFragmentPovertyService extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ActionSheet.ActionSheetListener {
    private RelativeLayout relative_total;
    private TextView tv_exit_loginstate;
    private FlowLayout label;
    private TextView text_previous, text_save, text_next;
    /**
     * Entries shown as labels; setData replaces this with the list held by the activity's board
     * entity, and saveData writes it back.
     */
    private ArrayList<PovertyGZEntity> povertyEntities = new ArrayList<PovertyGZEntity>();
    private EditText people_poverty_idcard, people_poverty_name, people_poverty_phone, people_poverty_age, people_poverty_money, people_poverty_position;
    /**
     * Board section for this page, reloaded from the host activity in setData and saveData.
     */
    private BoradPovertyEntity entity = new BoradPovertyEntity();
    private RadioGroup people_poverty_sex, people_poverty_marriage, people_poverty_health;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SoftHideKeyBoardUtil.assistActivity(getActivity());
        initView(view);
        setData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_poverty, null);
    }

    /**
     * Binds the form fields and the three bottom buttons; the add button, the total row and the
     * radio listeners are wired later in setData.
     */
    public void initView(View view) {
        people_poverty_idcard = (EditText) view.findViewById(R.id.people_poverty_idcard);//身份证
        people_poverty_name = (EditText) view.findViewById(R.id.people_poverty_name);//姓名
        people_poverty_phone = (EditText) view.findViewById(R.id.people_poverty_phone);//电话
        people_poverty_age = (EditText) view.findViewById(R.id.people_poverty_age);//年龄
        people_poverty_money = (EditText) view.findViewById(R.id.people_poverty_money);//年薪
        people_poverty_position = (EditText) view.findViewById(R.id.people_poverty_position);//岗位
        people_poverty_sex = (RadioGroup) view.findViewById(R.id.people_poverty_sex); //性别
        people_poverty_marriage = (RadioGroup) view.findViewById(R.id.people_poverty_marriage); //婚恋
        people_poverty_health = (RadioGroup) view.findViewById(R.id.people_poverty_health); //健康身体
        tv_exit_loginstate = (TextView) view.findViewById(R.id.tv_exit_loginstate);//添加
        label = (FlowLayout) view.findViewById(R.id.label);
        relative_total = (RelativeLayout) view.findViewById(R.id.relative_total);  //合计
        //下方3个按键事件初始化
        text_previous = (TextView) view.findViewById(R.id.text_previous);//上一页
        text_save = (TextView) view.findViewById(R.id.text_save);//保存
        text_next = (TextView) view.findViewById(R.id.text_next);//下一页
        text_previous.setOnClickListener(this);
        text_save.setOnClickListener(this);
        text_next.setOnClickListener(this);
    }

    /**
     * Loads the saved list from the activity, sets the radio groups to the same defaults
     * setClearPoverty uses, and draws one label per entry.
     */
    public void setData() {
        entity = getMyServiceActivity().getMyBoradEntuty().getM11();
        povertyEntities = entity.getListPovertyGZ();
        tv_exit_loginstate.setOnClickListener(this);
        people_poverty_sex.setOnCheckedChangeListener(this);
        people_poverty_sex.check(R.id.people_poverty_sex_1);
        people_poverty_marriage.setOnCheckedChangeListener(this);
        people_poverty_marriage.check(R.id.people_poverty_marriage_1);
        people_poverty_health.setOnCheckedChangeListener(this);
        people_poverty_health.check(R.id.people_poverty_health_2);
        setFlowlayout();
        relative_total.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each case calls the host activity or edits the shared list; saving leaves the fields in
        // the form alone.
        switch (v.getId()) {
            case R.id.text_previous:// 上一页
                getMyServiceActivity().turnBack();
                break;

            case R.id.tv_exit_loginstate:// 添加
                // checkPoverty returns false and shows a message when a field fails, so nothing
                // below runs for an incomplete form.
                if (checkPoverty()) {
                    boolean isIn = false;//是否有重复的
                    // The ID card text is the key: a match means the form holds an entry already
                    // in the list, as after editing, whose ID field is disabled.
                    for (int i = 0; i < povertyEntities.size(); i++) {
                        if (povertyGZEntity.getiDCardText().equals(povertyEntities.get(i).getiDCardText())) {
                            isIn = true;
                            // Fields are copied one by one into the listed object, so its type,
                            // set when the server check added it, is kept.
                            povertyEntities.get(i).setiDCardText(povertyGZEntity.getiDCardText());
                            povertyEntities.get(i).setPhoneText(povertyGZEntity.getPhoneText());
                            povertyEntities.get(i).setAgeText(povertyGZEntity.getAgeText());
                            povertyEntities.get(i).setSalaryText(povertyGZEntity.getSalaryText());
                            povertyEntities.get(i).setJobsText(povertyGZEntity.getJobsText());
                            povertyEntities.get(i).setNameText(povertyGZEntity.getNameText());
                            povertyEntities.get(i).setGender(povertyGZEntity.getGender());
                            povertyEntities.get(i).setMarriage(povertyGZEntity.getMarriage());
                            povertyEntities.get(i).setHealth(povertyGZEntity.getHealth());

                            // Writes the list back at once, then stops searching.
                            saveData();
                            break;
                        }
                    }
                    if (!isIn) {
                        // A new ID card goes to the server check, which adds the entry and clears
                        // the form only when the reply allows it.
                        checkPovertyGZ();
                    } else {
                        setClearPoverty();
                        setFlowlayout();
                    }

                }

                break;

            case R.id.text_save:// 保存
                // The list is handed to the board entity before the activity shows its save
                // dialog.
                saveData();
                getMyServiceActivity().showDialogSave();
                break;

            case R.id.text_next:// 下一页
                getMyServiceActivity().gotoNextPage();
                break;
            case R.id.relative_total:// Label合计
                Intent intent = new Intent(getActivity(), Activity_PovertyTotal.class);
                // The whole list goes to the totals screen under the key "listdata".
                intent.putExtra("listdata", povertyEntities);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.exit_nor);

                break;

        }
    }

    /**
     * Rebuilds every label from the list, so call it after any add, update or delete; the number
     * shown is the list index plus one.
     */
    public void setFlowlayout() {
        label.removeAllViews();
        for (int i = 0; i < povertyEntities.size(); i++) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utils.dip2px(getActivity(), 6);
            params.leftMargin = Utils.dip2px(getActivity(), 10);
            TextView text = new TextView(getActivity());
            text.setLayoutParams(params);
            text.setText((i + 1) + "." + povertyEntities.get(i).getNameText());
            text.setTextSize(13);
            // The tag is 7854 plus the index so a tap can find its entry, e.g. the third label has
            // tag 7856 and gives index 2.
            text.setTag(7854 + i);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(getMyServiceActivity().getResources().getColor(R.color.white));
            // Type "0" marks an entry the server found with no poverty link and gets its own
            // background; any other type uses the normal one.
            if (povertyEntities.get(i).getType().equals("0")) {
                text.setBackgroundResource(R.drawable.shape_search_list_select_poverty);
            } else {
                text.setBackgroundResource(R.drawable.shape_search_list_select);
            }
            text.setPadding(Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 5));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the index in povertyTag, which the action sheet and the delete
                    // confirmation both read later.
                    povertyTag = (int) v.getTag() - 7854;
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("重新编辑", "删除")
                            .setCancelableOnTouchOutside(true)
                            .setListener(TaskFragmentPovertyService.this).show();
                }
            });
            label.addView(text);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择图片返回
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
        }
    }

    /**
     * Gets the entity again rather than using the field, so the list always lands in the entity
     * the activity holds now.
     */
    public void saveData() {
        entity = getMyServiceActivity().getMyBoradEntuty().getM11();
        entity.setListPovertyGZ(povertyEntities);
    }

    @Override
    public void onPause() {//全部数据。
        super.onPause();
        // Saving here keeps added or deleted entries when the user leaves the page without
        // pressing save.
        saveData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Last valid form input, set by checkPoverty and read by the add branch and by the server
     * check.
     */
    PovertyGZEntity povertyGZEntity = new PovertyGZEntity();

    /**
     * Checks the fields in a fixed order and reports only the first failure; on success it builds
     * a new povertyGZEntity and returns true.
     */
    public boolean checkPoverty() {
        boolean falg = false;
        String idcard = people_poverty_idcard.getText().toString();
        String name = people_poverty_name.getText().toString();
        String phone = people_poverty_phone.getText().toString();
        String age = people_poverty_age.getText().toString();
        String position = people_poverty_position.getText().toString();
        String money = people_poverty_money.getText().toString();

        // Sex and marriage store "1" for the first button and "0" otherwise.
        String sex = people_poverty_sex.getCheckedRadioButtonId() == R.id.people_poverty_sex_1 ? "1" : "0";
        String marriage = people_poverty_marriage.getCheckedRadioButtonId() == R.id.people_poverty_marriage_1 ? "1" : "0";
        String health = "";
        // Health maps button 2 to "0" and button 1 to "1"; anything else, including no choice,
        // becomes "2", the inverse of the choice in setReidtPoverty.
        if (people_poverty_health.getCheckedRadioButtonId() == R.id.people_poverty_health_2) {
            health = "0";
        } else if (people_poverty_health.getCheckedRadioButtonId() == R.id.people_poverty_health_1) {
            health = "1";
        } else {
            health = "2";
        }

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

            povertyGZEntity = new PovertyGZEntity();
            povertyGZEntity.setiDCardText(idcard);  //身份证
            povertyGZEntity.setPhoneText(phone);//手机号
            povertyGZEntity.setAgeText(age);//年龄
            povertyGZEntity.setSalaryText(money); //年薪
            povertyGZEntity.setJobsText(position); //岗位
            povertyGZEntity.setNameText(name); //姓名
            povertyGZEntity.setGender(sex);
            povertyGZEntity.setMarriage(marriage);
            povertyGZEntity.setHealth(health);
            falg = true;
        }
        return falg;
    }

    /**
     * Shows the activity's progress dialog, asks the server about the ID card off the main thread,
     * then handles the reply on the UI thread.
     */
    public void checkPovertyGZ() {
        getMyServiceActivity().showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs here, off the UI thread; the result is final so the UI
                // runnable can read it.
                final String result = HttpResponse.getResult(povertyGZEntity.getiDCardText());
                // Views and the list are changed only on the UI thread.
                getMyServiceActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result adds nothing but still reaches the dialog dismissal
                        // below.
                        if (Utils.isnotNull(result)) {
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            // Code "200": the person has a poverty link, so a copy is added with
                            // type "1".
                            if (jsonObject.getString("code").equals("200")) {
                                //说明有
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
                                myentity.setType("1");
                                povertyEntities.add(myentity);
                                setFlowlayout();
                                setClearPoverty();
                            } else if (jsonObject.getString("code").equals("100")) {
                                SVProgressHUD.showInfoWithStatus(getActivity(), jsonObject.getString("message"));
                            } else if (jsonObject.getString("code").equals("101")) {
                                //没扶贫关联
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
                        // Runs for every parsed reply and for an empty result, closing the
                        // progress dialog opened in checkPovertyGZ.
                        getMyServiceActivity().dismissDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Index of the last tapped label, computed from its tag in setFlowlayout.
     */
    int povertyTag = 0;

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                // Copies the chosen entry back into the form for editing.
                setReidtPoverty(povertyEntities.get(povertyTag));

                break;
            case 1:
                // The confirm button is sure and the cancel button is notsure; the entry is
                // removed only when sure is pressed.
                myDeleteDialog = ShowDialog.getV7DialogDeleteData(getActivity(), "", sure, notsure).create();
                myDeleteDialog.show();

                break;

        }
    }

    /**
     * Fills the form from an entry and disables the ID card field so the key cannot change,
     * letting the add button find and update this same entry.
     */
    public void setReidtPoverty(PovertyGZEntity poverty) {
        people_poverty_idcard.setText(poverty.getiDCardText());
        people_poverty_idcard.setEnabled(false);
        people_poverty_name.setText(poverty.getNameText());
        people_poverty_phone.setText(poverty.getPhoneText()); //电话
        people_poverty_age.setText(poverty.getAgeText());  //年龄
        people_poverty_money.setText(poverty.getSalaryText());  //年薪
        people_poverty_position.setText(poverty.getJobsText());//岗位
        // Gender other than "1" selects sex_0, and health other than "0" or "1" selects health_0.
        people_poverty_sex.check(poverty.getGender().equals("1") ? R.id.people_poverty_sex_1 : R.id.people_poverty_sex_0);
        people_poverty_marriage.check(poverty.getMarriage().equals("1") ? R.id.people_poverty_marriage_1 : R.id.people_poverty_marriage_0);
        people_poverty_health.check(poverty.getHealth().equals("0") ? R.id.people_poverty_health_2 : (poverty.getHealth().equals("1") ? R.id.people_poverty_health_1 : R.id.people_poverty_health_0));
    }

    /**
     * Empties every text field, enables the ID card again and restores the default radio choices,
     * leaving the form ready for a new entry.
     */
    public void setClearPoverty() {
        people_poverty_idcard.setText("");
        people_poverty_idcard.setEnabled(true);
        people_poverty_name.setText("");
        people_poverty_phone.setText(""); //电话
        people_poverty_age.setText("");  //年龄
        people_poverty_money.setText("");  //年薪
        people_poverty_position.setText("");//岗位
        people_poverty_sex.check(R.id.people_poverty_sex_1);
        people_poverty_marriage.check(R.id.people_poverty_marriage_1);
        people_poverty_health.check(R.id.people_poverty_health_2);

    }

    /**
     * Index set only by deleteItemClick; the removal in sure uses povertyTag.
     */
    private int deleteTag;
    private AlertDialog myDeleteDialog;

    private View.OnClickListener deleteItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the index from a tag offset by 789 and opens the same confirmation dialog as
            // the action sheet's delete.
            deleteTag = (int) v.getTag() - 789;
            myDeleteDialog = ShowDialog.getV7DialogDeleteData(getActivity(), "", sure, notsure).create();
            myDeleteDialog.show();
        }
    };

    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myDeleteDialog.dismiss();
        }
    };

    /**
     * Removes the entry at povertyTag, the label last tapped, then redraws so the label numbers
     * and tags match the shorter list.
     */
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            povertyEntities.remove(povertyTag);
            setFlowlayout();
            myDeleteDialog.dismiss();
        }
    };


}
