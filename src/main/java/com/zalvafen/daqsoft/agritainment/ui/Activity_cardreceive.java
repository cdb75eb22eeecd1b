/*
 * Lists the claim records of one card or voucher, passed in through the "data"
 * (MyUploadCardEntity) and "type" extras, in a pull-to-refresh list. The header shows the amount,
 * the total count from the entity, and a claimed count equal to the rows loaded. page tells a
 * refresh (1) from a load-more (>1): page 1 clears the list, later pages append, and a failed
 * load-more rolls page back. An empty result swaps the list for a no-data view, and tapping it
 * reloads from page 1.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.entity.CradReceiveEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadCardEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cardreceive)
public class Activity_cardreceive extends BaseActivity implements PullDownView.OnPullDownListener{
    @ViewInject(R.id.pulldownview)
    private PullDownView pullDownView;//下拉刷新
    private ListView mListview;
    private CommonAdapter adapter;
    private List<CradReceiveEntity> datas = new ArrayList<>();
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_num_all)
    private TextView tv_num_all;
    @ViewInject(R.id.tv_num_already)
    private TextView tv_num_already;
    /**
     * 1 means a fresh load; onMore increments it and a failed load-more decrements it.
     */
    private int page = 0;
    private String key = "";
    private Handler handler = new Handler();
    @ViewInject(R.id.tv_money_name)
    private TextView tv_money_name;//红包名字

    private MainHotCustomEntity mainHotCustomEntity = new MainHotCustomEntity();
    @ViewInject(R.id.layout_nodata)
    private LinearLayout layout_nodata;//无数据显示


    private String shopName = "";
    private String type = "";//点进来的类型

    private MyUploadCardEntity data=new MyUploadCardEntity();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("领取记录");
        // Both extras are read without null checks. type "hong" or "ka" picks the unit label, and
        // any other value keeps the layout's default text.
        data = (MyUploadCardEntity) getIntent().getSerializableExtra("data");
        type=getIntent().getStringExtra("type");//进入的类型

        if (type.equals("hong")){
            tv_money_name.setText("元现金抵用券");
        }else if (type.equals("ka")){
            tv_money_name.setText("折打折卡券");
        }

        // Falls back to money1 when money is "0" or "0.0": money "0" with money1 "5" shows "5",
        // while money "10" shows "10".
        tv_money.setText((data.getMoney().equals("0")||data.getMoney().equals("0.0")?""+data.getMoney1():""+data.getMoney()));
        // Blank until the first response sets it to the number of loaded rows.
        tv_num_already.setText("");
        tv_num_all.setText(data.getNum());
        page = 1;
        initView();
        // The header animation and the request are started separately, so the first load runs
        // without waiting for a pull.
        pullDownView.autoRefresh();
        getReceiveList();
    }

    public void initView() {
        mListview = pullDownView.getListView();
        adapter = ResourceAdapter.getCardReceiveList(this, datas);
        mListview.setAdapter(adapter);
        pullDownView.setOnPullDownListener(this);
        //打开滑动到底部自动加载更多，预加载距离为2
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        //数据为0时，点击重新获取
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                setListView();
                pullDownView.autoRefresh();
                getReceiveList();
            }
        });
    }


    public void getReceiveList() {
        HttpResponse.getCardReceiveList(data.getId(), new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                // Parsing and list changes run through runOnMyUIThread with the handler, since
                // datas and the adapter belong to the UI.
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1) {
                            datas.clear();
                        }
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        Gson gson =new Gson();
                        JSONArray jsonArray_custom = jsonObject.getJSONObject("data").getJSONArray("root");
                        CradReceiveEntity entity ;
                        for (int i = 0; i <jsonArray_custom.size() ; i++) {
                           entity=gson.fromJson(jsonArray_custom.get(i).toString(),CradReceiveEntity.class);
                            // The first row of each response is flagged as selected, so an
                            // appended page also flags its first row.
                            if (i==0){
                                entity.setSelect(true);
                            }
                            datas.add(entity);
                        }
                        if (datas.size() == 0) {
                            SVProgressHUD.showInfoWithStatus(Activity_cardreceive.this, "暂无数据");
                            setNoDataView();
                        } else {
                            setListView();
                        }
                        adapter.notifyDataSetChanged();

                        // Counts loaded rows. The footer is then hidden when this count equals the
                        // server's "total": 20 of 20 hides it, while 20 of 35 shows it for more.
                        tv_num_already.setText(""+datas.size());
                        // 已全部加载时隐藏底部
                        if (datas.size() == Integer.valueOf(jsonObject.getJSONObject("data").getString("total"))) {
                            pullDownView.setHideFooter();
                        } else {
                            pullDownView.setShowFooter();
                        }
                        if (page == 1) {
                            //第一页加载完成
                            pullDownView.RefreshComplete();
                        } else {
                            //加载更多完成
                            pullDownView.notifyDidMore();
                        }
                    }
                }, handler);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Ends the refresh or load-more animation on failure. Undoing the page increment
                // makes the next onMore ask for the same page again.
                if (page == 1) {
                    //第一页加载完成
                    pullDownView.RefreshComplete();
                } else {
                    //加载更多完成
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
        // A pull-down restarts at page 1, so the response replaces the list.
        page = 1;
        getReceiveList();
    }

    @Override
    public void onMore() {
        // Advances page before requesting, so the response handler treats the result as an append.
        page++;
        getReceiveList();
    }

    //数据为0
    public void setNoDataView() {
        // Hides the whole list so only the tappable no-data layout remains.
        pullDownView.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }

    //数据不为0
    public void setListView() {
        try {
            pullDownView.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
