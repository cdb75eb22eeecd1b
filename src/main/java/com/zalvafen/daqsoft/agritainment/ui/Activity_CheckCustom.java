/*
 * Lets the user search existing merchants by keyword before adding a new one. Results appear in a
 * pull-to-refresh list, and a tip panel replaces the list when a page comes back empty. The search
 * field's send or Enter action, pull-down refresh and load-more all reset or advance the shared
 * page counter and then call search. search posts the page and key to the server. Its success
 * callback replaces (page 1) or appends to datas, then notifies the adapter built over that same
 * list, and onFinished closes whichever indicator matches the page. The add button opens
 * Activity_Template for a new entry.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.entity.NewCustomEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家重复性查询
 */
@ContentView(R.layout.activity_checkcustom)
public class Activity_CheckCustom extends BaseActivity implements PullDownView.OnPullDownListener {

    private ListView listView;
    private CommonAdapter adapter;

    @ViewInject(R.id.pulldownview)
    private PullDownView pulldownview;
    /**
     * The adapter is built over this list in initView. The class only clears it and adds to it and
     * never replaces it, so notifyDataSetChanged always refers to the rows shown.
     */
    private ArrayList<NewCustomEntity> datas = new ArrayList<NewCustomEntity>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新增商家");
        initView();
        setData();
    }

    @ViewInject(R.id.layout_tip)
    private LinearLayout layout_tip;

    @ViewInject(R.id.include_resource_et_search)
    private EditText include_resource_et_search;@ViewInject(R.id.textview_addone_custom)
    private TextView textview_addone_custom;

    public void initView() {
        listView = pulldownview.getListView();
        adapter = ResourceAdapter.getCustomCheckAdapter(this, datas);
        listView.setAdapter(adapter);
        pulldownview.setOnPullDownListener(this);
        pulldownview.setHideFooter();
        pulldownview.setShowHeader();
    }

    public void setData() {
        // The screen starts on the tip panel with the list hidden. The list appears only after a
        // search returns at least one row.
        layout_tip.setVisibility(View.VISIBLE);
        pulldownview.setVisibility(View.GONE);
        include_resource_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A keyboard send action or any Enter key event starts a search. event is null for
                // plain IME actions, hence the null check. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Resetting to 1 makes onSuccess clear the old results and makes onFinished
                    // close the refresh indicator instead of the load-more one.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        page = 1;
                        search(include_resource_et_search.getEditableText().toString());
                    }
                    handled = true;
                }
                return handled;
            }
        });
        textview_addone_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("state", 1);
                bundle.putString("isnew", "yes");
                bundle.putInt("state_name", 1);
                goToOtherClass(Activity_Template.class, bundle);
            }
        });
    }
    /**
     * 0 is only the value before the first search. If onMore runs first, page++ gives 1, which is
     * then handled as a fresh first page.
     */
    private int page = 0;
    public void search(String key) {
        // The page travels as a string; for example, page 3 is sent as "3" together with the raw
        // search text.
        HttpResponse.checkCustomIsonly(page + "", key, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false declines the cached copy, so the rows come from the network
                // result in onSuccess.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Page 1 replaces the current rows; any later page is appended below them.
                if (page == 1) {
                    datas.clear();
                }
                JSONObject jsonObject = JSONObject.parseObject(result);
                Gson gson = new Gson();
                // Rows are read from the "root" array inside the response's "data" object.
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("root");
                if (jsonArray.size() == 0 && datas.isEmpty()) {
                    layout_tip.setVisibility(View.VISIBLE);
                    pulldownview.setVisibility(View.GONE);
                } else {
                    for (int i = 0;
                         i < jsonArray.size();
                         i++) {
                        // Each array element is turned back into JSON text and parsed by Gson into
                        // a NewCustomEntity.
                        NewCustomEntity entity = gson.fromJson(jsonArray.get(i).toString(), NewCustomEntity.class);
                        datas.add(entity);
                    }
                    layout_tip.setVisibility(View.GONE);
                    pulldownview.setVisibility(View.VISIBLE);
                }
                // The notify runs in both branches, so a first page with no rows still empties the
                // visible list after the clear above.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(Activity_CheckCustom.this, "查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Page 1 came from a new search or pull-down, so the refresh header is closed; any
                // higher page ends the load-more state. This runs after errors as well as
                // successes.
                if (page == 1) {
                    pulldownview.RefreshComplete();
                } else {
                    pulldownview.notifyDidMore();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        search(include_resource_et_search.getEditableText().toString());
    }


    @Override
    public void onMore() {
        // Continues the current keyword. For example, after page 2 was shown, this requests page 3
        // and its rows are appended.
        page++;
        search(include_resource_et_search.getEditableText().toString());

    }

}
