/*
 * Runs a two-page wizard for filling in and submitting one BoradEntity, with page 0 backed by
 * TaskFragmentService and page 1 by TaskFragmentPovertyService. The entity is built from intent
 * extras in onCreate, written to SpFile on pause and stop, and read back on resume, so edits
 * survive leaving the screen. The back key and back button open a confirm dialog whose buttons
 * discard the entity, keep editing, or save it on a worker thread through SaveBoradUtils as a
 * draft ("1") or a pending task ("0"). Finishing page 1 hands the entity to UploadModelInfo
 * through IApplication.boradLists, and progress comes back through onmsgresult into a progress
 * dialog.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.natasa.progresspercent.LineProgress;
import com.qq.wx.voice.recognizer.VoiceRecognizer;
import com.qq.wx.voice.recognizer.VoiceRecognizerListener;
import com.qq.wx.voice.recognizer.VoiceRecognizerResult;
import com.qq.wx.voice.recognizer.VoiceRecordState;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.adapter.ViewPagerAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseFragmentActivity;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.SaveBoradUtils;
import com.zalvafen.daqsoft.agritainment.common.ShowDialog;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.CustomTypeDB;
import com.zalvafen.daqsoft.agritainment.entity.Borad1Entity;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.CustomTypeEntity;
import com.zalvafen.daqsoft.agritainment.entity.DataEntity;
import com.zalvafen.daqsoft.agritainment.entity.UploadFileEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.service.UploadModelInfo;
import com.zalvafen.daqsoft.agritainment.ui.BoradResultActivity;
import com.zalvafen.daqsoft.agritainment.ui.BoradResultServiceActivity;
import com.zalvafen.daqsoft.agritainment.ui.gonglue.Activity_GongLue;
import com.zalvafen.daqsoft.agritainment.view.MyViewPager;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own ViewPager page listener, voice recognizer listener and UploadModelInfo
 * result callback, so all three report back through methods declared here.
 */
@ContentView(R.layout.activity_makeborad)
public class Activity_MakeBoradService extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, VoiceRecognizerListener, UploadModelInfo.OnMsgResult {

    /**
     * Pager whose page index is the wizard step; navigation everywhere goes through setCurrentItem
     * on it so that onPageSelected keeps currentItem and the title in step.
     */
    @ViewInject(R.id.viewpager)
    private MyViewPager viewPage;
    /**
     * Order matters: index 0 must be fragmentService and index 1 fragmentPoverty, because
     * gotoNextPage, save and isNeedSave switch on currentItem to pick which fragment to flush.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TaskFragmentService fragmentService;
    private TaskFragmentPovertyService fragmentPoverty;
    private ViewPagerAdapter adapter;
    /**
     * The single entity every page writes into; it is replaced by the "borad" extra, by getData on
     * each resume, and by setMyBoradEntuty, so hold no long-lived reference to an old instance.
     */
    private BoradEntity myBoradEntuty = new BoradEntity();
    private OnStartVoice startVoice;
    /**
     * onGetResult forwards recognized text only while this is true and startVoice is set.
     */
    private boolean needVoice = false;
    @ViewInject(R.id.myview)
    private View myView;
    private AlertDialog dialog;

    /**
     * Edit-state values read from the EDITSTATE extra (default EDIT_CUSTOM) and exposed to the
     * fragments through getState.
     */
    public final static int EDIT_CUSTOM = 0;
    public final static int NEW_CUSTOM = 1;
    public final static String EDITSTATE = "state_name";
    public int current_edit_state = EDIT_CUSTOM;
    private boolean isLabel = false, isSuitbel = false, isRange = false;
    /**
     * Mirror of the pager position, updated only in onPageSelected; used for back and next
     * navigation and to choose which fragment to flush.
     */
    private int currentItem = 0;
    String name = "";
    /**
     * Kept in step with the entity: saved as JSON under "mydeslist" and rebuilt in getData.
     */
    private ArrayList<DataEntity> mydeslist = new ArrayList<>();
    /**
     * Created on the main thread with the activity, so runnables posted from the save worker
     * thread run on the UI thread.
     */
    private Handler mHandler = new Handler();
    private UploadModelInfo uploadModelInfo;
    private String myType = "";

