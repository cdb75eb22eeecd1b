/*
 * Shows a paged, pull-to-refresh list of one shop's uploaded cards loaded from the server, and
 * lets the user share or delete a card. Refresh, load-more, search and a tap on the empty view all
 * set the page counter and call getMyTaskList. Its callback parses the JSON "data.root" array into
 * the shared datas list behind the adapter, switches between the list and the no-data view, and
 * adds a total footer once every record is loaded. Share and delete clicks come back from the
 * adapter as callbacks that store the chosen item in fields, which the popup buttons and the
 * dialog confirm listener later read. onViewCreated must run first, because it reads the host's
 * shop data and builds the views, adapter and popup the other methods use.
 */
package com.zalvafen.daqsoft.agritainment.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadCardEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.Activity_ManegerCard;
import com.zalvafen.daqsoft.agritainment.ui.Activity_TaskUploaded;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotBegin;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.BaseFragment;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.ScrollOverListView;
import com.zalvafen.daqsoft.agritainment.view.SharePopupwindow;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

/**
 * Registers itself as the pull view's listener and as the adapter's share and delete callback
 * target, so those events arrive in the overridden methods below.
 */
public class Fragment_Card extends BaseFragment implements PullDownView.OnPullDownListener, ResourceAdapter.ShareBitmapClick, ResourceAdapter.OnDeleteOneCardClick {
    /**
     * One-based page number of the latest request: 1 means refresh and anything higher means
     * load-more. It starts at 0 and is set to 1 in onViewCreated before the first load.
     */
    private int page = 0;
    private String myKeyWord = "";
    private Handler handler = new Handler();
    private PullDownView pullDownView;
    private ListView mListView;

    private View view;
    private FragmentNotBegin.OnListviewScroll listener;
    private String type = "";
    private String shopid = "";
    private String shopName = "";
    private String state = "";
    private LinearLayout layout_nodata;//没有数据页面
    private ImageView imageview_nodata;//没有数据页面

    private LinearLayout footview;
    private TextView foot_total;
    private LinearLayout layout;

