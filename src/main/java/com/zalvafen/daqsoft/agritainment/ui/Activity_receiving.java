/*
 * Shows the earnings-balance screen: a two-tab pager with a sliding underline, a money label, and
 * a button that opens an external messaging app after the user confirms. initView builds the tabs,
 * the two fragments and the pager listeners, and stores the screen width and tab-bar height in
 * static fields. The selected tab index is kept in currIndex, which both the page listener and the
 * tab click listeners update. search() uses that index to send keywords to the right fragment. A
 * once flag set in onCreate and cleared in onPause means only later resumes can refresh both
 * fragments when IApplication.isRefresh is set.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ViewPagerAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.ui.fragment.Fragment_one;
import com.zalvafen.daqsoft.agritainment.ui.fragment.Fragment_report;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotBegin;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 账单
 */
@ContentView(R.layout.activity_receiving)
public class Activity_receiving extends BaseActivity implements View.OnClickListener {

    //顶部导航栏里控件
    public static int tab_title_h = 0;
    /**
     * Set in initView and read by MyOnPageChangeListener to size the underline step, so it must be
     * filled before that listener is created.
     */
    public static int screenWidth = 0;
    private LinearLayout tab_title, header;
    private TextView text_money, route_now_tours, route_already_tours;
    private ImageView route_bottom_line;
    private ViewPager route_viewPage;                   //viewPage
    //fragment页面
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment_one fragment1;
    private Fragment_report fragment2;

    private List<TextView> textViews = new ArrayList<TextView>();
    /**
     * Both the page-change listener and the tab click listener write this, and search() reads it
     * to pick the fragment that gets the keyword.
     */
    private int currIndex = 0;                          //当前页卡编号
    private String myKeyWord = "";


    @ViewInject(R.id.myview)
    private View myview;

    @ViewInject(R.id.text_wxui)
    private TextView text_wxui;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting once here makes onResume skip the refresh on the resume that follows creation;
        // onPause clears it so every later resume may refresh.
        once = true;
        setTitle("收益余额");

