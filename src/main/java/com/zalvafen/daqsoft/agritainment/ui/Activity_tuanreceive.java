/*
 * Shows the purchase records of one group-buy item passed in the launching intent: the header
 * comes from the serialized "data" extra and the "shopName" extra, and the records are fetched
 * from the server into datas behind a pull-to-refresh list. onCreate fills the header, sets page
 * to 1, wires the list and starts the first request. onRefresh, onMore and a tap on the empty-data
 * layout all call getReceiveList, whose page value decides whether the list is cleared and which
 * loading state is ended. setNoDataView and setListView switch which of the two views is visible.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.CradReceiveEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadTuanEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tuanreceive)
public class Activity_tuanreceive extends BaseActivity implements PullDownView.OnPullDownListener {
    @ViewInject(R.id.pulldownview)
    private PullDownView pullDownView;
    private ListView mListview;
    /**
     * Backing list shared with the adapter built in initView; it is changed in place and then
     * announced with notifyDataSetChanged, so it must stay the same instance.
     */
    private List<CradReceiveEntity> datas = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * Current page; 1 means a fresh load that clears datas and ends a refresh, and any higher
     * value means a load-more that appends and ends the more-loading state.
     */
    private int page = 0;
    private String key = "";
    private Handler handler = new Handler();
    private MainHotCustomEntity mainHotCustomEntity = new MainHotCustomEntity();
    @ViewInject(R.id.layout_nodata)
    private LinearLayout layout_nodata;
    @ViewInject(R.id.iv_logo)
    private ImageView iv_logo;
    @ViewInject(R.id.tv_product_name)
    private TextView tv_product_name;
    @ViewInject(R.id.tv_shop_name)
    private TextView tv_shop_name;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_num_already)
    private TextView tv_num_already;
    @ViewInject(R.id.tv_num_all)
    private TextView tv_num_all;
    private String shopName = "";
    private String type = "";

    private MyUploadTuanEntity data = new MyUploadTuanEntity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("购买记录");
        // The "data" extra is required here: its logo, name, end date, total number and id are
        // read below and in every request.
        data = (MyUploadTuanEntity) getIntent().getSerializableExtra("data");
        type = getIntent().getStringExtra("type");
        shopName = getIntent().getStringExtra("shopName");
        Glide.with(Activity_tuanreceive.this)
                .load(Utils.getImageHttpUrl(data.getLogo()))
                .placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(iv_logo);
        tv_product_name.setText(data.getName());
        tv_shop_name.setText(shopName);
        tv_time.setText("有效期至:" + data.getEdate());
        // Left blank until a response arrives, when it shows how many records are loaded.
        tv_num_already.setText("");
        tv_num_all.setText(data.getTotalnumber());


        page = 1;
        initView();
        pullDownView.autoRefresh();
        getReceiveList();
    }

    public void initView() {
        mListview = pullDownView.getListView();
        adapter = ResourceAdapter.gettuanReceiveList(Activity_tuanreceive.this, datas);
        mListview.setAdapter(adapter);
        pullDownView.setOnPullDownListener(this);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the empty view resets to page 1 and shows the list again before
                // requesting, so the response replaces the rows rather than appending to them.
                page = 1;
                setListView();
                pullDownView.autoRefresh();
                getReceiveList();
            }
        });
    }

    public void getReceiveList() {
        HttpResponse.gettuanReceiveList(data.getId(), new Callback.CacheCallback<String>() {
            // Returning false means a cached copy is not accepted, so only the network result
            // reaches onSuccess.
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Parsing and all view updates go through runOnMyUIThread with this activity's
                // handler, since the list and text views must be touched on the UI thread.
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (page == 1) {
                            datas.clear();
                        }

                        JSONObject jsonObject = JSONObject.parseObject(result);
                        Gson gson = new Gson();
                        // The response is expected as data.root, an array of record objects; each
                        // element is turned back into a string and mapped to CradReceiveEntity
                        // with Gson.
                        JSONArray jsonArray_custom = jsonObject.getJSONObject("data").getJSONArray("root");
                        for (int i = 0; i < jsonArray_custom.size(); i++) {
                            CradReceiveEntity entity = gson.fromJson(jsonArray_custom.get(i).toString(),
                                    CradReceiveEntity.class);
                            // Only the first entity of each response is flagged selected.
                            if (i == 0) {
                                entity.setSelect(true);
                            }
                            datas.add(entity);

                        }
                        // An empty list after the loop shows a notice and swaps in the no-data
                        // layout, whose click handler retries.
                        if (datas.size() == 0) {
                            SVProgressHUD.showInfoWithStatus(Activity_tuanreceive.this, "暂无数据");
                            setNoDataView();
                        } else {
                            setListView();
                        }
                        adapter.notifyDataSetChanged();
                        tv_num_already.setText("" + datas.size());
                        // data.total is the full record count; when the loaded size equals it the
                        // footer is hidden so no more loading is offered. For example, total "12"
                        // with 12 rows hides it, while 10 of 12 shows it.
                        if (datas.size() == Integer.valueOf(jsonObject.getJSONObject("data").getString("total"))) {
                            pullDownView.setHideFooter();
                        } else {
                            pullDownView.setShowFooter();
                        }
                        if (page == 1) {
                            pullDownView.RefreshComplete();
                        } else {
                            pullDownView.notifyDidMore();
                        }
                    }
                }, Activity_tuanreceive.this.handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {


                // On failure datas is left unchanged, but the matching refresh or load-more state
                // is still ended so the list does not stay in its loading state; a failed
                // load-more steps the page back so it is asked for again.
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
            public void onFinished() {

            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getReceiveList();
    }

    @Override
    public void onMore() {
        // Advancing the page marks the next response as an append.
        page++;
        getReceiveList();
    }

    public void setNoDataView() {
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

}
