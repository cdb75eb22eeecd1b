/*
 * Login screen. On create it closes itself when brought to front; otherwise it shows the last used
 * phone number and jumps straight to the main tab screen if a user id and domain are already
 * stored. Tapping login checks the phone and password, shrinks the button into a progress bar, and
 * then calls login(), which sends the phone and hashed password. The callback saves the returned
 * profile into SpFile and opens the main screen, or restores the button on failure. Back exits the
 * whole app, and the permission callback follows a location request result with a microphone
 * request.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.czt.mp3recorder.MP3Recorder;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.helps_gdmap.HelpMaps;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;
import com.zalvafen.daqsoft.agritainment.view.circularanim.CircularAnim;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    //界面标题
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    //手机号
    @ViewInject(R.id.login_edittext_username)
    private EditText login_edittext_username;
    //密码
    @ViewInject(R.id.login_edittext_password)
    private EditText login_edittext_password;
    //登陆按钮
    @ViewInject(R.id.login_textview_login)
    private TextView login_textview_login;
    //简便验证
    @ViewInject(R.id.custom_verification)
    private TextView custom_verification;
    //用户注册
    @ViewInject(R.id.user_register)
    private TextView user_register;
    //登录进度条
    @ViewInject(R.id.progressBar2)
    private ProgressBar progressbar;
    //登录提交的手机号码
    private String phone;
    //登录提交的登录密码
    private String pwd;
    //切回主线程
    private Handler handler = new Handler();
    private MP3Recorder mRecorder = new MP3Recorder(new File(Environment.getExternalStorageDirectory(), "test.mp3"), null,null);
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // When the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance closes
            // at once and skips all setup below. A failure while reading the intent is only
            // logged.
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Blocks the calling thread for one second before the screen is set up; an
            // interruption is ignored.
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        isToolBar(FULL_TOOLBAR);
        initView();
        // setData may finish this activity right away when a stored session exists.
        setData();
    }
    //按返回键退出程序
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the back key on press and exits the app through IApplication, so the Activity's
        // default back handling does not run. Because this returns true first, the matching branch
        // in onKeyDown is normally not reached.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            IApplication.exit();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    //按返回键退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            IApplication.exit();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
    //点击屏幕其他地方软键盘关闭
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard for any touch that no view consumed. With no focused view,
        // getCurrentFocus returns null; the caught NullPointerException then makes the method
        // return true. Otherwise it returns the result of hideSoftInputFromWindow.
        InputMethodManager manager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
        boolean bol=true;
        try {
            getCurrentFocus().getWindowToken();
        } catch (NullPointerException e) {
           return  bol;
        }
        bol = manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return bol;
    }
    public void initView() {
        // Fills in the phone that a successful login saved (see onSuccess).
        login_edittext_username.setText(SpFile.getString("userLoginPhone"));
    }

    public void setData() {
        custom_verification.setOnClickListener(this);
        login_textview_login.setOnClickListener(this);
        user_register.setOnClickListener(this);

        // A successful login writes both keys, so a returning user skips this screen. If the
        // server returned an empty domain, userDoMain was stored empty, this check fails and the
        // user stays here.
        if ((Utils.isnotNull(SpFile.getString("userId"))) && Utils.isnotNull(SpFile.getString("userDoMain"))) {
            goToOtherClass(TabMainActivity.class);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_textview_login://登陆
                // Hides the keyboard first so the error HUD or the button animation is not covered
                // by it.
                closeInputBorad();
                //手机号码
                phone = login_edittext_username.getEditableText().toString();
                //登录密码
                pwd = login_edittext_password.getEditableText().toString();
                //手机号判断
                if (!Utils.isnotNull(phone)) {
                    showHUDErrorDialog("请输入电话号码");
                    return;
                }
                //手机号正则判断
                if (!phone.matches("^(1(([3456789][0-9])))\\d{8}$")) {
                    showHUDErrorDialog("请输入正确电话号码");
                    return;
                }
                //登录密码判断
                if(!Utils.isnotNull(pwd)){
                    showHUDErrorDialog("请输入密码");
                    return;
                }
                //登录按钮收起动画，结束后显示进度条并登录
                CircularAnim.hide(login_textview_login).endRadius(progressbar.getHeight() / 2)
                        .go(new CircularAnim.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                progressbar.setVisibility(View.VISIBLE);
                                progressbar.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        login();
                                    }
                                }, 500);
                        }
                    });
                break;
            case R.id.custom_verification://简便验证
                goToOtherClass(CustomVerificationActivity.class);
                break;
            case R.id.user_register ://注册账号
                goToOtherClass(Activity_UserRegisternew.class);
                break;
        }
    }
    public void login() {
        // Replaces pwd with its MD5 digest. onClick re-reads the raw text on every tap, so a retry
        // hashes the plain password again, not the previous digest.
        pwd = org.xutils.common.util.MD5.md5(pwd);
        HttpResponse.login(LoginActivity.this, phone, pwd, new org.xutils.common.Callback.CacheCallback<String>() {
            // Set only on the path that opens the main screen; onFinished reads it to decide
            // whether to restore the login button.
            private boolean loggedIn;

            @Override
            public boolean onCache(String result) {
                // Returning false declines any cached result, so the response comes from the
                // network request.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (Utils.isnotNull(jsonObject)) {
                    // errcode 40001 is the only rejection checked here: it restores the button and
                    // shows the server's errmsg. Any other code is handled as success, and the
                    // fields of the data object are copied into SpFile.
                    if (jsonObject.getString("errcode").equals("40001")) {
                        CircularAnim.hide(progressbar).go();
                        CircularAnim.show(login_textview_login).go();
                       SVProgressHUD.showErrorWithStatus(LoginActivity.this,jsonObject.getString("errmsg"));
                    } else {
                        SpFile.putString("userLoginPhone", phone);
                        JSONObject object = JSONObject.parseObject(jsonObject.getString("data"));
                        //用户id
                        SpFile.putString("userId", object.getString("id"));
                        //角色
                        SpFile.putString("userType", object.getString("type"));
                        //手机号码
                        SpFile.putString("userPhone", object.getString("phone"));
                        //用户名称
                        SpFile.putString("userName", object.getString("name"));
                        //用户头像地址
                        SpFile.putString("userHeadimg", object.getString("headimg"));
                        //用户统一码
                        SpFile.putString("userCode", Utils.isnotNull(object.getString("code")) ? object.getString("code") : "");
                        //用户所在区域建站
                        SpFile.putString("userDoMain", object.getString("domain"));
                        // The domain was saved just above this check, so an empty domain leaves
                        // userDoMain empty and setData will not auto-login on the next launch.
                        if (!Utils.isnotNull(object.getString("domain"))) {
                            SVProgressHUD.showErrorWithStatus(LoginActivity.this, "当前帐号所在区域建站不完整,敬请期待。");
                            CircularAnim.hide(progressbar).go();
                            CircularAnim.show(login_textview_login).go();
                        } else {
                            loggedIn = true;
                            // The main screen starts only after the success HUD is dismissed and
                            // the progress bar has grown to fill the activity; push is resumed
                            // just before the main screen starts.
                            SVProgressHUD.showSuccessWithStatus(LoginActivity.this, "登录成功", new SVProgressHUD.OnSVHUDdismissListener() {
                                @Override
                                public void onHudDismiss() {
                                    CircularAnim.fullActivity(LoginActivity.this, progressbar).go(new CircularAnim.OnAnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            JPushInterface.resumePush(getApplicationContext());
                                            startActivity(new Intent(LoginActivity.this, TabMainActivity.class));
                                            finish();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                // Posted to the main-thread handler so the HUD and animations run on the UI
                // thread. An exception whose text contains 404 is shown as a server failure;
                // anything else is shown as a network failure.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ex.toString().contains("404")){
                            SVProgressHUD.showErrorWithStatus(LoginActivity.this, "服务器连接失败");
                        }else{
                            SVProgressHUD.showErrorWithStatus(LoginActivity.this, "网络连接失败");
                        }
                        CircularAnim.hide(progressbar).go();
                        CircularAnim.show(login_textview_login).go();
                    }
                });

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success or error. Unless the success path set loggedIn, it hides the
                // progress bar and shows the button again.
                if (!loggedIn) {
                    CircularAnim.hide(progressbar).go();
                    CircularAnim.show(login_textview_login).go();
                }
            }
        });
    }
    /**
     * Same focus check as onTouchEvent: with no focused view it returns without touching the
     * keyboard.
     */
    public void closeInputBorad() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE));
        try {
            getCurrentFocus().getWindowToken();
        } catch (NullPointerException e) {
            return;
        }
        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                0);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // For request 1002, a granted first permission fetches the location. Either way, the
        // microphone permission is then requested under code 10021 if it is not yet granted.
        if (requestCode == 1002){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //获取位置信息
                HelpMaps.setlntlat("", null);
            } else{
                Toast.makeText(LoginActivity.this, "定位权限未授权", Toast.LENGTH_SHORT).show();
            }
           if(ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO")!=PackageManager.PERMISSION_GRANTED){
               ActivityCompat.requestPermissions(this,
                       new String[]{"android.permission.RECORD_AUDIO"},
                       10021);
           }
        }
        // A denied microphone request shows a toast. An empty result array, as from a cancelled
        // request, shows nothing.
        if (requestCode == 10021 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(LoginActivity.this, "语音权限未授权", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
