/*
 * Shows board entries stored on the device in BoradDb, either drafts or pending tasks depending on
 * the intent's "draft" extra. A radio group filters them by category, and each row supports
 * swipe-delete and an edit-mode toggle. getMyBoradList queries the database on a worker thread and
 * rebuilds entities from each row's JSON. It fills the shared datas list, hands it to
 * DeleteViewAdapter and posts the visibility and refresh work to mHandler. type and page are
 * fields shared by the radio, retry and resume paths; page is set to 1 and never advanced here.
 * Deletion asks for confirmation, plays an explosion effect, deletes in the background and removes
 * the row a second later.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.DeleteViewAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.DeleteBoradUtils;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.view.explosionfiled.ExplosionField;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 草稿箱
 */
@ContentView(R.layout.activity_drafttask)
public class Activity_Drafttask extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, DeleteViewAdapter.IonSlidingViewClickListener {


    @ViewInject(R.id.rg_list_pull_refresh)
    private RadioGroup rg_list_pull_refresh;

    private DeleteViewAdapter mAdapter;
    private ArrayList<BoradEntity> datas = new ArrayList<BoradEntity>();
    /**
     * Created on the main thread with the activity, so everything posted to it runs on the UI
     * thread even when posted from the worker threads below.
     */
    private Handler mHandler = new Handler();
    /**
     * The database queries receive this value. This class only ever sets it to 1, so every load
     * rebuilds the list from the first page.
     */
    private int page = 0;
    private RecyclerView mRecyclerView;
    /**
     * This is the current category filter, reused by the retry panel and by onResume so a reload
     * keeps the selected tab.
     */
    private String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first resume after creation so that onResume does not load again on top of the
        // load started below.
        once = true;
        setTitle("待提交任务");
        mExplosionField = ExplosionField.attach2Window(this);
        image_other.setVisibility(View.GONE);
        text_other.setVisibility(View.VISIBLE);
        text_other.setText("编辑");
        text_other.setOnClickListener(this);
        // The intent must carry a "draft" extra. A missing extra gives null, and the equals call
        // below would throw. The same value is passed to every database query.
        draft = getIntent().getStringExtra("draft");
        // "1" is titled as the draft box; any other value keeps the pending-task title.
        if (draft.equals("1")) {
            setTitle("草稿箱");
        } else {
            setTitle("待提交任务");
        }
        page = 1;
        initView();
        setAdapter();
        // The first load uses no category filter, the same value the first radio button sets.
        getMyBoradList("");
    }

    private String draft = "";

    public void initView() {
        rg_list_pull_refresh.setOnCheckedChangeListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @ViewInject(R.id.layout_nodata)
    private LinearLayout layout_nodata;

    private void setAdapter() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new DeleteViewAdapter(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置Item增加、移除动画
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyBoradList(type);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * 删除按钮点击事件
     */
    @Override
    public void onDeleteBtnCilck(View view, int position) {
        // The row view and position are kept in fields because the delete runs later, from the
        // confirm button's listener.
        myDeleteView = view;
        currentDeletePosition = position;
        myDeleteDialog = ShowDialog.getV7DialogDeleteData(this, "", sure, notsure).create();
        myDeleteDialog.show();
    }

    private AlertDialog myDeleteDialog;
    private View myDeleteView = null;
    private int currentDeletePosition = 0;
    private ExplosionField mExplosionField;
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sure listener (this one) dismisses the dialog, plays the effect, deletes in the
            // background and then removes the row.
            myDeleteDialog.dismiss();
            final BoradEntity deleteEntity = datas.get(currentDeletePosition);
            try {
                if (myDeleteView != null) {
                    // The explosion effect is cosmetic, so any exception from it is printed and
                    // the delete still goes ahead.
                    mExplosionField.explode(myDeleteView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The database delete runs off the main thread and uses the entry at the
                    // position stored when the delete button was pressed.
                    DeleteBoradUtils utils = new DeleteBoradUtils();
                    BoradDb db = new BoradDb(getApplicationContext());
                    utils.deleteBorad(db, deleteEntity);
                    // The row is removed on the UI thread one second later, which lets the
                    // explosion effect play first. If that empties datas, the empty-state panel is
                    // shown.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int index = datas.indexOf(deleteEntity);
                                if (index >= 0) {
                                    mAdapter.removeData(index);
                                }
                                if (datas.size() == 0) {
                                    setNoDataView();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }).start();
        }
    };
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myDeleteDialog.dismiss();
        }
    };


    public void getMyBoradList(final String type) {
        // The progress dialog appears only for a first-page load. The posted UI step below
        // dismisses it.
        if (page == 1) {
            showDialog();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits one second before querying; an interrupted sleep is ignored and the
                    // query still runs.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                Gson gson = new Gson();
                BoradDb db = new BoradDb(Activity_Drafttask.this.getApplicationContext());
                ArrayList<BoradEntity> data;
                // A category value picks the filtered query; otherwise every entry of the draft
                // kind is loaded.
                if (Utils.isnotNull(type)) {
                    data = db.selectBoradList(type, page, draft);
                } else {
                    data = db.selectBoradListAll(page, draft);
                }
                final ArrayList<BoradEntity> loaded = new ArrayList<BoradEntity>();
                for (int i = 0;
                     i < data.size();
                     i++) {
                    // Each row's info column holds the full entity as JSON. Price is taken from
                    // the row rather than from that JSON. Both selection flags are forced to 0, so
                    // a reload always leaves edit mode; for example, an entry stored with
                    // canSelect 1 comes back with 0.
                    BoradEntity boradEntity = gson.fromJson(data.get(i).getInfo(), BoradEntity.class);
                    boradEntity.setPrice(data.get(i).getPrice());
                    boradEntity.setIsSelect(0);
                    boradEntity.setCanSelect(0);
                    loaded.add(boradEntity);
                }
                // Visibility changes, dismissing the dialog and the adapter refresh must run on
                // the UI thread, so they are posted 100 ms later through mHandler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On page 1 the earlier rows are dropped, so the list holds only this
                            // query's results.
                            if (page == 1) {
                                datas.clear();
                            }
                            datas.addAll(loaded);
                            mAdapter.setmDatas(datas);
                            if (datas.size() > 0) {
                                setListView();
                            } else {
                                setNoDataView();
                            }
                            dismissDialog();
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        }).start();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs leaves edit mode, restarts at page 1 and empties the list before the new
        // category loads.
        clearAllSelct();
        page = 1;
        datas.clear();
        mAdapter.notifyDataSetChanged();
        // Each radio button maps to a category key; an unknown id keeps the previous type.
        switch (checkedId) {
            case R.id.rb_list_pull_refresh_0:
                type = "";
                break;
            case R.id.rb_list_pull_refresh_1:
                type = "farmstay";
                break;
            case R.id.rb_list_pull_refresh_2:
                type = "recreation";
                break;
            case R.id.rb_list_pull_refresh_3:
                type = "hotel";
                break;
            case R.id.rb_list_pull_refresh_4:
                type = "food";
                break;
            case R.id.rb_list_pull_refresh_5:
                type = "view";
                break;
            case R.id.rb_list_pull_refresh_6:
                type = "service";
                break;
            default:
                break;
        }
        getMyBoradList(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_other:
                editPage();
                break;
        }
    }

    /**
     * Toggles edit mode for the whole list. Every item's canSelect is always set together, so the
     * first item's flag tells the current mode. 0 turns all to 1 and shows "退出"; otherwise all go
     * back to 0 and "编辑" returns. Both ways clear isSelect.
     */
    public void editPage() {
        if (datas.size() == 0) {
            SVProgressHUD.showInfoWithStatus(this, "暂无可编辑数据");
        } else {
            if (datas.get(0).getCanSelect() == 0) {
                for (int i = 0;
                     i < datas.size();
                     i++) {
                    datas.get(i).setIsSelect(0);
                    datas.get(i).setCanSelect(1);
                }
                text_other.setText("退出");
            } else {
                for (int i = 0;
                     i < datas.size();
                     i++) {
                    datas.get(i).setIsSelect(0);
                    datas.get(i).setCanSelect(0);
                }
                text_other.setText("编辑");
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setNoDataView() {
        // The label is reset because no rows remain that could be in edit mode.
        text_other.setText("编辑");
        mRecyclerView.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }

    public void setListView() {
        try {
            mRecyclerView.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only resets the label. Every caller follows it with a reload, and that reload resets the
     * item flags.
     */
    public void clearAllSelct() {
        text_other.setText("编辑");
    }

    private boolean once = false;

    protected void onResume() {
        super.onResume();
        // Later resumes reload only when the shared IApplication.isRefresh flag is set. The flag
        // is cleared first, so one request causes one reload.
        if (!once && IApplication.isRefresh) {
            IApplication.isRefresh = false;
            clearAllSelct();
            getMyBoradList(type);
        }
    }


    protected void onPause() {
        super.onPause();
        // Clearing once on pause lets the next resume check for a pending refresh.
        once = false;
    }
}
