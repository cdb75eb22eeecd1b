/*
 * Hosts three fragment pages of submitted tasks in a ViewPager, with a tab row whose underline
 * slides and whose labels recolour as the page changes. The search box and the package popup both
 * end in search(), which hands the keyword to whichever fragment currIndex points at. The popup
 * first stores the chosen template id in Constant.CURRENTRTEMPLATEID. currIndex is shared by the
 * tab click listener, the page-change listener and search, so it has to track the visible page.
 * All three fragments reload with an empty keyword through resultSearch, a matching local
 * broadcast, or a later resume while IApplication.isRefresh is set.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.adapter.ViewPagerAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import android.support.v4.content.LocalBroadcastManager;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotBegin;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotPass;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentWaitCheck;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 已提交任务
 */
@ContentView(R.layout.activity_task_uploaded)
public class Activity_TaskUploaded extends BaseActivity {

	/**
	 * Page order 0, 1, 2 matches the tab labels in textViews and the currIndex values used by
	 * search.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();


	/* 标题栏 */
	private LinearLayout header;
	private LinearLayout tab_title;
	private TextView route_now_tours;
	private TextView route_will_tours;
	private TextView route_already_tours;
	private List<TextView> textViews = new ArrayList<TextView>();
	private ImageView route_bottom_line;
	/* 屏幕的宽度 */
	public static int screenWidth = 0;
	private ViewPager route_viewPage;
	/* 当前Index */
	private int currIndex = 0;
	private LinearLayout layout_select_time;

	/* 搜索框 */
	private EditText editText;

	/**
	 * Only written by setMyKeyWord; getMyKeyWord reads the search box instead of this field.
	 */
	private String myKeyWord = "";

	// 套餐选择文本
	private TextView textview_hotel_time_in;

	private MessageReceiver mMessageReceiver;

	private FragmentNotBegin fragment1;
	private FragmentNotPass fragment2;
	private FragmentWaitCheck fragment3;

	/* 套餐列表 */
	private ListView listview;

	// 由popupwindow中的布局实例化出来
	private View popView;

	@ViewInject(R.id.myview)
	private View myview;

	/**
	 * True from onCreate until the first onPause, so the first onResume after creation skips the
	 * refresh check.
	 */
	private boolean once=false;

	/**
	 * 标签选择PopupWindow
	 */
	public PopupWindow popupWindow;

	private CommonAdapter adapter_region;



	/**
	 * 标签的高度
	 */
	public static int tab_title_h;

	/**
	 * 界面是否在前台
	 */

	public static boolean isForeground = false;


