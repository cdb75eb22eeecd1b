/*
 * Shows a template-choice screen: a grid with two template entries, where tapping any cell opens a
 * bottom popup with two options over a dimming view. Closing the popup hides that view again. The
 * first option opens MakeBoradActivity.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.view.ChiocePopupwindowBorad;
import com.zalvafen.daqsoft.agritainment.view.MyGridview;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 模板选择页面
 */
@ContentView(R.layout.activity_selectboard)
public class SelectBoradActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @ViewInject(R.id.gridView_hotTemplate)
    private MyGridview gridView_hotTemplate ;

    @ViewInject(R.id.layout)
    private RelativeLayout layout;

    /**模板**/
    ArrayList<MainHotTemplateEntity> datas;

    /**数据适配器**/
    CommonAdapter adapter_hotTemplate;

    @ViewInject(R.id.myview)
    private View myview;

    private ChiocePopupwindowBorad mPopupWindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("模版选择");
        initView();
        setData();
        // The popup is built after initView; both listener fields are set by their initializers
        // before onCreate runs.
        mPopupWindow=new ChiocePopupwindowBorad(SelectBoradActivity.this,firstListener,secondListener);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                myview.setVisibility(View.GONE);
            }
        });
    }
    /**第一个选项**/
    private View.OnClickListener firstListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.href2Page(MakeBoradActivity.class);
        }
    };

    /**第二个选择**/
    private View.OnClickListener secondListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    public void initView(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth=wm.getDefaultDisplay().getWidth();
        // Two columns with three 10dp gaps, and the height is a fixed ratio of the width. For
        // example, a width of 1080 px with 10dp = 30 px gives (1080-90)/2 = 495 and a height of
        // 373.
        int image_width=(screenWidth-Utils.dip2px(this,10)*3)/2;
        int height=(int)(0.7536231884057971*image_width);
        datas=new ArrayList<>();
        // Two empty entities, giving one grid cell each.
        datas.add(new MainHotTemplateEntity());
        datas.add(new MainHotTemplateEntity());

        adapter_hotTemplate= ResourceAdapter.getTemplateAdapter(this,datas,height);
        gridView_hotTemplate.setAdapter(adapter_hotTemplate);
        gridView_hotTemplate.setOnItemClickListener(this);
    }
    public void setData(){

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The same popup opens whatever cell is tapped; myview is shown behind it and hidden by
        // the dismiss listener.
        mPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        myview.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid each time the screen returns to the foreground.
        adapter_hotTemplate.notifyDataSetChanged();
    }
}
