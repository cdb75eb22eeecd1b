/*
 * Shows one state's MyUploadTuanEntity records for a shop as a paged, pull-to-refresh list inside
 * Activity_Menagertuan, with per-item share and delete actions. The shop id, shop name and type
 * come from the host activity and the state comes from the fragment arguments. All of them feed
 * the adapter and the list request. The page field is shared by onRefresh, onMore, search and the
 * no-data tap. getMyTaskList reads it to decide between a first-page refresh and a load-more. The
 * adapter callbacks store the chosen item in fields before the share popup or delete dialog
 * appears, and the share and delete listeners read those fields afterwards.
 */
package com.zalvafen.daqsoft.agritainment.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.zalvafen.daqsoft.agritainment.entity.MyUploadTuanEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.Activity_Menagertuan;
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
 * Passes itself to ResourceAdapter as both the share-bitmap and the delete callback, and to
 * PullDownView as the refresh and load-more listener.
 */
public class Fragment_tuan extends BaseFragment implements PullDownView.OnPullDownListener, ResourceAdapter.ShareBitmapTuanClick, ResourceAdapter.OnDeleteOneTuanClick {

    private View view;
    /**
     * 加载出错显示的布局
     */
    private LinearLayout layout_nodata;
    /**
     * 分享的popwindow
     */
    private SharePopupwindow mPopupWindow;
    private FragmentNotBegin.OnListviewScroll listener;
    private ListView mListView;
    /**
     * 脚布局
     */
    private LinearLayout footview;
    /**
     * 脚布局内总的条数
     */
    private TextView foot_total;

    private LinearLayout layout;
    /**
     * 加载失败后的图片
     */
    private ImageView imageview_nodata;
    /**
     * 下拉刷新的控件
     */
    private PullDownView pullDownView;
    /**
     * 查询页数
     */
    private int page = 0;
    /**
     * 查询关键词
     */
    private String myKeyWord = "";

    private Handler handler = new Handler();

    /**
     * The same list instance is handed to the adapter, so rows change on screen only after
     * notifyDataSetChanged. It stays null until initPullToRefresh creates it.
     */
    private List<MyUploadTuanEntity> datas;

    private String type = "";
    private String shopid = "";
    private String shopName = "";
    /**
     * Read from the "state" argument written by getInstance and sent with every list request.
     */
    private String state = "";
    /**
     * Set together with mydeletedata in onDeleteOneTardClick and read by the sure and notsure
     * listeners.
     */
    private AlertDialog myDeleteDialog = null;
    private MyUploadTuanEntity mydeletedata = null;
    /**
     * Half of the screen width after a 20dp margin, passed to the adapter. For example, a 1080px
     * screen at density 3 gives (1080 - 60) * 0.5 = 510.
     */
    private int height = 0;


    /**
     * Confirms a delete. It closes the dialog, shows the host's progress dialog and deletes the
     * record whose id was stored in mydeletedata.
     */
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myDeleteDialog.dismiss();
            ((Activity_Menagertuan) getActivity()).showDialog();
            //正式删除
            HttpResponse.deleteTuanDetails(mydeletedata.getId(), new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // Only errcode "00000" counts as success; any other code shows the server's
                    // errmsg.
                    if (jsonObject.getString("errcode").equals("00000")) {
                        ((Activity_Menagertuan) getActivity()).dismissDialog();
                        SVProgressHUD.showSuccessWithStatus(getActivity(), "删除成功", new SVProgressHUD.OnSVHUDdismissListener() {
                            @Override
                            public void onHudDismiss() {
                                // The row is removed only once the success HUD is dismissed, so it
                                // stays visible while the message shows.
                                datas.remove(mydeletedata);
                                adapter.notifyDataSetChanged();
                                if (Utils.isnotNull(foot_total)) {
                                    // The footer count follows the remaining rows. For example, 5
                                    // loaded rows become 4 after one delete.
                                    foot_total.setText(datas.size() + "");
                                }
                            }
                        });
                    } else {
                        ((Activity_Menagertuan) getActivity()).dismissDialog();
                        SVProgressHUD.showErrorWithStatus(getActivity(), jsonObject.getString("errmsg"));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ((Activity_Menagertuan) getActivity()).dismissDialog();
                    SVProgressHUD.showErrorWithStatus(getActivity(), "连接服务器失败");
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

    /**
     * Cancelling only closes the dialog; mydeletedata keeps the last chosen item until the next
     * delete click.
     */
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            myDeleteDialog.dismiss();
        }
    };