        initView();

    }


    public void initView() {
        header = (LinearLayout) findViewById(R.id.header);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        tab_title = (LinearLayout) findViewById(R.id.tab_title);
        // Runs before every draw and copies the tab bar's measured height into the static
        // tab_title_h; returning true lets the draw go ahead.
        tab_title.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tab_title_h = tab_title.getMeasuredHeight();
                return true;
            }
        });


        text_money = (TextView) findViewById(R.id.text_money);
        route_now_tours = (TextView) findViewById(R.id.route_now_tours);
        route_already_tours = (TextView) findViewById(R.id.route_already_tours);
        route_bottom_line = (ImageView) findViewById(R.id.route_bottom_line);
        route_viewPage = (ViewPager) findViewById(R.id.route_viewPage);
        // Indices 0 and 1 match the order of textViews and fragments, so the same index picks the
        // tab label, its highlight and its pager page.
        route_now_tours.setOnClickListener(new MyOnClickListener(0));
        route_already_tours.setOnClickListener(new MyOnClickListener(1));
        textViews.add(route_now_tours);
        textViews.add(route_already_tours);

        fragment1 = new Fragment_one();
        fragment1.setOnListviewScrollLis(new FragmentNotBegin.OnListviewScroll() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        fragment2 = new Fragment_report();

        fragments.add(fragment1);
        fragments.add(fragment2);


        route_viewPage.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
                fragments));
        route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
        route_viewPage.setCurrentItem(0);

        //预加载3个
        route_viewPage.setOffscreenPageLimit(3);


        text_wxui.setOnClickListener(this);
    }

    private AlertDialog myAlertDialog;

    /**
     * myAlertDialog is assigned in onClick before the dialog is shown, so this listener and
     * notsure always dismiss the dialog that is currently showing.
     */
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openWXUI();
            myAlertDialog.dismiss();
        }
    };
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myAlertDialog.dismiss();
        }
    };

    public void setData() {

    }


    /**
     * 修改文字颜色
     */
    private void changeTextColor(int index) {
        // Only the label whose position equals index gets the title colour and the rest turn grey; an
        // index outside 0..1 leaves every label grey.
        for (int i = 0; i < textViews.size(); i++) {
            if (i == index) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.title_main));
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.caldroid_darker_gray));
            }
        }
    }

    /**
     * 动画效果
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Computed once when the listener is built; for example, a 1080-pixel-wide screen gives a
         * step of 540 pixels for each tab.
         */
        private int tabWidth = screenWidth / 2;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float v, int i2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            // Slides from the old tab's offset to the new one's; moving from page 0 to page 1 on a
            // 1080-pixel screen translates the underline from 0 to 540.
            Animation animation = new TranslateAnimation(currIndex * tabWidth, tabWidth * arg0, 0, 0);
            currIndex = arg0;
            // fillAfter keeps the underline at the end position, because a view animation does not
            // move the view itself.
            animation.setFillAfter(true);
            animation.setDuration(200);
            route_bottom_line.startAnimation(animation);
            //修改文字颜色
            changeTextColor(arg0);

        }
    }


    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // If the page actually changes, onPageSelected also fires and does the underline
            // animation; the colour and index are also set here so a click on the tab already
            // shown still updates them.
            route_viewPage.setCurrentItem(index);

            changeTextColor(index);

            currIndex = index;
        }
    }

    public void search(String key) {
        // Index 0 goes to fragment1 and index 1 goes to fragment2; any other value sends the
        // keyword nowhere.
        if (currIndex == 0) {
            fragment1.search(key);
        } else if (currIndex == 1) {
            fragment2.search(key);
        } else if (currIndex == 2) {
        }
    }

    public void resultSearch() {
        route_viewPage.setCurrentItem(2);

        fragment1.search("");
        fragment2.search("");


    }


    //获得列表的滚动距离
    public int getScrollY(AbsListView view) {
        // With no child rows the offset is 0. Example: first visible position 0 with top -30 gives
        // 30; position 5, top -10 and row height 100 gives 10 + 3 × 100 = 310.
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int scrollY = 0;
        if (firstVisiblePosition == 0) {
            scrollY = -top + 0;
        } else if (firstVisiblePosition == 1) {
            scrollY = -top;
        } else {
            scrollY = -top + (firstVisiblePosition - 2) * c.getHeight() + 0;
        }
        return scrollY;
    }

    public void setMyKeyWord(String in) {
        myKeyWord = in;
    }

    public void setShowMyView() {
        myview.setVisibility(View.VISIBLE);
    }

    public void setDismissMyview() {
        myview.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    private boolean once = false;

    @Override
    protected void onResume() {
        super.onResume();

        // This block runs only on resumes after a pause; it clears the global refresh flag first
        // and then reloads both lists with an empty keyword.
        if (!once) {
            if (IApplication.isRefresh) {
                IApplication.isRefresh = false;
                try {
                    fragment1.search("");
                    fragment2.search("");
                } catch (Exception e) {
                }

            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        once = false;
    }


    public void setReceiving(String money) {
        try {
            // The amount is shown as given, with only the currency sign added in front.
            text_money.setText("￥" + money);

        } catch (Exception ex) {

        }
    }

    public void openWXUI() {
        try {
            // The intent targets the app's launcher activity by package and class name. If the app
            // is not installed, startActivity throws ActivityNotFoundException and a toast is
            // shown.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this,
                    "检查到您手机没有安装微信，请安装后使用该功能",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_wxui:
                // A new dialog is created on each click and stored so that the sure and notsure
                // listeners can dismiss it.
                myAlertDialog = ShowDialog.getV7DialogWXUI(this, "",
                        sure, notsure).create();
                myAlertDialog.show();
                break;

        }
    }
}
