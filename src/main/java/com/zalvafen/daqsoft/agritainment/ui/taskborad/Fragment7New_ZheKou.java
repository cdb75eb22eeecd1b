/*
 * Edits the discount-coupon step of a board wizard: a preset discount rate or a custom face value,
 * a quantity limit, a minimum-spend condition, an end date and a publish switch. On view creation
 * it finds the views and seeds four preset rates. It then loads the activity's shared
 * Borad14Entity and lights the matching controls, and only after that attaches the text watchers.
 * Working state lives in the selection flags of list_money, in current_num and current_fullmoney,
 * and in the edit boxes. saveData, called from onPause, writes all of it back into the same entity
 * object.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.DateUtil;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.Borad14Entity;
import com.zalvafen.daqsoft.agritainment.entity.MoneyEntity;
import com.zalvafen.daqsoft.agritainment.view.FlowLayout;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 优惠券(折扣)
 */
public class Fragment7New_ZheKou extends BaseFragment implements View.OnClickListener {

    /**优惠券面值**/
    private EditText edittext_money;

    /**优惠券1-1的左边**/
    private LinearLayout layout_num_left;
    private ImageView imageview_num_left;
    private EditText edittext_num_left;

    /**优惠券1-1的右边**/
    private LinearLayout layout_num_right;
    private ImageView imageview_num_right;

    /**优惠券2-1的左边及右边**/
    private LinearLayout layout_fullmoney_left;
    private EditText edittext_fullmoney_left;
    private ImageView imageview_fullmoney_left;

    private LinearLayout layout_fullmoney_right;
    private ImageView imageview_fullmoney_right;

    /**上一步和下一步**/
    private TextView text_previous,text_next;

    /**发布时间、开始and结束**/
    private TextView tv_start_time,tv_end_time;


    /**折扣列表**/
    private FlowLayout flow_money;

    /**是否发布折扣**/
    private ImageView imageview_publish;

    private int current_noney=0;

    /**当前数量，默认为空**/
    private  String current_num="";

    /**当前的满减**/
    private String current_fullmoney="";

    /**
     * Preset rates shown as chips; at most one carries the select flag, and that one becomes the
     * saved money value.
     */
    private ArrayList<MoneyEntity>list_money=new ArrayList<MoneyEntity>();

    private LinearLayout mainlayout;

    /**
     * Drawables for the quantity radio pair, which is switched by background image; the
     * minimum-spend pair is switched with setSelected instead.
     */
    private int IMAGE_SELECT= R.mipmap.task_backmusi_select;

    private int IMAGE_NOR=R.mipmap.task_backmusic_nor;

    // 工作台的实体
    private Borad14Entity entity=new Borad14Entity();