    /**
     * Stores the argument under the "state" key, which onViewCreated reads into the state field
     * and sends with every list request; it does not set the type field, which comes from the host
     * activity.
     */
    public static Fragment_Card getInstance(String type){
        Fragment_Card fragment_card = new Fragment_Card();
        Bundle bundle = new Bundle();
        bundle.putString("state",type);
        fragment_card.setArguments(bundle);
        return fragment_card;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_notbegin, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // These casts need the host to be an Activity_ManegerCard. The shop fields are read here,
        // before initPullToRefresh builds the adapter from them, and are then reused by every list
        // request.
        shopid = ((Activity_ManegerCard) getActivity()).getShopid();
        shopName = ((Activity_ManegerCard) getActivity()).getShopName();
        type = ((Activity_ManegerCard) getActivity()).getType();
        state = getArguments().getString("state");
        initView(view);
        initPullToRefresh();
        // Setting page to 1 makes getMyTaskList treat the first load as a refresh: it starts the
        // header animation, and on success it clears datas before filling it.
        page = 1;
        getMyTaskList("");
        // The share buttons read bmp and data, which are set only in onBitmapResult right before
        // this popup is shown.
        mPopupWindow = new SharePopupwindow(getActivity(), firstListener,
                secondListener);
        // Tells the host, cast here to Activity_TaskUploaded, that the popup closed; this pairs
        // with setShowMyView in onBitmapResult.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((Activity_TaskUploaded) getActivity()).setDismissMyview();
            }
        });
    }

    public void initView(View view) {
        // A single footer view is inflated once. getMyTaskList then detaches it and reattaches it
        // to the list as the loaded count changes.
        footview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
        foot_total = (TextView) footview.findViewById(R.id.textview_total);
        pullDownView = (PullDownView) view
                .findViewById(R.id.pulldownview);
        mListView = (ScrollOverListView) pullDownView.getListView();
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        imageview_nodata = (ImageView) view.findViewById(R.id.imageview_nodata);

        // Tapping the empty page retries from page 1. The list is made visible first so the
        // refresh header can show.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                setListView();
                getMyTaskList("");
            }
        });
        LinearLayout placeHolderView = new LinearLayout(getActivity());

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400);
        placeHolderView.setLayoutParams(params);
        layout = (LinearLayout) view.findViewById(R.id.layout);

    }

    /**
     * Created once, either here in initPullToRefresh or in setAdapterNotify. It is built over
     * datas, and list changes are pushed to it with notifyDataSetChanged.
     */
    CommonAdapter adapter;


    /**
     * 初始化下拉刷新
     */
    private void initPullToRefresh() {

        pullDownView.setOnPullDownListener(Fragment_Card.this);
        pullDownView.setHideFooter();
        pullDownView.setShowHeader();
        // datas is created only here. The callbacks below clear, fill and shrink this same list
        // and never assign a new one.
        if (adapter == null) {
            datas = new ArrayList<MyUploadCardEntity>();
            adapter = ResourceAdapter.getMyCustomCard(getActivity(), shopid, shopName,type, datas,this);
            mListView.setAdapter(adapter);
            pullDownView.enableAutoFetchMore(true, 2);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // 请求当前页的名片列表
    public void getMyTaskList(String key) {
        if (page == 1) {
            setAdapterNotify();
            pullDownView.autoRefresh();
        }
        // The page number is captured when this request starts, so the clear and completion logic
        // below act on the page this response belongs to even if a later request changes page.
        final int requestPage = page;
        // Page, shop id, type and state go to the server. The callback checks requestPage rather
        // than page, because page can move on while this request is running.
        HttpResponse.getCustomCardList("" + requestPage, shopid,type,state,new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false tells xUtils not to use a cached result, so onSuccess receives
                // the network response.
                return false;
            }

            @Override
            public void onSuccess(final String result) {

                // The result is posted through the handler to the UI thread, because it changes
                // views and the adapter's data.
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {

                        // A load-more answered after a refresh belongs to the old list.
                        if (requestPage > 1 && requestPage != page) {
                            pullDownView.notifyDidMore();
                            return;
                        }
                        // 如果是刷新。就要干掉数据，清理下啊
                        if (requestPage == 1) {
                            // Old rows and the total footer are dropped before parsing, so a
                            // refresh never appends to stale data. The footer comes back below
                            // only if this page completes the list.
                            datas.clear();
                            adapter.notifyDataSetChanged();
                            mListView.removeFooterView(footview);
                        }
                        // Expects a body shaped as {data:{root:[...], total:...}}. Each root
                        // element is turned back into a string, mapped by Gson to one entity, and
                        // appended in server order.
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        Gson gson = new Gson();
                        JSONArray jsonArray_custom = jsonObject.getJSONObject("data").getJSONArray("root");
                        for (int i = 0; i < jsonArray_custom.size(); i++) {
                            MyUploadCardEntity entity = gson.fromJson(jsonArray_custom.get(i).toString(), MyUploadCardEntity.class);
                            datas.add(entity);
                        }
                        // total stays 0 when the field is missing or not a number, and that is
                        // then handled the same way as an empty result.
                        int total = 0;
                        try {
                            total = Integer.valueOf(jsonObject.getJSONObject("data").getString("total"));
                        } catch (Exception e) {

                        }
                        if (total == 0) {
                            setNoDataView();
                        } else {
                            setListView();
                            adapter.notifyDataSetChanged();
                            // If the server sends 10 per page and total is 25, datas reaches 25
                            // after the third page: load-more is hidden and the footer shows 25.
                            // After two pages it holds 20, so load-more stays available.
                            if (total == datas.size()) {
                                // The footer is removed before it is added, so a later response
                                // that also reaches the total never attaches the same view twice.
                                mListView.removeFooterView(footview);
                                pullDownView.setHideFooter();
                                mListView.addFooterView(footview);
                                foot_total.setText("" + total);
                            } else {
                                pullDownView.setShowFooter();

                            }

                        }

                        // This stops whichever pull indicator started the request: the header for
                        // a refresh, the footer for a load-more.
                        if (requestPage == 1) {
                            pullDownView.RefreshComplete();
                        } else {
                            pullDownView.notifyDidMore();
                        }
                    }
                }, handler);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure on the first page shows the no-data view; a failed load-more keeps the
                // pages that already loaded visible.
                SVProgressHUD.showErrorWithStatus(getActivity(),getResources().getString(R.string.msg_error_net));
                adapter.notifyDataSetChanged();
                if (requestPage == 1) {
                    setNoDataView();
                    pullDownView.RefreshComplete();
                } else {
                    // If page 3 fails, page drops back to 2, so the next onMore asks for page 3
                    // again.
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

    /**
     * Backing list shared with the adapter. getMyTaskList fills it and a confirmed delete shrinks
     * it. It is null until initPullToRefresh runs.
     */
    private List<MyUploadCardEntity> datas;

    public interface OnListviewScroll {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }


    // 下拉刷新
    @Override
    public void onRefresh() {
        // A refresh restarts at page 1. The rows are replaced only when the response arrives, so
        // the old list stays visible while the request is running.
        page = 1;
        getMyTaskList("");
    }

    // 加载更多
    @Override
    public void onMore() {
        // The page is advanced before the request and stepped back on error.
        page += 1;
        getMyTaskList("");
    }

    /**
     * 显示无数据页面
     */
    public void setNoDataView() {
        pullDownView.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * 显示列表
     */
    public void setListView() {
        try {
            pullDownView.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void search(String key) {
        // Stores the key and restarts from page 1, with the list view shown in place of the empty
        // page.
        myKeyWord = key;
        page = 1;
        setListView();
        getMyTaskList(key);

    }

    public void setOnListviewScrollLis(FragmentNotBegin.OnListviewScroll listener) {
        this.listener = listener;
    }

    private MainHotCustomEntity data;
    private SharePopupwindow mPopupWindow; // 分享窗口

    private View.OnClickListener firstListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The bitmap handed to onBitmapResult is scaled to 150 by 100. The text combines the
            // phone and address lines separated by CRLF. The two listeners differ only in the
            // share target number, 5 here and 4 below.
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 150, 100);
            ShareCommon.onlyTextImage(getActivity(), 5, data.getName(),
                    "电话:" + data.getTel() + "\r\n地址:" + data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
        }
    };

    private View.OnClickListener secondListener = new View.OnClickListener() {
        public void onClick(View v) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 150, 100);
            ShareCommon.onlyTextImage(getActivity(), 4, data.getName(),
                    "电话:" + data.getTel() + "\r\n地址:" + data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
        }
    };
    Bitmap bmp;


    @Override
    public void onBitmapResult(Bitmap bmp, MainHotCustomEntity data) {
        // Both fields are set before the popup opens, because the share buttons read them when
        // clicked. The host is then told the popup is showing.
        this.bmp = bmp;
        this.data = data;
        mPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ((Activity_TaskUploaded) getActivity()).setShowMyView();
    }

    /**
     * Lets a refresh start even if the adapter has not been created yet; in that case it is built
     * and attached here.
     */
    public void setAdapterNotify() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = ResourceAdapter.getMyCustomCard(getActivity(), shopid, shopName,type, datas,this);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Gives callers the pull-to-refresh container found in initView.
     */
    public PullDownView getMyViewpager() {
        return pullDownView;
    }

    private AlertDialog myDeleteDialog = null;
    private MyUploadCardEntity mydeletedata = null;

    @Override
    public void onDeleteOneCardClick(MyUploadCardEntity data) {
        // The item is kept in a field because the confirm listener, not this method, sends the
        // delete request. Another delete tap before confirming replaces it.
        mydeletedata = data;
        myDeleteDialog = ShowDialog.getV7DialogDeleteData(getActivity(), "", sure, notsure).create();
        myDeleteDialog.show();
    }

    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myDeleteDialog.dismiss();
            ((Activity_ManegerCard) getActivity()).showDialog();

            // The host's progress dialog covers the request and is dismissed in the success and
            // error branches below.
            HttpResponse.deleteACard(mydeletedata.getId(), new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // Only errcode "00000" counts as success. Any other code shows the server's
                    // errmsg and leaves the list unchanged.
                    if(jsonObject.getString("errcode").equals("00000")){
                        ((Activity_ManegerCard) getActivity()).dismissDialog();
                        SVProgressHUD.showSuccessWithStatus(getActivity(),"删除成功", new SVProgressHUD.OnSVHUDdismissListener() {
                            @Override
                            public void onHudDismiss() {
                                // The row is removed only after the success HUD closes, by
                                // matching the stored item. The footer count then follows
                                // datas.size(), so 25 becomes 24.
                                datas.remove(mydeletedata);
                                adapter.notifyDataSetChanged();
                                if(Utils.isnotNull(foot_total)){
                                    foot_total.setText(""+datas.size());
                                }
                            }
                        });
                    }else{
                        ((Activity_ManegerCard) getActivity()).dismissDialog();
                        SVProgressHUD.showErrorWithStatus(getActivity(),jsonObject.getString("errmsg"));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ((Activity_ManegerCard) getActivity()).dismissDialog();
                    // On a connection failure the card stays in the list.
                    SVProgressHUD.showErrorWithStatus(getActivity(),"连接服务器失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    };
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancel only closes the dialog. mydeletedata keeps the item until the next delete tap
            // replaces it.
            myDeleteDialog.dismiss();
        }
    };
}
