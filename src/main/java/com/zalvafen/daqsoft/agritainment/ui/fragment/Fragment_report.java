/*
 * Shows a paged, pull-to-refresh list of receiving records, grouped under per-month summary rows,
 * with a header for totals and a year-month picker that filters the list. Each request goes
 * through getMyTaskList and uses the shared page and myKeyWord fields. The response is parsed on
 * the UI thread into datas_normal, which holds the raw customer rows from every page loaded so
 * far. The whole display list datas is then rebuilt from it. A footer, the empty view, the delete
 * dialog and two share listeners react to the same shared lists and the header text views.
 */
package com.zalvafen.daqsoft.agritainment.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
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
import com.zalvafen.daqsoft.agritainment.entity.ReceivingEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.Activity_ManegerCard;
import com.zalvafen.daqsoft.agritainment.ui.Activity_receiving;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotBegin;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.BaseFragment;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.ScrollOverListView;
import com.zalvafen.daqsoft.agritainment.view.SharePopupwindow;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * Acts as the pull listener of its PullDownView and as the adapter's delete callback. Every
 * request path must set page, and myKeyWord where needed, before calling getMyTaskList.
 */
public class Fragment_report extends BaseFragment implements PullDownView.OnPullDownListener,ResourceAdapter.OnDeleteOneCardClick{
    CommonAdapter adapter;
    /**
     * Next page to request, starting at 1. onMore raises it, and a failed load-more lowers it
     * again, so a later onMore retries the same page.
     */
    private int page = 0;
    /**
     * Month filter sent with every request, as "yyyy-MM" from the picker, or empty for no filter.
     */
    private String myKeyWord = "";
    private View view;
    private LinearLayout headView, footview;
    private ListView mListView;
    //无数据
    private LinearLayout layout_nodata;
    private ImageView imageview_nodata;
    /**
     * Customer rows from all pages loaded since the last page-1 request. The footer count is
     * compared against its size.
     */
    private ArrayList<ReceivingEntity> datas_normal;
    /**
     * Rows the adapter shows. They are rebuilt after each response from datas_normal, with a month
     * summary row inserted before the first customer of each month.
     */
    private ArrayList<ReceivingEntity> datas;
    private PullDownView pullDownView;
    private TextView totalpay, totalmoney, foot_total;
    private ImageView imgeview_time;
    private FragmentNotBegin.OnListviewScroll listener;
    private SharePopupwindow mPopupWindow;
    private MainHotCustomEntity data;
    /**
     * Passed to runOnMyUIThread so that response handling runs on the thread that created the
     * fragment.
     */
    private Handler handler=new Handler();
    private AlertDialog myDeleteDialog = null;
    private MyUploadCardEntity mydeletedata = null;

    private OptionsPickerView pvCustomOptions;
    /**
     * Parallel picker data: yearItems holds the current year and the nine years before it, and
     * monthItems.get(i) holds the selectable months for yearItems.get(i).
     */
    private List yearItems,monthsThisYear,allMonths;
    private List<List> monthItems;