	private ScrollView scrollView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		once=true;
		setTitle("已提交任务");
		initView();
	}

	public void initView() {
		header=(LinearLayout)findViewById(R.id.header);
		
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth(); // 屏幕宽度
		tab_title = (LinearLayout) findViewById(R.id.tab_title);
		// Updates tab_title_h on every pre-draw pass, once the row has a measured height;
		// returning true lets each draw continue.
		tab_title.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						tab_title_h = tab_title.getMeasuredHeight();
						return true;
					}
				});
		route_now_tours = (TextView) findViewById(R.id.route_now_tours);
		route_will_tours = (TextView) findViewById(R.id.route_will_tours);
		route_already_tours = (TextView) findViewById(R.id.route_already_tours);
		route_bottom_line = (ImageView) findViewById(R.id.route_bottom_line);
		route_viewPage = (ViewPager) findViewById(R.id.route_viewPage);
		// Each label carries its page index, the same index used in fragments and textViews.
		route_now_tours.setOnClickListener(new MyOnClickListener(0));
		route_will_tours.setOnClickListener(new MyOnClickListener(1));
		route_already_tours.setOnClickListener(new MyOnClickListener(2));

		textViews.add(route_now_tours);
		textViews.add(route_will_tours);
		textViews.add(route_already_tours);
		
		
		fragment1 = new FragmentNotBegin();
		fragment1.setOnListviewScrollLis(new FragmentNotBegin.OnListviewScroll() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				

			}
		});
		fragment2 =new FragmentNotPass();
		fragment3 =new FragmentWaitCheck();
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);

		route_viewPage.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
		// Created after screenWidth is read above, since the listener fixes its one-third width
		// when constructed.
		route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
		route_viewPage.setCurrentItem(0);
		// A limit of 3 covers every other page from any position among three, so all pages stay
		// retained while swiping.
		route_viewPage.setOffscreenPageLimit(3);//三个界面的缓存

		layout_select_time = (LinearLayout) findViewById(R.id.layout_select_time);

		layout_select_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first click has no popup yet; later clicks toggle it. A showing popup is
				// dismissed, otherwise templates are reloaded from TemplateDB so ones saved since
				// the last open appear.
				if (popupWindow != null) {

					// 已显示则关闭
					if (popupWindow.isShowing()) {

						popupWindow.dismiss();

					} else {

						// 获取套餐数据
						TemplateDB db = new TemplateDB(getApplicationContext());
						ArrayList<MainHotTemplateEntity> lists = db.searchAllTemplate();
						MainHotTemplateEntity entity = new MainHotTemplateEntity();
						entity.setPrice("0");
						// A blank entry priced "0" goes first; the item listener treats price "0"
						// as the "all packages" choice.
						lists.add(0, entity);
						showPopupWindow(lists);

					}

				} else {

					// 获取套餐数据
					TemplateDB db = new TemplateDB(getApplicationContext());
					ArrayList<MainHotTemplateEntity> lists = db.searchAllTemplate();
					MainHotTemplateEntity entity = new MainHotTemplateEntity();
					entity.setPrice("0");
					lists.add(0, entity);
					showPopupWindow(lists);

				}
			}
		});


		editText = (EditText) findViewById(R.id.include_resource_et_search);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

				// Accepts both the keyboard's search action and a hardware Enter key; event may be
				// null for IME actions, hence the check. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						search(editText.getEditableText().toString());
					}
					return true;
				}
				return false;
			}
		});

		textview_hotel_time_in = (TextView) findViewById(R.id.textview_hotel_time_in);

	}

	public void setData() {

	}

	private void changeTextColor(int index) {
		// The label at index gets title_main and the others gray; an index outside 0..2 leaves all gray.
		for (int i = 0; i < textViews.size(); i++) {
			if (i == index) {
				textViews.get(i).setTextColor(getResources().getColor(R.color.title_main));
			} else {
				textViews.get(i).setTextColor(getResources().getColor(R.color.caldroid_darker_gray));
			}
		}

	}

	/**
	 * 在当前页按关键字搜索
	 *
	 * @param key
	 *            搜索关键字
	 */
	public void search(String key) {
		// Only the page at currIndex gets the keyword; the other pages keep their previous
		// results.
		if (currIndex == 0) {
			fragment1.search(key);
		} else if (currIndex == 1) {
			fragment2.search(key);
		} else if (currIndex == 2) {
			fragment3.search(key);
		}

	}

	/**
	 * 切换到第三页并刷新所有页面
	 */
	public void resultSearch() {

		route_viewPage.setCurrentItem(2);
		fragment1.search("");
		fragment2.search("");
		fragment3.search("");

	}

	/**
	 * 选择套餐
	 *
	 * @param datas
	 */
	private void showPopupWindow(final ArrayList<MainHotTemplateEntity> datas) {

		// The popup and its list are built once and reused. The adapter and item listener are
		// replaced on every call, so the click handler reads the same datas the adapter shows.
		if (popView == null || popupWindow == null) {
			// 获取LayoutInflater实例
			LayoutInflater inflater = getLayoutInflater();
			popView = inflater.inflate(R.layout.popupwindow_region, null);
			// 实例化PopupWindow, 并指定 view, 宽高
			popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);

			popupWindow.setOutsideTouchable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			listview = (ListView) popView.findViewById(R.id.listview);
		}

		adapter_region = ResourceAdapter.getRegionAdapter(this, datas);

		listview.setAdapter(adapter_region);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				popupWindow.dismiss();

				// The price "0" entry clears Constant.CURRENTRTEMPLATEID to mean no package
				// filter; any other entry stores its id, e.g. price "88" labels the button
				// "88元套餐".
				if (datas.get(position).getPrice().equals("0")) {

					textview_hotel_time_in.setText("全部套餐");
					Constant.CURRENTRTEMPLATEID = "";

				} else {
					textview_hotel_time_in.setText(datas.get(position).getPrice() + "元套餐");
					Constant.CURRENTRTEMPLATEID = datas.get(position).getId();
				}
				// Re-runs the current page's search with the box text so the new package filter
				// applies at once.
				search(editText.getText().toString());

			}
		});

		popupWindow.showAsDropDown(layout_select_time);

	}

	/**
	 * Estimates scroll offset from the first visible child: 0 with no children, -top at positions
	 * 0 and 1, else adds (position - 2) rows of that child's height; e.g. position 5, top -30,
	 * height 100 gives 30 + 300 = 330.
	 */
	public int getScrollY(AbsListView view) {
		int scrollY;
		View c = view.getChildAt(0);

		if (c == null) {
			scrollY = 0;
		} else {
			int top = c.getTop();
			int firstVisiblePosition = view.getFirstVisiblePosition();
			if (firstVisiblePosition == 0) {
				scrollY = -top + 0;
			} else if (firstVisiblePosition == 1) {
				scrollY = -top;
			} else {
				scrollY = -top + (firstVisiblePosition - 2) * c.getHeight() + 0;
			}
		}

		return scrollY;
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			route_viewPage.setCurrentItem(index);
			changeTextColor(index);
			// Sets currIndex directly as well as moving the pager.
			currIndex = index;
		}

	};

	/**
	 * 监听页面切换
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * One tab's width, fixed at construction; e.g. screenWidth 1080 gives 360.
		 */
		private int tabWidth = screenWidth / 3;
		private Animation animation;

		@Override
		public void onPageSelected(int arg0) {
			// The underline slides from the old tab to the new one, so currIndex must still hold
			// the old page here and is updated only after. E.g. moving from 0 to 2 with tabWidth = 360
			// goes 0 to 720 px, and setFillAfter keeps the line there.
			animation = new TranslateAnimation(tabWidth * currIndex, tabWidth * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(200);

			route_bottom_line.startAnimation(animation);

			changeTextColor(arg0);
		}

		/**
		 * 页面滑动
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * 检查关闭
	 */
	public void checkIsClosePop() {

		// Does nothing when the popup was never created or is already hidden.
		if (popupWindow != null) {

			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

		}

	}

	public String getMyKeyWord() {
		return editText.getEditableText().toString();
	}

	public void setMyKeyWord(String myKeyWord) {
		this.myKeyWord = myKeyWord;
	}

	/**
	 * 显示选项view
	 */
	public void setShowMyView() {
		myview.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏选项view
	 */
	public void setDismissMyview() {
		myview.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onResume() {
		// Static, so it reflects whichever instance last resumed or paused.
		isForeground = true;

		super.onResume();

		// A set IApplication.isRefresh is cleared before the reload, so one flag causes one
		// reload. Exceptions from the fragments are swallowed.
		if (!once) {
			if (IApplication.isRefresh) {
				IApplication.isRefresh = false;
				try {
					fragment1.search("");
					fragment2.search("");
					fragment3.search("");
				} catch (Exception e) {

				}
			}

		}

	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		// Resetting once here makes every later onResume check the refresh flag.
		once=false;

	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The filter has a single action; the receiver reloads every page when it arrives.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	public static final String MESSAGE_RECEIVED_ACTION = "com.zalvafen.daqsoft.agritainment.ui.MESSAGE_RECEIVED_ACTION";

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				// Only the exact MESSAGE_RECEIVED_ACTION triggers the reload; exceptions from the
				// fragments are ignored.
				if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {

					fragment1.search("");
					fragment2.search("");
					fragment3.search("");

				}
			} catch (Exception e) {
			}
		}

	}

}
