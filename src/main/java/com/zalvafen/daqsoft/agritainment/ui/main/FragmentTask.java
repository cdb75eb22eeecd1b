/*
 * Hosts three task-list fragments in a ViewPager under a row of three tabs with a sliding
 * underline, plus a keyword search box and a region-filter popup. Tab clicks and page swipes both
 * update currIndex, which search uses to route the keyword to the fragment of the visible page.
 * Choosing a region stores its code in Constant.CURRENTREGIONCODE and searches the visible page
 * again with the box's text. initView must run before any of this, since it sets the static
 * screenWidth that the page listener reads when it is created and wires every control.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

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
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.database.RegionDB;
import com.zalvafen.daqsoft.agritainment.entity.RegionEntity;

import java.util.ArrayList;
import java.util.List;

public class FragmentTask extends Fragment {
    // 滑动标题栏 开始
    private TextView route_now_tours;
    private TextView route_will_tours;
    private TextView route_already_tours;
    private ImageView route_bottom_line;
    /**
     * Static and set in initView from the display width; the tab underline moves in steps of a
     * third of it.
     */
    public static int screenWidth = 0;
    private ViewPager route_viewPage;
    /**
     * The order of this list fixes page indexes 0 to 2, which tab clicks, currIndex and search all
     * rely on.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private FragmentNotBegin fragment1;
    private FragmentNotPass fragment2;
    private FragmentWaitCheck fragment3;
    private List<TextView> textViews = new ArrayList<TextView>();
    /**
     * Index of the selected page, written by both the page listener and tab clicks.
     */
    private int currIndex = 0;
    private ScrollView scrollView;
    //滑动标题栏 结束
    private LinearLayout header;
    /**
     * Static and refreshed from the tab row's measured height before every draw.
     */
    public static int tab_title_h;
    private LinearLayout tab_title;

    private View view;
    private TextView textview_hotel_time_in;
    //定义popupwindowt筛选框
    private LinearLayout layout_select_time;// 筛选区域
    public PopupWindow popupWindow;
    private View popView;// 简单地方布局
    private ListView listview;
    private EditText editText;
    private CommonAdapter adapter_region;
    /**
     * Stored by setMyKeyWord only; getMyKeyWord reads the edit text instead.
     */
    private String myKeyWord ="";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmeny_main_task, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void initView(View view) {
        header = (LinearLayout) view.findViewById(R.id.header);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // screenWidth must be set before MyOnPageChangeListener is constructed below, because its
        // field initializer divides it by three.
        screenWidth = wm.getDefaultDisplay().getWidth();
        tab_title = (LinearLayout) view.findViewById(R.id.tab_title);
        // The listener is never removed, so the height is taken again before each draw; returning
        // true lets the draw go ahead.
        tab_title.getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            @Override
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

        // Each tab's index matches the position of its fragment in fragments.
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
        fragment2 = new FragmentNotPass();
        fragment3 = new FragmentWaitCheck();


        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        route_viewPage.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));
        // Created here, after screenWidth is set, so its step is a third of the real width rather
        // than 0.
        route_viewPage.setOnPageChangeListener(new MyOnPageChangeListener());
        route_viewPage.setCurrentItem(0);
        // A limit of 3 with three pages keeps every page's fragment around, so search can reach
        // any of them.
        route_viewPage.setOffscreenPageLimit(3);

        //定义popupwindow 筛选区域
        layout_select_time = (LinearLayout) view.findViewById(R.id.layout_select_time);
        // Acts as a toggle: a showing popup is dismissed; otherwise regions are read again from
        // RegionDB and the popup is shown with them.
        layout_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow!=null){
                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }else{
                        RegionDB db =new RegionDB(getActivity());
                        ArrayList<RegionEntity> lists =db.selectRegion();
                        showPopupWindow(lists);
                    }
                }else{
                    RegionDB db =new RegionDB(getActivity());
                    ArrayList<RegionEntity> lists =db.selectRegion();
                    showPopupWindow(lists);
                }
            }
        });
        editText = (EditText) view.findViewById(R.id.include_resource_et_search);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches on the keyboard's search action or on Enter; with a key event only
                // ACTION_DOWN searches, so one press runs one search, and returning true consumes
                // the up event too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        search(editText.getEditableText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
        textview_hotel_time_in = (TextView) view.findViewById(R.id.textview_hotel_time_in);
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Underline step per tab; e.g. a width of 1080 gives 360, so moving from page 0 to page 2
         * animates from 0 to 720.
         */
        private int one = screenWidth / 3;

        @Override
        public void onPageSelected(int position) {
            // The start offset uses the previous currIndex, so it must be read before currIndex is
            // updated on the next line.
            Animation animation = new TranslateAnimation(currIndex * one, one * position, 0, 0);
            currIndex = position;
            // The animation does not move the view itself, so fill-after keeps the line drawn at
            // its end position until the next move.
            animation.setFillAfter(true);
            animation.setDuration(200);
            route_bottom_line.startAnimation(animation);
            changeTextColor(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    public void setData() {

    }

    /**
     * The selected tab gets title_main and every other tab the gray colour.
     */
    private void changeTextColor(int index) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == index) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.title_main));
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.caldroid_darker_gray));
            }
        }
    }

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Changing the page also fires onPageSelected, which animates the underline; the
            // colour and currIndex are set here as well.
            route_viewPage.setCurrentItem(index);
            changeTextColor(index);
            currIndex = index;
        }
    }

    /**
     * Sends the keyword to the visible page's fragment only; an index outside 0 to 2 does nothing.
     */
    public void search(String key) {
        if(currIndex==0){
            fragment1.search(key);
        }else if(currIndex==1){
            fragment2.search(key);
        }else if(currIndex==2){
            fragment3.search(key);
        }
    }

    /**
     * 切换到第三页，并清空各页的搜索条件重新查询
     */
    public void resultSearch(){
        route_viewPage.setCurrentItem(2);
        fragment1.search("");
        fragment2.search("");
        fragment3.search("");
    }

    // 区域筛选弹窗
    private void showPopupWindow(final ArrayList<RegionEntity> datas) {
        // The popup and its view are built once and reused; the adapter and click listener are
        // replaced on each show, so positions index the list passed this time.
        if (popView == null || popupWindow == null) {
            popView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_region, null);
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            listview = (ListView) popView.findViewById(R.id.listview);
        }
        adapter_region = ResourceAdapter.getRegionAdapter(getActivity(), datas);
        listview.setAdapter(adapter_region);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                textview_hotel_time_in.setText(datas.get(position).getName());
                // The region code goes into the shared Constant field before the visible page is
                // searched again with the current box text.
                Constant.CURRENTREGIONCODE = datas.get(position).getCode();
                search(editText.getText().toString());
            }
        });
        popupWindow.showAsDropDown(layout_select_time);
    }

    /**
     * Estimates vertical scroll from the first visible child: minus its top, plus (position - 2)
     * rows of that child's height beyond position 1; e.g. position 5, top -10 and height 100 give
     * 10 + 300 = 310. Returns 0 for a list with no children.
     */
    public int getScrollY(AbsListView listView) {
        int scrollY = 0;
        View c = listView.getChildAt(0);
        if (null == c) {
            return scrollY;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        switch (firstVisiblePosition) {
            case 0:
                scrollY += -top + 0;//0表示第一个Item的高度
                break;
            case 1:
                scrollY += -top;
                break;
            default:
                scrollY += -top + (firstVisiblePosition - 2) * c.getHeight() + 0;
                break;
        }
        return scrollY;
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    public void checkIsClosePop(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns the live text of the search box, not the myKeyWord field.
     */
    public String getMyKeyWord(){
        return editText.getEditableText().toString();
    }
    public void setMyKeyWord(String myKeyWord){
        this.myKeyWord = myKeyWord;
    }

}