    public Fragment_report() {
    }
    /**
     * Creates a Fragment_Card, not this class, with the given string stored under the "state"
     * argument key.
     */
    public static Fragment_Card getInstance(String s) {
        Fragment_Card cf = new Fragment_Card();
        Bundle args = new Bundle();
        args.putString("state", s);
        cf.setArguments(args);
        return cf;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receiving_one, null);
    }

    /**
     * The order matters. initView finds pullDownView and mListView and adds the header, and
     * initPullToRefresh then sets the adapter on that list. The picker is built before the
     * header's time icon can be tapped. page is set to 1 before the first fetch so that it
     * refreshes rather than appends.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        initView(view);
        initPullToRefresh();
        initCustomOptionPicker();
        page = 1;
        getMyTaskList("");
        mPopupWindow=new SharePopupwindow(getActivity(),firstListener,secondListener);
        // When the share popup closes, the host activity is told so it can undo whatever it
        // changed when the popup opened.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((Activity_receiving)getActivity()).setDismissMyview();
            }
        });
    }

    public void initView(View view) {
        footview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
        foot_total = (TextView) footview.findViewById(R.id.textview_total);
        pullDownView = (PullDownView) view.findViewById(R.id.pulldownview);
        mListView = (ScrollOverListView) pullDownView.getListView();
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        imageview_nodata = (ImageView) view.findViewById(R.id.imageview_nodata);
        // Tapping the empty view retries from the first page. The list is made visible again
        // first, because setNoDataView hid it.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                setListView();
                getMyTaskList("");
            }
        });
        headView = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_receiving_head, null);
        totalpay = (TextView) headView.findViewById(R.id.total_pay);
        totalmoney = (TextView) headView.findViewById(R.id.total_money);
        imgeview_time = (ImageView) headView.findViewById(R.id.imageview_time);

        imgeview_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               pvCustomOptions.show();
            }
        });
        // The header is added here, before initPullToRefresh calls setAdapter, which older
        // platform versions require for ListView headers.
        mListView.addHeaderView(headView);

    }

    private void initPullToRefresh() {
        ArrayList<Map<String, String>> listItems = new ArrayList<Map<String, String>>();

        pullDownView.setOnPullDownListener(this);
        pullDownView.setHideFooter();
        pullDownView.setShowHeader();
        // The adapter is created once. On later calls the existing one keeps the same datas list,
        // so the list only needs a refresh.
        if (adapter == null) {
            datas = new ArrayList<ReceivingEntity>();
            datas_normal = new ArrayList<ReceivingEntity>();
            adapter = ResourceAdapter.getReceivingAdapter("", getActivity(), datas);
            mListView.setAdapter(adapter);
            pullDownView.enableAutoFetchMore(true, 2);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests page `page` with the current myKeyWord, not with the key argument. Callers filter
     * by setting myKeyWord first, as search and the picker do.
     */
    public void getMyTaskList(String key) {
        // A first-page request refreshes the current rows and starts the pull header's refresh
        // animation. RefreshComplete ends it in every callback path.
        if (page == 1) {
            setAdapterNotify();
            pullDownView.autoRefresh();
        }
        // Remembers which page this request was for, so its reply can be matched against page when
        // it arrives.
        final int reqPage = page;
        HttpResponse.getWGreceiving(myKeyWord,"3", page + "", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                runOnMyUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A newer refresh, load-more or filter has changed page
                                        // since this request, so this reply is dropped. If it was
                                        // a load-more, the pull view is still told the fetch ended
                                        // so its footer stops loading.
                                        if (reqPage != page) {
                                            if (reqPage > 1) pullDownView.notifyDidMore();
                                            return;
                                        }
                                        try {
                                            // datas is rebuilt from scratch each time, because
                                            // month headers are recomputed over all accumulated
                                            // customers.
                                            datas.clear();
                                            if(page==1) {
                                                datas_normal.clear();
                                                adapter.notifyDataSetChanged();
                                                mListView.removeFooterView(footview);
                                            }
                                            // "number" is expected as two parts joined by "-". For
                                            // "12-3400" the activity gets "12" and the header
                                            // shows "￥3400". Without a "-", index 1 throws and the
                                            // catch below shows the network error.
                                            JSONObject jsonObject = JSONObject.parseObject(result);
                                            ((Activity_receiving) getActivity()).setReceiving(jsonObject.getJSONObject("data").getString("number").split("-")[0]);
                                            totalpay.setText("￥" + jsonObject.getJSONObject("data").getString("number").split("-")[1]);
                                            Gson gson = new Gson();
                                            ArrayList<ReceivingEntity> myData = new ArrayList<ReceivingEntity>();
                                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("root");
                                            JSONArray jsonArray_custom = null,jsonArray_month=null;
                                            // root is expected to hold two arrays: customers
                                            // first, then per-month summaries. With fewer than
                                            // two, both stay null, the loops below throw, and the
                                            // outer catch handles it as an error.
                                            if(jsonArray.size() > 1) {
                                                jsonArray_custom = JSONArray.parseArray(jsonArray.get(0).toString());
                                                jsonArray_month = JSONArray.parseArray(jsonArray.get(1).toString());
                                            }
                                            //先获取客户
                                            for (int i = 0; i < jsonArray_custom.size(); i++) {
                                                ReceivingEntity entity = gson.fromJson(jsonArray_custom.get(i).toString(), ReceivingEntity.class);
                                                datas_normal.add(entity);
                                            }
                                            //再获取月份
                                            for (int j = 0; j < jsonArray_month.size(); j++) {
                                                ReceivingEntity month = gson.fromJson(jsonArray_month.get(j).toString(), ReceivingEntity.class);
                                                myData.add(month);
                                            }
                                            String current_date = "";
                                            // Walks customers in server order and starts a new
                                            // group whenever the year-month of paytime differs
                                            // from the previous one. Customers are therefore
                                            // assumed to be sorted by month. If the same month
                                            // appeared again later, it would get a second header.
                                            for (int m = 0; m <datas_normal.size(); m++) {
                                                Calendar c=Calendar.getInstance();
                                                c.setTime((new SimpleDateFormat("yyyy-MM-dd")).parse(datas_normal.get(m).getPaytime()));
                                                // Key like "Y年-5月" for a May paytime. It is compared
                                                // only with current_date and also becomes the
                                                // summary row's paytime label.
                                                String date = c.get(Calendar.YEAR)+"年-"+(c.get(Calendar.MONTH)+1)+"月";
                                                if(current_date.equals(date)) {
                                                    datas.add(datas_normal.get(m));
                                                } else {
                                                    // a new month starts: insert its summary row first
                                                    for(int k=0;k<myData.size();k++) {
                                                        // Matches a summary whose month is "Y-05" with a May
                                                        // paytime, because Integer.valueOf("05") is 5. If no
                                                        // summary matches, no header is added, current_date
                                                        // keeps the previous month, and each following
                                                        // customer of that month repeats this search.
                                                        if((c.get(Calendar.YEAR)+"").equals(myData.get(k).getMonth().split("-")[0]) && (c.get(Calendar.MONTH)+ 1) == Integer.valueOf(myData.get(k).getMonth().split("-")[1])) {
                                                            ReceivingEntity r = new ReceivingEntity();
                                                            r.setMonth(true);
                                                            r.setMonthpay(myData.get(k).getMonthpay());
                                                            r.setMonthmoney(myData.get(k).getMonthmoney());
                                                            r.setPaytime(date);
                                                            datas.add(r);
                                                            current_date = date;
                                                        }
                                                    }
                                                    // The customer that opened the month always follows
                                                    // its summary row.
                                                    datas.add(datas_normal.get(m));
                                                }
                                            }

                                            int total = 0;
                                            try {
                                                // A missing or non-numeric total counts as 0, which
                                                // the branch below treats as empty.
                                                total = Integer.valueOf(jsonObject.getJSONObject("data").getString("total"));
                                            } catch (Exception e) {
                                                total = 0;
                                            }
                                            // total is the server's full count, not the page size.
                                            // When it equals the number of customers loaded,
                                            // everything is in, so the "load more" footer is
                                            // hidden and the count footer shows the total.
                                            // Otherwise the load-more footer stays.
                                            if (total == 0) {
                                                adapter.notifyDataSetChanged();
                                                // With a month picked the list stays, so its
                                                // picker in the header can still be reached.
                                                if ("".equals(myKeyWord)) {
                                                    setNoDataView();
                                                }
                                                if (total == datas_normal.size()) {
                                                    // The footer is removed before being added, so
                                                    // repeated replies never attach it twice.
                                                    mListView.removeFooterView(footview);
                                                    pullDownView.setHideFooter();
                                                    mListView.addFooterView(footview);
                                                    foot_total.setText(total + "");
                                                } else {
                                                    pullDownView.setShowFooter();
                                                }
                                            } else {
                                                setListView();
                                                adapter.notifyDataSetChanged();
                                                if (total == datas_normal.size()) {
                                                    mListView.removeFooterView(footview);
                                                    pullDownView.setHideFooter();
                                                    mListView.addFooterView(footview);
                                                    foot_total.setText(total + "");
                                                } else {
                                                    pullDownView.setShowFooter();
                                                }
                                            }
                                            // Ends whichever pull animation started this request:
                                            // the header for page 1, the footer for later pages.
                                            if (page == 1) {
                                                pullDownView.RefreshComplete();
                                            } else {
                                                pullDownView.notifyDidMore();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            adapter.notifyDataSetChanged();
                                            SVProgressHUD.showErrorWithStatus(getActivity(), getResources().getString(R.string.msg_error_net));
                                            if (page == 1) {
                                                pullDownView.RefreshComplete();
                                            } else {
                                                pullDownView.notifyDidMore();
                                            }
                                        }
                                    }
                                },handler
                );
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On network failure the rows already loaded are kept. A failed load-more lowers
                // page so the next onMore asks for the same page again.
                SVProgressHUD.showErrorWithStatus(getActivity(), getResources().getString(R.string.msg_error_net));
                adapter.notifyDataSetChanged();
                if (page == 1) {
                    pullDownView.RefreshComplete();
                } else {
                    page--;
                    pullDownView.notifyDidMore();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished () {

                }

            }

            );
        }

        @Override
        public void onRefresh () {
            page = 1;
            myKeyWord = "";
            getMyTaskList("");
        }

        @Override
        public void onMore () {
            // Called by the pull view's load-more. page is raised before the request, and onError
            // lowers it back on failure.
            page++;
            getMyTaskList("");
        }

        /**
         * Hides the whole pull view, header included, so the month picker can't be reached while
         * the empty view shows.
         */
        public void setNoDataView () {
            pullDownView.setVisibility(View.GONE);
            layout_nodata.setVisibility(View.VISIBLE);
        }

        public void setListView () {
            try {
                pullDownView.setVisibility(View.VISIBLE);
                layout_nodata.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Filters by the given key from page 1. The list is made visible first so a previous empty
         * view does not hide the new results.
         */
        public void search (String key){
            myKeyWord = key;
            page = 1;
            setListView();
            getMyTaskList(key);
        }

        public void setOnListviewScrollLis (FragmentNotBegin.OnListviewScroll listener){
            this.listener = listener;
        }

        /**
         * Refreshes the existing adapter. A task-list adapter over datas is created only when none
         * exists yet.
         */
        public void setAdapterNotify () {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = ResourceAdapter.getTaskListAdapter2(getActivity(), 1, datas, null);
                mListView.setAdapter(adapter);
            }
        }

        public interface OnListviewScroll {
            void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
        }
        public PullDownView getMyViewpager() {
            return pullDownView;
        }
        //点击事件
        private View.OnClickListener firstListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap =BitmapHelper.scaleImageTo(bmp,150,100);
                ShareCommon.onlyTextImage(getActivity(), 5, data.getName(), "电话:" + data.getTel() + "\r\n地址:" + data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
            }
        };
        //点击事件
        private View.OnClickListener secondListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap =BitmapHelper.scaleImageTo(bmp,150,100);
                ShareCommon.onlyTextImage(getActivity(), 4, data.getName(), "电话:" + data.getTel() + "\r\n地址:" + data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
            }
        };
        Bitmap bmp;

        @Override
        public void onDeleteOneCardClick(MyUploadCardEntity data) {
            mydeletedata = data;
            myDeleteDialog = ShowDialog.getV7DialogDeleteData(getActivity(), "", sure, notsure).create();
            myDeleteDialog.show();
        }
        /**
         * On confirm, the dialog closes, the host's progress dialog shows, and a delete request
         * for mydeletedata's id is sent. The host's progress dialog is dismissed on every reply.
         */
        private View.OnClickListener sure=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDeleteDialog.dismiss();
                ((Activity_ManegerCard)getActivity()).showDialog();
                HttpResponse.deleteACard(mydeletedata.getId(), new Callback.CacheCallback<String>() {
                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject= JSONObject.parseObject(result);
                        // errcode "00000" means the delete succeeded. Any other code shows the
                        // server's errmsg.
                        if(jsonObject.getString("errcode").equals("00000")){
                            ((Activity_ManegerCard)getActivity()).dismissDialog();
                            SVProgressHUD.showSuccessWithStatus(getActivity(), "删除成功", new SVProgressHUD.OnSVHUDdismissListener() {
                                @Override
                                public void onHudDismiss() {
                                    datas.remove(mydeletedata);
                                    adapter.notifyDataSetChanged();
                                    if(Utils.isnotNull(foot_total)){
                                        foot_total.setText(""+datas_normal.size());
                                    }
                                }
                            });
                        }else {
                            ((Activity_ManegerCard)getActivity()).dismissDialog();
                            SVProgressHUD.showErrorWithStatus(getActivity(), jsonObject.getString("errmsg"));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ((Activity_ManegerCard)getActivity()).dismissDialog();
                        SVProgressHUD.showErrorWithStatus(getActivity(), "连接服务器失败");
                    }
                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

            }
        };
        private View.OnClickListener notsure=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDeleteDialog.dismiss();
            }
        };


    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        yearItems = new ArrayList();
        allMonths = new ArrayList();
        monthItems = new ArrayList<>();
        monthsThisYear = new ArrayList();
        // Ten years, newest first, so index 0 is always the current year.
        for (int i = 0; i < 10; i++) {//循环添加条目
            yearItems.add(year - i);
        }
        for (int i = 0; i < 12; i++) {
            allMonths.add(i + 1);
        }
        // Calendar.MONTH is zero-based, so this gives months 1 up to the current month. In March,
        // for example, the list is 1, 2, 3.
        for (int i = 0; i < calendar.get(Calendar.MONTH) + 1; i++) {
            monthsThisYear.add(i + 1);
        }
        // The month list at each index must line up with the years in yearItems. Index 0, the
        // current year, gets the shortened list and the other years get all twelve months.
        for (int i = 0; i < yearItems.size(); i++) {
            if (i == 0) {
                monthItems.add(monthsThisYear);
            } else {
                monthItems.add(allMonths);
            }
        }

        pvCustomOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                page = 1;
                // myKeyWord is what the request actually sends, so it must be set before
                // getMyTaskList runs. The string passed as the key is not used by the request.
                myKeyWord = yearItems.get(options1) + "-" +(monthItems.get(options1).get(option2).toString().length()<2?"0"+monthItems.get(options1).get(option2).toString():monthItems.get(options1).get(option2).toString());
                getMyTaskList(yearItems.get(options1) + "-" +(monthItems.get(options1).get(option2).toString().length()<2?"0"+monthItems.get(options1).get(option2).toString():monthItems.get(options1).get(option2).toString()));

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() { //自定义布局
                    @Override
                    public void customLayout(View v) {

                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);

                        final TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);

                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current wheel positions to the select
                                // listener above, which starts the filtered request. Then the
                                // picker closes.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing without selecting keeps the current filter and list.
                                pvCustomOptions.dismiss();
                            }
                        });

                        // Behaves the same as the finish button: it applies the selection and
                        // closes.
                        tvAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .isDialog(true)
                .build();

        // Two-level picker: the second wheel's contents follow the year chosen in the first, which
        // is why monthItems must have one entry per year.
        pvCustomOptions.setPicker(yearItems, monthItems);

    }

    }