    /**
     * Page titles indexed by pager position; onCreate swaps in the free variant when mid is "5".
     */
    public String[] mytitle = Constant.TITLEARRAYSERVICE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty type here is resolved further below from the entity and the local type table.
        myType = getIntent().getStringExtra("myType");
        // The "mid" extra chooses the title set; for example mid "5" selects
        // TITLEARRAYSERVICEFREE, and any other value keeps TITLEARRAYSERVICE.
        if((getIntent().getStringExtra("mid")).equals("5")){
            mytitle = Constant.TITLEARRAYSERVICEFREE;
        }else{
            mytitle = Constant.TITLEARRAYSERVICE;
        }
        current_edit_state = getIntent().getIntExtra(EDITSTATE, EDIT_CUSTOM);
        // A whole "borad" entity replaces the default one first, so a separate "borad1" extra can
        // then override just its M1 section.
        if (Utils.isnotNull(getIntent().getSerializableExtra("borad"))) {
            myBoradEntuty = (BoradEntity) getIntent().getSerializableExtra("borad");
        }
        if (Utils.isnotNull(getIntent().getSerializableExtra("borad1"))) {
            myBoradEntuty.setM1((Borad1Entity) getIntent().getSerializableExtra("borad1"));
        }
        // Type fallback chain: take M1's type code, look it up with CustomTypeDB.searchEntity_Copy
        // and use that row's type, and if that is still empty use "farmstay".
        if(!Utils.isnotNull(myType)){
            myType = myBoradEntuty.getM1().getType();
            CustomTypeDB db = new CustomTypeDB(this);
            CustomTypeEntity myCustomtypeEntity = db.searchEntity_Copy("" + myType);
            myType = myCustomtypeEntity.getType();
            if(!Utils.isnotNull(myType)){
                myType = "farmstay";
            }
        }
        // Title is the readable type text, a dash, and the first page's title; onPageSelected
        // rebuilds it the same way per page.
        setxTitle(Utils.getTitleSizeDifferent(Utils.getTypeText(myType)+"-" + mytitle[0]));
        // id falls back to "" when the extra is missing, while mid, isnew and name are copied as
        // given.
        myBoradEntuty.setId(Utils.isnotNull(getIntent().getStringExtra("id")) ? getIntent().getStringExtra("id") : "");
        myBoradEntuty.setMid(getIntent().getStringExtra("mid"));
        myBoradEntuty.setIsnew(getIntent().getStringExtra("isnew"));
        // The "name" extra overwrites any name carried in by the "borad" or "borad1" extras.
        myBoradEntuty.getM1().setName(getIntent().getStringExtra("name"));
        name = getIntent().getStringExtra("name");
        initView();
        setData();
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save button is offered only when isNeedSave finds images in M1; otherwise
                // the dialog shows just discard and cancel.
                if (isNeedSave()) {
                    dialog = ShowDialog.getV7DialogTips(Activity_MakeBoradService.this, "", sure, notsure, save).create();
                } else {
                    dialog = ShowDialog.getV7DialogTips(Activity_MakeBoradService.this, "", sure, notsure, null).create();
                }
                dialog.show();
            }
        });
        image_other.setVisibility(View.GONE);
        text_trunto.setVisibility(View.GONE);
        text_trunto.setText("下一步");
        text_trunto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Request code 10021 is matched in onRequestPermissionsResult, which calls initVoice once
        // the grant arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, 10021);
        } else {
            initVoice();
        }

    }

    /**
     * Nothing is written to the bundle; the entity, page and list are kept through SpFile by
     * saveData instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    public void initVoice() {
    }

    /**
     * Both fragments are created up front and added in page order, then page 0 is shown.
     */
    public void initView() {
        fragmentService = new TaskFragmentService();
        fragmentPoverty = new TaskFragmentPovertyService();
        fragments.add(fragmentService);
        fragments.add(fragmentPoverty);
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPage.setAdapter(adapter);
        viewPage.setOnPageChangeListener(this);
        viewPage.setCurrentItem(0);
    }

    /**
     * Sets up the tutorial link to Activity_GongLue and the back-one-page button.
     */
    public void setData() {

        text_other.setVisibility(View.VISIBLE);
        text_other.setText("教程");
        text_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToOtherClass(Activity_GongLue.class);
            }
        });

            text_turn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 0 this asks for page -1, which ViewPager clamps to 0.
                viewPage.setCurrentItem(currentItem - 1);
            }
        });
    }

    /**
     * Each case first flushes the visible fragment's inputs into the entity and only then
     * validates, so the checks see what is on screen; page 0 advances when checkNUllNewCustom
     * passes, and page 1 submits through sendBorad or shows errmsg.
     */
    public void gotoNextPage() {
        switch (currentItem) {
            case 0:
                fragmentService.savedata();
                if(fragmentService.checkNUllNewCustom()){
                    gotoNext();
                }
                break;
            case 1:
                fragmentPoverty.saveData();
                if (checkPovertyNull()) {
                    sendBorad();
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_MakeBoradService.this, errmsg);
                }
                break;
        }
    }

    public void turnBackProtivePage() {
        viewPage.setCurrentItem(currentItem - 1);
    }

    /**
     * Stops the shared ResourceAdapter player before upload so playback does not continue behind
     * the progress dialog.
     */
    public void sendBorad() {
        if (Utils.isnotNull(ResourceAdapter.player)) {
            ResourceAdapter.player.pause();
            ResourceAdapter.player.stop();
        }
        startUploadService();
    }

    /**
     * The progress dialog is built before UploadModelInfo is created, so tv_tips and lineProgress
     * exist before any onmsgresult callback uses them.
     */
    public void startUploadService() {
        alertDialog = getV7DialogProgress(this, "").create();
        alertDialog.show();
        // boradLists is cleared first so the upload service sees exactly this one entity.
        IApplication.boradLists.clear();
        IApplication.boradLists.add(myBoradEntuty);
        uploadModelInfo = new UploadModelInfo(getApplicationContext(), this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentItem is updated before anything else because the title and the later navigation
        // depend on it.
        currentItem = position;
        setxTitle(Utils.getTitleSizeDifferent(Utils.getTypeText(myType)+"-" + mytitle[position]));
        // The shared player is stopped on every page except the last one.
        if (position + 1 != fragments.size()) {
            ResourceAdapter.player.pause();
            ResourceAdapter.player.stop();
        }
        text_other.setVisibility(View.VISIBLE);
        text_other.setText("教程");
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setMyViewVisible() {
        myView.setVisibility(View.VISIBLE);
    }

    public void setMyViewGone() {
        myView.setVisibility(View.GONE);
    }

    public BoradEntity getMyBoradEntuty() {
        return myBoradEntuty;
    }

    public void setMyBoradEntuty(BoradEntity myBoradEntuty) {
        this.myBoradEntuty = myBoradEntuty;
    }

    public void startVoice(OnStartVoice startVoice) {
    }

    public void stopVoice() {
        VoiceRecognizer.shareInstance().stop();
    }

    private View.OnClickListener voiceCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private View.OnClickListener voiceOk = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public void showVoiceDialog() {
    }

    @Override
    public void onGetResult(VoiceRecognizerResult voiceRecognizerResult) {
        // Joins every non-null word with spaces removed; for example words "ab c" and "d" give
        // "abcd", and an empty result is not forwarded.
        StringBuilder results = new StringBuilder();
        if (voiceRecognizerResult != null && voiceRecognizerResult.words != null) {
            int wordSize = voiceRecognizerResult.words.size();
            for (int i = 0; i < wordSize; ++i) {
                VoiceRecognizerResult.Word word = (VoiceRecognizerResult.Word) voiceRecognizerResult.words.get(i);
                if (word != null && word.text != null) {
                    results.append(word.text.replace(" ", ""));
                }
            }
        }
        if (Utils.isnotNull(results.toString()) && needVoice && startVoice != null) {
            startVoice.onGetResult(results.toString());
        }
    }

    @Override
    public void onGetError(int i) {
        LogUtil.e("");
    }

    @Override
    public void onVolumeChanged(int i) {

    }

    @Override
    public void onGetVoiceRecordState(VoiceRecordState voiceRecordState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private View.OnClickListener sure = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (Utils.isnotNull(myBoradEntuty.getM2().getImg()) && myBoradEntuty.getM2().getImg().startsWith("file://")) {
                String path = myBoradEntuty.getM2().getImg();
                if (path.startsWith("file://")) {
                    path = path.substring(7, path.length());
                }
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            // The shared player is stopped before finish so audio started on these pages does not
            // keep playing.
            ResourceAdapter.player.pause();
            ResourceAdapter.player.stop();
            dialog.dismiss();
            finish();
        }
    };

    private View.OnClickListener notsure = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    };

    public int getState() {
        return current_edit_state;
    }

    /**
     * Reloads the last state saved by saveData; onPause and onStop write it back, so leaving and
     * returning restores both the entity and the page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveData();
    }

    /**
     * Stores the entity, the pager position and mydeslist as JSON in SpFile under "myborad",
     * "currentPage" and "mydeslist"; getData reads the same keys.
     */
    public void saveData() {
        Gson gson = new Gson();
        SpFile.putString("myborad", gson.toJson(myBoradEntuty));
        SpFile.putInt("currentPage", viewPage.getCurrentItem());
        SpFile.putString("mydeslist", new Gson().toJson(mydeslist));
    }

    public void getData() {
        Gson gson = new Gson();
        // A stored "myborad" value of "-1" is handled as if nothing were stored, and the activity
        // keeps the entity built in onCreate.
        if (Utils.isnotNull(SpFile.getString("myborad")) && !SpFile.getString("myborad").equals("-1")) {
            myBoradEntuty = gson.fromJson(SpFile.getString("myborad"), BoradEntity.class);
            // Moving the pager here fires onPageSelected, which resets currentItem and the title
            // for the restored page.
            viewPage.setCurrentItem(SpFile.getInt("currentPage"));
            // Parses the stored array with fastjson, then turns each element back into a
            // DataEntity with Gson, replacing the list contents in place.
            JSONArray jsonArray = JSONArray.parseArray(SpFile.getString("mydeslist"));
            mydeslist.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                DataEntity entity = gson.fromJson(jsonArray.get(i).toString(), DataEntity.class);
                mydeslist.add(entity);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveData();
    }

    public interface OnStartVoice {
        void onGetResult(String reslut);
    }

    private String errmsg = "";

    /**
     * Checks run in a fixed order: M6 image and description, M8 boss text and three selling
     * points, then M9 logo; the first empty field sets errmsg and returns false.
     */
    public boolean checkNULL() {
        if (!Utils.isnotNull(myBoradEntuty.getM6().getImg())) {
            errmsg = "环境图片不能为空";

        } else if (!Utils.isnotNull(myBoradEntuty.getM6().getDesc())) {
            errmsg = "环境描述不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM8().getBoss())) {
            errmsg = "老板说不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM8().getSpecial1())) {
            errmsg = "卖点一不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM8().getSpecial2())) {
            errmsg = "卖点二不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM8().getSpecial3())) {
            errmsg = "卖点三不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM9().getLogo())) {
            errmsg = "背景图片不能为空";
        } else {
            return true;
        }
        return false;
    }

    /**
     * Either a description or a label is enough for M3; only when both are empty does the check
     * fail.
     */
    public boolean check2NULL() {
        if (!Utils.isnotNull(myBoradEntuty.getM3().getImg())) {
            errmsg = "外观图片不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM3().getDesc()) && !Utils.isnotNull(myBoradEntuty.getM3().getLabel())) {
            errmsg = "外观描述不能为空";
        } else {
            return true;
        }
        return false;
    }

    /**
     * Requires both M4's image and description, reporting the image first when both are missing.
     */
    public boolean check3NULL() {
        if (!Utils.isnotNull(myBoradEntuty.getM4().getImg())) {
            errmsg = "大厅图片不能为空";

        } else if (!Utils.isnotNull(myBoradEntuty.getM4().getDesc())) {
            errmsg = "大厅描述不能为空";
        } else {
            return true;
        }
        return false;
    }

    /**
     * Same rule as check2NULL but for M6: the image is required, and a description or a label is
     * enough.
     */
    public boolean check5NULL() {
        if (!Utils.isnotNull(myBoradEntuty.getM6().getImg())) {
            errmsg = "环境图片不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM6().getDesc()) && !Utils.isnotNull(myBoradEntuty.getM6().getLabel())) {
            errmsg = "环境描述不能为空";
        } else {
            return true;
        }
        return false;
    }

    public boolean check6NULL() {
        // Fails only when money is non-empty and both money and selfmoney equal "0"; for example
        // money "0" with selfmoney "0" fails, while money "" passes.
        if (Utils.isnotNull(myBoradEntuty.getM10().getMoney()) && myBoradEntuty.getM10().getMoney().equals("0") && myBoradEntuty.getM10().getSelfmoney().equals("0")) {
            errmsg = "请输入金额";
        } else {
            return true;
        }
        return false;
    }

    public boolean check7NULL() {
        if (!Utils.isnotNull(myBoradEntuty.getM9().getLogo())) {
            errmsg = "背景图片不能为空";
        } else {
            return true;
        }
        return false;
    }

    /**
     * Validates M1 in order: name, type, region code, latitude, address, label, range, then
     * telephone, stopping at the first empty field with its message in errmsg.
     */
    public boolean check0NULL() {
        if (!Utils.isnotNull(myBoradEntuty.getM1().getName())) {
            errmsg = "商家名字不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM1().getType())) {
            errmsg = "商家类型不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM1().getCode())) {
            errmsg = "区域不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM1().getLat())) {
            errmsg = "GPS不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM1().getAddress())) {
            errmsg = "地址不能为空";
        } else if (!Utils.isnotNull(myBoradEntuty.getM1().getLabel())) {
            errmsg = "类型标签必填";
        } else if (!Utils.isnotNull(myBoradEntuty.getM1().getRange())) {
            errmsg = "类型标签必填";
        } else if (!Utils.isnotNull(myBoradEntuty.getM1().getTel())) {
            errmsg = "联系电话不能为空";
        } else {
            String tel = myBoradEntuty.getM1().getTel();
            // Utils.getTelNum normalizes the number, and a result of "-1" means the area code
            // prompt is shown; otherwise the normalized number is written back into M1 before its
            // format is checked.
            tel = Utils.getTelNum(tel);
            if (tel.equals("-1")) {
                errmsg = "请输入区号";
            } else {
                myBoradEntuty.getM1().setTel(tel);
                if (!Utils.isPhoneOrTel(tel)) {
                    errmsg = "联系电话格式不正确";
                } else {
                    // A bound mobile phone is required and format-checked for every mid except
                    // "5".
                    if (!myBoradEntuty.getMid().equals("5")) {
                        if (!Utils.isnotNull(myBoradEntuty.getM1().getPhone())) {
                            errmsg = "绑定手机号不能为空";
                            return false;
                        } else if (!Utils.isPhoneNum(myBoradEntuty.getM1().getPhone())) {
                            errmsg = "绑定手机号格式不正确";
                            return false;
                        }
                    }
                    // After all field checks pass, the result is true only when M1 has images.
                    if (Utils.isnotNull(myBoradEntuty.getM1().getImgs())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public boolean checkPovertyNull() {
        return true;
    }

    public boolean checkBossCardNull() {
        return true;
    }

    public boolean checkSignNull() {
        return true;
    }


    /**
     * Asks the server whether a shop with this name already exists (query type "1") and advances
     * only when the returned data.root array is empty.
     */
    public void checkName() {
        showDialog();
        HttpResponse.checkCustomIsonly("1", myBoradEntuty.getM1().getName(), new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSONObject.parseObject(s);
                Gson gson = new Gson();
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("root");//解析json数组
                if (jsonArray.size() == 0) {
                    gotoNext();
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_MakeBoradService.this, "商家已经存在");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The message is chosen by whether the error text contains "404": that case
                // reports a server connection failure, and anything else reports a network
                // failure.
                if (throwable.toString().contains("404")) {
                    SVProgressHUD.showErrorWithStatus(Activity_MakeBoradService.this, "服务器连接失败");
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_MakeBoradService.this, "网络连接失败");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success and after error alike, so the loading dialog closes on both
                // paths.
                dismissDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Upload progress dialog shared by startUploadService, the cancel button, the broadcast
     * receiver and onmsgresult.
     */
    private AlertDialog alertDialog;
    private ServiceConnection conn = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };
    TextView tv_tips;
    LineProgress lineProgress;

    /**
     * Builds a non-cancelable progress dialog and stores its tips text and progress bar in fields,
     * because the progress callbacks write to those fields and need this to run first.
     */
    public AlertDialog.Builder getV7DialogProgress(Context context, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        /*使用自定义的布局文件作为对话框的View*/
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_loading_pregress, null);
        TextView textview_cancel = (TextView) layout.findViewById(R.id.textview_cancel);
        textview_cancel.setOnClickListener(cancel);
        tv_tips = (TextView) layout.findViewById(R.id.tv_tips);
        lineProgress = (LineProgress) layout.findViewById(R.id.line);
        lineProgress.setRoundEdge(true);
        lineProgress.setShadow(true);//是否显示阴影
        builder.setView(layout);
        return builder;
    }

    /**
     * Handles upload progress broadcasts carrying an UploadFileEntity: isResult 0 means still in
     * progress, and any other value means the upload finished.
     */
    private BroadcastReceiver myBoradSend = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UploadFileEntity entity = (UploadFileEntity) intent.getSerializableExtra("entity");
            tv_tips.setText("请稍候");
            if (entity.getIsResult() == 0) {
                lineProgress.setProgress(entity.getProgress());
                // A reported progress of 90 is shown as 100, and the tips text switches to the
                // page-generation message.
                if (entity.getProgress() == 90) {
                    lineProgress.setProgress(100);
                    tv_tips.setText("H5页面生成中请耐心等待");
                }
            } else {
                lineProgress.setProgress(entity.getProgress());
                if (entity.isSuccess()) {
                    IApplication.isRefresh = true;
                    goToOtherClass(BoradResultActivity.class);
                    finish();
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_MakeBoradService.this, "网络不给力，请检查网络设置！");
                }
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    try {
                        // Looks up a field named mShowing declared on the dialog's superclass and
                        // sets it to true; if the field is not found, the exception is printed and
                        // the flow continues.
                        Field field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(alertDialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                uploadModelInfo.closeThread();
            }
        }
    };

    /**
     * Cancel on the progress dialog closes it and stops the upload thread through closeThread.
     */
    private View.OnClickListener cancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            alertDialog.dismiss();
            try {
                Field field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(alertDialog, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            uploadModelInfo.closeThread();
        }
    };


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key presses are consumed here, so the activity never closes directly on back: an
        // open dialog is dismissed, and otherwise the discard, cancel and optional save dialog is
        // shown.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    if (isNeedSave()) {
                        dialog = ShowDialog.getV7DialogTips(this, "", sure, notsure, save).create();
                    } else {
                        dialog = ShowDialog.getV7DialogTips(this, "", sure, notsure, null).create();
                    }
                    dialog.show();
                }
            } else {
                if (isNeedSave()) {
                    dialog = ShowDialog.getV7DialogTips(this, "", sure, notsure, save).create();
                } else {
                    dialog = ShowDialog.getV7DialogTips(this, "", sure, notsure, null).create();
                }
                dialog.show();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Flushes the visible fragment, then chooses the save target: a complete entity is saved as
     * "0" (pending task) and an incomplete one as "1" (draft); for example, with mid "5" and
     * check0NULL failing, the entity goes to drafts.
     */
    private View.OnClickListener save = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (currentItem) {
                case 0:
                    fragmentService.savedata();
                    break;
                case 1:
                    fragmentPoverty.saveData();
                    break;
            }
            if (myBoradEntuty.getMid().equals("5")) {
                if (check0NULL()) {
                    saveBoradInDataBase("0");
                } else {
                    saveBoradInDataBase("1");
                }
            } else {
                // For other mids the page, sign and boss-card checks are combined with check0NULL,
                // and all four must pass.
                if (check0NULL() && checkPovertyNull() && checkSignNull() && checkBossCardNull()) {
                    saveBoradInDataBase("0");
                } else {
                    saveBoradInDataBase("1");
                }
            }
        }
    };

    /**
     * Flushing the visible fragment is a side effect here; the result is true only when M1 has
     * images, which decides whether the save button is offered.
     */
    public boolean isNeedSave() {
        switch (currentItem) {
            case 0:
                fragmentService.savedata();
                break;
            case 1:
                fragmentPoverty.saveData();
                break;
        }
        return Utils.isnotNull(myBoradEntuty.getM1().getImgs());
    }

    private View popView;
    public PopupWindow popupWindow;
    private ListView listview;
    private CommonAdapter adapter_region;

    private void showPopupWindow(ArrayList<String> datas) {
        if (popView == null || popupWindow == null) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_region, null);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            listview = (ListView) popView.findViewById(R.id.listview);
            RelativeLayout layout = (RelativeLayout) popView.findViewById(R.id.layout);
            layout.setBackgroundResource(R.drawable.content_newbg_right);
        }
        adapter_region = ResourceAdapter.getBoradTitleTrunAdapter(this, datas);
        listview.setAdapter(adapter_region);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popupWindow.dismiss();
                viewPage.setCurrentItem(i);
            }
        });
        popupWindow.showAsDropDown(text_trunto);
    }

    /**
     * Touches that reach the activity hide the soft keyboard; when nothing has focus the lookup
     * throws and the event is reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                getCurrentFocus().getWindowToken();
            } catch (NullPointerException e) {
                return true;
            }
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * Hides the soft keyboard for the focused view and ignores the case where nothing has focus.
     */
    public void checkClean() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    public boolean isSuitbel() {
        return isSuitbel;
    }

    public void setSuitbel(boolean suitbel) {
        isSuitbel = suitbel;
    }

    public boolean isLabel() {
        return isLabel;
    }

    public void setLabel(boolean label) {
        isLabel = label;
    }

    public boolean isRange() {
        return isRange;
    }

    public void setRange(boolean range) {
        isRange = range;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this screen's request code 10021 is handled; a denial shows a toast and voice input
        // is not initialized.
        if (requestCode == 10021) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initVoice();
            } else {
                Toast.makeText(this, "语音权限未授权", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Advances one page; onPageSelected then updates currentItem and the title.
     */
    public void gotoNext() {
        viewPage.setCurrentItem(currentItem + 1);
    }

    public void turnBack() {
        viewPage.setCurrentItem(currentItem - 1);
    }


    @Override
    public void onmsgresult(final int state, final boolean isSuccess, final int progress, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_tips.setText("请稍候");
                // State 0 means still uploading; a progress of 95 is shown as 100, and the tips
                // text switches to the template-submission message.
                if (state == 0) {
                    lineProgress.setProgress(progress);
                    if (progress == 95) {
                        lineProgress.setProgress(100);
                        tv_tips.setText("数据模版提交中");
                    }
                } else {
                    lineProgress.setProgress(progress);
                    // On success the refresh flag is set, and the result screen opens only after
                    // the success HUD is dismissed.
                    if (isSuccess) {
                        IApplication.isRefresh = true;
                        SVProgressHUD.showSuccessWithStatus(Activity_MakeBoradService.this, "提交成功", new SVProgressHUD.OnSVHUDdismissListener() {
                            @Override
                            public void onHudDismiss() {
                                goToOtherClass(BoradResultServiceActivity.class);
                                finish();
                            }
                        });
                    } else {
                        // A server-supplied message is preferred, and the generic network message
                        // is shown when it is empty.
                        if (Utils.isnotNull(msg)) {
                            SVProgressHUD.showErrorWithStatus(Activity_MakeBoradService.this, msg);
                        } else {
                            SVProgressHUD.showErrorWithStatus(Activity_MakeBoradService.this, "网络不给力，请检查网络设置！");
                        }
                    }
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        try {
                            Field field = alertDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                            field.setAccessible(true);
                            field.set(alertDialog, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs for both success and failure, so the upload thread is closed once a
                    // final state arrives.
                    uploadModelInfo.closeThread();

                }
            }
        });
    }

    public ArrayList<DataEntity> getMydeslist() {
        return mydeslist;
    }

    /**
     * Copies into the existing list instead of replacing it, so a list already obtained from
     * getMydeslist sees the new contents.
     */
    public void setMydeslist(ArrayList<DataEntity> mydeslist) {
        ArrayList<DataEntity> entries = new ArrayList<>(mydeslist);
        this.mydeslist.clear();
        this.mydeslist.addAll(entries);
    }

    /**
     * Any open confirm dialog is closed, then a status message is shown ("1" means drafts,
     * anything else the pending list), and SaveBoradUtils.saveBorad runs on a new thread.
     */
    public void saveBoradInDataBase(final String draft) {

        if(dialog != null){
            dialog.dismiss();
        }
        try {
            if (draft.equals("1")) {
                showMySaveDialog("正在保存信息到草稿箱");
            } else {
                showMySaveDialog("正在保存信息到待提交任务列表");
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SaveBoradUtils saveBoradUtils = new SaveBoradUtils();
                    // The flag makes sure only one outcome is posted: either the error HUD or the
                    // success HUD, which closes the screen when dismissed.
                    boolean isFail = false;
                    try {
                        saveBoradUtils.saveBorad(myBoradEntuty, draft, Activity_MakeBoradService.this);
                    } catch (Exception e1) {
                        isFail = true;
                        // Results are posted through mHandler because the dialogs and HUDs must be
                        // touched on the UI thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissMySaveDialog();
                                SVProgressHUD.showErrorWithStatus(Activity_MakeBoradService.this, "保存出错");
                            }
                        });
                    }
                    if (!isFail) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                       dismissMySaveDialog();
                                       // Sets the shared refresh flag before the success HUD is
                                       // shown.
                                       IApplication.isRefresh = true;
                                       SVProgressHUD.showSuccessWithStatus(Activity_MakeBoradService.this, "保存成功", new SVProgressHUD.OnSVHUDdismissListener() {
                                           @Override
                                           public void onHudDismiss() {
                                               finish();
                                           }
                                       });
                            }
                        });

                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMyType() {
        return myType;
    }

    public void setMyType(String myType) {
        this.myType = myType;
    }
    /**
     * Shows the save-confirmation dialog, whose confirm button runs sureSave and whose cancel
     * button only closes it.
     */
    public void showDialogSave(){
        dialog = ShowDialog.getV7DialogSave(this, "", sureSave, notsure, null).create();
        dialog.show();
    }
    /**
     * Applies the same draft rules as the save button but does not flush the fragments first, so
     * it saves whatever the entity already holds.
     */
    private View.OnClickListener sureSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
            if (myBoradEntuty.getMid().equals("5")) {
                if (check0NULL()) {
                    saveBoradInDataBase("0");
                } else {
                    saveBoradInDataBase("1");
                }
            } else {
                if (check0NULL() && checkPovertyNull() && checkSignNull() && checkBossCardNull()) {
                    saveBoradInDataBase("0");
                } else {
                    saveBoradInDataBase("1");
                }
            }
        }
    };

}
