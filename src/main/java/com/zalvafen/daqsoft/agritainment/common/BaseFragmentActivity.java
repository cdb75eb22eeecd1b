/*
 * Fragment-hosting base activity with the same toolbar layout, title, dialog and navigation
 * helpers as the AppCompat base, built on FragmentActivity. onCreate injects the annotated views
 * through xUtils, passes the activity to IApplication, sets the toolbar to normal mode and makes
 * the back button call finish(). Three AlertDialog fields are created on first show and reused: a
 * loading dialog whose title can change, a tips dialog and a save dialog. Each has its own dismiss
 * method. Closing uses right-side exit animations, and resume and pause keep
 * IApplication.mActivity and JPush up to date.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.view.AlwaysMarqueeTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Filled during x.view().inject in onCreate; every id must exist in the subclass layout,
     * because isToolBar uses these fields directly.
     */
    @ViewInject(R.id.include_title_tv)
    protected AlwaysMarqueeTextView mTitle;
    @ViewInject(R.id.toolbar)
    protected Toolbar mToolbar;
    @ViewInject(R.id.text_back)
    protected TextView text_back;
    @ViewInject(R.id.text_trunto)
    protected TextView text_trunto;
    @ViewInject(R.id.text_turn_back)
    protected TextView text_turn_back;
    @ViewInject(R.id.text_other)
    protected TextView text_other;
    @ViewInject(R.id.image_other)
    protected TextView image_other;

    /**
     * Modes for isToolBar: 0 shows the sized toolbar, 1 hides it, 2 hides it and makes the status
     * bar translucent.
     */
    public static final int NORMAL_TOOLBAR = 0;
    public static final int NO_TOOLBAR = 1;
    public static final int FULL_TOOLBAR = 2;
    /**
     * Each is built on first use and then reused: alertDialog by both showDialog overloads,
     * myAlertDialog by showDialogTitle, and saveDialog by showMySaveDialog.
     */
    public AlertDialog alertDialog = null;
    public AlertDialog myAlertDialog = null;
    public AlertDialog saveDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before isToolBar and the back listener, which both read injected fields.
        x.view().inject(this);
        IApplication.mActivity = this;
        IApplication.addActivity(this);
        isToolBar(NORMAL_TOOLBAR);

        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Mode 0 sets the window flag and the view sizes; modes 1 and 2 only hide the toolbar, so
     * switching later does not undo earlier sizing.
     */
    protected void isToolBar(int toolbar) {
        switch (toolbar) {
            case NORMAL_TOOLBAR:

                if (Utils.isnotNull(toolbar)) {
                    mToolbar.setTitle(""); // 初始化时隐藏ToolBar的Title

                    // On API 19 and above, ORs the translucent status flag into the existing
                    // window flags so the layout extends under the status bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                    }
                    mToolbar.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(56, getResources()));
                    mToolbar.setLayoutParams(toolbarParams);

                    int statusHeight = Utils.getStatusHeight(this);
                    int toolbarHeight = Utils.dpToPx(56, getResources());

                    // Buttons are 50dp wide with a 5dp outer margin and are as tall as the 56dp
                    // toolbar minus the status bar; for example, 168 px minus 72 px gives 96 px.
                    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(Utils.dpToPx(50, getResources()), toolbarHeight - statusHeight);
                    tvParams.leftMargin = Utils.dpToPx(5, getResources());

                    text_back.setLayoutParams(tvParams);
                    LinearLayout.LayoutParams tvParams1 = new LinearLayout.LayoutParams(Utils.dpToPx(50, getResources()), toolbarHeight - statusHeight);
                    tvParams1.rightMargin = Utils.dpToPx(5, getResources());
                    text_other.setLayoutParams(tvParams1);
                    LinearLayout.LayoutParams tvParams2 = new LinearLayout.LayoutParams(Utils.dpToPx(50, getResources()), toolbarHeight - statusHeight);
                    tvParams2.rightMargin = Utils.dpToPx(5, getResources());
                    image_other.setLayoutParams(tvParams2);
                    LinearLayout.LayoutParams tvParams3 = new LinearLayout.LayoutParams(Utils.dpToPx(50, getResources()), toolbarHeight - statusHeight);
                    tvParams3.rightMargin = Utils.dpToPx(5, getResources());
                    text_trunto.setLayoutParams(tvParams3);

                    LinearLayout.LayoutParams tvParams4 = new LinearLayout.LayoutParams(Utils.dpToPx(50, getResources()), toolbarHeight - statusHeight);
                    tvParams4.leftMargin = Utils.dpToPx(5, getResources());
                    text_turn_back.setLayoutParams(tvParams4);
                }
                break;
            case NO_TOOLBAR:
                if (Utils.isnotNull(toolbar)) {
                    mToolbar.setTitle(""); // 初始化时隐藏ToolBar;
                    mToolbar.setVisibility(View.GONE);
                }
                break;
            // The toolbar is hidden while the status bar stays translucent, so content runs up to
            // the top edge.
            case FULL_TOOLBAR:
                if (Utils.isnotNull(toolbar)) {
                    mToolbar.setTitle(""); // 初始化时隐藏ToolBar的Title;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                    }
                    mToolbar.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Title赋值
     *
     * @param str
     */
    public void setTitle(String str) {
        // Overloads Activity.setTitle for String arguments and writes to the marquee title view;
        // it does nothing if that view was not injected.
        if (Utils.isnotNull(mTitle)) {
            mTitle.setText(str);
        }
    }

    /**
     * Title赋值
     *
     * @param str
     */
    public void setxTitle(CharSequence str) {
        if (Utils.isnotNull(mTitle)) {
            mTitle.setText(str);
        }
    }

    /**
     * 显示加载框
     */
    public void showDialog() {
        if (alertDialog == null) {
            // Fixed text; if showDialog(String) built the dialog first, that dialog is reused with
            // its own message.
            alertDialog = ShowDialog.getV7Dialog(this, "请稍候...").create();
            alertDialog.show();
        } else {
            alertDialog.show();
        }
    }

    /**
     * 保存框出现信息
     *
     * @param msg
     */
    public void showMySaveDialog(String msg) {
        if (saveDialog == null) {
            // msg only matters when the dialog is first created; later calls show the cached
            // dialog unchanged.
            saveDialog = ShowDialog.getV7DialogSaveing(this, msg).create();
            saveDialog.show();
        } else {
            saveDialog.show();
        }
    }

    /**
     * 显示加载框
     *
     * @param msg
     */
    public void showDialogTitle(String msg) {
        if (myAlertDialog == null) {
            // Uses its own field, so it can be shown or dismissed apart from the loading dialog
            // through dismissMyNewDialog.
            myAlertDialog = ShowDialog.getV7DialogMyTips(this, msg).create();
            myAlertDialog.show();
        } else {
            myAlertDialog.show();
        }
    }

    /**
     * 显示加载框
     *
     * @param msg
     */
    public void showDialog(String msg) {
        if (alertDialog == null) {
            // On first creation msg goes into the dialog as built by ShowDialog; on reuse msg
            // becomes the dialog title instead, which may place it differently from the first
            // call.
            alertDialog = ShowDialog.getV7Dialog(this, "请稍候...", msg).create();
            alertDialog.show();
        } else {
            alertDialog.setTitle(msg);
            alertDialog.show();
        }
    }


    /**
     * 加载框消失
     */
    public void dismissDialog() {
        // Covers both showDialog overloads because they share alertDialog.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void dismissMyNewDialog() {
        if (myAlertDialog != null) {
            myAlertDialog.dismiss();
        }
    }

    /**
     * 保存框消失
     */
    public void dismissMySaveDialog() {
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
    }

    /**
     * 跳转到其他界面
     *
     * @param activity
     */
    public void goToOtherClass(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    public void goToOtherClass(Class<?> activity, Bundle bundle) {
        Intent intent = new Intent(this, activity);
        // Extras from the bundle travel to the target activity through the intent.
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    public void goToOtherClass(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 带参数跳转
     *
     * @param intent
     * @param code
     */
    public void hrefToOtherWithCode(Intent intent, int code) {
        // The result arrives in onActivityResult with this request code.
        startActivityForResult(intent, code);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void hrefToOtherWithCode(Class<?> activity, int code) {
        Intent intent = new Intent(this, activity);
        startActivityForResult(intent, code);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    @Override
    public void finish() {
        // Removes the activity from IApplication's list after finishing and slides it out to the
        // right.
        super.finish();
        IApplication.removeActivity(this);
        overridePendingTransition(R.anim.exit_right_in, R.anim.exit_right_out);
    }

    @Override
    protected void onDestroy() {
        // Also removed on destroy, so leaving by any path takes it out of the list.
        IApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps IApplication.mActivity on the most recently resumed screen; JPush resume and pause
        // calls come in pairs.
        IApplication.mActivity = this;
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back by returning true, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.exit_right_in, R.anim.exit_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 清除软键盘
     */
    public void disMissKeyBorad() {
        try {
            //清除键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Checks for a focused view; with nothing focused getCurrentFocus is null, the
            // exception is caught, and the method returns.
            try {
                getCurrentFocus().getWindowToken();
            } catch (NullPointerException e) {
                return;
            }
            // Any other exception from the input service is caught and ignored below.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * Posts to the caller's handler with a one-second delay, then hands the runnable to the UI
     * thread, where it runs at once if the handler is already on the main looper.
     */
    public void runOnMyUIThread(final Runnable runnable, Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(runnable);
            }
        }, 1 * 1000);    //延迟1s执行
    }
}
