/*
 * Two shared values tie the code request to the check: a successful sendMessage stores the
 * server's code in resultCode and the number it was asked for in codePhone, and checkCode passes
 * only when both match what is typed now. The request button reads its own label to tell idle from
 * counting. A daemon Timer counts the seconds down off the main thread and posts every label
 * change through handler. onDestroy cancels the timer.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
 * 简便验证: proves the phone of an account with an SMS code, then opens LoginPasswordSettingActivity
 * with the extras phone and code, where the new password is set. The server answers the code
 * request with the code itself, and the typed code is compared with it here.
 */
@ContentView(R.layout.activity_customverification)
public class CustomVerificationActivity extends BaseActivity {
    @ViewInject(R.id.login_edittext_username) private EditText login_edittext_username; // 手机号
    @ViewInject(R.id.edittext_checkcode) private EditText edittext_checkcode; // 验证码
    @ViewInject(R.id.textView_getMessagecode) private TextView tv_code; // 获取验证码 / countdown
    private String phone = "";
    /**
     * The code the server sent for codePhone; empty until one is received.
     */
    private String resultCode = "";
    /**
     * Set together with resultCode, so a correct code still fails once the phone field has been
     * changed to another number.
     */
    private String codePhone = "";
    /**
     * Created while the activity is built on the main thread, so its posts run there and may touch
     * views.
     */
    private Handler handler = new Handler();
    private Timer timer;
    /**
     * Seconds left on the countdown; the timer thread decrements it and the posted runnable reads
     * it.
     */
    private int count = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(NORMAL_TOOLBAR);
        setTitle("简便验证");
    }

    @Event({R.id.custom_textview_verifivation, R.id.textView_getMessagecode})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.custom_textview_verifivation: //验证
                disMissKeyBorad();
                checkCode();
                break;
            case R.id.textView_getMessagecode: //获取验证码, not while the countdown runs
                // Only the idle label "验证码" lets a request through; while the label shows seconds,
                // as in "87s", the tap does nothing.
                if (tv_code.getText().toString().equals("验证码")) {
                    disMissKeyBorad();
                    sendMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests a code for the typed phone and starts a 120 s countdown on the button.
     */
    public void sendMessage() {
        phone = login_edittext_username.getEditableText().toString();
        if (!Utils.isnotNull(phone)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
        } else if (!phone.matches("^(1(([3456789][0-9])))\\d{8}$")) {
            SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
        } else {
            showDialog();
            HttpResponse.getCheckCodeRegister(phone, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsob = JSONObject.parseObject(result);
                    // "00000" marks success, and then data carries the code itself, which is kept
                    // for checkCode.
                    if (jsob.getString("errcode").equals("00000")) {
                        resultCode = jsob.getString("data");
                        codePhone = phone;
                        startCountdown();
                    } else {
                        SVProgressHUD.showErrorWithStatus(CustomVerificationActivity.this, jsob.getString("errmsg"));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    SVProgressHUD.showErrorWithStatus(CustomVerificationActivity.this, "网络连接失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Runs after success and after error, so the dialog closes either way.
                    dismissDialog();
                }
            });
        }
    }

    private void startCountdown() {
        // Trace: the label shows "120s", the first tick after one second shows "119s", and the
        // 120th tick brings count to 0, stops the task and restores "验证码".
        count = 120;
        tv_code.setText(count + "s");
        // A countdown already running is stopped, so only one timer writes the label.
        if (timer != null) {
            timer.cancel();
        }
        // Daemon thread, so a forgotten timer does not keep the process alive.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                count--;
                final boolean over = count <= 0;
                if (over) {
                    // Stops later runs of this task; the post below still happens once, so the
                    // label is restored.
                    cancel();
                }
                // Views may only be changed on the main thread, hence the post instead of setting
                // the text here.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_code.setText(over ? "验证码" : count + "s");
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * The typed code must be the one sent for the same phone.
     */
    public void checkCode() {
        phone = login_edittext_username.getEditableText().toString();
        String code = edittext_checkcode.getEditableText().toString();
        if (!Utils.isnotNull(phone)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入电话号码");
        } else if (!phone.matches("^(1(([3456789][0-9])))\\d{8}$")) {
            SVProgressHUD.showErrorWithStatus(this, "请输入正确电话号码");
        } else if (!Utils.isnotNull(code)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入验证码");
        } else if (!code.equals(resultCode) || !phone.equals(codePhone)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入正确的验证码");
        } else {
            Intent intent = new Intent(this, LoginPasswordSettingActivity.class);
            intent.putExtra("phone", phone);
            intent.putExtra("code", code);
            goToOtherClass(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the timer would keep posting label changes after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
