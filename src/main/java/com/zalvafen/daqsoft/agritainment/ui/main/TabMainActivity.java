/*
 * Hosts the app's main tab screen and, at startup, refreshes locally stored reference data from
 * the server. A RadioGroup switches three fragments through a FragmentTabAdapter, and a popup, an
 * update dialog and a full-screen check image overlay hang off the header and touch handling.
 * Downloads run as a chain: getRegionCode2 finishes into getTemplate, whose onFinished starts
 * getBaseData on the head of mytypedata. Each getBaseData success or failure removes its type and
 * requests the next, so the six types load one at a time while getRegionCode runs alongside.
 * Parsing and database writes happen on new threads, and results that touch views are posted back
 * through the shared handler.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.main.FragmentTabAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.NotifcationHelper;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.CustomTypeDB;
import com.zalvafen.daqsoft.agritainment.database.RegionDB;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.db.DataDB;
import com.zalvafen.daqsoft.agritainment.db.TemplateDB;
import com.zalvafen.daqsoft.agritainment.entity.CustomTypeEntity;
import com.zalvafen.daqsoft.agritainment.entity.DataEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;
import com.zalvafen.daqsoft.agritainment.entity.RegionEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.receiver.TagAliasOperatorHelper;
import com.zalvafen.daqsoft.agritainment.service.UpdateService;
import com.zalvafen.daqsoft.agritainment.ui.Activity_CheckCustom;
import com.zalvafen.daqsoft.agritainment.ui.gonglue.Activity_GongLue;
import com.zalvafen.daqsoft.agritainment.view.circularanim.CircularAnim;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页面
 */
