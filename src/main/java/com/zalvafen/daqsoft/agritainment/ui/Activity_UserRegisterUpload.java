/*
 * Final step of user registration: it takes the phone number and code passed in by the launching
 * intent, has the user pick a region, enter a password and enter a nickname, and then submits them
 * to the server. The region list is fetched only when the region row is first tapped, kept in
 * site_list, and shown in a popup that is built once and reused. Choosing an entry sets
 * MySiteEntity, which register requires. On success an empty userId is stored, the screen closes,
 * and LoginActivity opens.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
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

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择区域、输入密码、昵称
 */
@ContentView(R.layout.activity_userregisterupload)
public class Activity_UserRegisterUpload extends BaseActivity {
    /**
     * Acts as the submit button: its click handler calls register.
     */
    @ViewInject(R.id.custom_textview_verifivation)
    private TextView custom_textview_verifivation;
    /**
     * Despite its name, this field holds the password; the show/hide toggle changes how it is
     * displayed.
     */
    @ViewInject(R.id.login_edittext_username)
    private EditText login_edittext_username;
    /**
     * Tapping this label switches the password field between hidden and plain text; its text names
     * the action a tap will perform.
     */
    @ViewInject(R.id.textView)
    private TextView textView;
    /**
     * phone and code are overwritten in onCreate from intent extras; getStringExtra returns null
     * when an extra is absent, so these empty defaults do not survive in that case.
     */
    private String phone = "";
    private String code = "";
    /**
     * Holds the typed password at first and is then replaced with its MD5 hash before sending.
     */
    private String pwd = "";
    private String name = "";
    /**
     * Holds the nickname that is sent as the name parameter.
     */
    @ViewInject(R.id.login_username)
    private EditText login_username;
    //选择显示密码
    private boolean isHidden = true;
    //下拉区域
    private SiteEntity MySiteEntity;
    /**
     * Shared by the fetch callback, the popup adapter and the item click handler; an empty list
     * means the regions have not been loaded yet.
     */
    private ArrayList<SiteEntity> site_list = new ArrayList<SiteEntity>();
    @ViewInject(R.id.login_code)
    private TextView login_code;
    @ViewInject(R.id.layout_code)
    private LinearLayout layout_code;

    /**
     * The adapter wraps site_list itself, so notifyDataSetChanged shows any in-place changes to
     * that list.
     */
    private CommonAdapter adapter_region;
    private View popView;
    public PopupWindow popupWindow;

