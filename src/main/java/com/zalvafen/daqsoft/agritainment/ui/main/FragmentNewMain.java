/*
 * Builds the collection home screen. Ten tiles open category task lists or the draft, pending,
 * uploaded and custom point screens, and the top banner calls the host activity's showCheck.
 * initView binds the views and reads the display size. setData then sizes the banner and the three
 * tile rows as fractions of the screen height, so they fill the screen together, and adds static
 * vertical overscroll to the scroll view. The host can call setRedCount to show or hide count
 * badges on the draft and pending tiles.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseMainFragment;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.ui.Activity_Drafttask;
import com.zalvafen.daqsoft.agritainment.ui.Activity_MyCustomBorad;
import com.zalvafen.daqsoft.agritainment.ui.Activity_TaskUploaded;
import com.zalvafen.daqsoft.agritainment.ui.Activity_TaskWaitForUpload;
import com.zalvafen.daqsoft.agritainment.ui.BoradTaskListActivity;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class FragmentNewMain extends BaseMainFragment implements View.OnClickListener {
    private View view_bg ;
    private LinearLayout layout_one ,layout_two, layout_three ;
    private ImageView image_main_top ;

    private LinearLayout layout_1,layout_2,layout_3,layout_4,layout_5,layout_6;//采集模块

    /**
     * Badge-capable layouts, so setRedCount can draw counts on them.
     */
    private BGABadgeLinearLayout layout_7,layout_8;//采集任务草稿与采集任务待上传

    private LinearLayout layout_9 ,layout_10 ;//采集任务已上传 , 自定义点位

    private ScrollView layout_scroll ;

    /**
     * Display size in pixels, read in initView; setData may reduce the height by the status bar
     * before using it.
     */
    private int screen_width = 0 , screen_height = 0 ;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_main,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setData();
        setOverScroll();
        setTitle("采集");
    }

    public void initView(View view) {
        view_bg = view.findViewById(R.id.view_bg);
        layout_one = (LinearLayout) view.findViewById(R.id.layout_one);
        layout_two = (LinearLayout) view.findViewById(R.id.layout_two);
        layout_three = (LinearLayout) view.findViewById(R.id.layout_three);
        image_main_top = (ImageView) view.findViewById(R.id.image_main_top);
        layout_1 = (LinearLayout) view.findViewById(R.id.layout_1);
        layout_2 = (LinearLayout) view.findViewById(R.id.layout_2);
        layout_3 = (LinearLayout) view.findViewById(R.id.layout_3);
        layout_4 = (LinearLayout) view.findViewById(R.id.layout_4);
        layout_5 = (LinearLayout) view.findViewById(R.id.layout_5);
        layout_6 = (LinearLayout) view.findViewById(R.id.layout_6);
        layout_7 = (BGABadgeLinearLayout) view.findViewById(R.id.layout_7);
        layout_8 = (BGABadgeLinearLayout) view.findViewById(R.id.layout_8);
        layout_9 = (LinearLayout) view.findViewById(R.id.layout_9);
        layout_10 = (LinearLayout) view.findViewById(R.id.layout_10);
        layout_scroll = (ScrollView) view.findViewById(R.id.layout_scroll);

        // "window" is the window manager service; the default display's width and height give the
        // screen size in pixels.
        WindowManager wm = (WindowManager) getActivity().getSystemService("window");
        screen_width = wm.getDefaultDisplay().getWidth();
        screen_height = wm.getDefaultDisplay().getHeight();

        layout_1.setOnClickListener(this);
        layout_2.setOnClickListener(this);
        layout_3.setOnClickListener(this);
        layout_4.setOnClickListener(this);
        layout_5.setOnClickListener(this);
        layout_6.setOnClickListener(this);
        layout_7.setOnClickListener(this);
        layout_8.setOnClickListener(this);
        layout_9.setOnClickListener(this);
        layout_10.setOnClickListener(this);
    }

    public void setData(){

        // Below KitKat the status bar height is subtracted from the height used for all sizes
        // below; from KitKat on the full display height is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            screen_height = screen_height - Utils.getStatusHeight(getActivity());
        }


        // The banner takes 0.3125 of the height, e.g. 1920 px gives 600 px.
        LinearLayout.LayoutParams params_main_top = new LinearLayout.LayoutParams(screen_width , (int) (screen_height * 0.3125));
        image_main_top.setLayoutParams(params_main_top);

        // About one forty-eighth of the height, e.g. 1920 px gives 40 px.
        int padding = (int) (screen_height * 0.020833333333333332);




        // Each row gets a third of what is left after 114 dp, the banner and four paddings, with
        // each term truncated to int on its own. For example, with height 1920 and 114 dp = 342 px
        // at density 3: (1920 - 342 - 600 - 160) / 3 = 272 px.
        int aLayoutH = (screen_height - Utils.dip2px(getActivity() , 114) - (int) (screen_height * 0.3125) - (int) (screen_height * 0.020833333333333332) * 4) / 3 ;
        LinearLayout.LayoutParams params_one = new LinearLayout.LayoutParams(screen_width , aLayoutH);
        params_one.topMargin = padding*0 ;
        layout_one.setLayoutParams(params_one);
        LinearLayout.LayoutParams params_two = new LinearLayout.LayoutParams(screen_width , aLayoutH);
        params_two.topMargin = padding * 0 ;
        layout_two.setLayoutParams(params_two);
        LinearLayout.LayoutParams params_three = new LinearLayout.LayoutParams(screen_width ,aLayoutH);
        params_three.topMargin = padding * 0 ;
        layout_three.setLayoutParams(params_three);




        image_main_top.setOnClickListener(this);


        // The background strip is as tall as the four paddings subtracted above, 160 px in that
        // example.
        LinearLayout.LayoutParams params_view = new LinearLayout.LayoutParams(screen_width ,  padding * 4);
        view_bg.setLayoutParams(params_view);
        // Gives the scroll view a bounce effect when it is pulled past its top or bottom.
        OverScrollDecoratorHelper.setUpStaticOverScroll(layout_scroll, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
    }

    public void setOverScroll(){
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_main_top:
                ((TabMainActivity)getActivity()).showCheck();
                break;
            case R.id.layout_1:
                gotoOtherActivity("农家乐","farmstay");
                break ;
            case R.id.layout_2:
                gotoOtherActivity("休闲娱乐","recreation");
                break ;
            case R.id.layout_3:
                gotoOtherActivity("特色美食","food");
                break ;
            case R.id.layout_4:
                gotoOtherActivity("酒店客栈","hotel");
                break ;
            case R.id.layout_5:
                gotoOtherActivity("景区景点","view");
                break ;
            case R.id.layout_6:
                gotoOtherActivity("服务场所","service");
                break ;
            case R.id.layout_7://草稿
                Bundle bundle_draft = new Bundle();
                bundle_draft.putString("draft", "1");
                Utils.href2Page(Activity_Drafttask.class, bundle_draft);
                break ;
            case R.id.layout_8://待上传
                Bundle bundle = new Bundle();
                bundle.putString("draft", "0");
                Utils.href2Page(Activity_TaskWaitForUpload.class, bundle);
                break ;
            case R.id.layout_9://已上传
                Utils.href2Page(Activity_TaskUploaded.class);
                break ;
            case R.id.layout_10://自定义点位
                Utils.href2Page(Activity_MyCustomBorad.class);
                break ;
        }
    }

    /**
     * The extra keys come from BoradTaskListActivity's PARAMS_ constants, so the receiving screen
     * reads the same keys.
     */
    public void gotoOtherActivity(String name , String type){
        Bundle bundle = new Bundle() ;
        bundle.putString(BoradTaskListActivity.PARAMS_TITLENAME,name);
        bundle.putString(BoradTaskListActivity.PARAMS_TYPE , type);
        Utils.href2Page(BoradTaskListActivity.class , bundle);
    }


    /**
     * dc sets the badge on the draft tile and wc the badge on the pending tile; a count of 0 or
     * below hides it, e.g. dc = 3 shows "3". It must run after initView, since the badge views are
     * null before then.
     */
    public void setRedCount(int dc , int wc){
        if(dc>0){
            layout_7.showTextBadge(""+dc);
        }else {
            layout_7.hiddenBadge();
        }
        if(wc>0){
            layout_8.showTextBadge(""+wc);
        }else {
            layout_8.hiddenBadge();
        }
    }
}