    /**
     * 构建Fragment实例
     *
     * @param type 状态
     * @return
     */
    public static Fragment_tuan getInstance(String type) {
        // The state travels in the arguments Bundle under "state", which onViewCreated reads back.
        Fragment_tuan fragment_card = new Fragment_tuan();
        Bundle bundle = new Bundle();
        bundle.putString("state", type);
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
        //初始化数据与控件
        this.view = view;
        // The host must be an Activity_Menagertuan, because the cast throws otherwise.
        shopid = ((Activity_Menagertuan) getActivity()).getShopid();
        shopName = ((Activity_Menagertuan) getActivity()).getShopName();
        type = ((Activity_Menagertuan) getActivity()).getType();
        state = getArguments().getString("state");
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        height = (int) ((wm.getDefaultDisplay().getWidth() - Utils.dip2px(getActivity(), 20)) * 0.5f);//20 为两边各留有10的空白
        // initView must run first because initPullToRefresh uses pullDownView and mListView.
        initView(view);
        initPullToRefresh();
        // Page 1 makes the first request clear the list and end the header refresh.
        page = 1;
        getMyTaskList("");
        // The popup must exist before onBitmaptuanResult shows it, and dismissing it restores the
        // activity background.
        mPopupWindow = new SharePopupwindow(getActivity(), firstListener, secondListener);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置activity的背景颜色
                ((Activity_Menagertuan) getActivity()).setDismissMyview();
            }
        });
    }

    public void initView(View view) {
        // The footer holding the total is inflated once and then added to or removed from the list
        // as loads finish.
        footview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
        foot_total = (TextView) footview.findViewById(R.id.textview_total);
        pullDownView = (PullDownView) view.findViewById(R.id.pulldownview);
        mListView = (ScrollOverListView) pullDownView.getListView();
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        imageview_nodata = (ImageView) view.findViewById(R.id.imageview_nodata);
        // Tapping the error layout restores the list and reloads from the first page.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                setListView();
                getMyTaskList("");
            }
        });
        LinearLayout placeHolderView = new LinearLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 400);
        placeHolderView.setLayoutParams(params);
        layout = (LinearLayout) view.findViewById(R.id.layout);
    }

    /**
     * 设置PullToRefreshListView的属性
     */
    private void initPullToRefresh() {
        pullDownView.setOnPullDownListener(this);
        pullDownView.setHideFooter();
        pullDownView.setShowHeader();
        // The adapter and data list are created only once. Later calls just refresh the existing
        // adapter.
        if (adapter == null) {
            datas = new ArrayList<>();
            adapter = ResourceAdapter.getMyCustomtuan(height, getActivity(), shopid, shopName, type, datas, this, this);
            mListView.setAdapter(adapter);
            pullDownView.enableAutoFetchMore(true, 2);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    CommonAdapter adapter;

    /**
     * Requests whatever the page field currently holds, so callers set page before calling.
     */
    public void getMyTaskList(String key) {
        // A first-page load makes sure an adapter is attached and starts the header refresh
        // animation.
        if (page == 1) {
            setAdapterNotify();
            pullDownView.autoRefresh();
        }
        HttpResponse.getCustomtuanList(page + "", shopid, state, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                // Results are applied through runOnMyUIThread with the fragment's handler before
                // any views or the list are touched.
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Old rows are cleared only when a first page succeeds. A failed refresh
                        // leaves them and switches to the no-data layout instead.
                        if (page == 1) {
                            datas.clear();
                            adapter.notifyDataSetChanged();
                            mListView.removeFooterView(footview);
                        }
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        Gson gson = new Gson();
                        JSONArray jsonArray_custom = jsonObject.getJSONObject("data").getJSONArray("root");
                        for (int i = 0; i < jsonArray_custom.size(); i++) {
                            // Each element of data.root is turned back into a string and parsed by
                            // Gson into one entity.
                            MyUploadTuanEntity entity = gson.fromJson(jsonArray_custom.get(i).toString(), MyUploadTuanEntity.class);
                            datas.add(entity);
                        }
                        int total = 0;
                        // A missing or non-numeric total falls back to 0.
                        try {
                            total = Integer.valueOf(jsonObject.getJSONObject("data").getString("total"));
                        } catch (Exception e) {
                            total = 0;
                        }
                        // A total of 0 shows the no-data layout even if rows were parsed.
                        if (total == 0) {
                            setNoDataView();
                        } else {
                            setListView();
                            adapter.notifyDataSetChanged();
                            // When every row is loaded, the load-more footer is hidden and the
                            // count footer is shown. For example, with total 25 and 25 rows the
                            // footer reads 25, but with 20 of 25 loaded, load-more stays on.
                            if (total == datas.size()) {
                                // Removing before adding keeps the footer from being attached
                                // twice across loads.
                                mListView.removeFooterView(footview);
                                pullDownView.setHideFooter();
                                mListView.addFooterView(footview);
                                foot_total.setText(total + "");
                            } else {
                                pullDownView.setShowFooter();
                            }
                        }
                        // Ends whichever pull state started this request, either the header
                        // refresh or the load-more.
                        if (page == 1) {
                            pullDownView.RefreshComplete();
                        } else {
                            pullDownView.notifyDidMore();
                        }
                    }
                }, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed first page switches to the no-data layout, and tapping that layout
                // reloads from page 1; a failed load-more keeps the list and steps the page back.
                SVProgressHUD.showErrorWithStatus(getActivity(), getResources().getString(R.string.msg_error_net));
                adapter.notifyDataSetChanged();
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
        // Pull-down always restarts from the first page.
        page = 1;
        getMyTaskList("");
    }

    @Override
    public void onMore() {
        // The page advances before the request and is stepped back on error.
        page++;
        getMyTaskList("");
    }


    /**
     * Hides the whole pull-to-refresh list in favour of the error or no-data layout.
     */
    public void setNoDataView() {
        pullDownView.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of setNoDataView; any exception is only printed.
     */
    public void setListView() {
        try {
            pullDownView.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 筛选
     *
     * @param key
     */
    public void search(String key) {
        // Stores the keyword and restarts from page 1 with the list visible.
        myKeyWord = key;
        page = 1;
        setListView();
        getMyTaskList(key);
    }

    /**
     * 回调设置ListView的监听
     */
    public interface OnListviewScroll {
        void onScroll(AbsListView view, int firstVisibleItem,
                      int visibleItemCount, int totalItemCount);
    }

    /**
     * Stores the scroll callback typed by FragmentNotBegin's interface.
     */
    public void setOnListviewScrollLis(FragmentNotBegin.OnListviewScroll listener) {
        this.listener = listener;
    }

    private MyUploadTuanEntity data;

    /**
     * Called by the adapter with an item's bitmap. The bitmap and item are kept for the two share
     * listeners, and the popup opens at the bottom of layout.
     */
    @Override
    public void onBitmaptuanResult(Bitmap bmp, MyUploadTuanEntity data) {
        this.bmp = bmp;
        this.data = data;
        mPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示popwindow
        //设置activity的背景颜色
        ((Activity_Menagertuan) getActivity()).setShowMyView();
    }

    Bitmap bmp;
    /**
     * Scales the stored bitmap to 150x100 and shares with type 7. The title is shop name plus item
     * name, the text gives current and original price, and the link is built from the item id.
     */
    private View.OnClickListener firstListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 150, 100);
            ShareCommon.onlyTextImage(getActivity(), 7, shopName + "——" + data.getName(), "现价:" + data.getPrice() + "元/份,原价:" + data.getOrigin() + "元/份,限量抢购！", Utils.createTuanUrl(data.getId()), data.getLogo(), bitmap);
        }
    };
    /**
     * Same bitmap and link as firstListener, but shared with type 6. Here the shop name is the
     * title and the text holds the item name and price on two lines.
     */
    private View.OnClickListener secondListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 150, 100);
            ShareCommon.onlyTextImage(getActivity(), 6, shopName, "产品:" + data.getName() + "\r\n" + "价格:" + data.getPrice(), Utils.createTuanUrl(data.getId()), data.getLogo(), bitmap);
        }
    };

    /**
     * Builds and attaches the adapter if none exists yet, otherwise refreshes it.
     */
    public void setAdapterNotify() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = ResourceAdapter.getMyCustomtuan(height, getActivity(), shopid, shopName, type, datas, this, this);
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Exposes the pull-to-refresh view to callers.
     */
    public PullDownView getMyViewpager() {
        return pullDownView;
    }

    @Override
    public void onDeleteOneTardClick(MyUploadTuanEntity data) {
        mydeletedata = data;
        myDeleteDialog = ShowDialog.getV7DialogDeleteData(getActivity(), "", sure, notsure).create();
        myDeleteDialog.show();
    }
}