@ContentView(R.layout.activity_tabmain)
public class TabMainActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {
    /**
     * The first three are the tab pages at adapter indexes 0, 1 and 2; fragmentMain also receives
     * the counts computed in checkSubTask.
     */
    FragmentNewMain fragmentMain;
    FragmentMain fragmentTask;
    FragmentMine fragmentMine;
    FragmentTaskScroll fragmentNewTask;
    @ViewInject(R.id.rg_tabmain)
    private RadioGroup rg_tabmain;
    private FragmentTabAdapter adapter;
    /**
     * Order matters: onCheckedChanged selects pages by index, so rb_tabmain_01, 02 and 03 map to
     * entries 0, 1 and 2.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Created during field initialisation, so it is bound to the thread constructing the activity
     * (the main thread); worker threads post UI work through it.
     */
    Handler handler = new Handler();
    /**
     * Work queue for the base-data chain: the head is the next type requested, and each finished
     * or failed type is removed, so an empty list ends the chain. Its size also tells getBaseData
     * whether it is handling the very first type.
     */
    private ArrayList<String> mytypedata = new ArrayList<>();
    /**
     * Built lazily by showPopupWindow and stays null until the header button is first tapped.
     */
    public PopupWindow popupWindow;
    private View popView;
    private LinearLayout layout_add;
    @ViewInject(R.id.imageview_check)
    ImageView imageview_check;
    String localVersion;
    /**
     * Filled in onCreate with the display size in pixels; dispatchTouchEvent centres its hit
     * square on these.
     */
    private int screen_width= 0;
    private int screen_height = 0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // alertUserDown2 uses this static reference as its dialog context, so it must be set
        // before checkUpdate runs.
        IApplication.mActivity = this;
        try {
            //当app在后台时如果点击icon，app再次到前台
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The push SDK is initialised before the tag/alias registration at the end of this method.
        JPushInterface.init(getApplicationContext());
        isToolBar(NO_TOOLBAR);
        // Builds the adapter that onCheckedChanged relies on; must run before any tab can be
        // checked.
        init();
        setTitle("采集");
        text_back.setVisibility(View.INVISIBLE);
        text_other.setVisibility(View.INVISIBLE);
        image_other.setVisibility(View.GONE);
        //获取各种别名
        mytypedata.clear();
        // Order is significant: getTemplate starts the chain with entry 0 and config "0", and
        // farmstay, placed last, is the one type requested with an empty config and the only one
        // that saves describle data.
        mytypedata.add("view");
        mytypedata.add("hotel");
        mytypedata.add("recreation");
        mytypedata.add("service");
        mytypedata.add("food");
        mytypedata.add("farmstay");
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Full display width and height in pixels, read once; later rotations do not update them.
        screen_width = wm.getDefaultDisplay().getWidth();
        screen_height = wm.getDefaultDisplay().getHeight();
        // The two region calls are started from a worker thread; getRegionCode2 leads into the
        // template and base-data chain, while getRegionCode stores regions independently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getRegionCode2();
                getRegionCode();
            }
        }).start();

        // Toggles the popup: a showing popup is dismissed, otherwise it is created if needed and
        // shown. The button starts hidden and is hidden again on tabs 0 and 2.
        image_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showPopupWindow();
                    }
                } else {
                    showPopupWindow();
                }
            }
        });
        checkUpdate();
        imageview_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //绑定用户推送 用户推送  别名
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // The shared sequence is incremented before use so this request carries a new number.
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        TagAliasOperatorHelper.sequence++;
        // The tag set holds the stored userCode and the alias is the stored userPhone.
        Set<String> tags = new LinkedHashSet<String>();
        tags.add(SpFile.getString("userCode"));
        tagAliasBean.alias = SpFile.getString("userPhone");
        tagAliasBean.tags = tags;
        // When Utils.isnotNull accepts userCode the request is marked as a tag action; otherwise
        // it is marked as an alias action.
        if (Utils.isnotNull(SpFile.getString("userCode"))) {
            tagAliasBean.isAliasAction = false;
        } else {
            tagAliasBean.isAliasAction = true;
        }
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
        // If notifications are off, a tip dialog offers to open settings (sure) or just close
        // (notsure).
        if (!NotifcationHelper.isNotificationEnabled(this)) {
            alertdialog = ShowDialog.getV7DialogTipsCustomType(this, getResources().getString(R.string.notifcationTips), sure, notsure).create();
            alertdialog.show();
        }
    }

    /**
     * Assigned in onCreate before either listener below can be clicked, so both may dismiss it
     * directly.
     */
    private AlertDialog alertdialog;
    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NotifcationHelper.goToSet(TabMainActivity.this);
            alertdialog.dismiss();
        }
    };
    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertdialog.dismiss();
        }
    };

    /**
     * While the check image is visible every touch event is consumed and never reaches child
     * views. A touch strictly inside a square 80dp either side of the screen centre hides the
     * image, plays a circular reveal and then opens Activity_GongLue; any other touch only hides
     * it. Example: on a 1080x1920 screen where Utils.dip2px(this, 80) returns 240, the square
     * spans x 300 to 780 and y 720 to 1200. Because the first event hides the image, the rest of
     * that gesture goes to normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if(imageview_check.getVisibility()==View.VISIBLE){
            if(ev.getX()>screen_width/2 - Utils.dip2px(this, 80) &&ev.getX()<screen_width/2 + Utils.dip2px(this, 80)
                    &&ev.getY()>screen_height/2 - Utils.dip2px(this, 80)&&ev.getY()<screen_height/2 + Utils.dip2px(this, 80)) {
                imageview_check.setVisibility(View.GONE);
                CircularAnim.fullActivity(this, imageview_check)
                        .colorOrImageRes(R.mipmap.iamge_check)
                        .go(new CircularAnim.OnAnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                   startActivity(new Intent(TabMainActivity.this, Activity_GongLue.class));
                                }
                         });
            }else{
                imageview_check.setVisibility(View.GONE);
            }
            flag =true;

        }else{
            flag = super.dispatchTouchEvent(ev);
        }
        return flag;
    }

    /**
     * Reuses fragments the FragmentManager already holds under these tags, such as after the
     * activity is recreated, and creates new ones otherwise. fragmentList is appended to and never
     * reset, so this must run only once per instance.
     */
    private void init() {
        rg_tabmain.setOnCheckedChangeListener(this);
        FragmentManager manager = getSupportFragmentManager();
        fragmentMain = (FragmentNewMain) ((manager.findFragmentByTag("Fragmentmain") == null) ? new FragmentNewMain() : manager.findFragmentByTag("Fragmentmain"));
        fragmentTask = (FragmentMain) ((manager.findFragmentByTag("Fragmenttask") == null) ? new FragmentMain() : manager.findFragmentByTag("Fragmenttask"));
        fragmentMine = (FragmentMine) ((manager.findFragmentByTag("Fragmentmine") == null) ? new FragmentMine() : manager.findFragmentByTag("Fragmentmine"));
        fragmentNewTask = (FragmentTaskScroll) ((manager.findFragmentByTag("Fragmentnewtask") == null) ? new FragmentTaskScroll() : manager.findFragmentByTag("Fragmentnewtask"));
        fragmentList.add(fragmentMain);
        fragmentList.add(fragmentTask);
        fragmentList.add(fragmentMine);
        adapter = new FragmentTabAdapter(this, fragmentList,
                R.id.fragmentContentId);
    }
    /**
     * Once visible, the image makes dispatchTouchEvent consume touches until one of them hides it
     * again.
     */
    public void showCheck(){
        imageview_check.setVisibility(View.VISIBLE);
    }
    //设置tabiteam的显示
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab 0 titled "采集" and tab 2 titled "更多" hide the header button and close any open popup;
        // tab 1 only clears the title and leaves the header views as they were.
        switch (checkedId) {
            case R.id.rb_tabmain_01:
                adapter.onCheckChanged(0);
                setTitle("采集");
                text_other.setVisibility(View.INVISIBLE);
                image_other.setVisibility(View.GONE);
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;
            case R.id.rb_tabmain_02:
                adapter.onCheckChanged(1);
                setTitle("");
                break;
            case R.id.rb_tabmain_03:
                adapter.onCheckChanged(2);
                setTitle("更多");
                text_other.setVisibility(View.INVISIBLE);
                image_other.setVisibility(View.GONE);
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    //click two times to exit
    long exitTime = 0;
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        // Only back's ACTION_DOWN is handled here; every other key event, including back's
        // ACTION_UP, goes to default dispatch. Example: a press at 10000 ms with exitTime 0 shows
        // the hint and stores 10000; a press at 11500 (gap 1500) exits, while one at 12500 (gap
        // 2500) shows the hint again. A gap of exactly 2000 exits.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                SVProgressHUD.showInfoWithStatus(this, "再按一次退出!");
                exitTime = System.currentTimeMillis();
            } else {
                IApplication.exit();

            }
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /*
    初始化区域代码
     */
    public void getRegionCode() {
        // Replaces the stored region list with the server's list, headed by an "all regions"
        // entry.
        HttpResponse.getRegionCode(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(final String s) {
                // Parsing and database writes run on a new thread, away from the callback's
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            ArrayList<RegionEntity> lists = new ArrayList<RegionEntity>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            RegionEntity regionEntity = new RegionEntity();
                            // Synthetic first entry with id 0 and empty code, so it always sorts
                            // first.
                            regionEntity.setId(0);
                            regionEntity.setCode("");
                            regionEntity.setName("所有区域");
                            lists.add(regionEntity);
                            if(Utils.isnotNull(jsonArray)){
                                // Runs i from 1 to size, reading element i-1, so every server
                                // element is appended after the placeholder. Example: three
                                // regions give four rows, inserted with positions 1 to 4.
                                for(int i = 1;i<jsonArray.size()+1;i++){
                                    RegionEntity entity = gson.fromJson(jsonArray.get(i - 1).toString(), RegionEntity.class);
                                    lists.add(entity);
                                }
                                RegionDB db = new RegionDB(getApplicationContext());
                                // Old rows are deleted only after the whole response parsed, so a
                                // parse error keeps the previous table; a missing data array also
                                // leaves it untouched.
                                db.delete();
                                for (int i = 0; i < lists.size(); i++) {
                                    db.insertIntoPtype(lists.get(i), i+1);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if(throwable.toString().contains("UnKnownHostException")){

                }
                LogUtil.e("");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    public void getRegionCode2() {
        // Keeps the raw response under the "region" preference, and only when its data array is
        // non-empty; otherwise the previous value stays.
        HttpResponse.getRegionCode2(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(final String s) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            ArrayList<RegionEntity> lists = new ArrayList<RegionEntity>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Gson gson = new Gson();
                            if(Utils.isnotNull(jsonArray)){
                                if(jsonArray.size()>0){
                                    SpFile.putString("region",s);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("d","d");
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if(throwable.toString().contains("UnKnownHostException")){

                }
                LogUtil.e("");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after the request ends, so the template request starts whether or not the
                // region call succeeded, and without waiting for the save thread.
                getTemplate();
            }
        });
    }
    /**
     * Downloads the hot template list and stores each entry in TemplateDB; no rows are deleted
     * first, unlike the region tables.
     */
    public void getTemplate(){
        HttpResponse.getHotBoradList("", "1", new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(final String s) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<MainHotTemplateEntity> datas_template = new ArrayList<MainHotTemplateEntity>();
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            MainHotTemplateEntity entity;
                            Gson gson = new Gson();
                            // The list sits at data.models.root; a missing level throws and is
                            // caught below, so nothing is inserted.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONObject("models").getJSONArray("root");
                            if (Utils.isnotNull(jsonArray)) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    entity = gson.fromJson(jsonArray.get(i).toString(), MainHotTemplateEntity.class);
                                    datas_template.add(entity);
                                }
                                TemplateDB db = new TemplateDB(getApplicationContext());
                                for (int i = 0; i < datas_template.size(); i++) {
                                    db.insertIntoTask(datas_template.get(i));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Posted through handler so the error HUD is shown on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.showErrorWithStatus(TabMainActivity.this, "网络连接失败");
                    }
                });

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Starts the base-data chain with "view" and config "0"; at this point mytypedata
                // still holds all six types.
                getBaseData(mytypedata.get(0), "0");
            }
        });

    }

    /**
     * 根据不同别名获取对应的基本模板/客户模板中的数据
     *
     * @param type 别名
     * @param data 配置项
     */
    public void getBaseData(final String type, String data) {
        // On success, shoptypes and the optional describle array become CustomTypeEntity rows,
        // then labels, suitables, grades and range are saved per type. The type is then removed
        // and the new head requested. Example: after "food" is removed, the head is "farmstay", so
        // it is requested with an empty config; after farmstay the list is empty and the chain
        // stops.
        HttpResponse.getBaseData(type, data, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(final String s) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            CustomTypeEntity customTypeEntity = null;
                            ArrayList<CustomTypeEntity> lists = new ArrayList<CustomTypeEntity>();
                            // shoptypes has no null check: a missing array throws and the catch
                            // block moves on to the next type.
                            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("shoptypes");
                            JSONArray jsonArray1 = jsonObject.getJSONObject("data").getJSONArray("describle");
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.size(); i++) {
                                customTypeEntity = gson.fromJson(jsonArray.get(i).toString(), CustomTypeEntity.class);
                                lists.add(customTypeEntity);
                            }
                            if (Utils.isnotNull(jsonArray1)) {
                                for (int i = 0; i < jsonArray1.size(); i++) {
                                    customTypeEntity = gson.fromJson(jsonArray1.get(i).toString(), CustomTypeEntity.class);
                                    lists.add(customTypeEntity);
                                }
                            }
                            if (mytypedata.size() == 6) {

                            }
                            CustomTypeDB db = new CustomTypeDB(getApplicationContext());
                            // Only while all six types remain, which is the first response
                            // ("view"), is deleteauto called, so rows from later types are added
                            // without clearing.
                            if (mytypedata.size() == 6) {
                                db.deleteauto();
                            }
                            for (int i = 0; i < lists.size(); i++) {
                                // Positions restart at 1 for every type's list.
                                db.insertIntoPtype(lists.get(i), i + 1);
                            }
                            saveBaseData(type, "labels", jsonObject);
                            saveBaseData(type, "suitables", jsonObject);
                            saveBaseData(type, "grades", jsonObject);
                            saveBaseData(type, "range", jsonObject);
                            if (type.equals("farmstay")) {
                                // Called before the type is removed, so an exception here still
                                // advances the chain through the catch block.
                                saveBaseDataDes("describle", "describle", jsonObject);
                            }
                            mytypedata.remove(type);
                            if (mytypedata.size() > 0) {
                                if (mytypedata.get(0).equals("farmstay")) {
                                    getBaseData(mytypedata.get(0), "");
                                } else {
                                    getBaseData(mytypedata.get(0), "0");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadNextBaseData(type);
                        }
                    }
                }).start();

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.showErrorWithStatus(TabMainActivity.this, "网络连接失败");
                    }
                });
                // Advancing on error keeps one failed type from stopping the remaining downloads.
                loadNextBaseData(type);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same advance rule as the success path: drop the finished type and request the new head, with
     * an empty config only for "farmstay".
     */
    private void loadNextBaseData(String type) {
        mytypedata.remove(type);
        if (mytypedata.size() > 0) {
            getBaseData(mytypedata.get(0), mytypedata.get(0).equals("farmstay") ? "" : "0");
        }
    }

    //保存其他区域数据
    public void saveBaseData(String type, String data, JSONObject jsonObject) {
        DataEntity entity;
        JSONArray jsonArray = new JSONArray();
        Gson gson = new Gson();
        ArrayList<DataEntity> list_label = new ArrayList<DataEntity>();
        jsonArray = jsonObject.getJSONObject("data").getJSONArray(data);
        if (Utils.isnotNull(jsonArray)) {
            for (int i = 0; i < jsonArray.size(); i++) {
                entity = gson.fromJson(jsonArray.get(i).toString(), DataEntity.class);
                entity.setData(data);
                entity.setType(type);
                list_label.add(entity);
            }
            DataDB dataDB = new DataDB(getApplicationContext());
            dataDB.deleteForType(type, data);
            for (int i = 0; i < list_label.size(); i++) {
                dataDB.insertIntoData(list_label.get(i));
            }
        }
    }

    //保存农家乐数据
    public void saveBaseDataDes(String type, String data, JSONObject jsonObject) {
        DataEntity entity;
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArraydatades = new JSONArray();
        Gson gson = new Gson();
        ArrayList<DataEntity> list_label = new ArrayList<DataEntity>();
        jsonArray = jsonObject.getJSONObject("data").getJSONArray(data);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject json = JSONObject.parseObject(jsonArray.get(i).toString());
            jsonArraydatades = json.getJSONArray("data");
            for (int j = 0; j < jsonArraydatades.size(); j++) {
                entity = gson.fromJson(jsonArraydatades.get(j).toString(), DataEntity.class);
                entity.setData(json.getString("type"));
                entity.setType(type);
                list_label.add(entity);
            }
        }
        DataDB dataDB = new DataDB(getApplicationContext());
        dataDB.deleteForType(type);
        for (int i = 0; i < list_label.size(); i++) {
            dataDB.insertIntoData(list_label.get(i));
        }
    }

    /**
     * The view and window are built once and reused; the click listener is set again on each show.
     */
    private void showPopupWindow() {
        if (popView == null || popupWindow == null) {
            popView = getLayoutInflater().inflate(
                    R.layout.popupwindow_newcustom, null);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置背景、设置PopupWindow弹出窗体可点击
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            layout_add = (LinearLayout) popView.findViewById(R.id.layout);
        }
        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before navigating, so the popup is closed when this activity is
                // returned to.
                popupWindow.dismiss();
                goToOtherClass(Activity_CheckCustom.class);
            }
        });
        popupWindow.showAsDropDown(image_other);// 显示在标题栏下面
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkSubTask();
    }

    /**
     * Counts tasks on a worker thread, using an empty first argument with second arguments "1" and
     * "0", and posts both counts to fragmentMain on the main thread.
     */
    public void checkSubTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int draftC;
                final int waitC;
                BoradDb db = new BoradDb(getApplicationContext());
                draftC = db.searchCountTask("", "1");
                waitC = db.searchCountTask("", "0");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fragmentMain.setRedCount(draftC, waitC);
                    }
                });
            }
        }).start();
    }
    /**
     * Sends the installed versionName to the server; if the package lookup fails, localVersion
     * stays unset and is sent anyway.
     */
    public void  checkUpdate(){
        try {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpResponse.checkVersion(localVersion,new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {

                if (result != null) {
                    // Replies "3", "2" and "0" are not parsed; any other reply is read as JSON,
                    // and only IsUpdate "1" shows the dialog. Non-JSON or a missing key raises
                    // JSONException, which is caught and printed.
                    if (!result.equals("3") && !result.equals("2") && !result.equals("0")) {
                        try {
                            org.json.JSONObject jnewdata = new org.json.JSONObject(result);
                            if (jnewdata.get("IsUpdate").toString().equals("1")) {
                                alertUserDown2(jnewdata.get("AppUpdateInfo") + "", jnewdata.get("DownPath").toString().trim());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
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

            }
        });

    }
    /**
     * Shows the update notice, with the server text rendered as HTML. "立即更新" starts UpdateService
     * with the app name and the download URL as extras and then closes the dialog; "下次再说" only
     * closes it.
     */
    public void alertUserDown2(String text, final String url) {
        // Built on IApplication.mActivity, which onCreate points at this activity.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(
                IApplication.mActivity).create();
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_tips, null);
        TextView tvTitle = (TextView) layout
                .findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.msg_systemupdate));
        TextView tvDescription = (TextView) layout
                .findViewById(R.id.text_tips);
        tvDescription.setText(Html.fromHtml(text));
        TextView btnCancel = (TextView) layout
                .findViewById(R.id.notsure);
        btnCancel.setText("下次再说");
        TextView btnSure = (TextView) layout
                .findViewById(R.id.sure);
        btnSure.setText("立即更新");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent updateIntent = new Intent(TabMainActivity.this, UpdateService.class);
                updateIntent.putExtra("app_name",
                        getResources().getString(R.string.app_name));
                updateIntent.putExtra("updatepath", url);
                startService(updateIntent);
                dialog.dismiss();
            }
        });
        dialog.setView(layout);
        dialog.show();
    }
}
