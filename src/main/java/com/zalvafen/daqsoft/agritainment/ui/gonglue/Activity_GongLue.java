/*
 * Shows a tutorial screen whose main content is an image carousel loaded from the fixed resource
 * set in Constant.MYSTEPRESOUCE. onCreate sets the toolbar, configures the banner in initView and
 * wires the back button to finish. Auto-play runs only between onStart and onStop. The activity
 * also holds a board entity and a list of description entries that callers read and replace
 * through the getters and setters. The confirm listener deletes a local image the entity points
 * to, stops the shared player and closes the screen.
 */
package com.zalvafen.daqsoft.agritainment.ui.gonglue;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.adapter.ViewPagerAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseFragmentActivity;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.DataEntity;
import com.zalvafen.daqsoft.agritainment.service.UploadModelInfo;
import com.zalvafen.daqsoft.agritainment.view.banner.MyIndexBanner;
import com.zalvafen.daqsoft.agritainment.view.banner.OnBannerClickListener;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_gonglue)
public class Activity_GongLue extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {


    private ViewPagerAdapter adapter;


    private AlertDialog dialog;
    private AlertDialog alertDialog;
    private OnStartVoice startVoice;

    /**
     * Starts as an empty entity, so getMyBoradEntuty returns a non-null value until a caller
     * passes null to setMyBoradEntuty.
     */
    private BoradEntity myBoradEntuty = new BoradEntity();


    private boolean needVoice = false;

    /**
     * The activity keeps this one list object: setMydeslist copies entries into it instead of
     * swapping the reference, so a list obtained earlier from getMydeslist sees the new contents.
     */
    private ArrayList<DataEntity> mydeslist = new ArrayList<>();


    private Handler mHandler = new Handler();

    @ViewInject(R.id.myview)
    private View myView;

    private UploadModelInfo uploadModelInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新手教程");
        isToolBar(FULL_TOOLBAR);
        initView();
        setData();

        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    public void initVoice() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto-play is tied to the visible lifecycle, so the carousel advances only while the
        // activity is started and onStop switches it off again.
        banner.isAutoPlay(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.isAutoPlay(false);
    }


    @ViewInject(R.id.banner)
    private MyIndexBanner banner;

    public void initView() {
        //设置图片轮播样式
        banner.setBannerStyle(MyIndexBanner.CIRCLE_INDICATOR);
        //设置轮播间隔时间
        banner.setDelayTime(5000);
        //设置图片点击事件
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
        //设置图片加载地址
        banner.setImages(Constant.MYSTEPRESOUCE);
    }


    public void setData() {


    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }


    public void setMyViewVisible() {
        myView.setVisibility(View.VISIBLE);
    }

    public void setMyViewGone() {

        myView.setVisibility(View.GONE);
    }


    public BoradEntity getMyBoradEntuty() {
        return myBoradEntuty;
    }

    public void setMyBoradEntuty(BoradEntity myBoradEntuty) {
        this.myBoradEntuty = myBoradEntuty;

    }

    public ArrayList<DataEntity> getMydeslist() {
        return mydeslist;
    }

    public void setMydeslist(ArrayList<DataEntity> mydeslist) {
        // The entries are copied before clearing, so passing the very list returned by
        // getMydeslist keeps its contents.
        ArrayList<DataEntity> entries = new ArrayList<>(mydeslist);
        this.mydeslist.clear();
        this.mydeslist.addAll(entries);
    }


    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (Utils.isnotNull(myBoradEntuty.getM2().getImg()) && myBoradEntuty.getM2().getImg().startsWith("file://")) {
                String path = myBoradEntuty.getM2().getImg();
                if (path.startsWith("file://")) {
                    path = path.substring(7, path.length());
                }
                File myfile = new File(path);
                if (myfile.exists()) {
                    myfile.delete();
                }
            }
            // player is a static shared by ResourceAdapter, so playback is paused and stopped here
            // before the screen closes.
            ResourceAdapter.player.pause();
            ResourceAdapter.player.stop();
            dialog.dismiss();
            finish();
        }
    };
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dialog.dismiss();
        }
    };


    private ServiceConnection conn = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The service can drop before alertDialog was ever created, so it is dismissed only
            // when it exists.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };


    public interface OnStartVoice {
        void onGetResult(String mes);
    }



}
