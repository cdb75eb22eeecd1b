/*
 * Sets a new password for a phone number verified on an earlier screen; phone and code arrive as
 * intent extras, and the new password is typed into the field named login_edittext_username. A
 * label switches that field between masked and plain text. Submitting sends the phone, the code
 * and the MD5 of the password through HttpResponse.checkCustom. On errcode 00000 the stored userId
 * is cleared and the login screen opens; otherwise the server's message is shown.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_custompasswordsetting)
public class LoginPasswordSettingActivity extends BaseActivity{
    //请输入新密码
    @ViewInject(R.id.login_edittext_username)
    private EditText login_edittext_username;
    //注册/下一步
    @ViewInject(R.id.custom_textview_verifivation)
    private TextView custom_textview_verifivation;
    @ViewInject(R.id.textView)
    private TextView textView;
    //手机号
    private String phone="";
    //验证码
    private String code="";
    //新密码
    private String pwd = "";
    /**
     * True while the password is masked. It starts true to match the initial "显示字符" label.
     */
    private boolean isHidden = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置密码");

        // getStringExtra returns null when an extra is absent, which replaces the empty-string
        // defaults.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        textView.setText("显示字符");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHidden) {
                    //设置EditText的密码可见
                    textView.setText("隐藏字符");
                    login_edittext_username.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //设置EditText的密码隐藏
                    textView.setText("显示字符");
                    login_edittext_username.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Flipped after the branch so that the next tap takes the other branch.
                isHidden = !isHidden;
                login_edittext_username.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = login_edittext_username.getText();
                // An EditText's text is an Editable, which is Spannable, so this normally holds
                // and the caret moves to the end.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
        custom_textview_verifivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置密码
              setNewPassword();
            }
        });
    }
    public void setNewPassword(){
        pwd = login_edittext_username.getEditableText().toString();
        if (!Utils.isnotNull(pwd)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入密码");
        } else {
            // onFinished closes the dialog opened here, and it runs after both success and error.
            showDialog();
            // The raw text is re-read on each submit before hashing, so a retry never hashes an
            // earlier digest.
            pwd=org.xutils.common.util.MD5.md5(pwd);
            HttpResponse.checkCustom(phone, code, pwd, new org.xutils.common.Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                   if(jsonObject.getString("errcode").equals("00000")){

                       // Clearing userId makes LoginActivity's stored-session check fail, so the
                       // user has to log in with the new password.
                       SpFile.putString("userId","");
                       finish();
                       goToOtherClass(LoginActivity.class);
                   }else{
                       SVProgressHUD.showErrorWithStatus(LoginPasswordSettingActivity.this,jsonObject.getString("errmsg"));
                   }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    SVProgressHUD.showErrorWithStatus(LoginPasswordSettingActivity.this, "设置密码失败，请稍后重试");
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
}
