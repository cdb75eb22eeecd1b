/*
 * Lists the user's shops in a pull-to-refresh list and loads them one page at a time. An Enter key
 * in the search box or a pick from the template popup restarts the list at page 1.
 * getMycustoMBorad is the single loader: page and key are shared fields that onRefresh, onMore,
 * onKey and the popup set before calling it, and its callback replaces or extends datas depending
 * on page. When the list adapter reports a shop through onShowCustomManeger, that shop is stored
 * and an action sheet opens. The chosen option opens Activity_ManegerCard or Activity_Menagertuan
 * with the shop's id and name.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mycustomborad)
public class Activity_MyCustomBorad extends BaseActivity implements PullDownView.OnPullDownListener,
        View.OnKeyListener, ResourceAdapter.ManegerCustomShow, ActionSheet.ActionSheetListener
{
    @ViewInject(R.id.lv_images)
    private PullDownView      pullDownView;
    /**
     * Taken from pullDownView in initView. It is the list the adapter and the count footer attach
     * to.
     */
    private ListView          mListview;
    @ViewInject(R.id.layout)
    private RelativeLayout    layout;
    /**
     * Created on the first showPopupWindow call and reused after that. It is null until then,
     * which the select-time click handler checks.
     */
    public PopupWindow        popupWindow;
    private CommonAdapter     adapter, adapter_region;
    /**
     * Footer row that shows the loaded count. It is attached only once every item has been loaded.
     */
    private LinearLayout      footview;
    private TextView          foot_total;
    /**
     * Shops shown in the list. The list is cleared when page 1 comes back and appended to for
     * later pages.
     */
    private List<MainHotCustomEntity> datas        = new ArrayList<MainHotCustomEntity>();
    /**
     * Page number sent to the server, starting at 1. The response callback uses the value that was
     * sent with its request.
     */
    private int               page        = 0;
    /**
     * Search text, read again from editText on every key event.
     */
    private String            key         = "";
    private int               state       = 0;
    @ViewInject(R.id.include_resource_et_search)
    private EditText          editText;
    private ListView          listview;
    private View              popView;
    private String mid = "";
    private TextView          textview_hotel_time_in;
    private LinearLayout      layout_select_time;           // 弹出提示框选择控件
    @ViewInject(R.id.myview)
    private View              myview;
    private Handler handler = new Handler();
    /**
     * Shop last reported by the adapter. setCardManegerShow and onOtherButtonClick read it, so it
     * must be set before the sheet opens.
     */
    private MainHotCustomEntity mainHotCustomEntity = new MainHotCustomEntity();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("卡券管理");
        state = getIntent().getIntExtra("state", 0);
        // Pages start at 1, and the loader treats page 1 as a fresh load.
        page = 1;
        initView();
        pullDownView.autoRefresh();
        getMycustoMBorad();
        // The response handler adds and removes footview, so footview must exist by the time the
        // handler runs; it is created after the first request has been sent.
        footview = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_alldata_foot, null);
        foot_total = (TextView) footview.findViewById(R.id.textview_total);
    }

    public void initView()
    {
        mListview = pullDownView.getListView();
        // The adapter shares the datas list, so changes show after notifyDataSetChanged. This
        // activity is passed as its ManegerCustomShow callback.
        adapter = ResourceAdapter.getCustomPassAdapter(this, datas, this);
        mListview.setAdapter(adapter);
        pullDownView.setOnPullDownListener(this);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setShowHeader();
        pullDownView.setHideFooter();
        editText.setOnKeyListener(this);
        layout_select_time = (LinearLayout) findViewById(R.id.layout_select_time);
        // Toggles the template popup. A popup that is showing is closed; otherwise the templates
        // are read again from TemplateDB, so the list matches the database each time it opens.
        layout_select_time.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (popupWindow != null)
                {
                    if (popupWindow.isShowing())
                    {
                        popupWindow.dismiss();
                    }
                    else
                    {
                        TemplateDB base = new TemplateDB(getApplicationContext());
                        ArrayList<MainHotTemplateEntity> lists = base.searchAllTemplate();
                        showPopupWindow(lists);
                    }
                }
                else
                {
                    TemplateDB base = new TemplateDB(getApplicationContext());
                    ArrayList<MainHotTemplateEntity> lists = base.searchAllTemplate();
                    showPopupWindow(lists);
                }
            }

        });
        textview_hotel_time_in = (TextView) findViewById(R.id.textview_hotel_time_in);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean flag = false;
        // key is read on every key event, including releases and other keys. A load starts only on
        // the Enter key's down event, which is also the only event consumed by returning true.
        key = editText.getText().toString().trim();
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Both branches restart at page 1 with the current key, so an empty search reloads
            // too.
            if (Utils.isnotNull(key))
            {
                page = 1;
                pullDownView.autoRefresh();
                getMycustoMBorad();
            }
            else
            {
                pullDownView.autoRefresh();
                page = 1;
                getMycustoMBorad();
            }
            disMissKeyBorad();
            flag = true;
        }
        return flag;
    }

    /**
     * Description：分页加载商家列表数据
     */
    public void getMycustoMBorad()
    {
        // Sends key, the page as a string and a fixed "1". Every choice made below reads the page
        // that was sent with this request.
        final int requestPage = page;
        HttpResponse.getMyTaskForAppProduct(key, page + "", "1", new Callback.CacheCallback<String>()
        {
            @Override
            public void onSuccess(final String result)
            {
                runOnMyUIThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final int start = datas.size();
                        try
                        {
                            // A first page replaces the list. The count footer is removed so that
                            // a fresh load does not keep the old one.
                            if (requestPage == 1)
                            {
                                datas.clear();
                                // 根据回去数据的状态判断我上次是否添加过尾部；
                                mListview.removeFooterView(footview);
                            }
                            JSONObject jo = JSONObject.parseObject(result);
                            if (Utils.isnotNull(jo))
                            {
                                Gson gson = new Gson();
                                // Expects data.shops.root to hold the array of shops and
                                // data.shops.total the overall count. A missing key or a
                                // non-numeric total throws and lands in the catch below.
                                JSONArray jsonArray_custom = jo.getJSONObject("data").getJSONObject("shops").getJSONArray("root");
                                for (int i = 0; i < jsonArray_custom.size(); i++)
                                {
                                    // Each element is turned back into text and read by Gson into
                                    // a MainHotCustomEntity.
                                    MainHotCustomEntity data = gson.fromJson(jsonArray_custom.get(i).toString(),
                                            MainHotCustomEntity.class);
                                    datas.add(data);
                                }
                                // The notice shows only when the whole list is empty after
                                // appending, so an empty later page does not show it.
                                if (datas.size() == 0)
                                {
                                    SVProgressHUD.showInfoWithStatus(Activity_MyCustomBorad.this, "暂无数据");
                                }
                                adapter.notifyDataSetChanged();
                                // The end of the data is reached when the loaded count equals
                                // total. Example: with a total of "25" and 25 shops loaded, the
                                // load-more footer is hidden and the count footer shows 25; with
                                // 20 loaded, the load-more footer stays. The footer is removed
                                // before it is added, so it is never attached twice.
                                if (datas.size() == Integer.valueOf(jo.getJSONObject("data").getJSONObject("shops").getString("total")))
                                {
                                    pullDownView.setHideFooter();
                                    mListview.removeFooterView(footview);
                                    mListview.addFooterView(footview);
                                    foot_total.setText("" + datas.size());
                                }
                                else
                                {
                                    pullDownView.setShowFooter();
                                }
                                // Ends whichever indicator started the request: pull-down refresh
                                // for page 1, load-more otherwise.
                                if (requestPage == 1)
                                {
                                    pullDownView.RefreshComplete();
                                }
                                else
                                {
                                    pullDownView.notifyDidMore();
                                }
                            }
                            else
                            {
                                SVProgressHUD.showInfoWithStatus(Activity_MyCustomBorad.this, "数据解析错误");
                                adapter.notifyDataSetChanged();
                                if (requestPage == 1)
                                {
                                    pullDownView.RefreshComplete();
                                }
                                else
                                {
                                    if (page == requestPage)
                                    {
                                        page--;
                                    }
                                    pullDownView.notifyDidMore();
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            // A parse or UI failure shows a notice and stops the indicator. Items
                            // of a failed later page are taken out of datas so it can be loaded again.
                            if (requestPage != 1)
                            {
                                datas.subList(start, datas.size()).clear();
                            }
                            adapter.notifyDataSetChanged();
                            SVProgressHUD.showInfoWithStatus(Activity_MyCustomBorad.this, "数据解析错误");
                            if (requestPage == 1)
                            {
                                pullDownView.RefreshComplete();
                            }
                            else
                            {
                                if (page == requestPage)
                                {
                                    page--;
                                }
                                pullDownView.notifyDidMore();
                            }
                        }
                    }
                },handler);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // Network errors end the loading state in the same way and leave datas unchanged.
                if (requestPage == 1)
                {
                    pullDownView.RefreshComplete();
                }
                else
                {
                    if (page == requestPage)
                    {
                        page--;
                    }
                    pullDownView.notifyDidMore();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex)
            {}

            @Override
            public void onFinished()
            {}

            @Override
            public boolean onCache(String result)
            {
                return false;
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // A pull-down always goes back to page 1.
        page = 1;
        getMycustoMBorad();
    }

    @Override
    public void onMore()
    {
        // Load-more asks for the next page, and the response appends to datas.
        page++;
        getMycustoMBorad();
    }
    
    private void showPopupWindow(final ArrayList<MainHotTemplateEntity> datas)
    {
        // The popup and its list view are built once and reused; only the adapter is replaced each
        // time the popup opens.
        if (popView == null || popupWindow == null)
        {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_region, null);
            popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            listview = (ListView) popView.findViewById(R.id.listview);
        }
        adapter_region = ResourceAdapter.getRegionAdapter(this, datas);
        listview.setAdapter(adapter_region);
        // The parameter datas hides the datas field, so inside this listener it means the template
        // list, not the shops.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                popupWindow.dismiss();
                // Labels the picker with the template's price plus the package suffix, then stores
                // the template id in the static Constant.CURRENTRTEMPLATEID before reloading from
                // page 1.
                textview_hotel_time_in.setText(datas.get(i).getPrice() + "元套餐");
                Constant.CURRENTRTEMPLATEID = datas.get(i).getId();
                pullDownView.autoRefresh();
                page = 1;
                getMycustoMBorad();
            }
        });
        popupWindow.showAsDropDown(layout_select_time);

    }

    /**
     * Description：卡券分类管理-抵用券、打折卡、团购
     */
    public void setCardManegerShow(){
        // The theme is applied before the sheet is built so the sheet takes the
        // ActionSheetStyleiOS7 style.
        setTheme(R.style.ActionSheetStyleiOS7);
        // Only a shop whose price parses to 99 gets the third, group-buy option. A price that is
        // not an integer string makes Integer.valueOf throw.
        if(Integer.valueOf(mainHotCustomEntity.getPrice()) == 99){
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("抵用券管理", "打折卡管理","团购管理")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        } else {
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("抵用券管理", "打折卡管理")
                    .setCancelableOnTouchOutside(true).setListener(this).show();
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel)
    {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index)
    {
        // index follows the order of the other-button titles, so 2 can only come from the
        // three-button sheet. Each case passes type plus the shop id and name under the "type",
        // "shopid" and "shopName" keys that Activity_Menagertuan reads in onCreate.
        switch (index)
        {
            case 0://抵用券管理
                Bundle bundle = new Bundle();
                bundle.putString("type", "hong");
                bundle.putString("shopid",mainHotCustomEntity.getId());
                bundle.putString("shopName", mainHotCustomEntity.getName());
                goToOtherClass(Activity_ManegerCard.class,bundle);
                break;
            case 1://打折卡管理
                Bundle bundle_ka = new Bundle();
                bundle_ka.putString("type", "ka");
                bundle_ka.putString("shopid", mainHotCustomEntity.getId());
                bundle_ka.putString("shopName", mainHotCustomEntity.getName());
                goToOtherClass(Activity_ManegerCard.class, bundle_ka);
                break;
            case 2://团购管理
                Bundle bundle_tuan = new Bundle();
                bundle_tuan.putString("type", "tuan");
                bundle_tuan.putString("shopid", mainHotCustomEntity.getId());
                bundle_tuan.putString("shopName", mainHotCustomEntity.getName());
                goToOtherClass(Activity_Menagertuan.class, bundle_tuan);
                break;
            default:
                break;
        }
    }

    @Override
    public void onShowCustomManeger(MainHotCustomEntity data){
        // The shop must be stored before the sheet opens, because onOtherButtonClick reads
        // mainHotCustomEntity instead of receiving the shop.
        mainHotCustomEntity = data;
        setCardManegerShow();
    }
}
