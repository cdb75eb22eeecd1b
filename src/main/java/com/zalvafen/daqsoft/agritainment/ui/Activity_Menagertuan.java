/*
 * Shows a four-tab group-buy management screen. Four Fragment_tuan pages, created with the keys
 * "0" to "3", sit in a ViewPager under a row of tab titles and a sliding underline. Tab taps and
 * page swipes both go through currIndex, changeTextColor and the underline animation, so the
 * highlighted title follows the page. The shop type, id and name come from the launching Intent
 * and are passed on when the plus button opens Activity_new_Customtuan. When that screen returns
 * RESULT_OK, or when IApplication.isRefreshTuan is set on resume, every page is asked to search
 * again with an empty string.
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
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.ui.fragment.Fragment_tuan;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_managertuan)
public class Activity_Menagertuan extends BaseActivity
{
    /**
     * These two views are bound by xUtils view injection instead of findViewById; setData and the
     * myview toggles need that injection to have run first.
     */
    @ViewInject(R.id.layout_new_card)
    private RelativeLayout      layout_new_card;
    private TextView            route_now_tours;
    private TextView            route_will_tours;
    private TextView            route_already_tours;
    private TextView            route_already_out;
    private LinearLayout        tab_title;
    private ImageView           route_bottom_line;
    private ViewPager           route_viewPage;
    /**
     * Holds the same four Fragment_tuan objects as fragment1 to fragment4, in tab order. The
     * adapter, onActivityResult and onResume walk this list, while the touch listener uses the
     * named fields.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private Fragment_tuan       fragment1, fragment2, fragment3, fragment4;
    /**
     * Tab titles in page order, so index i here, in fragments and in the ViewPager all mean the
     * same tab.
     */
    private List<TextView>      textViews = new ArrayList<TextView>();
    /**
     * Tab the underline currently sits under. onPageSelected animates from this value, so it must
     * be updated after every move.
     */
    private int                 currIndex = 0;
    /**
     * Public and static, so any class can read them. screenWidth is set in initView, and
     * tab_title_h after each pre-draw pass of the tab row.
     */
    public static int           screenWidth = 0;
    public static int           tab_title_h;
    private boolean             once      = false;
    private LinearLayout        parent_layout;
    @ViewInject(R.id.myview)
    private View                myview;
    private  String type = "";
    private String shopid = "";
    private String shopName = "";
     
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        once = true;
        // getStringExtra gives null for a missing extra. That null replaces the empty-string
        // default and is forwarded as is to the new-item screen.
        type = this.getIntent().getStringExtra("type");
        shopName = this.getIntent().getStringExtra("shopName");
        shopid = this.getIntent().getStringExtra("shopid");
        setTitle("团购管理");
        initView();
        setData();
    }
    
    public void initView()
    {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Read here, before MyOnPageChangeListener is constructed below, because that listener
        // divides this width by four when it is created.
        screenWidth = wm.getDefaultDisplay().getWidth();
        tab_title = (LinearLayout) findViewById(R.id.tab_title);
        // The measured height is only known after layout, so tab_title_h is refreshed on every
        // draw of the tab row. Returning true lets the draw go ahead.
        tab_title.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            
            @Override
            public boolean onPreDraw()
            {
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
        // Each title carries its tab index, which MyOnClickListener uses to switch the page.
        route_now_tours.setOnClickListener(new MyOnClickListener(0));
        route_will_tours.setOnClickListener(new MyOnClickListener(1));
        route_already_tours.setOnClickListener(new MyOnClickListener(2));
        route_already_out.setOnClickListener(new MyOnClickListener(3));
        textViews.add(route_now_tours);
        textViews.add(route_will_tours);
        textViews.add(route_already_tours);
        textViews.add(route_already_out);
        // Each page is built with its tab index as a string key.
        fragment1 = Fragment_tuan.getInstance("0");
        fragment2 = Fragment_tuan.getInstance("1");
        fragment3 = Fragment_tuan.getInstance("2");
        fragment4 = Fragment_tuan.getInstance("3");
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        route_viewPage.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
        route_viewPage.setCurrentItem(0);
        // With four pages, a limit of four keeps every page alive once it has been created, so the
        // touch listener below can reach all four fragments.
        route_viewPage.setOffscreenPageLimit(4);
        // While the outer pager is dragged, each page's getMyViewpager() object gets
        // setmEnable(false), and gets setmEnable(true) again on release or cancel. Returning false
        // leaves the event to the ViewPager's own handling. If one page throws, the exception is
        // caught and the pages after it in that block are skipped for that event.
        route_viewPage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                Log.e("touch   viewpager", "----------zb" + event.getAction());
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        try
                        {
                            fragment1.getMyViewpager().setmEnable(true);
                            fragment2.getMyViewpager().setmEnable(true);
                            fragment3.getMyViewpager().setmEnable(true);
                            fragment4.getMyViewpager().setmEnable(true);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try
                        {
                            fragment1.getMyViewpager().setmEnable(false);
                            fragment2.getMyViewpager().setmEnable(false);
                            fragment3.getMyViewpager().setmEnable(false);
                            fragment4.getMyViewpager().setmEnable(false);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                }
                return false;
            }
        });
        
    }
    
    public void setData()
    {
        // 加号 新建卡券
        layout_new_card.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Forwards the three values taken from the Intent. Request code 1001 is the one
                // onActivityResult checks before reloading the pages.
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString(Activity_new_CustomCard.SHOPNAME, shopName);
                bundle.putString(Activity_new_CustomCard.SHOPNID, shopid);
                goToOtherClass(Activity_new_Customtuan.class, bundle, 1001);
            }
        });

       
    }
    
    /**
     * 改变文字的式样
     * 
     * @param index
     */
    private void changeTextColor(int index)
    {
        // Highlights only the title at index and greys the rest; an index outside 0 to 3 greys all
        // four.
        for (int i = 0; i < textViews.size(); i++)
        {
            if (i == index)
            {
                textViews.get(i).setTextColor(getResources().getColor(R.color.title_main));
            }
            else
            {
                textViews.get(i).setTextColor(getResources().getColor(R.color.caldroid_darker_gray));
            }
        }
    }

    /**
     * Public so other objects can toggle myview. GONE, used by setDismissMyview, also frees the
     * view's layout space.
     */
    public void setShowMyView()
    {
        myview.setVisibility(View.VISIBLE);
    }

    public void setDismissMyview()
    {
        myview.setVisibility(View.GONE);
    }


    /**
     * 页面滑动监听器
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        /**
         * Width of one tab, fixed when the listener is built. Example: a screenWidth of 1080 gives
         * 270, so moving from tab 1 to tab 3 slides the underline from 270 to 810 pixels.
         */
        private int tabWidth = screenWidth / 4;
 
        public void onPageScrollStateChanged(int state)
        {}
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {}
        
        @Override
        public void onPageSelected(int position)
        {
            Animation animation = new TranslateAnimation(currIndex * tabWidth, tabWidth * position, 0, 0);
            // Set only after the animation's start point has been taken from the old value.
            currIndex = position;
            // Fill-after keeps the underline at the end position, because the view's own layout
            // position never moves.
            animation.setFillAfter(true);
            animation.setDuration(200);
            route_bottom_line.startAnimation(animation);
            changeTextColor(position);
        }
    }

    public class MyOnClickListener implements View.OnClickListener
    {
        private int index = 0;
        
        public MyOnClickListener(int i)
        {
            index = i;
        }
        
        @Override
        public void onClick(View v)
        {
            // setCurrentItem fires onPageSelected when the page actually changes, and that
            // animates from the old currIndex, so currIndex is set only afterwards here. The
            // colour call also covers a tap on the tab that is already selected.
            route_viewPage.setCurrentItem(index);
            changeTextColor(index);
            currIndex = index;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the screen started with 1001 reports RESULT_OK.
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 1001)
            {
                try{
                    // Every page searches with an empty string; the cast holds because every entry
                    // is a Fragment_tuan. An exception from one page stops the loop for the pages
                    // after it.
                    for(int i = 0;i < fragments.size();i++){
                        ((Fragment_tuan)fragments.get(i)).search("");
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The static flag is cleared before reloading, so each time it is set causes exactly one
        // reload, however it was set.
        if(IApplication.isRefreshTuan){
            IApplication.isRefreshTuan = false;
            try{
                for(int i = 0;i < fragments.size();i++){
                    ((Fragment_tuan)fragments.get(i)).search("");
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Accessors for the Intent values. The setters only replace the stored string, and the plus
     * button's handler reads the fields at click time, so a new value reaches the next new-item
     * launch.
     */
    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getShopid()
    {
        return shopid;
    }

    public void setShopid(String shopid)
    {
        this.shopid = shopid;
    }

    public String getShopName()
    {
        return shopName;
    }

    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }
}
