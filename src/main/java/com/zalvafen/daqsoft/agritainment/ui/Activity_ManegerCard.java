/*
 * A card-coupon management screen with four tabs. Each tab is a Fragment_Card created with index
 * "0" to "3" and hosted in a ViewPager, with an underline that slides under the chosen title. Tab
 * taps and page changes both update currIndex and the title colours; page changes also slide the
 * underline by a quarter of the screen width per tab. The type, shopName and shopid extras are
 * stored and forwarded to Activity_new_CustomCard. When that screen returns RESULT_OK for request
 * 1001, every fragment reruns its search. Touching the outer pager switches each fragment's own
 * pager off during moves and back on at release.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ViewPagerAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.ui.fragment.Fragment_Card;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 卡券管理
 */
@ContentView(R.layout.activity_manegercard)
public class Activity_ManegerCard extends BaseActivity {
    private LinearLayout tab_title;
    /**
     * Rewritten with the tab bar's measured height before every draw; it is static, so all
     * instances share the latest value.
     */
    public static int tab_title_h = 0;
    private TextView route_now_tours;
    private TextView route_will_tours;
    private TextView route_already_tours;
    private TextView route_already_out;
    private ImageView route_bottom_line;
    /**
     * Set in initView before MyOnPageChangeListener is created, because that listener computes its
     * tab width from it once, at construction.
     */
    public static int screenWidth = 0;
    private ViewPager route_viewPage;
    private LinearLayout parent_layout;

    private Fragment_Card fragment1;
    private Fragment_Card fragment2;
    private Fragment_Card fragment3;
    private Fragment_Card fragment4;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private List<TextView> textViews = new ArrayList<TextView>();

    /**
     * Index of the selected tab. It is the starting point of the next underline animation and is
     * updated by both tab taps and page changes.
     */
    private int currIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        once = true;
        // These extras replace the empty defaults and are later forwarded when a new card is
        // created; an absent extra leaves null.
        type = getIntent().getStringExtra("type");
        shopName = getIntent().getStringExtra("shopName");
        shopid = getIntent().getStringExtra("shopid");
        setTitle("卡券管理");
        initView();
        setData();
    }
    private boolean once = false;
    @ViewInject(R.id.layout_new_card)
    private RelativeLayout layout_new_card;
    private String shopid = "";

    @ViewInject(R.id.myview)
    private View myview;

    public void initView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        tab_title = (LinearLayout) findViewById(R.id.tab_title);
        // The listener is never removed, so the height is refreshed on each draw. Returning true
        // lets drawing continue.
        tab_title.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tab_title_h = tab_title.getMeasuredHeight();
                return true;
            }
        });
        route_now_tours = (TextView) findViewById(R.id.route_now_tours);
        route_will_tours = (TextView) findViewById(R.id.route_will_tours);
        route_already_tours = (TextView) findViewById(R.id.route_already_tours);
        route_already_out = (TextView) findViewById(R.id.route_already_out);
        route_bottom_line = (ImageView) findViewById(R.id.route_bottom_line);
        route_viewPage = (ViewPager) findViewById(R.id.route_viewPage);

        // The click indices 0 to 3 match the fragment and title order built below.
        route_now_tours.setOnClickListener(new MyOnClickListener(0));
        route_will_tours.setOnClickListener(new MyOnClickListener(1));
        route_already_tours.setOnClickListener(new MyOnClickListener(2));
        route_already_out.setOnClickListener(new MyOnClickListener(3));

        textViews.add(route_now_tours);
        textViews.add(route_will_tours);
        textViews.add(route_already_tours);
        textViews.add(route_already_out);

        fragment1 = Fragment_Card.getInstance("0");
        fragment2 = Fragment_Card.getInstance("1");
        fragment3 = Fragment_Card.getInstance("2");
        fragment4 = Fragment_Card.getInstance("3");

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);

        route_viewPage.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
        route_viewPage.setCurrentItem(0);
        // A limit of 4 with four pages keeps every fragment alive, so the touch handler and the
        // reload in onActivityResult can reach all of them.
        route_viewPage.setOffscreenPageLimit(4);
        route_viewPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("touch   viewpager", "----------zb" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        try {
                            // During a move each fragment's own pager is switched off with
                            // setmEnable(false). It is switched back on at up or cancel.
                            // Exceptions are caught and printed.
                            fragment1.getMyViewpager().setmEnable(false);
                            fragment2.getMyViewpager().setmEnable(false);
                            fragment3.getMyViewpager().setmEnable(false);
                            fragment4.getMyViewpager().setmEnable(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        try {
                            fragment1.getMyViewpager().setmEnable(true);
                            fragment2.getMyViewpager().setmEnable(true);
                            fragment3.getMyViewpager().setmEnable(true);
                            fragment4.getMyViewpager().setmEnable(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // Returning false leaves the event to the ViewPager itself, so swiping between
                // tabs still works.
                return false;
            }
        });
    }

    public void setData() {
        layout_new_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString(Activity_new_CustomCard.SHOPNAME, shopName);
                bundle.putString(Activity_new_CustomCard.SHOPNID, shopid);
                // Request code 1001 must match the check in onActivityResult, or the tabs would
                // not reload after a card is created.
                goToOtherClass(Activity_new_CustomCard.class, bundle, 1001);
            }
        });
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
            // currIndex is also set here, so it matches the tapped tab even when the page was
            // already showing.
            currIndex = index;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * One tab's width: for example, on a 1080-pixel screen this is 270, and moving from tab 1
         * to tab 3 slides the line from x 270 to x 810.
         */
        private int tabWidth = screenWidth / 4;

        @Override
        public void onPageSelected(int i) {
            // The animation starts from the previous tab's offset, so currIndex must be updated
            // only after it is read here.
            Animation animation = new TranslateAnimation(tabWidth * currIndex, tabWidth * i, 0, 0);
            currIndex = i;
            // Keeps the underline at the end position after the animation, since the view itself
            // does not move.
            animation.setFillAfter(true);
            animation.setDuration(200);
            route_bottom_line.startAnimation(animation);

            changeTextColor(i);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * The selected title uses title_main and every other title uses caldroid_darker_gray; the
     * index follows the textViews order from initView.
     */
    private void changeTextColor(int index) {
        for (int i = 0;
             i < textViews.size();
             i++) {
            if (i == index) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.title_main));
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.caldroid_darker_gray));
            }
        }
    }

    public void setShowMyView() {
        myview.setVisibility(View.VISIBLE);
    }

    public void setDismissMyview() {
        myview.setVisibility(View.GONE);
    }

    private String type = "";
    private String shopName = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the new-card screen triggers the reload.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            try {
                // Every tab reruns search with an empty key. The cast holds because initView adds
                // only Fragment_Card instances to fragments.
                for (int i = 0;
                     i < fragments.size();
                     i++) {
                    ((Fragment_Card) fragments.get(i)).search("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
