/*
 * Shows a paged, pull-to-refresh list of receiving (payment) records, with month header rows
 * inserted between them and a year/month picker that narrows the query. onViewCreated builds the
 * header, footer and list views, binds the adapter to the `datas` list, builds the picker and then
 * requests page 1. getMyTaskList sends myKeyWord and page to HttpResponse.getWGreceiving; on
 * success it gathers raw records in datas_normal, rebuilds `datas` with month summary rows
 * inserted, and updates the header total and footer count. The `page` field is shared by every
 * entry point: refresh, search, the no-data tap and the picker reset it to 1, onMore increments
 * it, and a response whose requested page no longer matches is dropped. A delete-confirmation
 * dialog and a share popup are also wired here.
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
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;

public class Fragment_one extends BaseFragment implements PullDownView.OnPullDownListener, ResourceAdapter.OnDeleteOneCardClick {

    private View view;
    private ListView mListView;
    CommonAdapter adapter;
    private PullDownView pullDownView;
    /**
     * Current page number; it stays 0 until onViewCreated sets it to 1, and each response is
     * checked against it.
     */
    private int page = 0;
    /**
     * datas is the list the adapter displays (records plus month header beans); datas_normal
     * accumulates only the parsed records across pages.
     */
    private ArrayList<ReceivingEntity> datas,datas_normal;
    /**
     * Month options for the picker's second column, one list per entry of yearItems.
     */
    private List<List> monthItems;
    private LinearLayout layout_nodata;
    private ImageView imageview_nodata;
    /**
     * Keyword sent with every list request; empty means no filter, and the picker sets it to a
     * "year-MM" string.
     */
    private String myKeyWord = "";
    /**
     * Handed to runOnMyUIThread together with each success callback's Runnable.
     */
    private Handler handler = new Handler();
    private TextView totalpay,totalmoney;
    private LinearLayout headView, footview;
    private TextView foot_total;
    private ImageView imgeview_time;
    private List yearItems,allMonths,monthsThisYear;
    private OptionsPickerView pvCustomOptions;
    /**
     * Confirmation dialog and the entity it would delete; both are set in onDeleteOneCardClick
     * before the dialog's buttons can be pressed.
     */
    private AlertDialog myDeleteDialog = null;
    private MyUploadCardEntity mydeletedata = null;
    /**
     * Builds a Fragment_Card and stores the given state under the "state" argument key.
     */
    public static Fragment_Card getInstance(String state) {
        Fragment_Card sf = new Fragment_Card();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        sf.setArguments(bundle);
        return sf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without a parent, so the view is returned unattached and the fragment manager
        // attaches it.
        return inflater.inflate(R.layout.fragment_receiving_one, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must run before initPullToRefresh, which uses pullDownView and mListView, and
        // page must be 1 before the first request so getMyTaskList takes its refresh branch.
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        initView(view);
        initPullToRefresh();
        initCustomOptionPicker();
        page = 1;
        getMyTaskList("");
        // When the share popup closes, the host Activity_receiving is told through
        // setDismissMyview.
        mPopupWindow = new SharePopupwindow(getActivity(), itemsOnFirstClick,itemsOnSecondClick);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((Activity_receiving)getActivity()).setDismissMyview();
            }
        });
    }

    public void initView(View view) {
        // Footer showing the total record count; it is attached to the list only once every record
        // has been loaded.
        footview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
        foot_total=(TextView) footview.findViewById(R.id.textview_total);
        pullDownView = (PullDownView) view.findViewById(R.id.pulldownview);
        mListView = (ScrollOverListView) pullDownView.getListView();
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        imageview_nodata = (ImageView) view.findViewById(R.id.imageview_nodata);
        // Tapping the empty-state layout shows the list again and reloads from page 1.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                setListView();
                getMyTaskList("");
            }
        });


        headView = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.layout_receiving_head,null);

        totalpay = (TextView) headView.findViewById(R.id.total_pay);
        totalmoney = (TextView) headView.findViewById(R.id.total_money);
        imgeview_time = (ImageView) headView.findViewById(R.id.imageview_time);
        // pvCustomOptions is built by initCustomOptionPicker, which onViewCreated calls right
        // after initView, so it exists before the icon can be tapped.
        imgeview_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvCustomOptions.show();
            }
        });
        // The header is added before initPullToRefresh calls setAdapter, an order that older
        // ListView versions require.
        mListView.addHeaderView(headView);

    }

    private void initPullToRefresh() {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        pullDownView.setOnPullDownListener(this);
        pullDownView.setHideFooter();
        pullDownView.setShowHeader();
        // Only the first call creates the lists and the adapter, which is bound to the `datas`
        // instance; later code therefore clears and refills that same list instead of replacing
        // it.
        if (adapter == null) {
            datas = new ArrayList<>();
            datas_normal= new ArrayList<>();
            adapter = ResourceAdapter.getReceivingAdapter("",getActivity(), datas);
            mListView.setAdapter(adapter);
            pullDownView.enableAutoFetchMore(true, 2);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获得列表
     */
    public void getMyTaskList(String key) {
        // A page-1 request refreshes the adapter and puts the pull view into its refreshing state
        // first.
        if (page == 1) {
            setAdapterNotify();
            pullDownView.autoRefresh();
        }
        // Captures the page this request is for, so the callback can tell whether page has changed
        // since.
        final int reqPage = page;
        HttpResponse.getWGreceiving(myKeyWord, "4", page+"", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false declines any cached result, so only the network response is
                // used.
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale responses. Example: onMore moves page to 2, then a refresh
                        // resets it to 1; when the page-2 response arrives reqPage 2 differs from
                        // 1, so only the load-more state is closed and nothing is shown.
                        if (reqPage != page) {
                            if (reqPage > 1) pullDownView.notifyDidMore();
                            return;
                        }
                        try {
                            // datas is rebuilt from all of datas_normal on every response, and
                            // datas_normal is cleared only for page 1. Example: 10 records on page
                            // 1 and 10 more on page 2 leave 20 in datas_normal, and datas is
                            // regrouped from all 20.
                            datas.clear();
                            if (page == 1) {
                                datas_normal.clear();
                                adapter.notifyDataSetChanged();
                                // The footer is removed on refresh so it is added back only when
                                // everything is loaded.
                                mListView.removeFooterView(footview);
                            }

                            // data.number is a "first-second" string: the first part goes to the
                            // host's setReceiving and the second is shown with a ￥ prefix.
                            // Example: "12-3400.5" gives setReceiving("12") and "￥3400.5".
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            ((Activity_receiving)getActivity()).setReceiving(jsonObject.getJSONObject("data").getString("number").split("-")[0]);
                            totalpay.setText("￥"+jsonObject.getJSONObject("data").getString("number").split("-")[1]);
                            Gson json = new Gson();
                            ArrayList<ReceivingEntity> listmonth_data = new ArrayList<ReceivingEntity>();
                            // data.root holds two arrays: element 0 has the records and element 1
                            // has the monthly summaries (month, monthpay, monthmoney).
                            JSONArray ja = jsonObject.getJSONObject("data").getJSONArray("root");
                            JSONArray ja1 = null,ja2 = null;
                            if (ja.size() > 1) {
                                ja1 = JSONArray.parseArray(ja.get(0).toString());
                                ja2 = JSONArray.parseArray(ja.get(1).toString());
                            }

                            for (int i = 0; i < ja1.size(); i++) {
                                ReceivingEntity bean = json.fromJson(ja1.get(i).toString(), ReceivingEntity.class);
                                datas_normal.add(bean);
                            }
                            for (int i = 0; i < ja2.size(); i++) {
                                ReceivingEntity bean = json.fromJson(ja2.get(i).toString(), ReceivingEntity.class);
                                listmonth_data.add(bean);
                            }
                            //处理数据
                            String month_title = "";
                            // A header is emitted whenever a record's month differs from the
                            // previous header's title, so records of one month share a single
                            // header only when they arrive one after another.
                            for (int i = 0; i < datas_normal.size(); i++) {
                                Calendar calendar = Calendar.getInstance();
                                // DateFormat.parse reads from the start of the text, so a paytime
                                // with a time after the date still parses; a ParseException falls
                                // to the outer catch.
                                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(datas_normal.get(i).getPaytime()));
                                int mYear = calendar.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based, hence the +1. Example: paytime
                                // "…-03-15" gives mMonth 2 and a title ending in "3月", and it
                                // matches a summary whose month part is "03" because
                                // Integer.valueOf("03") is 3.
                                int mMonth = calendar.get(Calendar.MONTH);
                                String ms = mYear + "年-" + (mMonth + 1) + "月";
                                if (!month_title.equals(ms)) {
                                    for (int j = 0; j < listmonth_data.size(); j++) {
                                        if ((mYear+"").equals(listmonth_data.get(j).getMonth().split("-")[0]) && (mMonth+1) == Integer.valueOf(listmonth_data.get(j).getMonth().split("-")[1])) {
                                            // The header bean is flagged with setMonth(true),
                                            // carries the month's totals, and uses the title as
                                            // its paytime.
                                            ReceivingEntity bean = new ReceivingEntity();
                                            bean.setMonth(true);
                                            bean.setMonthpay(listmonth_data.get(j).getMonthpay());
                                            bean.setMonthmoney(listmonth_data.get(j).getMonthmoney());
                                            bean.setPaytime(ms);
                                            datas.add(bean);
                                            month_title = ms;
                                            datas.add(datas_normal.get(i));
                                        }
                                    }
                                } else {
                                    datas.add(datas_normal.get(i));
                                }
                            }

                            // The server's total record count; a missing or non-numeric value
                            // counts as 0.
                            int mcount = 0;
                            try {
                                 mcount = Integer.valueOf(jsonObject.getJSONObject("data").getString("total"));
                            } catch (Exception e) {
                                 mcount = 0;
                            }
                            // In both branches the footer with the count is attached when the
                            // total equals the number of records loaded; otherwise the load-more
                            // footer stays shown. Example: total 25 with 10 loaded keeps
                            // load-more; once 25 are loaded the footer reads "25". Only the
                            // nonzero branch calls setListView.
                            if (mcount == 0) {
                                    adapter.notifyDataSetChanged();
                                if (mcount == datas_normal.size()) {
                                    mListView.removeFooterView(footview);
                                    pullDownView.setHideFooter();
                                    mListView.addFooterView(footview);
                                    foot_total.setText(mcount+"");

                                } else {
                                    pullDownView.setShowFooter();
                                }
                                 } else {
                                    setListView();
                                    adapter.notifyDataSetChanged();
                                if (mcount == datas_normal.size()) {
                                    mListView.removeFooterView(footview);
                                    pullDownView.setHideFooter();
                                    mListView.addFooterView(footview);
                                    foot_total.setText(mcount+"");
                                } else {
                                    pullDownView.setShowFooter();
                                 }
                            }

                            // Closes whichever pull state the request opened, based on the page.
                            if (page == 1) {
                                 pullDownView.RefreshComplete();
                           } else {
                                 pullDownView.notifyDidMore();
                            }
                            //网络获取数据结束
                        } catch (Exception e) {
                            // A parse failure still closes the refresh or load-more state, so the
                            // pull view does not stay busy.
                            adapter.notifyDataSetChanged();
                            if (page == 1) {
                                pullDownView.RefreshComplete();
                            } else {
                                pullDownView.notifyDidMore();
                            }
                        }
                    }
                },handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SVProgressHUD.showErrorWithStatus(getActivity(), getResources().getString(R.string.msg_error_net));
                adapter.notifyDataSetChanged();
                if (page == 1) {
                    pullDownView.RefreshComplete();
                } else {
                    // Undoes onMore's increment so the next load-more asks for the same page
                    // again. Example: page 3 fails, page drops to 2, and the next onMore requests
                    // 3 again.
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
        page = 1;
        // A pull-down refresh also clears the keyword, dropping any month chosen in the picker.
        myKeyWord = "";
        getMyTaskList("");
    }

    @Override
    public void onMore() {
        page++;
        getMyTaskList("");
    }

    /**
     * 设置无数据时的view
     */
    public void setNoDataView() {
        // Hides the list and shows the empty-state layout, which setListView reverses.
        pullDownView.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }

    public void setListView() {
        try {
            pullDownView.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the key as the request keyword, resets to page 1 and shows the list before loading.
     */
    public void search(String key) {
        myKeyWord = key;
        page=1;
        setListView();
        getMyTaskList(key);
    }


    private FragmentNotBegin.OnListviewScroll listener;

    public void setOnListviewScrollLis(FragmentNotBegin.OnListviewScroll listener) {
        this.listener = listener;
    }


    /**
     * Creates an adapter from getTaskListAdapter2 only when none exists; once initPullToRefresh
     * has run, this only refreshes the existing one.
     */
    public void setAdapterNotify() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = ResourceAdapter.getTaskListAdapter2(getActivity(), 1, datas, null);
            mListView.setAdapter(adapter);
        }
    }

    public PullDownView getMyViewpager() {
        return this.pullDownView;
    }

    /**
     * Callback signature matching AbsListView.OnScrollListener.onScroll.
     */
    public interface OnListviewScroll {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    @Override
    public void onDeleteOneCardClick(MyUploadCardEntity data) {
        mydeletedata = data;
        myDeleteDialog = ShowDialog.getV7DialogDeleteData(getActivity(), "", sure, notsure).create();
        myDeleteDialog.show();
    }
    private SharePopupwindow mPopupWindow;
    /**
     * bmp and data are read only when a share item is clicked.
     */
    Bitmap bmp;
    private MainHotCustomEntity data;


    //弹出窗体的自定义监听器
    private View.OnClickListener itemsOnFirstClick = new View.OnClickListener() {
        // Scales bmp to 150 by 100, then shares with code 5 the name, a "电话:" tel line and a "地址:"
        // address line separated by CRLF, a link built from the id, and the logo.
        public void onClick(View v) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 150, 100);
            ShareCommon.onlyTextImage(getActivity(), 5, data.getName(), "电话:" + data.getTel()
                            + "\r\n地址:" + data.getAddress(),
                    Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
        }
    };

    //弹出窗体的自定义监听器
    private View.OnClickListener itemsOnSecondClick = new View.OnClickListener() {
        public void onClick(View v) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 150, 100);
            // Same share as the first item but with code 4.
            ShareCommon.onlyTextImage(getActivity(), 4, data.getName(), "电话:" + data.getTel()
                            + "\r\n地址:" + data.getAddress(),
                    Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
        }
    };

    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the confirmation, shows the host's progress dialog, and requests deletion by
            // the stored entity's id.
            myDeleteDialog.dismiss();
            ((Activity_ManegerCard) getActivity()).showDialog();
            HttpResponse.deleteACard(mydeletedata.getId(), new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // errcode "00000" is treated as success; any other code shows the server's
                    // errmsg.
                    if (jsonObject.getString("errcode").equals("00000")) {
                        ((Activity_ManegerCard) getActivity()).dismissDialog();
                        SVProgressHUD.showSuccessWithStatus(getActivity(), "删除成功", new SVProgressHUD.OnSVHUDdismissListener() {
                            @Override
                            public void onHudDismiss() {
                                // The entity is removed only after the success HUD closes, and the
                                // footer count is then set to the new size of datas.
                                datas.remove(mydeletedata);
                                adapter.notifyDataSetChanged();
                                if (Utils.isnotNull(foot_total)) {
                                    foot_total.setText(datas.size()+"");
                                }

                            }
                        });
                    } else {
                        ((Activity_ManegerCard) getActivity()).dismissDialog();
                        SVProgressHUD.showErrorWithStatus(getActivity(), jsonObject.getString("errmsg"));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ((Activity_ManegerCard) getActivity()).dismissDialog();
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

    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling only closes the dialog; nothing is sent.
            myDeleteDialog.dismiss();
        }
    };

    /**
     * 自定义选择器
     */
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // Builds picker data from today: yearItems holds the current year and the nine before it,
        // allMonths holds 1 to 12, and monthsThisYear holds 1 up to the current month. Example:
        // when Calendar.MONTH is 3, monthsThisYear is [1, 2, 3, 4].
        Calendar c=Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH);// 获取当前月份
        yearItems = new ArrayList();
        allMonths = new ArrayList();
        monthItems = new ArrayList<>();
        monthsThisYear = new ArrayList();
        for(int i=0;i<10;i++){
            yearItems.add((mYear-i));
        }
        for(int i=0;i<12;i++){
            allMonths.add((i+1));
        }
        for (int i=0;i<(mMonth+1);i++) {
            monthsThisYear.add((i+1));
        }
        // monthItems must stay index-aligned with yearItems, because the picker looks up the second
        // column's options by the first column's position.
        for (int i=0;i<yearItems.size();i++) {
            if (i == 0) {
                monthItems.add(monthsThisYear);
            } else {
                monthItems.add(allMonths);
            }


        }
        //选项选择器
        pvCustomOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                page = 1;
                // Selected month values are zero-padded to two digits. Example: year Y with month
                // 3 gives "Y-03", while month 11 stays "Y-11". Since page is already 1,
                // getMyTaskList reloads from the start with this keyword.
                myKeyWord = yearItems.get(options1) + "-" + (monthItems.get(options1).get(option2).toString().length() < 2 ? "0" + monthItems.get(options1).get(option2).toString() : monthItems.get(options1).get(option2).toString());
                getMyTaskList(yearItems.get(options1) + "-" + (monthItems.get(options1).get(option2).toString().length() < 2 ? "0" + monthItems.get(options1).get(option2).toString() : monthItems.get(options1).get(option2).toString()));
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvAdd = (TextView) v.findViewById(R.id.tv_add);
                ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                // Both finish and add call returnData, which fires onOptionsSelect, and then
                // dismiss; the cancel icon only dismisses.
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                    }
                });
                tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
            }
        }).isDialog(true).build();

        //二级选择器：年份、月份
        pvCustomOptions.setPicker(yearItems, monthItems);

    }
}
