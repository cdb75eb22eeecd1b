/*
 * Shows one state's task list as a paged ListView filled by HttpResponse.getMyTaskForApp.
 * onViewCreated builds the views and adapter, then requests page 1. Refresh, load-more, the
 * no-data image and search set or advance page before calling getMyTaskList. Each reply appends
 * data.shops.root to the shared datas list the adapter draws, and a page-1 reply first empties it.
 * Empty results become a flagged placeholder row counted in placeholderCount, and a footer with
 * the total appears once every real row is loaded.
 */
package com.zalvafen.daqsoft.agritainment.view.taskview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotBegin;
import com.zalvafen.daqsoft.agritainment.ui.main.ScrollAbleFragment;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class Fragmenttasklistitem extends ScrollAbleFragment implements PullDownView.OnPullDownListener, ScrollableHelper.ScrollableContainer {
    CommonAdapter adapter;
    private ListView mListView;
    /**
     * Task state sent with every request and given to the adapter. setState must run before
     * onViewCreated, which reads it for the adapter and the first request.
     */
    private int state;
    private LinearLayout layout_nodata;
    private ImageView imageview_nodata;
    private LinearLayout footview;
    private TextView foot_total;
    // 加载的数据源
    private List<MainHotCustomEntity> datas;
    // 数据源中占位行的数量
    private int placeholderCount = 0;
    private FragmentNotBegin.OnListviewScroll listener;

    public static Fragmenttasklistitem newInstance() {
        return new Fragmenttasklistitem();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not resolved against a
        // container.
        return inflater.inflate(R.layout.fargment_task_notbeginnew, null);
    }

    /**
     * Starts at 0 and becomes 1 in onViewCreated before the first request; each caller sets or
     * advances it before calling getMyTaskList.
     */
    private int page = 0;//加载第几页数据的标志

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initPullToRefresh();
        page = 1;
        getMyTaskList("");
    }

    public void initView(View view) {
        // The footer is inflated once here and attached only when the last rows have arrived.
        footview = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
        foot_total = (TextView) footview.findViewById(R.id.textview_total);
        mListView = (ListView) view.findViewById(R.id.sida_viewpage_listview);
        layout_nodata = (LinearLayout) view.findViewById(R.id.layout_nodata);
        imageview_nodata = (ImageView) view.findViewById(R.id.imageview_nodata);
        imageview_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the no-data image reloads from page 1.
                page = 1;
                setListView();
                getMyTaskList("");
            }
        });
        LinearLayout placeHolderView = new LinearLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400);
        placeHolderView.setLayoutParams(params);
    }

    private void initPullToRefresh() {
        // The adapter and its list are created once; a later call binds it to the current ListView
        // and redraws, keeping the same datas list bound to the adapter.
        if (adapter == null) {
            datas = new ArrayList<>();
            adapter = ResourceAdapter.getTaskListAdapter(getActivity(), state, datas);
            mListView.setAdapter(adapter);
        } else {
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void getMyTaskList(String key) {
        // Captures the page this request is for, so the callbacks can drop a reply once page has
        // moved on. For example, a page-2 reply that arrives after a refresh reset page to 1 is
        // dropped.
        final int requestPage = page;
        if (page == 1) {
        }
        HttpResponse.getMyTaskForApp(key, page + "", state + "", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                if (requestPage != page) {
                    return;
                }
                // A first-page reply replaces the list: old rows, placeholders and the footer are
                // removed before the new rows are added.
                if (requestPage == 1) {
                    datas.clear();
                    placeholderCount = 0;
                    adapter.notifyDataSetChanged();
                    mListView.removeFooterView(footview);
                }
                JSONObject jsonObject = JSONObject.parseObject(result);
                Gson gson = new Gson();
                // Rows are appended in reply order, and each entry is re-serialized and mapped to
                // MainHotCustomEntity with Gson.
                JSONArray jsonArray_custom = jsonObject.getJSONObject("data").getJSONObject("shops").getJSONArray("root");
                for (int i = 0; i < jsonArray_custom.size(); i++) {
                    MainHotCustomEntity shop = gson.fromJson(jsonArray_custom.get(i).toString(), MainHotCustomEntity.class);
                    datas.add(shop);
                }
                int total = 0;
                // A missing or non-numeric total leaves total at 0, which is then handled as an
                // empty result.
                try {
                    total = Integer.valueOf(jsonObject.getJSONObject("data").getJSONObject("shops").getString("total"));
                } catch (Exception e) {

                }
                if (total == 0) {
                    setNoDataView();
                } else {
                    setListView();
                    adapter.notifyDataSetChanged();
                    // Placeholder rows are subtracted because they are not real rows. For example,
                    // total 25 with 25 real rows shows the footer with 25, while 20 rows keep it
                    // hidden.
                    if (total == datas.size() - placeholderCount) {
                        //已经加载完
                        mListView.removeFooterView(footview);
                        // With the removal just before it, this keeps at most one footer attached
                        // if the last page arrives again.
                        mListView.addFooterView(footview);
                        foot_total.setText(total + "");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (requestPage != page) {
                    return;
                }
                if (requestPage > 1) {
                    // A failed load-more steps the counter back so the same page is requested again.
                    page--;
                    return;
                }
                adapter.notifyDataSetChanged();
                // A failed first-page request appends the same placeholder row as an empty result.
                setNoDataView();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (page == 1) {
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-down restarts at page 1, and its reply clears the list.
        page = 1;
        getMyTaskList("");
    }

    @Override
    public void onMore() {
        // Advances the page before requesting; onError steps it back if that page fails.
        page++;
        getMyTaskList("");
    }


    public void setNoDataView() {
        // Hides layout_nodata and adds a row flagged with setIsnull(true) for the adapter to draw
        // as the empty state. placeholderCount keeps that row out of the loaded-row count.
        layout_nodata.setVisibility(View.GONE);
        MainHotCustomEntity placeholder = new MainHotCustomEntity();
        placeholder.setIsnull(true);
        datas.add(placeholder);
        placeholderCount++;
        adapter.notifyDataSetChanged();
    }

    public void setListView() {
        layout_nodata.setVisibility(View.GONE);
    }


    /**
     * 搜索
     *
     * @param key
     */
    public void search(String key) {
        // Restarts at page 1 with the key; later onRefresh and onMore calls request with an empty
        // key.
        page = 1;
        getMyTaskList(key);
    }

    public void setOnListviewScrollLis(FragmentNotBegin.OnListviewScroll lis) {
        this.listener = lis;
    }

    public interface OnListviewScroll {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public View getScrollableView() {
        return mListView;
    }
}
