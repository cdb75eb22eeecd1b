/*
 * Shows a paged, searchable list of the user's task boards from the server, and lets the user
 * start a new board or continue an existing one by first picking a template in a bottom popup.
 * Each load (first open, pull-to-refresh, search, tapping the empty view, returning with the
 * refresh flag, or scrolling for more) sets page and calls getMycustoMBorad, whose callback fills
 * datas and updates the footer. Creating or continuing a board loads templates from the local
 * TemplateDB, or from the server when the DB has none, then calls showTemplatePop. The popup's
 * click calls onTemplatePopupWindowClick, which uses isnew and clickData to open the matching
 * editor activity.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.MultiItemCommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.BitmapHelper;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.ShareCommon;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.Borad1Entity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.gonglue.Activity_GongLue;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;
import com.zalvafen.daqsoft.agritainment.view.CenterDrawableEdittext;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.TemplatePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is set through the xUtils ContentView annotation, and the ViewInject fields below are
 * filled from it before onCreate's body uses them.
 */
@ContentView(R.layout.activity_boradlist)
public class BoradTaskListActivity extends BaseActivity implements PullDownView.OnPullDownListener, View.OnKeyListener, TemplatePopupWindow.OnTemplatePopupWindowClick, ResourceAdapter.OnMakeBoradClick{

    @ViewInject(R.id.lv_images)
    private PullDownView pullDownView;
    private ListView mListview;
    private MultiItemCommonAdapter adapter;
    /**
     * Board rows backing the list adapter; cleared and refilled in place, with
     * adapter.notifyDataSetChanged called after each change.
     */
    private List<MainHotCustomEntity> datas = new ArrayList<MainHotCustomEntity>();
    /**
     * Templates offered in the popup; replaced by a fresh TemplateDB result on each create or
     * continue click, or cleared and refilled by getTemplateList.
     */
    private List<MainHotTemplateEntity> datas_template = new ArrayList<MainHotTemplateEntity>();
    /**
     * One-based page number sent with each request; page 1 means the response replaces the list,
     * and any later page appends to it.
     */
    private int page = 0;
    @ViewInject(R.id.include_resource_et_search)
    private CenterDrawableEdittext editText;
    /**
     * Search text, re-read from the edit field on every key event and sent as the filter on each
     * list request.
     */
    private String key = "";

    @ViewInject(R.id.layout_nodata)
    private LinearLayout layout_nodata;
    @ViewInject(R.id.layout)
    private RelativeLayout layout;
    @ViewInject(R.id.myview)
    private View myview;

    private LinearLayout footview;
    private TextView foot_total;

    @ViewInject(R.id.button_create_new_customer)
    private Button button_create_new_customer;
    /**
     * True from the end of onCreate until the first onPause, so the first onResume after creation
     * does not trigger a second load.
     */
    private boolean once = false;

    /**
     * Taken from the "state" intent extra, default 0, and sent to the server as a string with
     * every list request.
     */
    private int state = 0;

    private MainHotCustomEntity data;
    private TemplatePopupWindow mPopupWindow;
    private Handler handler = new Handler();
    Bitmap bmp;
    private MainHotCustomEntity clickData;
    /**
     * Intent extra keys that callers use to pass the screen title and the board type.
     */
    public static String PARAMS_TITLENAME = "titleName";
    public static String PARAMS_TYPE = "type";
    private String titleName = "";
    private String type = "";

    /**
     * Records whether the popup was opened to create a new board (true) or to continue the row
     * stored in clickData (false); onTemplatePopupWindowClick branches on it.
     */
    private boolean isnew = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // type selects between the "service" flow and the default flow in every template and
        // navigation step below.
        titleName = getIntent().getStringExtra(PARAMS_TITLENAME);
        type = getIntent().getStringExtra(PARAMS_TYPE);
        setTitle(titleName);

        image_other.setVisibility(View.GONE);
        text_other.setVisibility(View.VISIBLE);

