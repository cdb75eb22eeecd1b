/*
 * Shows a paged, pull-to-refresh list of task entries for state 2, fetched from the server and
 * parsed into MainHotCustomEntity rows, with a share popup for a tapped row. onViewCreated builds
 * the views, wires the pull-down listener and adapter, then loads page 1. onRefresh, onMore, a tap
 * on the empty view and search each reset or advance page and call getMyTaskList, whose callback
 * either replaces the rows (page 1) or appends them. The shared field page decides both what is
 * requested and whether a response is stale. The host activity is cast to Activity_TaskUploaded
 * for the keyword and for popup show and dismiss notices.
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

public class FragmentNotPass extends BaseFragment implements PullDownView.OnPullDownListener, ResourceAdapter.ShareBitmapClick{
    private ListView mListView;
    private PullDownView pullDownView;
    private TextView foot_total;
    /**
     * Stays 0 until onViewCreated sets it to 1; page 1 means a fresh load that clears datas,
     * higher values append to it.
     */
    private int page = 0;
    /**
     * Sent with every request and passed to the adapter factory.
     */
    private int state = 2;
    private String myKeyWord = "";
    private Handler handler = new Handler();
    /**
     * The same list object the adapter displays, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<MainHotCustomEntity> datas;
    private LinearLayout footview;
    private LinearLayout layout_nodata;
    private ImageView imageview_nodata;
    private SharePopupwindow mPopupWindow;
    private LinearLayout layout;
    CommonAdapter adapter;
    /**
     * bmp and data hold the row chosen in onBitmapResult; the share listeners read them, so they
     * are only set once a row has reported its bitmap.
     */
    Bitmap bmp;
    private MainHotCustomEntity data;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_notbegin, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initPullToRefresh();
        page = 1;
        getMyTaskList("");

        // Dismissing the popup notifies the activity, pairing with setShowMyView in
        // onBitmapResult.
        mPopupWindow = new SharePopupwindow(getActivity(), firstListener, secondListener);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((Activity_TaskUploaded)getActivity()).setDismissMyview();
            }
        });


    }

    public  void initView(View view){
        // Inflated once and reused: the success callback removes it and adds it back as a footer
        // showing the total.
        footview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
        foot_total = (TextView) footview.findViewById(R.id.textview_total);
        pullDownView = (PullDownView) view.findViewById(R.id.pulldownview);
        mListView = ((ScrollOverListView) pullDownView.getListView());
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        imageview_nodata = (ImageView) view.findViewById(R.id.imageview_nodata);
        // Tapping the empty view retries from page 1 with the list made visible again.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                setListView();
                getMyTaskList("");
            }
        });
        layout = (LinearLayout) view.findViewById(R.id.layout);
    }

    private void initPullToRefresh(){
        pullDownView.setOnPullDownListener(this);
        // The footer stays hidden until a response shows that more rows remain.
        pullDownView.setHideFooter();
        pullDownView.setShowHeader();
        // The adapter is created only once; it shares datas, so later loads only need a notify.
        if(adapter==null){
            datas = new ArrayList<MainHotCustomEntity>();
            adapter = ResourceAdapter.getTaskListAdapter2(getActivity(), state, datas,this);
            mListView.setAdapter(adapter);
            pullDownView.enableAutoFetchMore(true, 2);
        }else{
            adapter.notifyDataSetChanged();
        }

    }

    public void getMyTaskList(String key){
        // A first-page load refreshes the adapter and shows the refresh header before the request
        // goes out.
        if(page==1){
            setAdapterNotify();
            pullDownView.autoRefresh();
        }
        // The keyword is read from the activity on every request, replacing any value stored by
        // search.
        myKeyWord = ((Activity_TaskUploaded)getActivity()).getMyKeyWord();
        // Captures the page this request was for, so a late response can be told apart from the
        // current one.
        final int reqPage = page;
        HttpResponse.getMyTaskForApp(myKeyWord, page + "", state + "", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops responses for a page that is no longer current; e.g. a page 2
                        // result arriving after a refresh reset page to 1 only ends the load-more
                        // indicator and adds no rows.
                        if(reqPage!=page){
                            if(reqPage>1)pullDownView.notifyDidMore();
                            return;
                        }
                        try{
                            // On page 1 the old rows and footer are cleared before the new rows
                            // are appended.
                            if(page==1){
                                datas.clear();
                                adapter.notifyDataSetChanged();
                                mListView.removeFooterView(footview);
                            }
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            Gson gson = new Gson();
                            // Rows sit at data.shops.root; if any level is missing, an exception
                            // goes to the outer catch, which shows the empty view.
                            JSONArray jsonArray_custom = jsonObject.getJSONObject("data").getJSONObject("shops").getJSONArray("root");
                            for (int i = 0; i < jsonArray_custom.size(); i++) {
                                MainHotCustomEntity entity = gson.fromJson(jsonArray_custom.get(i).toString(), MainHotCustomEntity.class);
                                datas.add(entity);
                            }
                            int total=0;
                            try{
                                // If total is missing or not a number, it stays 0 and the empty
                                // view is shown even when rows were parsed.
                                total = Integer.valueOf(jsonObject.getJSONObject("data").getJSONObject("shops").getString("total"));
                            }catch (Exception e){}


                            if(total==0){
                                setNoDataView();
                            }else{
                                setListView();
                                adapter.notifyDataSetChanged();
                                // All rows are loaded when total equals the list size, e.g. total
                                // 25 after loads of 15 and 10; removing the footer first keeps it
                                // from being added twice.
                                if(total==datas.size()){
                                    mListView.removeFooterView(footview);
                                    pullDownView.setHideFooter();
                                    mListView.addFooterView(footview);
                                    foot_total.setText(total+"");
                                }else{
                                    pullDownView.setShowFooter();
                                }
                            }
                            // Ends whichever indicator matches the request: the refresh header for
                            // page 1, the load-more footer otherwise.
                            if(page==1)pullDownView.RefreshComplete();
                            else pullDownView.notifyDidMore();
                        }catch (Exception e){
                            // Any parse failure, on a later page too, hides the list in favour of
                            // the empty view.
                            setNoDataView();
                            if(page==1)pullDownView.RefreshComplete();
                            else pullDownView.notifyDidMore();
                        }
                    }
                }, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error on the first page hides the list; a failed load-more keeps the
                // rows already loaded and steps the page back.
                if(page==1){
                    setNoDataView();
                    pullDownView.RefreshComplete();
                }else{
                    page--;
                    pullDownView.notifyDidMore();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-down always restarts from the first page.
        page=1;
        getMyTaskList("");
    }

    @Override
    public void onMore() {
        // page is increased before the request and stepped back if the request fails.
        page++;
        getMyTaskList("");
    }
    /**
     * setNoDataView and setListView toggle the list and the empty layout, so exactly one of them
     * is visible.
     */
    public void setNoDataView(){
        pullDownView.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }
    public void setListView(){
        pullDownView.setVisibility(View.VISIBLE);
        layout_nodata.setVisibility(View.GONE);
    }

    /**
     * 按关键字从第一页重新查询
     */
    public  void search(String key){
        // getMyTaskList reads the keyword from the activity again, which replaces this value
        // before the request is sent.
        myKeyWord = key;
        page = 1;
        setListView();
        getMyTaskList(key);
    }

    @Override
    public void onBitmapResult(Bitmap bmp, MainHotCustomEntity data) {
        // Called back by the adapter with a row's bitmap; stores it for the share listeners, then
        // shows the popup at the bottom of layout.
        this.bmp = bmp;
        this.data = data;
        mPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ((Activity_TaskUploaded)getActivity()).setShowMyView();
    }

    /**
     * The two listeners differ only in the second argument to onlyTextImage (5 here, 4 below);
     * both share the scaled 150x100 bitmap, the name, and phone and address lines, with a link
     * built from the row id.
     */
    private View.OnClickListener firstListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp,150,100);
            ShareCommon.onlyTextImage(getActivity(), 5, data.getName(), "电话:" + data.getTel() + "\r\n地址:" + data.getAddress(), Utils.createBoradUrl(data.getId()),data.getLogo(), bitmap);
        }
    };
    private View.OnClickListener secondListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp,150,100);
            ShareCommon.onlyTextImage(getActivity(), 4, data.getName(), "电话:" + data.getTel() + "\r\n地址:" + data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
        }
    };

    /**
     * Builds and attaches the adapter if it does not exist yet, otherwise just refreshes it.
     */
    public  void setAdapterNotify(){
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }else{
            adapter = ResourceAdapter.getTaskListAdapter2(getActivity(), state, datas,this);
            mListView.setAdapter(adapter);
        }
    }
}
