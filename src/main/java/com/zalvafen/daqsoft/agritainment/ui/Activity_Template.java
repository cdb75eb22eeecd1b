/*
 * Shows server-supplied hot templates as a two-column list that can be searched and paged.
 * getHotBorad fetches one page for the current key and page, parses it into single items in datas,
 * then pairs them into TemplateTwoEntity rows appended to datas_two, which backs the adapter.
 * Pull-down refresh, load-more and Enter in the search box each set page before calling
 * getHotBorad, and the response handler either ends a refresh or a load-more depending on page.
 * Tapping a template opens its web page, or, when the launching intent's state is 1, opens a popup
 * that either continues to MakeBoradActivity with the chosen id or previews the page.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.common.web.WebActivity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.entity.TemplateTwoEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;
import com.zalvafen.daqsoft.agritainment.view.CenterDrawableEdittext;
import com.zalvafen.daqsoft.agritainment.view.ChiocePopupwindowBorad;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 热门模版
 */
@ContentView(R.layout.activity_template)
public class Activity_Template extends BaseActivity implements PullDownView.OnPullDownListener,
        View.OnKeyListener, ResourceAdapter.onTemplateClick {
    /**
     * Built in setData over datas_two; it must exist before the first response arrives, because
     * the success handler calls notifyDataSetChanged on it.
     */
    private CommonAdapter adapter;
    private ListView mListview;
    /**
     * Single items of the most recent page only; cleared at the start of every successful
     * response.
     */
    private List<MainHotTemplateEntity> datas = new ArrayList<MainHotTemplateEntity>();
    /**
     * Two-item rows shown by the list; kept across pages and cleared only when a page-1 response
     * arrives, so later pages append.
     */
    private List<TemplateTwoEntity> datas_two = new ArrayList<TemplateTwoEntity>();
    /**
     * One-based page number sent with each request; onMore raises it and onError on a later page
     * lowers it again.
     */
    private int page = 0;
    @ViewInject(R.id.lv_images) private PullDownView pullDownView;
    @ViewInject(R.id.include_resource_et_search) private CenterDrawableEdittext editText;
    /**
     * Search keyword sent with every request; onKey refreshes it from the edit text.
     */
    private String key = "";
    private ChiocePopupwindowBorad mPopupWindow;
    /**
     * Read from the "state" intent extra; 1 makes a template tap show the choice popup instead of
     * opening the page directly.
     */
    private int state = 0;
    /**
     * Id of the template last tapped in popup mode, forwarded as "mid" by firstListener.
     */
    private String mid;
    @ViewInject(R.id.layout) private RelativeLayout layout;
    /**
     * Overlay shown together with the popup and hidden again by the popup's dismiss listener.
     */
    @ViewInject(R.id.myview) private View myview;
    /**
     * Template last tapped in popup mode; secondListener reads its url and title.
     */
    private MainHotTemplateEntity clickData = new MainHotTemplateEntity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("热门模版");
        // Page is set to 1 before the first load, so the first response clears the rows and
        // completes a refresh rather than a load-more.
        state = getIntent().getIntExtra("state",0);
        page = 1;
        // mListview must be assigned before setData, which attaches the adapter to it.
        mListview = pullDownView.getListView();
        setData();
        getHotBorad();
        // The popup's first button runs firstListener and its second runs secondListener.
        mPopupWindow = new ChiocePopupwindowBorad(this, firstListener, secondListener);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                myview.setVisibility(View.GONE);
            }
        });
        editText.setFoucusedView(text_back);
    }

    public void setData() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final int screenWidth = wm.getDefaultDisplay().getWidth();
        // Width of one column: the screen width minus three 10dp gaps (both edges and the middle),
        // halved.
        int image_width = (screenWidth - Utils.dip2px(Activity_Template.this, 10) * 3) / 2;
        // Image height handed to the adapter is a fixed fraction of the column width.
        int height = (int) (0.7536231884057971 * image_width);
        adapter = ResourceAdapter.getTemplateAllAdapter(this, datas_two, this, height);
        mListview.setAdapter(adapter);

        pullDownView.setOnPullDownListener(this);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();

        editText.setOnKeyListener(this);
    }

    /**
     * Created during construction, so it belongs to the main thread; runOnMyUIThread receives it
     * in getHotBorad.
     */
    private Handler handler = new Handler();

    /**
     * get hot template
     */
    public void getHotBorad() {
        showDialog();
        HttpResponse.getHotBoradList(key, page + "", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(final String result) {
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // datas holds only this page's items; rows accumulate in datas_two
                        // instead.
                        datas.clear();
                        if (page == 1) {
                            datas_two.clear();
                        }
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        Gson gson = new Gson();
                        // Items are expected under data.models.root; each JSON element is
                        // converted to a MainHotTemplateEntity with Gson.
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONObject("models").getJSONArray("root");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            MainHotTemplateEntity entity = gson.fromJson(jsonArray.get(i).toString(), MainHotTemplateEntity.class);
                            datas.add(entity);
                        }
                        TemplateTwoEntity two = null;
                        // Even indices start a row and odd indices complete it. For example, with
                        // 5 items, (0,1) and (2,3) become rows, and item 4 is left in two with
                        // only its left side filled.
                        for (int i = 0; i < datas.size(); i++) {
                            if (i % 2 == 0) {
                                two = new TemplateTwoEntity();
                                two.setId_left(datas.get(i).getId());
                                two.setLogo_left(datas.get(i).getLogo());
                                two.setTitle_left(datas.get(i).getTitle());
                                two.setUrl_left(datas.get(i).getUrl());
                            } else {
                                two.setId_right(datas.get(i).getId());
                                two.setLogo_right(datas.get(i).getLogo());
                                two.setTitle_right(datas.get(i).getTitle());
                                two.setUrl_right(datas.get(i).getUrl());
                                // The completed pair is copied field by field into a new entity,
                                // and that copy is what gets appended.
                                TemplateTwoEntity two_two = new TemplateTwoEntity();
                                two_two.setId_left(two.getId_left());
                                two_two.setId_right(two.getId_right());
                                two_two.setLogo_left(two.getLogo_left());
                                two_two.setLogo_right(two.getLogo_right());
                                two_two.setTitle_left(two.getTitle_left());
                                two_two.setTitle_right(two.getTitle_right());
                                two_two.setUrl_left(two.getUrl_left());
                                two_two.setUrl_right(two.getUrl_right());
                                datas_two.add(two_two);
                            }
                        }

                        if (datas.size() == 0) {

                        } else {
                            // With an odd item count, the half-filled last row is appended so the
                            // final item still shows.
                            if (datas.size() % 2 == 0) {

                            } else {
                                datas_two.add(two);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The footer stays visible until the row count reaches total/2 rounded up;
                        // for example, total 7 needs 4 rows.
                        int total = Integer.valueOf(jsonObject.getJSONObject("data").getJSONObject("models").getString("total"));
                        if (datas_two.size() >= (total + 1) / 2) {
                            pullDownView.setHideFooter();
                        } else {
                            pullDownView.setShowFooter();
                        }

                        // Page 1 ends the pull-down refresh; any later page ends the load-more.
                        if (page == 1) {
                            pullDownView.RefreshComplete();
                        } else {
                            pullDownView.notifyDidMore();
                        }
                        dismissDialog();
                    }
                }, handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a failed later page, page is stepped back, so the next onMore asks for the
                // same page again.
                if (page == 1) {
                    pullDownView.RefreshComplete();
                } else {
                    page--;
                    pullDownView.notifyDidMore();
                }
                dismissDialog();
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
        // Refresh restarts from the first page with the current key.
        page = 1;
        getHotBorad();
    }

    @Override
    public void onMore() {
        // Load-more requests the next page; its rows are appended because page is no longer 1.
        page++;
        getHotBorad();
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean flag = true;
        // The key is re-read on every key event, so it always holds the current trimmed text when
        // a request is made.
        key = editText.getText().toString().trim();
        // Only Enter key-down starts a search; both branches reset to page 1 and reload, including
        // when the key is empty.
        if ((i == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            if (Utils.isnotNull(key)) {
                page = 1;
                pullDownView.autoRefresh();
                getHotBorad();
            } else {
                pullDownView.autoRefresh();
                page = 1;
                getHotBorad();
            }
            disMissKeyBorad();
            // Enter key-down is consumed; every other key returns false so the edit text still
            // handles it.
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    private View.OnClickListener firstListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Forwards name, isnew, id, borad1 and state_name from this screen's intent, plus the
            // tapped mid, to MakeBoradActivity.
            Bundle bundle = new Bundle();
            bundle.putString("name", getIntent().getStringExtra("name"));
            bundle.putString("isnew", getIntent().getStringExtra("isnew"));
            bundle.putString("id", getIntent().getStringExtra("id"));
            bundle.putSerializable("borad1", getIntent().getSerializableExtra("borad1"));
            bundle.putString("mid",mid);
            bundle.putInt("state_name",getIntent().getIntExtra("state_name",0));
            // Stores "-1" under "myborad" before navigating; this screen then finishes.
            SpFile.putString("myborad", "-1");
            goToOtherClass(MakeBoradActivity.class, bundle);
            mPopupWindow.dismiss();
            finish();
        }
    };

    private View.OnClickListener secondListener = new View.OnClickListener() {
        @Override
        public void onClick(View viewt) {
            // Previews the template stored by onTemplateClick in WebActivity.
            mPopupWindow.dismiss();
            Bundle bundle = new Bundle();
            bundle.putString("htmlUrl", clickData.getUrl());
            bundle.putString("title", clickData.getTitle());
            Utils.href2Page(WebActivity.class, bundle);
        }
    };

    @Override
    public void onTemplateClick(MainHotTemplateEntity data) {
        // In state 1, the tap only records the template and shows the popup with its overlay; the
        // popup buttons decide what happens next.
        if (state == 1) {
            mPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            myview.setVisibility(View.VISIBLE);
            mid = data.getId();
            clickData = data;
        }else {
            // In any other state, the template's url and title go straight to WebActivity.
            Bundle bundle2 = new Bundle();
            bundle2.putString("htmlUrl", data.getUrl());
            bundle2.putString("title", data.getTitle());
            Utils.href2Page(WebActivity.class, bundle2);
        }
    }
}