        state = getIntent().getIntExtra("state", 0);
        // Paging starts at 1, so the first response clears datas.
        page = 1;


        initView();
        // Shows the pull header as loading and sends the first page request; the header is closed
        // again in the response or error callback.
        pullDownView.autoRefresh();
        getMycustoMBorad();
        editText.setFoucusedView(text_back);

        // The total footer is inflated once and reused; the response handler adds it only when
        // every row has been loaded.
        footview = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_alldata_foot, null);
        foot_total = (TextView) footview.findViewById(R.id.textview_total);

        button_create_new_customer.setOnClickListener(createNewCustomer);
        // Tapping the empty-state view shows the list again and reloads from page 1.
        layout_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                setListView();
                pullDownView.autoRefresh();
                getMycustoMBorad();
            }
        });

        // The top-right text action is labelled 教程 and opens Activity_GongLue.
        text_other.setText("教程");
        text_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOtherClass(Activity_GongLue.class);
            }
        });


        once = true;
    }

    /**
     * Swaps the list for the empty-state layout; the inverse is setListView.
     */
    public void setNoDataView(){
        pullDownView.setVisibility(View.GONE);
        layout_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the list visible and hides the empty-state layout; called before each reload so the
     * pull header is visible while loading.
     */
    public void setListView() {
        try{
            pullDownView.setVisibility(View.VISIBLE);
            layout_nodata.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds datas to the adapter and registers this activity as the pull-down, key and make-board
     * click listener; must run before the first request, since the callback uses mListview and
     * adapter.
     */
    public void initView() {
        mListview = pullDownView.getListView();
        adapter = ResourceAdapter.getTaskListNewAdapter(this, 0, datas, this);
        mListview.setAdapter(adapter);
        pullDownView.setOnPullDownListener(this);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        editText.setOnKeyListener(this);
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // key is refreshed on every key event, including non-Enter keys, so it always matches the
        // field when a request is made.
        key = editText.getText().toString().trim();
        // Only the Enter key-down starts a search; the key-up and other keys return false so the
        // field still handles them.
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Both branches reload from page 1; an empty key is sent as-is.
            if (Utils.isnotNull(key)) {
                setListView();
                page = 1;
                pullDownView.autoRefresh();
                getMycustoMBorad();
            } else {
                setListView();
                pullDownView.autoRefresh();
                page = 1;
                getMycustoMBorad();
            }

            // Returning true consumes the Enter press after the keyboard is hidden.
            disMissKeyBorad();
            return true;
        }
        return false;
    }

    /**
     * Requests one page for the current key, page, state and type; the callback reads page when it
     * runs, so a later page change before the reply alters how the reply is handled.
     */
    public void getMycustoMBorad() {
        HttpResponse.getMyTaskForApp(key, page + "", state + "", type, new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                LogUtil.e("");
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // All list and view updates run inside a Runnable passed to runOnMyUIThread
                // together with handler.
                runOnMyUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A first-page reply replaces the list, and the total footer is
                            // removed until it is known that all rows are loaded.
                            if (page == 1) {
                                datas.clear();
                                mListview.removeFooterView(footview);
                            }


                            JSONObject jsonObject = JSONObject.parseObject(result);
                            Gson gson = new Gson();

                            // Rows come from data.shops.root; if any level is missing, the
                            // exception goes to the catch block below, which still closes the
                            // header or footer.
                            JSONArray jsonArray_custom = jsonObject.getJSONObject("data")
                                    .getJSONObject("shops").getJSONArray("root");

                            for (int i = 0; i < jsonArray_custom.size(); i++) {
                                MainHotCustomEntity entity = gson.fromJson(jsonArray_custom.get(i)
                                        .toString(), MainHotCustomEntity.class);
                                datas.add(entity);
                            }

                            // The empty-state view is chosen from the list as it stands after this
                            // page is merged, not from this page alone.
                            if (datas.size() == 0) {
                                setNoDataView();
                            } else {
                                setListView();
                            }
                            adapter.notifyDataSetChanged();

                            // When the loaded count equals data.shops.total, paging stops: for
                            // example, with total "23" and 10 rows per page, pages 1 and 2 leave
                            // 10 and 20 rows and keep the more-footer, while page 3 brings 23 and
                            // shows the total footer with 23.
                            if (datas.size() == Integer.valueOf(jsonObject.getJSONObject("data")
                                    .getJSONObject("shops").getString("total"))) {

                                pullDownView.setHideFooter();
                                // Removing before adding keeps the total footer from being
                                // attached twice when the last page is reloaded.
                                mListview.removeFooterView(footview);
                                mListview.addFooterView(footview);
                                foot_total.setText("" + datas.size());
                            } else if (datas.get(0).isnull()) {

                                // When the first row reports isnull, paging stops and no total is
                                // shown.
                                pullDownView.setHideFooter();
                                mListview.removeFooterView(footview);
                            } else {
                                pullDownView.setShowFooter();
                            }

                            // Closes whichever indicator started this request: the refresh header
                            // for page 1, the load-more footer otherwise.
                            if (page == 1) {
                                pullDownView.RefreshComplete();
                            } else {
                                pullDownView.notifyDidMore();
                            }

                        } catch (Exception e) {
                            // On a parse or conversion failure, rows already merged stay, the view
                            // is chosen from them, and the loading indicator is closed so the list
                            // is not left spinning.
                            if (datas.size() == 0) {
                                setNoDataView();
                            } else {
                                setListView();
                            }
                            adapter.notifyDataSetChanged();

                            if (page == 1) {
                                pullDownView.RefreshComplete();
                            } else {
                                pullDownView.notifyDidMore();
                            }
                        }
                    }
                }, handler);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On network error the list is left unchanged and only the loading indicator is
                // closed; a failed load-more steps the page back so it is asked for again.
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

    /**
     * Pull-down handler: restarts from page 1.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getMycustoMBorad();
    }

    /**
     * Load-more handler: advances page before the request, so the callback treats the reply as an
     * append.
     */
    @Override
    public void onMore() {
        page++;
        getMycustoMBorad();
    }

    /**
     * Create-board button: marks the popup as being for a new board, then offers templates from
     * the local DB, or fetches them when the DB has none.
     */
    private View.OnClickListener createNewCustomer = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            isnew = true;
            // In the service flow a free-package entry titled 免费套餐 with id "5" and price "0" is
            // appended to the DB list.
            if (type.equals("service")){
                TemplateDB db = new TemplateDB(getApplicationContext());
                datas_template = db.searchAllTemplate();
                MainHotTemplateEntity entity = new MainHotTemplateEntity();
                entity.setId("5");
                entity.setPrice("0");
                entity.setTitle("免费套餐");
                datas_template.add(entity);

                // The appended entry is not counted, so getTemplateList runs when the DB has no
                // templates.
                if (Utils.isnotNull(datas_template) && datas_template.size() > 1) {
                    showTemplatePop();
                } else {
                    getTemplateList();
                }
            }else{
                TemplateDB db = new TemplateDB(getApplicationContext());
                datas_template = db.searchAllTemplate();
                if (Utils.isnotNull(datas_template) && datas_template.size() != 0) {
                    showTemplatePop();
                } else {
                    getTemplateList();
                }
            }
        }
    };

    /**
     * Row action from the adapter: stores the tapped row in clickData and clears isnew, so the
     * later template choice continues that board instead of creating one.
     */
    @Override
    public void onMakeBoradClick(MainHotCustomEntity data) {
        clickData = data;
        isnew = false;
        if (type.equals("service")){
            TemplateDB db = new TemplateDB(getApplicationContext());
            datas_template = db.searchAllTemplate();
            if (Utils.isnotNull(datas_template) && datas_template.size() != 0) {
                showTemplatePop();
            } else {
                getTemplateList();
            }
            // Here the free entry (id "5") is appended after showTemplatePop or getTemplateList
            // has been called with the same list object.
            MainHotTemplateEntity entity = new MainHotTemplateEntity();
            entity.setId("5");
            entity.setPrice("0");
            entity.setTitle("免费套餐");
            datas_template.add(entity);
        }else{
            TemplateDB db = new TemplateDB(getApplicationContext());
            datas_template = db.searchAllTemplate();
            if (Utils.isnotNull(datas_template) && datas_template.size() != 0) {
                showTemplatePop();
            } else {
                getTemplateList();
            }
        }
    }


    /**
     * 还没开始做看板
     *
     */
    public void getNotBeginBorad(String audit_id, final String name, final String mid) {
        // Shows the progress dialog; onFinished dismisses it whether the request succeeds or
        // fails.
        showDialog();
        HttpResponse.getNotBeginBorad(audit_id, new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Reads the board detail from the response's data object and converts it into a
                // Borad1Entity for the editor.
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getJSONObject("data") == null) {
                    return;
                }
                JSONObject.parseObject(jsonObject.getJSONObject("data").getString("modelinfo"));

                Gson gson = new Gson();
                // A failure in these parse steps is not caught inside onSuccess.
                Borad1Entity entity = gson.fromJson(jsonObject.getJSONObject("data").toString(), Borad1Entity.class);

                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("isnew", "no");
                bundle.putString("id", audit_id);
                bundle.putSerializable("borad1", entity);
                bundle.putString("mid", mid);
                bundle.putString("myType", type);
                bundle.putInt("state_name", getIntent().getIntExtra("state_name", 0));
                // myborad is set to "-1" in SpFile before every editor launch in this class, for
                // new and existing boards alike.
                SpFile.putString("myborad", "-1");
                goToOtherClass(MakeBoradActivity.class, bundle);
                // The template popup is closed only after the editor has been started.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });
    }

    /**
     * Same request and bundle as getNotBeginBorad; only the target screen differs,
     * Activity_newCustomreport instead of MakeBoradActivity.
     */
    public void getNotBeginBoradService(String audit_id, final String name, final String mid) {
        showDialog();
        HttpResponse.getNotBeginBorad(audit_id, new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getJSONObject("data") == null) {
                    return;
                }
                JSONObject.parseObject(jsonObject.getJSONObject("data").getString("modelinfo"));

                Gson gson = new Gson();
                Borad1Entity entity = gson.fromJson(jsonObject.getJSONObject("data").toString(), Borad1Entity.class);

                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("isnew", "no");
                bundle.putString("id", audit_id);
                bundle.putSerializable("borad1", entity);
                bundle.putString("mid", mid);
                bundle.putString("myType", type);
                bundle.putInt("state_name", getIntent().getIntExtra("state_name", 0));
                SpFile.putString("myborad", "-1");
                goToOtherClass(Activity_newCustomreport.class, bundle);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });
    }

    /**
     * 新建看板获取模板组数据
     */
    public void getTemplateList() {
        // Server fallback for templates when the local DB has none; the dialog is dismissed in
        // onFinished, and errors leave the popup unshown.
        showDialog();
        // Requests with an empty first argument and page "1".
        HttpResponse.getHotBoradList("", "1", new org.xutils.common.Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Clears the shared list in place before filling it from data.models.root.
                    datas_template.clear();
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    Gson gson = new Gson();
                    JSONArray jsonArray = jsonObject.getJSONObject("data")
                            .getJSONObject("models").getJSONArray("root");

                    for (int i = 0; i < jsonArray.size(); i++) {
                        MainHotTemplateEntity entity = gson.fromJson(jsonArray.get(i)
                                .toString(), MainHotTemplateEntity.class);
                        datas_template.add(entity);
                    }
                    // The service flow appends its free-package entry here with the same id "5"
                    // as with DB templates.
                    if (type.equals("service")){
                        MainHotTemplateEntity entity = new MainHotTemplateEntity();
                        entity.setId("5");
                        entity.setPrice("0");
                        entity.setTitle("免费套餐");
                        datas_template.add(entity);
                    }
                    // A parse failure is caught below, so the popup is then not shown and only the
                    // stack trace is printed.
                    showTemplatePop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });
    }

    /**
     * Handles a template choice: a new board opens the editor with isnew "yes" and the template id
     * as mid, while an existing board first loads its detail for clickData's id and name.
     */
    @Override
    public void onTemplatePopupWindowClick(boolean cancel, MainHotTemplateEntity data) {
        if (isnew) {
            if (type.equals("service")){
                Bundle bundle_service = new Bundle();
                bundle_service.putString("isnew", "yes");
                bundle_service.putString("mid", data.getId());
                bundle_service.putString("myType", type);
                SpFile.putString("myborad", "-1");
                goToOtherClass(Activity_MakeBoradService.class, bundle_service);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("isnew", "yes");
                bundle.putString("mid", data.getId());
                bundle.putString("myType", type);
                // The state_name extra is passed through from this screen's intent, default 0; the
                // service bundle above carries no state_name.
                bundle.putInt("state_name",  getIntent().getIntExtra("state_name", 0));
                SpFile.putString("myborad", "-1");
                goToOtherClass(MakeBoradActivity.class, bundle);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        } else {
            // clickData was set by onMakeBoradClick, the only place that clears isnew.
            if (type.equals("service")){
                getNotBeginBoradService(clickData.getId(), clickData.getName(), data.getId());
            }else{
                getNotBeginBorad(clickData.getId(), clickData.getName(), data.getId());
            }
        }
    }

    /**
     * One popup is created lazily and reused; later calls replace its data and refresh it before
     * showing it again.
     */
    public void showTemplatePop() {
        if (mPopupWindow != null) {
            mPopupWindow.setDatas(datas_template);
            mPopupWindow.updatePop();
        } else {
            mPopupWindow = new TemplatePopupWindow(BoradTaskListActivity.this, datas_template, BoradTaskListActivity.this);
            // The dismiss listener is registered once, when the popup is created, and hides
            // myview.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    myview.setVisibility(View.GONE);
                }
            });
        }
        // The popup is anchored to the bottom centre of layout, and myview is made visible for as
        // long as it stays open.
        mPopupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        myview.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads only on a resume after a pause, and only when IApplication.isRefresh is set; the
     * flag is cleared first, so one set flag causes one reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!once && IApplication.isRefresh) {
            IApplication.isRefresh = false;
            try {
                setListView();
                pullDownView.autoRefresh();
                page = 1;
                getMycustoMBorad();
            } catch (Exception e) {}
        }
    }

    /**
     * Clearing once here lets the next onResume check the refresh flag.
     */
    @Override
    protected void onPause() {
        super.onPause();
        once = false;
    }

    /**
     * Scales bmp to 300 by 200 and passes data's name, address, board URL (from
     * Utils.createBoradUrl with data's id) and logo to ShareCommon.onlyTextImage with code 5.
     */
    private View.OnClickListener firstListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 300, 200);
            ShareCommon.onlyTextImage(BoradTaskListActivity.this, 5, data.getName(), data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);
        }
    };

    /**
     * Same as firstListener but passes code 4 to ShareCommon.onlyTextImage.
     */
    private View.OnClickListener secondListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bitmap bitmap = BitmapHelper.scaleImageTo(bmp, 300, 200);
            ShareCommon.onlyTextImage(BoradTaskListActivity.this, 4, data.getName(), data.getAddress(), Utils.createBoradUrl(data.getId()), data.getLogo(), bitmap);

        }
    };
}
