/*
 * First step of user registration: it checks a phone number, asks for an SMS code, and verifies
 * the typed code before opening Activity_UserRegisterUpload. Tapping the get-code label runs
 * checkPhoneNum, which asks the server whether the number is already registered and, if not, calls
 * sendMessage. A successful send stores the server's code in resultCode and starts a 120-second
 * countdown on tv_code, driven by a Timer whose ticks post text updates through handler.
 * checkCustom compares the typed code with resultCode locally. The toolbar back button, the Back
 * key and onDestroy each cancel the timer.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户注册第一步
 */
@ContentView(R.layout.activity_userregister)
public class Activity_UserRegister extends BaseActivity {
    @ViewInject(R.id.login_edittext_username) private EditText login_edittext_username; // 登录名
    @ViewInject(R.id.custom_textview_verifivation) private TextView custom_textview_verifivation; // 验证
    @ViewInject(R.id.edittext_checkcode) private EditText edittext_checkcode; // 检验
    /**
     * Both are re-read from the input fields in each method rather than kept in sync.
     */
    private String phone, code;
    /**
     * Code returned by the last successful send; checkCustom compares the typed code against it.
     */
    private String resultCode = "";
    /**
     * Shows either the idle label or the countdown; onClick reads this text to tell whether a
     * countdown is running.
     */
    @ViewInject(R.id.textView_getMessagecode) private TextView tv_code; //messagecode
    TimerTask task;
    Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(NORMAL_TOOLBAR);
        setTitle("用户注册");
        // Cancels the timer before finishing, so no countdown ticks keep posting to a closed
        // screen.
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer!=null){
                    timer.cancel();
                    timer = null;
                }
                finish();
            }
        });
    }

    @Event({R.id.custom_textview_verifivation, R.id.textView_getMessagecode})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_textview_verifivation: //验证
                disMissKeyBorad();
                checkCustom();
                break;
            case R.id.textView_getMessagecode: //获取验证码
                // The request only starts while the label shows its idle text; taps during a
                // countdown are ignored.
                if (tv_code.getText().toString().equals("验证码")){
                    disMissKeyBorad();
                    checkPhoneNum();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 检验电话号码是否存在
     */

    public void checkPhoneNum() {
        phone = login_edittext_username.getEditableText().toString();
        if (!Utils.isnotNull(phone)) {//验证电话
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
        } else if (!phone.matches("^(1(([3456789][0-9])))\\d{8}$")) {
            SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
        } else {
            // The dialog opened here is closed by sendMessage's onFinished on the success path, or
            // directly on the other branches below.
            showDialog();
            HttpResponse.checkPhoneNumOne(phone, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsob = JSONObject.parseObject(result);
                    // errcode "00000" means the call succeeded; data "false" means the number is
                    // not yet registered, so a code is sent.
                    if (jsob.getString("errcode").equals("00000")) {
                        if (jsob.getString("data").equals("false")) {
                            sendMessage();
                        } else {
                            SVProgressHUD.showErrorWithStatus(Activity_UserRegister.this, "手机号已经注册");
                            dismissDialog();
                        }
                    } else {
                        SVProgressHUD.showErrorWithStatus(Activity_UserRegister.this, jsob.getString("errmsg"));
                        dismissDialog();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegister.this, "网络异常");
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
    }

    /**
     * 发送验证码
     */
    public void sendMessage(){
        // Repeats checkPhoneNum's validation, because the field may have changed while the check
        // request was running.
        phone = login_edittext_username.getEditableText().toString();
        if (!Utils.isnotNull(phone)) {//验证电话
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
        } else if (!phone.matches("^(1(([3456789][0-9])))\\d{8}$")) {
            SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
        } else {
            // No dialog is opened here; onFinished closes the one left open by checkPhoneNum.
            HttpResponse.getCheckCodeRegister(phone, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsob = JSONObject.parseObject(result);
                    if (jsob.getString("errcode").equals("00000")) {
                        resultCode = jsob.getString("data");
                        // Starts a 120-second countdown; any earlier timer is cancelled first, so
                        // two countdowns never tick together.
                        count = 120;
                        tv_code.setText(count+"s");
                        if (timer != null) {
                            timer.cancel();
                        }
                        // A daemon Timer runs the ticks on a background thread; count changes
                        // there, and text updates go through handler to the main thread.
                        timer = new Timer(true);
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                count--;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_code.setText(count + "s");
                                    }
                                });
                                // When count reaches 0, the task stops and the idle label returns,
                                // which lets onClick accept another request.
                                if (count == 0) {
                                    task.cancel();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_code.setText("验证码");
                                        }
                                    });
                                }
                            }
                        };
                        // The first tick comes after one second and then one every second, so the
                        // label goes 119s, 118s and so on down to 0.
                        timer.schedule(task, 1000, 1000);
                    } else {
                        SVProgressHUD.showErrorWithStatus(Activity_UserRegister.this, jsob.getString("errmsg"));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegister.this, "网络异常");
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

    private Handler handler = new Handler();
    /**
     * Seconds left in the current countdown; sendMessage sets it and the timer task decrements it.
     */
    int count = 0;

    /**
     * 检验验证码是否正确
     */
    public void checkCustom() {
        phone = login_edittext_username.getEditableText().toString();
        code = edittext_checkcode.getEditableText().toString();
        // Checks run in order: phone present, phone format, code present, then code matching
        // resultCode; only the first failure is shown.
        if (!Utils.isnotNull(phone)) {//验证电话
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
        } else if (!phone.matches("^(1(([3456789][0-9])))\\d{8}$")) {
            SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
        } else if (!Utils.isnotNull(code)) {//验证校验码
            SVProgressHUD.showErrorWithStatus(this, "请输入验证码");
        } else if (!code.equals(resultCode)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入正确的验证码");
        } else {
            // The verified phone and code are passed on to the next registration step.
            Intent intent = new Intent(this, Activity_UserRegisterUpload.class);
            intent.putExtra("phone", phone);
            intent.putExtra("code", code);
            goToOtherClass(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the activity is destroyed, so the timer thread does not outlive
        // it.
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On Back key-down, the timer is cancelled and the activity finishes, and the event is
        // still passed to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }).start();
                    if (timer!=null){
                        timer.cancel();
                        timer = null;
                    }
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