    private ListView listview;
    /**
     * Created on the main thread in the field initializer, so Runnables posted from the network
     * error callbacks run on the UI thread.
     */
    private Handler handler = new Handler();
    private ArrayList<MapPoiEntity> mapPoiEntities = new ArrayList<MapPoiEntity>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户注册");
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        //显示隐藏密码
        textView.setText("显示字符");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isHidden is read before it is flipped: true means the text is masked now and
                // this tap reveals it.
                if (isHidden) {
                    textView.setText("隐藏字符");
                    login_edittext_username.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    textView.setText("显示字符");
                    login_edittext_username.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isHidden = !isHidden;
                login_edittext_username.postInvalidate();
                CharSequence charSequence = login_edittext_username.getText();
                // Puts the cursor after the last character so it stays at the end of the text
                // after the display switch.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
        custom_textview_verifivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
        layout_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap loads the regions, and the popup then opens from the fetch
                // callback. Later taps reuse the cached list without another request.
                if (site_list.size() == 0) {
                    getCodeList();
                } else {
                    showPopupWindow(site_list);
                }
            }
        });


    }


    /**
     * 注册用户，成功后跳转登录页
     */
    public void register() {
        // Checks run in this order: region, then password, then nickname. The first one that fails
        // shows its message and stops, so no request is sent.
        if (!Utils.isnotNull(MySiteEntity)) {
            SVProgressHUD.showErrorWithStatus(this, "请选择所属区域");
            return;
        }
        String pid = MySiteEntity.getId();
        pwd = login_edittext_username.getEditableText().toString();
        if (!Utils.isnotNull(pwd)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入密码");
            return;
        }
        name = login_username.getEditableText().toString();
        if (!Utils.isnotNull(name)) {
            SVProgressHUD.showErrorWithStatus(this, "请输入昵称");
            return;
        }
        // The progress dialog opened here is closed in onFinished, whatever the request's outcome.
        showDialog();
        // Hashing happens only after validation, so the password check above sees the raw input.
        // From here on pwd holds the hash.
        pwd = MD5.md5(pwd);
        HttpResponse.userRegister(pid, phone, code, pwd, name, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {

                JSONObject jsonObject = JSONObject.parseObject(s);
                // Only the exact errcode string "00000" counts as success. Any other code shows
                // the server's errmsg and leaves the screen open.
                if (jsonObject.getString("errcode").equals("00000")) {
                    SpFile.putString("userId", "");
                    // This screen finishes before the login screen starts, so pressing back from
                    // login does not return to this form.
                    finish();
                    goToOtherClass(LoginActivity.class);
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegisterUpload.this, jsonObject.getString("errmsg"));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Shows the error through the main-thread handler, not directly from the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.showErrorWithStatus(Activity_UserRegisterUpload.this, "服务器连接失败");
                    }
                });

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                dismissDialog();
            }
        });

    }

    /**
     * On the first call, or if either view is missing, this builds the popup and shows it under
     * the region row. Later calls show the existing popup, or refresh its list if it is already
     * visible. The adapter is bound to datas only when the popup is built.
     */
    private void showPopupWindow(ArrayList<SiteEntity> datas) {
        //判断是否已经创建
        if (popView == null || popupWindow == null) {
            popView = getLayoutInflater().inflate(R.layout.popupwindow_code, null);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            listview = (ListView) popView.findViewById(R.id.listview);
            adapter_region = ResourceAdapter.getCodeListAdapter(this, datas);
            listview.setAdapter(adapter_region);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    popupWindow.dismiss();
                    // The index is checked against site_list before use, so a stale click after
                    // the list changed cannot read past its end.
                    if (site_list.size() > i) {
                        MySiteEntity = site_list.get(i);
                        login_code.setText(MySiteEntity.getName());
                    }
                }
            });
            // A tap on the popup's root view, outside the list rows, closes it without changing
            // the selection.
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });
            //显示PopupWindow
            popupWindow.showAsDropDown(layout_code);

        } else {
            if (!popupWindow.isShowing()) {
                popupWindow.showAsDropDown(layout_code);
            } else {
                adapter_region.notifyDataSetChanged();
            }

        }
    }


    /**
     * 获取站点数据
     */
    public void getCodeList() {
        // The loading dialog here can be cancelled, unlike the one used for registration.
        showDialogCancelbel();
        HttpResponse.getRegisterCodeList(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {
                // Clearing the list first makes a repeated fetch replace the regions instead of
                // adding to them.
                site_list.clear();
                JSONObject jsonObject = JSONObject.parseObject(s);
                JSONObject data = jsonObject.getJSONObject("data");
                // A response with no data object gives a null array, which leads to the error
                // message below.
                JSONArray jsonArray = data == null ? null : data.getJSONArray("root");
                Gson gson = new Gson();
                if (Utils.isnotNull(jsonArray)) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each array element is turned back into JSON text and parsed by Gson into
                        // a SiteEntity.
                        SiteEntity siteEntity = gson.fromJson(jsonArray.get(i).toString(), SiteEntity.class);
                        site_list.add(siteEntity);
                    }
                    showPopupWindow(site_list);
                } else {
                    SVProgressHUD.showErrorWithStatus(Activity_UserRegisterUpload.this, "数据请求错误");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.showErrorWithStatus(Activity_UserRegisterUpload.this, "服务器连接失败");
                    }
                });
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Closes the loading dialog after success, error or cancellation.
                dismissDialog();
            }
        });

    }

}
