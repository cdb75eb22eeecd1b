/*
 * Drives a registration screen. The phone number is checked locally and then on the server, and
 * only an unregistered number leads to a code request and a 120-second countdown on the code
 * button. The code the server returns is kept in resultCode. checkCustom compares it with the
 * typed code before register() checks region, passwords and nickname and submits them, with the
 * password MD5-hashed. The region list is fetched on the first tap of the region field and shown
 * in a drop-down whose choice sets MySiteEntity. The back arrow, the login link, the back key and
 * onDestroy all cancel the timer.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.MapPoiEntity;
import com.zalvafen.daqsoft.agritainment.entity.SiteEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//用户注册
@ContentView(R.layout.activity_userregisternew)
public class Activity_UserRegisternew extends BaseActivity {
    @ViewInject(R.id.edit_phonenum)
    private EditText login_edittext_username;//手机号码
    @ViewInject(R.id.textView_getMessagecode)
    private TextView tv_code;//获取验证码按钮
    @ViewInject(R.id.edit_code)
    private EditText edittext_checkcode;//验证码
    @ViewInject(R.id.edit_pwd1)
    private EditText edit_pwd1;//输入的新密码
    @ViewInject(R.id.edit_pwd2)
    private EditText edit_pwd2;//再次输入的新密码
    @ViewInject(R.id.edit_name)
    private EditText edit_name;//昵称
    @ViewInject(R.id.tv_login)
    private TextView tv_login;//登陆
    /**
     * Holds the "data" value from a code-send response and starts empty until sendMessage gets an
     * "00000" errcode; checkCustom compares the typed code against it.
     */
    private String resultCode = "";
    @ViewInject(R.id.custom_textview_verifivation)
    private TextView custom_textview_verifivation;//注册按钮
    /**
     * Created on the activity's thread; TimerTask.run executes on the Timer's own thread, so every
     * button text change is posted through this handler.
     */
    private Handler handler = new Handler();//主线程
    TimerTask task;
    /**
     * Seconds left in the countdown: set to 120 when a code is sent, then decremented once per
     * timer tick.
     */
    int count = 0;
    /**
     * Null when no countdown runs; the exit paths cancel it and null it out.
     */
    Timer timer;
    @ViewInject(R.id.login_code)
    private TextView login_code;//所属地区
    /**
     * Stays null until a row is picked in the region popup; register() stops with an error while
     * it is unset.
     */
    private SiteEntity MySiteEntity;
    /**
     * Filled in place by getCodeList; the adapter built in showPopupWindow is given this same
     * list, so refills show up after notifyDataSetChanged.
     */
    private ArrayList<SiteEntity> site_list = new ArrayList<>();
    private ArrayList<MapPoiEntity> mapPoiEntities = new ArrayList<>();
    private String code;//验证码
    private String phone;//手机号
    private CommonAdapter adapter_region;
    private ListView listview;
    public PopupWindow popupWindow;
    private View popView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(NORMAL_TOOLBAR);
        this.setTitle("用户注册");
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown before leaving so the timer thread no longer posts text
                // updates for this screen.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                finish();
            }
        });
        login_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list means nothing has loaded yet, so fetch first; getCodeList opens
                // the popup itself once rows arrive.
                if (site_list.size() == 0) {
                    getCodeList();
                } else {
                    showPopupWindow(site_list);
                }
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                finish();
            }
        });
    }


    @Event({R.id.textView_getMessagecode, R.id.custom_textview_verifivation})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_getMessagecode://检查手机号存在情况
                // The button reads "获取验证码" only while no countdown runs (otherwise it shows e.g.
                // "87s"), so taps during a countdown do nothing.
                if (tv_code.getText().toString().equals("获取验证码")) {
                    disMissKeyBorad();
                    checkPhoneNum();
                }
                break;
            case R.id.custom_textview_verifivation://检查注册信息
                disMissKeyBorad();
                checkCustom();
                break;
            default:
                break;
        }
    }


    //检查手机号
    public void checkPhoneNum() {
        phone = login_edittext_username.getEditableText().toString();
        if (!Utils.isnotNull(phone)) {
            //电话号码为空
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
            return;
        }
        // Accepts 11 digits: a 1, then 3–9, then nine more digits. "13812345678" passes;
        // "12812345678" fails on the second digit, and a 10-digit number fails on length.
        if (!phone.matches("^(1(([3456789][0-9])))\\d{8}$")) {
            //电话号码格式输入错误
            SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
            return;
        }
        // This dialog stays open into sendMessage when the number is new; sendMessage's onFinished
        // closes it. Here it is closed only in the branches that stop.
        showDialog();
        HttpResponse.checkPhoneNumOne(phone, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getString("errcode").equals("00000")) {
                    // A "data" value of "false" lets the flow continue to the code request; any
                    // other value is reported as already registered.
                    if (jsonObject.getString("data").equals("false")) {
                        sendMessage();
                    } else {
                        SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this, "手机号已经注册");
                        dismissDialog();
                    }
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this, jsonObject.getString("errmsg"));
                    dismissDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this, "服务器连接失败");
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

    //获取验证码
    public void sendMessage() {
        // Re-reads and re-checks the field, because sendMessage may run with whatever text is in
        // it when the check response arrives.
        phone = login_edittext_username.getEditableText().toString();
        if (!Utils.isnotNull(phone)) {
            //电话号码为空
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
            return;
        }
        if (!phone.matches("^(1(([3456789][0-9])))\\d{8}$")) {
            //电话号码格式输入错误
            SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
            return;
        }
        HttpResponse.getCheckCodeRegister(phone, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getString("errcode").equals("00000")) {
                    SVProgressHUD.showSuccessWithStatus(Activity_UserRegisternew.this, "验证码发送成功");
                    // Stored only locally; the server does not see the typed code again until
                    // register() sends it.
                    resultCode = jsonObject.getString("data");
                    // The button shows "120s" at once, and each one-second tick lowers it, so the
                    // button is locked for about two minutes.
                    count = 120;
                    tv_code.setText(count + "s");
                    // Cancels an earlier countdown so two tasks never decrement count at the same
                    // time.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // A daemon timer thread, so it does not keep the process alive on its own.
                    timer = new Timer(true);
                    task = new TimerTask() {
                        public void run() {
                            count--;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_code.setText(count + "s");
                                }
                            });
                            // After the 120th tick count is 0: the task stops and the button text
                            // is reset, which reopens the guard in onClick.
                            if (count == 0) {
                                task.cancel();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_code.setText("获取验证码");
                                    }
                                });

                            }
                        }
                    };
                    // First tick comes one second after scheduling, then one per second.
                    timer.schedule(task, 1000, 1000);
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this, jsonObject.getString("errmsg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this, "服务器连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and error, closing the dialog opened in checkPhoneNum.
                dismissDialog();
            }
        });
    }

    //检查注册信息
    public void checkCustom() {
        // phone and code are stored in fields here because register() sends these stored values,
        // not fresh reads of the inputs.
        phone = login_edittext_username.getEditableText().toString();
        code = edittext_checkcode.getEditableText().toString();

        if (!Utils.isnotNull(phone)) {
            //电话号码为空
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
            return;
        }
        if (!phone.matches("^(1(([3456789][0-9])))\\d{8}$")) {
            //电话号码格式输入错误
            SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
            return;
        }
        if (!Utils.isnotNull(code)) {
            //验证码为空
            SVProgressHUD.showErrorWithStatus(this, "请输入验证码");
            return;
        }
        // Exact, case-sensitive match against the last code the server returned. A code from an
        // earlier send no longer matches once a new one has been issued.
        if (!code.equals(resultCode)) {
            //验证码不相同
            SVProgressHUD.showErrorWithStatus(this, "请输入正确的验证码");
            return;
        }
        register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back key is acted on; the event is still passed to the
        // superclass afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                    }
                }).start();
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                finish();
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * The popup and adapter are built on the first call only. Later calls refresh the list if the
     * popup is showing, or else show it again under the region field.
     */
    private void showPopupWindow(ArrayList<SiteEntity> datas) {
        if ((null == popView) || (null == popupWindow)) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_code, null);
            // Full width, with the height fixed at 200dp converted to pixels for the device
            // density.
            popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 200));

            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            listview = (ListView) popView.findViewById(R.id.listview);
            adapter_region = ResourceAdapter.getCodeListAdapter(this, datas);
            listview.setAdapter(adapter_region);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popupWindow.dismiss();
                    // Guards against a position beyond the list, so a stale tap cannot index past
                    // the end.
                    if (site_list.size() > position) {
                        MySiteEntity = site_list.get(position);
                        login_code.setText(MySiteEntity.getName());
                    }
                }
            });
            // A tap on the popup's root view outside the list rows closes the popup.
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            popupWindow.showAsDropDown(login_code);
        } else {
            if (popupWindow.isShowing()) {
                adapter_region.notifyDataSetChanged();
            } else {
                popupWindow.showAsDropDown(login_code);
            }
        }
    }

    //获取区域数据
    public void getCodeList() {
        // The dialog opened here is closed in onFinished whatever the outcome.
        showDialogCancelbel();
        HttpResponse.getRegisterCodeList(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                // Clears before parsing so a repeated fetch replaces rows instead of appending
                // duplicates.
                site_list.clear();
                JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
                // A response without "data" yields a null array and takes the error branch instead
                // of throwing here.
                JSONArray jsonArray = data == null ? null : data.getJSONArray("root");
                SiteEntity siteEntity;
                Gson gson = new Gson();
                if (Utils.isnotNull(jsonArray)) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each element is turned back into JSON text and parsed by Gson into a
                        // SiteEntity.
                        siteEntity = gson.fromJson(jsonArray.get(i).toString(), SiteEntity.class);
                        site_list.add(siteEntity);
                    }
                    showPopupWindow(site_list);
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this, "数据请求错误");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this, "服务器连接失败");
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

    //注册
    public void register() {
        // The region must be chosen first; its id is sent as pid.
        if (!Utils.isnotNull(MySiteEntity)) {
            //未选择区域
            SVProgressHUD.showErrorWithStatus(this, "请选择所属区域");
            return;
        }
        String pid = MySiteEntity.getId();
        String pwd = edit_pwd1.getEditableText().toString();//首先输入的密码
        String pwd2 = edit_pwd2.getEditableText().toString();//再次输入的密码
        if (!Utils.isnotNull(pwd)) {
            //密码为空
            SVProgressHUD.showErrorWithStatus(this, "请输入密码");
            return;
        }
        // Length 6 to 20 inclusive: "12345" is rejected and "123456" is accepted.
        if (pwd.length() < 6 || pwd.length() > 20) {
            SVProgressHUD.showErrorWithStatus(this, "密码格式不正确");
            return;
        }

        if (!Utils.isnotNull(pwd2)) {
            //密码为空
            SVProgressHUD.showErrorWithStatus(this, "请再次输入密码");
            return;
        }
        if (!pwd.equals(pwd2)) {
            //密码不一致
            SVProgressHUD.showErrorWithStatus(this, "2次输入密码不一致");
            return;
        }
        String name = edit_name.getEditableText().toString();
        if (!Utils.isnotNull(name)) {
            //昵称为空
            SVProgressHUD.showErrorWithStatus(this, "请输入昵称");
            return;
        }
        showDialog();
        // Only the MD5 hash of the first entry goes to the server; pwd2 is used only for the local
        // equality check.
        String pwdMd5 = MD5.md5(pwd);
        // phone and code come from the fields set by checkCustom, which therefore must run before
        // this call.
        HttpResponse.userRegister(pid, phone, code, pwdMd5, name, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getString("errcode").equals("00000")) {
                    // Writes an empty userId to shared storage before the screen closes.
                    SpFile.putString("userId", "");
                    // finish is deferred until the success HUD is dismissed, so the message stays
                    // visible.
                    SVProgressHUD.showSuccessWithStatus(Activity_UserRegisternew.this, "注册成功", new SVProgressHUD.OnSVHUDdismissListener() {
                        @Override
                        public void onHudDismiss() {

                            finish();
                        }
                    });
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this, jsonObject.getString("errmsg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                SVProgressHUD.showErrorWithStatus(Activity_UserRegisternew.this, "服务器连接失败");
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
}
