/*
 * Builds a task screen from a pull-down list whose header holds three tabs over a ViewPager of
 * three child fragments, a region picker popup and a search box. Tab clicks and page swipes both
 * update currIndex and recolor the tab titles, and a swipe also slides the underline image. The
 * value of currIndex decides which child fragment receives a search. The region popup loads
 * regions from RegionDB, stores the chosen code in Constant.CURRENTREGIONCODE and reruns the
 * search with the current text.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.view.inputmethod.EditorInfo;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.adapter.ViewPagerAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.database.RegionDB;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.RegionEntity;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewTask extends Fragment{
	private View view;
	private ViewPager route_viewPage;
	private TextView route_now_tours,route_will_tours,route_already_tours;
	private ImageView route_bottom_line;
	/**
	 * Static, so every instance shares it; initView sets it, and it must be set before
	 * MyOnPageChangeListener is constructed because that listener copies a third of it once.
	 */
	public static int screenWidth = 0;
	/**
	 * Tab index 0 to 2, in the same order as textViews and fragments; it is the start point of the
	 * underline animation and the target of search.
	 */
	private int currIndex = 0;	// 当前页卡编号
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();		//每个页卡对应的Fragment
	private List<TextView> textViews = new ArrayList<TextView>();
	private LinearLayout tab_title;
	/**
	 * Public and static, so other classes can read the measured tab bar height; it is refreshed on
	 * every pre-draw pass.
	 */
	public static int tab_title_h;
	private LinearLayout layout_select_time;
	public PopupWindow popupWindow;
	private ListView listview,mlistView;
	private View popView;
	private TextView textview_hotel_time_in;
	private EditText editText;
	private FragmentNotBegin fragment1;
	private FragmentNotPass fragment2;
	private FragmentWaitCheck fragment3;
	private CommonAdapter adapter_region,adapter;
	private List<MainHotCustomEntity> datas;
	private PullDownView pullDownView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_newtask, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Inflated with no parent because it is added to the list below as a header view.
		View headView = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_task_layout, null);
		pullDownView = (PullDownView) view.findViewById(R.id.pulldownview);
		mlistView = pullDownView.getListView();
		// Must run before the header is added, since it finds and wires every tab, pager and
		// search view inside headView.
		initView(headView);
		mlistView.addHeaderView(headView);
		datas = new ArrayList<MainHotCustomEntity>();
		adapter = ResourceAdapter.getTaskListAdapter( getActivity(), 0, datas);
		mlistView.setAdapter(adapter);
	}

	public void initView(View view){
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		tab_title = (LinearLayout) view.findViewById(R.id.tab_title);
		// The listener is never removed, so it runs before every frame; returning true lets each
		// draw go ahead.
		tab_title.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				tab_title_h = tab_title.getMeasuredHeight();
				return true;
			}
		});
		route_now_tours = (TextView) view.findViewById(R.id.route_now_tours);
		route_will_tours = (TextView) view.findViewById(R.id.route_will_tours);
		route_already_tours = (TextView) view.findViewById(R.id.route_already_tours);
		route_bottom_line = (ImageView) view.findViewById(R.id.route_bottom_line);
		route_viewPage = (ViewPager) view.findViewById(R.id.route_viewPage);

		// Each listener carries the page index, which must match the position of its TextView in
		// textViews and its fragment in fragments.
		route_now_tours.setOnClickListener(new MyOnClickListener(0));
		route_will_tours.setOnClickListener(new MyOnClickListener(1));
		route_already_tours.setOnClickListener(new MyOnClickListener(2));
		textViews.add(route_now_tours);
		textViews.add(route_will_tours);
		textViews.add(route_already_tours);

		fragment1 = new FragmentNotBegin();
		fragment2 = new FragmentNotPass();
		fragment3 = new FragmentWaitCheck();
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);

		// The child fragment manager is used because the pages are nested inside this fragment.
		route_viewPage.setAdapter(new ViewPagerAdapter( getChildFragmentManager(), fragments));
		// Registered after screenWidth was set above; if it were registered first, its one-third
		// width would be 0 and the underline would never move.
		route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
		route_viewPage.setCurrentItem(0);
		// A limit of 3 covers every other page of the three, so no page is torn down when the user
		// swipes away.
		route_viewPage.setOffscreenPageLimit(3);

		layout_select_time = (LinearLayout) view.findViewById(R.id.layout_select_time);
		layout_select_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle: a showing popup is closed, otherwise the region list is read
				// again from the database and shown, so every opening reflects current data.
				if(popupWindow!=null){
					if(popupWindow.isShowing()){
						popupWindow.dismiss();
					}else{
						RegionDB db = new RegionDB(getActivity());
						ArrayList<RegionEntity> lists = db.selectRegion();
						showPopupWindow(lists);
					}
				}else{
					RegionDB db = new RegionDB(getActivity());
					ArrayList<RegionEntity> lists = db.selectRegion();
					showPopupWindow(lists);
				}
			}
		});
		editText = (EditText) view.findViewById(R.id.include_resource_et_search);
		// 软键盘动作键或回车键触发搜索
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// Returning true consumes the event so the keyboard does not run its default action
				// as well.
				if(actionId==EditorInfo.IME_ACTION_SEARCH||(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
					// Enter sends both ACTION_DOWN and ACTION_UP; searching only on down, or when
					// an IME action arrives with no event, runs one search per press.
					if(event==null||event.getAction()==KeyEvent.ACTION_DOWN)
						search(editText.getEditableText().toString());
					return true;
				}
				return false;
			}
		});
		textview_hotel_time_in = (TextView) view.findViewById(R.id.textview_hotel_time_in);
	}
	public void setData(){

	}
	/**
	 * The tab at index gets title_main and the rest get gray; an index outside 0 to 2 turns all
	 * three gray.
	 */
	private void changeTextColor(int index) {
		for (int i = 0; i < textViews.size(); i++) {
			if(i==index){
				textViews.get(i).setTextColor(getResources().getColor(R.color.title_main));
			}else{
				textViews.get(i).setTextColor(getResources().getColor(R.color.caldroid_darker_gray));
			}
		}
	}

	/** * 滑动页面，改变指示器的位置 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once when the listener is built, e.g. a 1080-pixel screen gives 360.
		 */
		private int one = screenWidth / 3; // 设置底部滚动条的宽度为屏幕的1/3
		@Override
		public void onPageSelected(int index) {
			// Moves from the old tab's slot to the new one; with one = 360, going from tab 0 to
			// tab 2 translates 0 to 720 pixels, and currIndex is updated only after the start
			// point is read.
			Animation animation = new TranslateAnimation(currIndex * one, one * index, 0, 0);
			currIndex = index;
			// Keeps the underline at the end position once the 200 ms animation stops.
			animation.setFillAfter(true);
			animation.setDuration(200);
			route_bottom_line.startAnimation(animation);
			changeTextColor(index);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	}

	/** * 点击更改ViewPager当前显示页的监听 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			// When the page actually changes, ViewPager also calls onPageSelected, which animates
			// the underline; the recolor and assignment here also cover tapping the tab already
			// shown.
			route_viewPage.setCurrentItem(index);
			changeTextColor(index);
			currIndex = index;
		}
	}

	/**
	 * Only indices 0, 1 and 2 reach a fragment; any other value runs no search.
	 */
	public void search(String key){
		if(currIndex==0){
			fragment1.search(key);
		}else if(currIndex==1){
			fragment2.search(key);
		}else if(currIndex==2){
			fragment3.search(key);
		}
	}
	/**
	 * 显示popupwindow
	 */
	private void showPopupWindow(final ArrayList<RegionEntity> datas) {
		// The popup and its ListView are built once and reused; only the adapter is rebuilt on
		// each opening with the fresh region list.
		if(popView==null||popupWindow==null){
			popView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_region, null);
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Neither focusable nor dismissed by outside touches, so it closes only on an item
			// pick or another tap on the selector.
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(false);//点击屏幕其他地方是否消失
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			listview = (ListView) popView.findViewById(R.id.listview);
		}
		adapter_region = ResourceAdapter.getRegionAdapter(getActivity(), datas);
		listview.setAdapter(adapter_region);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				popupWindow.dismiss();
				// datas here is the region list parameter, which shadows the task list field of
				// the same name.
				textview_hotel_time_in.setText(datas.get(i).getName());
				// The chosen code is kept globally, and the current search text is rerun in the
				// tab now shown.
				Constant.CURRENTREGIONCODE = datas.get(i).getCode();
				search(editText.getText().toString());
			}
		});
		popupWindow.showAsDropDown(layout_select_time);
	}
}
