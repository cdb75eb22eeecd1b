/*
 * Edits the red-packet settings of a board being built: a preset amount or a typed amount, a usage
 * count, a minimum-spend condition, an end date and a publish switch. setData loads the shared
 * Borad10Entity from the host MakeBoradActivity into the views, the click and text listeners keep
 * the chips, icons and current_num / current_fullmoney in step with the user's choices, and
 * saveData writes everything back to the same entity in onPause. Preset chips are rebuilt by
 * setFlowlayout from list_money whenever the selection changes in code. The host must be a
 * MakeBoradActivity, since getMyActivity casts to it.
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
import com.zalvafen.daqsoft.agritainment.entity.Borad10Entity;
import com.zalvafen.daqsoft.agritainment.entity.MoneyEntity;
import com.zalvafen.daqsoft.agritainment.view.FlowLayout;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Fragment7New extends BaseFragment implements View.OnClickListener {

	private EditText edittext_money,edittext_num_left,edittext_fullmoney_left;
	private LinearLayout layout_num_left,layout_num_right,layout_fullmoney_left,layout_fullmoney_right,mainlayout;
	private ImageView imageview_publish,imageview_num_left,imageview_num_right,imageview_fullmoney_left,imageview_fullmoney_right;
	private TextView text_previous,text_next,tv_start_time,tv_end_time;
	private FlowLayout flow_money;
	/**
	 * current_num and current_fullmoney hold the values that setImageViewNumLeft and
	 * setImageViewFullMoneyLeft copy into the left-hand text fields.
	 */
	private int current_noney = 0;
	private String current_num = "",current_fullmoney = "";
	/**
	 * Holds the four preset amounts built in initView (5, 10, 20, 50); each index matches a chip's
	 * position in flow_money, and the tag arithmetic in setFlowlayout relies on that.
	 */
	private ArrayList<MoneyEntity> list_money = new ArrayList<MoneyEntity>();
	private TimePickerView pvTime;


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
		return inflater.inflate(R.layout.fragment_main7new,null);
	}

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

		tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
		text_previous = (TextView) view.findViewById(R.id.text_previous);
		text_next = (TextView) view.findViewById(R.id.text_next);
		flow_money = (FlowLayout) view.findViewById(R.id.flow_money);
		mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
		imageview_publish = (ImageView) view.findViewById(R.id.imageview_publish);
		list_money.clear();
		list_money.add(new MoneyEntity(5, false));
		list_money.add(new MoneyEntity(10, false));
		list_money.add(new MoneyEntity(20, false));
		list_money.add(new MoneyEntity(50, false));
	}

	/**
	 * Replaced in setData and saveData by the activity's own object, so every setter here edits
	 * the board held by the activity.
	 */
	Borad10Entity entity = new Borad10Entity();

	public void setData() {
		entity = getMyActivity().getMyBoradEntuty().getM10();
		text_previous.setOnClickListener(this);
		text_next.setOnClickListener(this);



		//新建转盘-红包随机
		if (getMyActivity().getMyBoradEntuty().getIsnew().equals("yes") && !entity.isRandom()){
			// Picks one of the first four entries of Constant.hongRandrom. The random flag, also
			// set by saveData, keeps a later reload from picking again.
			int randNum = new Random().nextInt(4);
			entity.setMoney(Constant.hongRandrom[randNum]);
			entity.setRandom(true);
		}

		// A money value other than "0" selects the chip with the same amount: "10" selects the
		// second chip, and "7" selects none. A blank or "0" money instead puts selfmoney into the
		// custom field on the first pass and stops.
		for (int i = 0; i < list_money.size(); i++) {
			if (Utils.isnotNull(entity.getMoney()) && !entity.getMoney().equals("0")) {
				float currentMoney = Float.valueOf(entity.getMoney());
				if (currentMoney == list_money.get(i).getMoney()) {
					list_money.get(i).setSelect(true);
					break;
				}
			} else {
				edittext_money.setText(entity.getSelfmoney());
				break;
			}
		}
		// getMoney() and getSelfmoney() must be non-null here. Publishing starts off only when
		// both are "0".
		if (entity.getMoney().equals("0") && entity.getSelfmoney().equals("0")){
			setImageviewPublish(false);
		}else {
			setImageviewPublish(true);
		}

		setFlowlayout();
		current_num = entity.getNum();
		// "99999" is the count saveData stores when the count field is empty; it selects the
		// right-hand option.
		if (current_num.equals("99999")) {
			setImageViewNumLeft(false);
		} else {
			setImageViewNumLeft(true);
		}

		current_fullmoney = entity.getUcondit();
		if (current_fullmoney.equals("0")){
			setImageViewFullMoneyLeft(false);
		}else {
			setImageViewFullMoneyLeft(true);
		}

		// An empty start date shows today, and an empty end date shows a month after now.
		if (!Utils.isnotNull(entity.getSdate())) {
			tv_start_time.setText(DateUtil.getNowDate("yyyy-MM-dd"));
		} else {
			tv_start_time.setText(entity.getSdate());
		}

		if (!Utils.isnotNull(entity.getEdate())) {
			tv_end_time.setText(DateUtil.getAMonthAfterDate(System.currentTimeMillis()));
		} else {
			tv_end_time.setText(entity.getEdate());
		}
		tv_end_time.setOnClickListener(this);
		layout_num_right.setOnClickListener(this);
		layout_fullmoney_right.setOnClickListener(this);
		layout_fullmoney_left.setOnClickListener(this);
		layout_num_left.setOnClickListener(this);
		imageview_publish.setOnClickListener(this);

		// Lets the root layout scroll the count row above the soft keyboard.
		addLayoutListener(mainlayout, layout_num_left);

	}

	/**
	 * Discards and recreates every chip, so the selection shown always follows list_money's
	 * isSelect flags.
	 */
	public void setFlowlayout() {
		flow_money.removeAllViews();
		for (int i = 0; i < list_money.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = Utils.dip2px(getActivity(), 0);
			params.leftMargin = Utils.dip2px(getActivity(), 5);
			TextView textView = new TextView(getActivity());
			textView.setLayoutParams(params);
			textView.setText((int) list_money.get(i).getMoney() + "元");
			textView.setTextSize(13);
			// The tag is 7854 plus the list index; the click handler subtracts 7854 to find its
			// entry, e.g. tag 7856 gives index 2, the 20 chip.
			textView.setTag(7854 + i);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.selector_search_list);
			textView.setPadding(Utils.dip2px(getActivity(), 10),
					Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 10),
					Utils.dip2px(getActivity(), 5));
			if (list_money.get(i).isSelect()) {
				textView.setSelected(true);
				textView.setTextColor(getResources().getColor(R.color.white));
			} else {
				textView.setSelected(false);
				textView.setTextColor(getResources().getColor(R.color.color_border));
			}
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears every flag and chip through index count-1, which assumes flow_money
					// holds exactly one chip per list_money entry.
					int count = flow_money.getChildCount();
					for (int i = 0; i < count; i++) {
						list_money.get(i).setSelect(false);
						flow_money.getChildAt(i).setSelected(false);
						((TextView) flow_money.getChildAt(i))
								.setTextColor(getResources().getColor(R.color.color_border));
					}
					// Empties the custom amount, so a preset and a typed amount are not both set.
					edittext_money.setText("");
					int tag = (int) v.getTag() - 7854;
					list_money.get(tag).setSelect(true);
					v.setSelected(true);
					((TextView) v).setTextColor(getResources().getColor(R.color.white));
				}
			});
			flow_money.addView(textView);
		}
	}

	TimePickerView pickerView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_previous:
				getMyActivity().turnBack();

				break;
			case R.id.tv_end_time:
				initTimePicker();
				pvTime.show();

				break;
			case R.id.text_next:
				getMyActivity().gotoNextPage();
				break;
			case R.id.imageview_publish:
				// Turning publish off clears all chips; money is reset to "0" and the chips
				// redrawn only when one had been selected. Turning it on selects the first chip
				// and sets money to "5" to match it.
				if (imageview_publish.isSelected()) {
					//非选中状态
					setImageviewPublish(false);
					int count = 0;
					for (int i = 0; i < list_money.size(); i++) {
						if (list_money.get(i).isSelect()){
							count++;
						}
						list_money.get(i).setSelect(false);
					}
					if (count > 0){
						entity.setMoney("0");
						setFlowlayout();
					}

				} else {
					//选中状态
					setImageviewPublish(true);
					// Index 0 holds the 5 preset added first in initView.
					list_money.get(0).setSelect(true);
					entity.setMoney("5");
					setFlowlayout();
				}
				break;
			case R.id.layout_num_left:
				// Clears current_num first, so the count field opens empty instead of showing the
				// previous value.
				current_num = "";
				setImageViewNumLeft(true);
				edittext_num_left.setFocusable(true);
				edittext_num_left.requestFocus();
				break;
			case R.id.layout_num_right:
				current_num = "99999";
				setImageViewNumLeft(false);
				break;
			case R.id.layout_fullmoney_left:
				// current_fullmoney is not reset, so the left field gets its last value back.
				// After the right option it is "0", and the watcher clears that leading zero at
				// once, leaving the field empty.
				edittext_fullmoney_left.setFocusable(true);
				edittext_fullmoney_left.requestFocus();
				setImageViewFullMoneyLeft(true);
				break;
			case R.id.layout_fullmoney_right:
				// "0" is the condition value that setData maps back to the right-hand option.
				current_fullmoney = "0";
				setImageViewFullMoneyLeft(false);
				break;
		}

	}

	//设置图片
	private int IMAGE_SELECT = R.mipmap.task_backmusi_select,IMAGE_NOR = R.mipmap.task_backmusic_nor;

	//图片左选中
	public void setImageViewNumLeft(boolean bool) {
		if (bool) {
			edittext_num_left.setText(""+current_num);
			imageview_num_left.setBackgroundResource(IMAGE_SELECT);
			imageview_num_right.setBackgroundResource(IMAGE_NOR);
		} else {
			edittext_num_left.setText("");
			imageview_num_left.setBackgroundResource(IMAGE_NOR);
			imageview_num_right.setBackgroundResource(IMAGE_SELECT);
		}
	}

	//图片左选中
	public void setImageViewFullMoneyLeft(boolean bool) {
		if (bool) {
			edittext_fullmoney_left.setText(""+current_fullmoney);
			imageview_fullmoney_left.setSelected(true);
			imageview_fullmoney_right.setSelected(false);
		} else {
			edittext_fullmoney_left.setText("");
			imageview_fullmoney_left.setSelected(false);
			imageview_fullmoney_right.setSelected(true);
		}
	}

	//发布按钮
	public void setImageviewPublish(boolean bool) {
		if (bool) {
			imageview_publish.setSelected(true);
		} else {
			imageview_publish.setSelected(false);
		}
	}

	//输入框
	public void addEdittextViewListenner() {
		edittext_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String edit = arg0.toString();
				if (Utils.isnotNull(edit)) {
					if (edit.startsWith("0")){
						edittext_money.setText("");
					}else {
						// Typing a custom amount clears every preset chip. Money is reset to "0"
						// and the chips redrawn only if one had been selected.
						int count = 0;
						for (int i = 0; i < list_money.size(); i++) {
							if (list_money.get(i).isSelect()){
								count++;
							}
							list_money.get(i).setSelect(false);
						}
						if (count > 0){
							entity.setMoney("0");
							setFlowlayout();
						}
					}
				}
			}
		});
		edittext_num_left.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String edit = arg0.toString();
				if (Utils.isnotNull(edit)) {
					if (edit.startsWith("0")){
						edittext_num_left.setText("");
					}else {
						// Sets the icons directly. Going through setImageViewNumLeft would call
						// setText from inside this watcher and run it again.
						current_num = edit;
						imageview_num_left.setBackgroundResource(IMAGE_SELECT);
						imageview_num_right.setBackgroundResource(IMAGE_NOR);
					}
				}
			}
		});
		edittext_fullmoney_left.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String edit = arg0.toString();
				if (Utils.isnotNull(edit)) {
					if (edit.startsWith("0")){
						edittext_fullmoney_left.setText("");
					}else {
						// Same as the count watcher: the typed text becomes current_fullmoney and
						// the left option is marked.
						current_fullmoney = edit;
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
		// Saves on every pause, so moving to another page keeps the entered values in the
		// activity's entity.
		saveData();
	}

	public void saveData() {
		//保存红包金额
		String money = "0";
		// Takes the amount of the last selected chip, or "0" when none is selected; the typed
		// amount is saved separately as selfmoney.
		for (int i = 0; i < list_money.size(); i++) {
			if (list_money.get(i).isSelect()){
				money = list_money.get(i).getMoney()+"";
			}
		}
		String selfmoney = "0";
		if(Utils.isnotNull(edittext_money.getText().toString())){
			selfmoney = edittext_money.getText().toString();
		}else {
			selfmoney = "0";
		}

		//保存红包使用条件金额
		String ucondit = "0";
		if(Utils.isnotNull(edittext_fullmoney_left.getText().toString())){
			ucondit = edittext_fullmoney_left.getText().toString();
		}else {
			ucondit = "0";
		}

		//保存红包使用次数
		String num = "99999";
		if (Utils.isnotNull(edittext_num_left.getText().toString())) {
			num = edittext_num_left.getText().toString();
		}else {
			num = "99999";
		}


		// Fetches the entity from the activity again before writing, so the values go to the
		// object the activity holds now.
		entity =  getMyActivity().getMyBoradEntuty().getM10();
		entity.setMoney(money);
		entity.setSelfmoney(selfmoney);
		entity.setEdate(tv_end_time.getText().toString());
		entity.setUcondit(ucondit);
		entity.setNum(num);
		// Marks the amount as already set, so a new board does not get a fresh random amount when
		// setData runs again.
		entity.setRandom(true);
		// The publish flag follows the icon's selected state, which onClick and setData keep up to
		// date.
		if (imageview_publish.isSelected()) {
			entity.setPublish(true);
		}else {
			entity.setPublish(false);
		}
	}

	public TimePickerView getPickerView() {
		return pickerView;
	}

	public void setPickerView(TimePickerView pickerView) {
		this.pickerView = pickerView;
	}

	/**
	 * 监听界面变化
	 */
	public void addLayoutListener(final View main, final View scroll) {
		// Treats more than 100 px of the root hidden below the visible frame as the keyboard being
		// open. Example: root 1920 px, frame bottom 1200 gives 720 hidden. If the target view is
		// at y 1100 with height 200, its bottom is 100 px past 1200, which is over 50, so main
		// scrolls by 100. Otherwise the scroll is reset.
		main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect rect = new Rect();
				main.getWindowVisibleDisplayFrame(rect);
				// 比较Activity根布局与当前布局的大小
				int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
				if (mainInvisibleHeight > 100) {
					int[] location = new int[2];
					// 获取scrollToView在窗体的坐标
					scroll.getLocationInWindow(location);
					// 计算root滚动高度，使scrollToView在可见区域的底部
					int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
					if (srollHeight > 50) {
						main.scrollTo(0, srollHeight);
					}
				} else {
					// 键盘隐藏
					main.scrollTo(0, 0);
				}
			}
		});
	}


	//初始化发布时间
	private void initTimePicker() {
		// A new picker is built on every tap of the end date. Dates can range from now to the end
		// of the computed year, and only year, month and day are shown.
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		startDate.setTimeInMillis(System.currentTimeMillis());
		Calendar endDate = Calendar.getInstance();
		endDate.set(startDate.getTime().getYear() + 1910, 11, 28);
		pvTime = new TimePickerView.Builder(getMyActivity(), new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				try {
					// Day count from the start date shown to the picked date. Under 30 days is
					// rejected, and parse failures are silently dropped.
					int select_days  = DateUtil.daysBetween(DateUtil.shortStr2Long(tv_start_time.getText().toString()),DateUtil.convertDateToLong(date));
					if (select_days < 30){
						SVProgressHUD.showInfoWithStatus(getActivity(),"发布时间不能小于30天");
					}else{
						// A date accepted here is written to tv_end_time; saveData later stores it
						// as the entity's end date.
						tv_end_time.setText(DateUtil.getDateTime(date, "yyyy-MM-dd"));
					}
				} catch (Exception e) {
				}
			}
		})
				.setType(new boolean[]{true, true, true, false, false, false})
				.setLabel("年","月","日","点","分","").isCenterLabel(false)
				.setDividerColor(Color.DKGRAY)
				.setContentSize(21)
				.setDate(selectedDate)
				.setRangDate(startDate, endDate)
				.setBackgroundId(0x00FFFFFF) //设置外部遮罩颜色
				.setDecorView(null)
				.build();

	}

}
