/*
 * Shows a paged list of tasks in review state 3, each page requested from the server and appended
 * to one shared list. A pull-down refresh or a retry tap resets to page 1, while load-more raises
 * the page before requesting. A page counter captured with each request lets late replies be
 * dropped. When the adapter hands back a bitmap for a row, the bitmap and row are kept, a share
 * popup opens, and its two buttons share that row on channels 5 and 4. The hosting activity must
 * be an Activity_TaskUploaded, which supplies the search keyword and shows or hides its own view
 * around the popup.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BitmapHelper;
import com.zalvafen.daqsoft.agritainment.common.ShareCommon;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.Activity_TaskUploaded;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.BaseFragment;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.ScrollOverListView;
import com.zalvafen.daqsoft.agritainment.view.SharePopupwindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 *  @name 待审核任务列表
 */
public class FragmentWaitCheck extends BaseFragment
        implements PullDownView.OnPullDownListener, ResourceAdapter.ShareBitmapClick {


    private String myKeyWord = "";
    /**
     * One-based page number, set to 1 before the first request; onMore raises it and a failed
     * load-more lowers it again.
     */
    private int page = 0;
    /**
     * Sent as the state parameter of each request and passed to the adapter factory.
     */
    private int state = 3;
    private ListView mListView;
    private PullDownView pullDownView;
    /**
     * Backing list handed to the adapter, changed in place so notifyDataSetChanged shows each
     * edit.
     */
    private List<MainHotCustomEntity> datas;
    CommonAdapter adapter;
    private LinearLayout footview;
    private TextView foot_total;
    private LinearLayout layout_nodata;
    private ImageView imageview_nodata;
    private SharePopupwindow mPopupWindow;
    private LinearLayout layout;
    /**
     * Set by onBitmapResult together with data and read by the share listeners, so both stay null
     * until a row has reported a bitmap.
     */
    Bitmap bmp;
    private MainHotCustomEntity data;
    private Handler handler = new Handler();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the fragment container.
        return inflater.inflate(R.layout.fragment_task_notbegin, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initPullToRefresh();
        // Page 1 makes getMyTaskList refresh the adapter and start the pull-down animation before
        // the first request.
        page = 1;
        getMyTaskList("");
        mPopupWindow = new SharePopupwindow(getActivity(), firstListener, secondListener);
        // Dismissing the popup undoes the setShowMyView call made when it was shown.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((Activity_TaskUploaded) getActivity()).setDismissMyview();
            }
        });
    }

    public void initView(View view) {
        this.footview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
        this.foot_total = (TextView) footview.findViewById(R.id.textview_total);
        pullDownView = (PullDownView) view.findViewById(R.id.pulldownview);
        mListView = ((ScrollOverListView) pullDownView.getListView());
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        imageview_nodata = (ImageView) view.findViewById(R.id.imageview_nodata);
        // Tapping the empty-state area reloads from page 1 and shows the list again.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page = 1;
                setListView();
                getMyTaskList("");
            }
        });
        this.layout = (LinearLayout) view.findViewById(R.id.layout);
    }

    private void initPullToRefresh() {
        pullDownView.setOnPullDownListener(this);
        pullDownView.setHideFooter();
        pullDownView.setShowHeader();
        // The adapter is built once over the datas list; on later calls only a refresh is needed.
        if (adapter == null) {
            datas = new ArrayList<>();
            adapter = ResourceAdapter.getTaskListAdapter2(getActivity(), state, datas, this);
            mListView.setAdapter(adapter);
            pullDownView.enableAutoFetchMore(true, 2);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void getMyTaskList(String key) {
        if (page == 1) {
            setAdapterNotify();
            pullDownView.autoRefresh();
        }
        // The keyword sent is always the one read from the hosting activity.
        myKeyWord = ((Activity_TaskUploaded) getActivity()).getMyKeyWord();
        // Captures the page this request is for, so a reply can be checked against the current
        // page.
        final int reqPage = page;
        HttpResponse.getMyTaskForApp(myKeyWord, page + "", state + "", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false declines the cached result, so only the network reply is
                // handled.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale replies, e.g. page 2 was requested, then a refresh set page
                        // to 1; the page-2 reply only stops the load-more indicator.
                        if (reqPage != page) {
                            if (reqPage > 1) pullDownView.notifyDidMore();
                            return;
                        }
                        try {
                            int total;
                            // A first-page reply replaces the list, so old rows and the total
                            // footer are removed first.
                            if (page == 1) {
                                //如果为第一页，清空数据，隐藏脚
                                datas.clear();
                                adapter.notifyDataSetChanged();
                                mListView.removeFooterView(footview);
                            }
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            Gson gson = new Gson();
                            // Rows are read from data.shops.root; a missing level throws and falls
                            // through to the empty view below.
                            JSONArray jsonArray_custom = jsonObject.getJSONObject("data").getJSONObject("shops").getJSONArray("root");
                            for (int i = 0; i < jsonArray_custom.size(); i++) {
                                MainHotCustomEntity entity = gson.fromJson(jsonArray_custom.get(i).toString(), MainHotCustomEntity.class);
                                datas.add(entity);
                            }
                            // A missing or non-numeric total counts as 0, which shows the empty
                            // view even if rows were parsed.
                            try {
                                total = Integer.valueOf(jsonObject.getJSONObject("data").getJSONObject("shops").getString("total"));
                            } catch (Exception e) {
                                total = 0;
                            }
                            if (total == 0) {
                                setNoDataView();
                            } else {
                                setListView();
                                adapter.notifyDataSetChanged();
                                // All rows loaded, e.g. total 25 and datas holding 25: the pull
                                // footer is hidden and the count footer shown, removed first so it
                                // is never added twice.
                                if (total == datas.size()) {
                                    mListView.removeFooterView(footview);
                                    pullDownView.setHideFooter();
                                    mListView.addFooterView(footview);
                                    foot_total.setText(total + "");
                                } else {
                                    // Fewer rows than total keeps the load-more footer visible.
                                    pullDownView.setShowFooter();
                                }
                            }
                            // Stops whichever indicator this request started: refresh for page 1,
                            // load-more otherwise.
                            if (page == 1) {
                                pullDownView.RefreshComplete();
                            } else {
                                pullDownView.notifyDidMore();
                            }
                        } catch (Exception e) {
                            setNoDataView();
                            if (page == 1) {
                                pullDownView.RefreshComplete();
                            } else {
                                pullDownView.notifyDidMore();
                            }
                        }
                    }
                }, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error on the first page hides the list; a failed load-more keeps the
                // rows already loaded and steps the page back.
                if (page == 1) {
                    setNoDataView();
                    pullDownView.RefreshComplete();
                } else {
                    page--;
                    pullDownView.notifyDidMore();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-down restarts from the first page, which clears the list when the reply arrives.
        page = 1;
        getMyTaskList("");
    }

    @Override
    public void onMore() {
        // The page is raised before the request so the reply is appended as the next page.
        page += 1;
        getMyTaskList("");
    }

    public void setNoDataView() {
        pullDownView.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }

    public void setListView() {
        pullDownView.setVisibility(View.VISIBLE);
        layout_nodata.setVisibility(View.GONE);
    }

    /**
     * Restarts at page 1 and makes the list visible before fetching.
     */
    public void search(String key) {
        myKeyWord = key;
        page = 1;
        setListView();
        getMyTaskList(key);
    }

    @Override
    public void onBitmapResult(Bitmap bmp, MainHotCustomEntity data) {
        this.bmp = bmp;
        this.data = data;
        // The popup sits at the bottom centre over layout, and the activity is told to show its
        // view until dismissal.
        mPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ((Activity_TaskUploaded) getActivity()).setShowMyView();
    }

    private View.OnClickListener firstListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shares the kept row on channel 5 with a 150x100 copy of the kept bitmap, the name,
            // phone and address text, and a link built from the row id.
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 150, 100);
            ShareCommon.onlyTextImage(getActivity(), 5, data.getName(), "电话:" + data.getTel() + "\r\n地址:" + data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
        }
    };
    private View.OnClickListener secondListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same share as firstListener but on channel 4.
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 150, 100);
            ShareCommon.onlyTextImage(getActivity(), 4, data.getName(), "电话:" + data.getTel() + "\r\n地址:" + data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
        }
    };

    /**
     * Builds and attaches the adapter if none exists yet, otherwise refreshes the list.
     */
    public void setAdapterNotify() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = ResourceAdapter.getTaskListAdapter2(getActivity(), state, datas, this);
            mListView.setAdapter(adapter);
        }
    }

}