    /**
     * Order matters: list_money must be filled before setData marks a selection, and the watchers
     * come last so the setText calls inside setData do not run the watchers' clearing logic.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setData();
        addEdittextViewListenner();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout params in the XML are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_main7new_zhekou,null);
    }

    /**
     * 找布局
     * @param view
     */
    public void initView(View view) {
        edittext_money = (EditText) view.findViewById(R.id.editText_money);
        layout_num_left = (LinearLayout) view.findViewById(R.id.layout_num_left);
        layout_num_right = (LinearLayout) view.findViewById(R.id.layout_num_right);
        imageview_num_left = (ImageView) view.findViewById(R.id.imageview_num_left);
        imageview_num_right = (ImageView) view.findViewById(R.id.imageview_num_right);
        edittext_num_left = (EditText) view.findViewById(R.id.edittext_num_left);
        layout_fullmoney_left = (LinearLayout) view.findViewById(R.id.layout_fullmoney_left);
        layout_fullmoney_right = (LinearLayout) view.findViewById(R.id.layout_fullmoney_right);
        imageview_fullmoney_left = (ImageView) view.findViewById(R.id.imageview_money_left);
        imageview_fullmoney_right = (ImageView) view.findViewById(R.id.imageview_fullmoney_right);
        edittext_fullmoney_left = (EditText) view.findViewById(R.id.edittext_fullmoney_left);
        imageview_publish= (ImageView) view.findViewById(R.id.imageview_publish);
        tv_start_time= (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time= (TextView) view.findViewById(R.id.tv_end_time);
        text_previous= (TextView) view.findViewById(R.id.text_previous);
        text_next= (TextView) view.findViewById(R.id.text_next);
        flow_money= (FlowLayout) view.findViewById(R.id.flow_money);
        mainlayout= (LinearLayout) view.findViewById(R.id.mainlayout);

        // 初始化数据
        list_money.clear();
        // Index order is relied on elsewhere: the publish toggle selects index 0 to match money
        // "9.5", and chip tags map back to these positions.
        list_money.add(new MoneyEntity(9.5f,false));
        list_money.add(new MoneyEntity(9f,false));
        list_money.add(new MoneyEntity(8.5f,false));
        list_money.add(new MoneyEntity(8f,false));

    }

    /**
     * 初始化数据
     */
    public void setData() {
        // Reloaded from the activity on each view creation, so setters here change the activity's
        // own object.
        entity=getMyActivity().getMyBoradEntuty().getM14();
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
        // 判断是不是新建  是的话随机筛选折扣
        if (getMyActivity().getMyBoradEntuty().getIsnew().equals("yes")){
            // Only for a new board, and only once: the random flag stops a fresh pick on re-entry.
            // nextInt(4) gives 0..3, so Constant.kaRandrom is indexed up to 3.
            if (!entity.isRandom()){
                Random random=new Random();
                int i = random.nextInt(4);
                entity.setMoney(Constant.kaRandrom[i]);
                entity.setRandom(true);
            }
        }

        // 点亮  折扣
        for (int i=0;i<list_money.size();i++){
            // An empty or "0" money means a custom face value, which is shown in the edit box; the
            // loop then stops on its first pass. Otherwise the stored string is compared as a
            // float with each preset, e.g. "8.5" matches index 2. A value matching no preset
            // leaves every chip unselected.
            if (!Utils.isnotNull(entity.getMoney())||entity.getMoney().equals("0")){
                edittext_money.setText(entity.getSelfmoney());
                break;
            }
            if (Float.valueOf(entity.getMoney())==list_money.get(i).getMoney()){
                list_money.get(i).setSelect(true);
                break;
            }
        }
        // 设置是否发布
        if(entity.getMoney().equals("0")&&entity.getSelfmoney().equals("10")){
            // Money "0" together with face value "10" is exactly what saveData writes when publish
            // is off, so that pair reads back as unpublished.
            setImageviewPublish(false);
        }else{
            setImageviewPublish(true);
        }
        // Chips are built after the flags are set so the chosen one is drawn selected.
        setFlowlayout();
        current_num=entity.getNum();
        // "99999" is the unlimited-quantity marker, the same default saveData writes for an empty
        // quantity box.
        if (current_num.equals("99999")){
            setImageViewNumLeft(false);
        }else{
            setImageViewNumLeft(true);
        }

        current_fullmoney=entity.getUcondit();

        // "0" means no minimum-spend condition, matching saveData's default for an empty box.
        if (current_fullmoney.equals("0")){
            setImageViewFullMoneyLeft(false);
        }else{
            setImageViewFullMoneyLeft(true);
        }

        if(!Utils.isnotNull(entity.getSdate())){
            // The start date defaults to today and the end date to a month later; neither default
            // is stored until saveData runs, and only the end date is written back there.
            tv_start_time.setText(DateUtil.getNowDate("yyyy-MM-dd"));
        }else{
            tv_start_time.setText(entity.getSdate());
        }
        if(Utils.isnotNull(entity.getEdate())){
            tv_end_time.setText(entity.getEdate());
        }else{
            tv_end_time.setText(DateUtil.getAMonthAfterDate(System.currentTimeMillis()));

        }
        tv_end_time.setOnClickListener(this);

        layout_num_right.setOnClickListener(this);
        layout_fullmoney_right.setOnClickListener(this);
        layout_fullmoney_left.setOnClickListener(this);
        layout_num_left.setOnClickListener(this);
        imageview_publish.setOnClickListener(this);

        // Scrolls the page when the keyboard would cover the quantity row.
        addLayoutListener(mainlayout,layout_num_left);

    }

    /**
     * 设置流式布局的数据
     */
    public void setFlowlayout(){
        // Rebuilds every chip from list_money, so the flags are the single source of truth;
        // clearing first keeps repeated calls from duplicating chips.
        flow_money.removeAllViews();
        for (int i=0;i<list_money.size();i++){
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin= Utils.dip2px(getActivity(),0);
            params.leftMargin=Utils.dip2px(getActivity(),5);
            TextView textView=new TextView(getActivity());
            textView.setLayoutParams(params);
            textView.setText(list_money.get(i).getMoney()+"折");
            textView.setTextSize(13);
            // The tag encodes the list index so the click handler can recover it, e.g. i=2 gives
            // 7856, and 7856-7854 gives position 2.
            textView.setTag(7854+i);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_search_list);
            textView.setPadding(Utils.dip2px(getActivity(),10),Utils.dip2px(getActivity(),5),Utils.dip2px(getActivity(),10),Utils.dip2px(getActivity(),5));
            if (list_money.get(i).isSelect()){
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.white));
            }else{
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.color_border));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 折扣的监听  将其他的数据设为未选中
                    int childCount = flow_money.getChildCount();
                    // Relies on there being one child per list entry, in the same order.
                    for (int i=  0;i<childCount;i++){
                        list_money.get(i).setSelect(false);
                        flow_money.getChildAt(i).setSelected(false);
                        ((TextView)flow_money.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_border));
                    }
                   // The custom face value is cleared before the new chip is marked. Any
                   // deselection the money watcher makes on this change therefore happens first
                   // and cannot undo the new selection.
                   edittext_money.setText("");

                    int position=(Integer)v.getTag()-7854;
                    list_money.get(position).setSelect(true);
                    v.setSelected(true);
                    ((TextView)v).setTextColor(getResources().getColor(R.color.white));
                }
            });
            flow_money.addView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_end_time:
                // The picker is rebuilt on each tap, so its range always starts at the current
                // time.
                initTimePicker();
                pvTime.show();
                break;
            case R.id.layout_fullmoney_right:
                // 满减的右方
                current_fullmoney="0";
                setImageViewFullMoneyLeft(false);

                break;
            case R.id.layout_fullmoney_left: // 满多少元之类的按钮
                // 获取焦点   显示键盘
                edittext_fullmoney_left.setFocusable(true);
                // Focus goes to the amount box so the keyboard opens for typing the minimum spend.
                edittext_fullmoney_left.requestFocus();
                // 点亮满减的左方
                setImageViewFullMoneyLeft(true);
                break;
            case R.id.text_previous:
                getMyActivity().turnBack();
                break;
            case R.id.text_next:
                getMyActivity().gotoNextPage();
                break;
            case R.id.layout_num_left:
                // Cleared first so the limited option shows an empty box ready for typing.
                current_num="";
                // 设置具体数字
                setImageViewNumLeft(true);
                // 设置编辑框显示键盘
                edittext_num_left.setFocusable(true);
                edittext_num_left.requestFocus();

                break;
            case R.id.layout_num_right:
                // 不限数量
                current_num="99999";
               setImageViewNumLeft(false);
                break;
            case R.id.imageview_publish: // 切换是否发布
                // Turning publish off clears the custom value and every preset flag. The entity
                // money is reset and the chips redrawn only if a preset had been selected.
                // saveData will then write face value "10".
                if (imageview_publish.isSelected()){
                    setImageviewPublish(false);
                    edittext_money.setText("");
                    // 判断折扣列表里面是否有选中
                    int selectcount=0;
                    for (int i=0;i<list_money.size();i++){
                        if (list_money.get(i).isSelect()){
                            selectcount++;
                        }
                        list_money.get(i).setSelect(false);
                    }
                    if (selectcount>0){
                        //当前有折扣被选中
                        entity.setMoney("0");
                        setFlowlayout();
                    }
                }else{
                   setImageviewPublish(true);
                   // Turning publish on selects the first preset, 9.5, and stores the same value
                   // in the entity.
                   list_money.get(0).setSelect(true);
                    entity.setMoney("9.5");
                    edittext_money.setText("");
                    setFlowlayout();
                }
                break;

        }
    }

    /**
     * 是否发布
     * @param flag
     */
    public void setImageviewPublish(boolean flag){
        if (flag){
            imageview_publish.setSelected(true);
        }else{
            imageview_publish.setSelected(false);
        }

    }

    /**
     * 是否限制数量
     * @param flag
     */
    public void setImageViewNumLeft(boolean flag){
        if (flag){
          // 限制
            edittext_num_left.setText(""+current_num);
            imageview_num_left.setBackgroundResource(IMAGE_SELECT);
            imageview_num_right.setBackgroundResource(IMAGE_NOR);
        }else{
          // 不限制
            edittext_num_left.setText("");
            imageview_num_left.setBackgroundResource(IMAGE_NOR);
            imageview_num_right.setBackgroundResource(IMAGE_SELECT);

        }

    }

    /**
     * 是否设置满减条件
     * @param flag
     */
    public void setImageViewFullMoneyLeft(boolean flag){
        if (flag){
            // The box is filled from current_fullmoney, which is "0" after the right-hand option
            // was chosen; the watcher then clears that leading zero.
            edittext_fullmoney_left.setText(""+current_fullmoney);
            imageview_fullmoney_left.setSelected(true);
            imageview_fullmoney_right.setSelected(false);
        }else{
            edittext_fullmoney_left.setText("");
            imageview_fullmoney_left.setSelected(false);
            imageview_fullmoney_right.setSelected(true);

        }

    }

    /**
     * 添加EditText的监听事件
     */
    public void addEdittextViewListenner(){
        edittext_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sanitizes the custom face value. A leading "." clears the box. A second "."
                // drops the last character. More than two decimals also drops it, e.g. "12.345"
                // splits into "12" and "345" and becomes "12.34". Without a dot, a leading zero
                // before a digit is removed, e.g. "05" becomes "5". Each setText or delete
                // re-enters this method with the corrected text.
                String edit=s.toString();
                if (Utils.isnotNull(edit)){
                    if (edit.startsWith(".")){
                        edittext_money.setText("");
                    }else{
                        if (edit.contains(".")){
                            if (edit.indexOf(".")!=edit.lastIndexOf(".")){
                                edittext_money.setText(edit.substring(0,edit.length()-1));
                                edittext_money.setSelection(edittext_money.getText().toString().length());
                                // Returns so the preset deselection below runs only on the
                                // corrected text, in the nested call.
                                return;
                            }else{
                                String[] result = edit.split("\\.");
                                if (result.length>1){
                                    if (result[1].length()>2) {
                                        edittext_money.setText(edit.substring(0, edit.length() - 1));
                                        edittext_money.setSelection(edittext_money.getText().toString().length());
                                        return;
                                    }

                                }

                            }
                        }else{
                            // 不包含小数点 则第一个数值不能是0
                            if (edit.startsWith("00")
                                    ||edit.startsWith("01")
                                    ||edit.startsWith("02")
                                    ||edit.startsWith("03")
                                    ||edit.startsWith("04")
                                    ||edit.startsWith("05")
                                    ||edit.startsWith("06")
                                    ||edit.startsWith("07")
                                    ||edit.startsWith("08")
                                    ||edit.startsWith("09")
                                    ){
                                // Deletes in place on the Editable instead of calling setText,
                                // keeping the caret where it is.
                                s.delete(0, 1);
                            }
                        }

                        // 有数据的 则判断折扣数据是否有选中
                        int selectcount=0;
                        // Any accepted custom value deselects every preset, so a preset rate and a
                        // custom face value are never both kept.
                        for (int i=0;i<list_money.size();i++){
                            if (list_money.get(i).isSelect()){
                                selectcount++;
                            }
                            list_money.get(i).setSelect(false);
                        }
                        if (selectcount>0){
                            //当前有折扣被选中
                            entity.setMoney("0");
                            setFlowlayout();
                        }
                    }
                }
            }
        });
        edittext_num_left.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String edit=s.toString();
                if (Utils.isnotNull(edit)){
                    // The quantity may not start with zero: "0" or "05" clears the box. Any other
                    // value is recorded and switches the radio to limited.
                    if (edit.startsWith("0")){
                        edittext_num_left.setText("");
                    }else{
                        current_num=edit;
                        imageview_num_left.setBackgroundResource(IMAGE_SELECT);
                        imageview_num_right.setBackgroundResource(IMAGE_NOR);
                    }
                }
            }
        });
        edittext_fullmoney_left.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String edit=s.toString();
                if (Utils.isnotNull(edit)){
                    // Same rule for the minimum spend. A valid amount is recorded and lights the
                    // left option.
                    if (edit.startsWith("0")){
                        edittext_fullmoney_left.setText("");
                    }else{
                        current_fullmoney=edit;
                        imageview_fullmoney_left.setSelected(true);
                        imageview_fullmoney_right.setSelected(false);
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps the activity's entity current whenever this page leaves the
        // foreground.
        saveData();
    }

    /**
     * 保存Enity
     */
    public void saveData(){
        // 折扣
        String money="0";
        // Takes the selected preset; it stays "0" when none is selected, which marks a custom face
        // value.
        for (int i=0;i<list_money.size();i++){
            if (list_money.get(i).isSelect()){
                money=list_money.get(i).getMoney()+"";
            }
        }
        // 优惠券面值
        String selfmoney="";
        // Unpublished always stores "10". When published, an empty box stores "0".
        if (!imageview_publish.isSelected()){
            selfmoney="10";
        }else{
            if (Utils.isnotNull(edittext_money.getText().toString())){
                selfmoney=edittext_money.getText().toString();
            }else{
                selfmoney="0";
            }
        }
        // 满减
        String ucondit="";
        if (Utils.isnotNull(edittext_fullmoney_left.getText().toString())){
            ucondit=edittext_fullmoney_left.getText().toString();
        }else{
            ucondit="0";
        }
        // 张数
        String num="";
        if (Utils.isnotNull(edittext_num_left.getText().toString())){
            num=edittext_num_left.getText().toString();
        }else{
            // An empty box means unlimited, stored as "99999".
            num="99999";
        }

        // Fetched again so the writes go to the activity's current object.
        entity=getMyActivity().getMyBoradEntuty().getM14();
        entity.setMoney(money);
        entity.setSelfmoney(selfmoney);
        entity.setEdate(tv_end_time.getText().toString());
        entity.setUcondit(ucondit);
        entity.setNum(num);
        // Marked as picked so a later setData on a new board does not choose a random rate again.
        entity.setRandom(true);
        if (imageview_publish.isSelected()){
            entity.setPublish(true);
        }else{
            entity.setPublish(false);
        }

    }


    /**
     * Reached only through the accessors below; the end-date dialog uses pvTime.
     */
    TimePickerView pickerView;

    /**
     * Null until initTimePicker first runs from a tap on the end date.
     */
    private TimePickerView pvTime;
    public TimePickerView getPickerView() {
        return pickerView;
    }

    public void setPickerView(TimePickerView pickerView) {
        this.pickerView = pickerView;
    }

    /**
     * 当键盘弹出覆盖（压盖）布局的时候，滚动至合适位置。
     *
     * @param main   主布局（最外层布局）
     * @param scroll 焦点所在view（需要滚动至的位置）
     */
    public void addLayoutListener(final View main, final View scroll) {
        // Runs on every global layout. The hidden height is the root view height minus the bottom
        // of the visible frame; over 100 px is taken as an open keyboard. For example, root 1920
        // and bottom 1100 give 820. With the target's bottom at 1300, the page scrolls by 200; an
        // overlap of 50 or less is ignored. A closed keyboard resets the scroll.
        main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        main.getWindowVisibleDisplayFrame(rect);
                        int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                        if (mainInvisibleHeight > 100) {//有键盘弹出
                            int[] location = new int[2];
                            scroll.getLocationInWindow(location);
                            //计算主动滚动的距离
                            int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                            if (srollHeight > 50) {
                                main.scrollTo(0, srollHeight);
                            }

                        } else {//键盘收起
                            main.scrollTo(0, 0);

                        }

                    }
                });
    }
    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();

        // The range starts now; the end is a December 28 (Calendar months are zero-based, so 11 is
        // December).
        Calendar startDate = Calendar.getInstance();
        //获取公元纪年的总毫秒数
        long timeInMillis = System.currentTimeMillis();
        startDate.setTimeInMillis(timeInMillis);

        Calendar endDate = Calendar.getInstance();


        //设置公历年
        endDate.set(startDate.getTime().getYear()+1910, 11, 28);
        //时间选择器

        pvTime = new TimePickerView.Builder(getMyActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Counts the days from the shown start date to the picked date. Under 30 shows a
                // message and keeps the old end date; otherwise the text is updated. Any parse
                // failure is swallowed, leaving the text unchanged.
                try {//结束时间与开始时间相隔不能少于30天
                    long startLong = DateUtil.shortStr2Long(tv_start_time.getText().toString());
                    long differenceLong = DateUtil.convertDateToLong(date);
                    int diff = DateUtil.daysBetween(startLong, differenceLong);
                    if (diff<30){
                        SVProgressHUD.showInfoWithStatus(getActivity(), "发布时间不能小于30天");
                    }else{
                        tv_end_time.setText(DateUtil.getDateTime(date, "yyyy-MM-dd"));
                    }

                }catch (Exception e){

                }

            }
        })

                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "点", "分", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xFFFFFF)
                .setDecorView(null)
                .build();

    }

}
