/*
 * Base activity that gives every screen a shared toolbar, title, loading and saving dialogs, and
 * slide animations when opening or closing screens. In onCreate, xUtils fills the annotated view
 * fields, the activity is passed to IApplication, and the toolbar is laid out in normal mode
 * before the back button is wired to finish(). The dialog helpers create each AlertDialog on first
 * use and show the same instance afterwards, so show and dismiss calls work as pairs on shared
 * fields. onResume and onPause keep IApplication.mActivity and JPush in step with the visible
 * screen, and touching the screen hides the soft keyboard.
 */
package com.zalvafen.daqsoft.agritainment.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.view.AlwaysMarqueeTextView;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BaseActivityPoverty extends AppCompatActivity {

    /**
     * These views are filled by x.view().inject in onCreate and stay null until then, so every id
     * must exist in the subclass layout or the toolbar code below throws.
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
     * Modes passed to isToolBar: 0 shows the sized toolbar, 1 hides it, 2 hides it and also makes
     * the status bar translucent.
     */
    public static final int NORMAL_TOOLBAR = 0;
    public static final int NO_TOOLBAR = 1;
    public static final int FULL_TOOLBAR = 2;
    /**
     * Created on first show and then reused for the life of the activity; showDialog and
     * showDialogCancelbel share alertDialog, and the save dialog has its own field.
     */
    public AlertDialog alertDialog = null;
    public AlertDialog saveDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before isToolBar and the listener below, because both dereference injected
        // fields.
        x.view().inject(this);
        // Marks this activity as the current one; onResume sets it again each time the screen
        // comes back.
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
     * Calling it again from a subclass after onCreate changes the mode, but toolbar mode 1 or 2
     * only hides the bar and does not undo the window flag or sizes set by mode 0.
     */
    protected void isToolBar(int toolbar) {
        switch (toolbar) {
            case NORMAL_TOOLBAR:


                if (Utils.isnotNull(toolbar)) {
                    mToolbar.setTitle(""); // 初始化时隐藏ToolBar的Title

                    // On API 19 and above, ORs the translucent status flag into the existing
                    // window flags so the window draws under the status bar while keeping flags
                    // already set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                        localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                    }
                    mToolbar.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(56, getResources()));
                    mToolbar.setLayoutParams(toolbarParams);

                    int statusHeight = Utils.getStatusHeight(this);
                    int toolbarHeight = Utils.dpToPx(56, getResources());

                    // Each side button is 50dp wide and as tall as the 56dp toolbar minus the
                    // status bar; for example, if dpToPx(56) gives 168 and getStatusHeight gives
                    // 72, the buttons are 96 px tall.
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
            // Hides the toolbar without touching window flags, so the status bar stays as it is.
            case NO_TOOLBAR:
                if (Utils.isnotNull(toolbar)) {
                    mToolbar.setTitle(""); // 初始化时隐藏ToolBar;
                    mToolbar.setVisibility(View.GONE);
                }
                break;
            // The status bar becomes translucent but the toolbar is gone, so content starts at the
            // very top of the screen.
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
        // This String overload is picked over Activity.setTitle(CharSequence) when the argument is
        // a String, and it writes to the marquee title view instead of the window title.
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
        // Takes a CharSequence, so styled text can reach the marquee title; it does nothing if the
        // title view was not injected.
        if (Utils.isnotNull(mTitle)) {
            mTitle.setText(str);
        }
    }

    /**
     * 显示加载框
     */
    public void showDialog() {
        if (alertDialog == null) {
            // The message is fixed on first creation; later calls only show the cached dialog
            // again.
            alertDialog = ShowDialog.getV7Dialog(this, "请稍候...").create();
            alertDialog.show();
        } else {
            alertDialog.show();
        }
    }


    public void showDialogCancelbel() {
        if (alertDialog == null) {
            // Because it shares alertDialog with showDialog, whichever of the two runs first
            // decides the texts every later call shows.
            alertDialog = ShowDialog.getV7Dialog(this, "请稍候...", "数据提交中...").create();
            alertDialog.show();
        } else {
            alertDialog.show();
        }
    }

    public void showMySaveDialog(String msg) {
        if (saveDialog == null) {
            // msg is used only when the dialog is first built, so a later call with a different
            // msg still shows the first text.
            saveDialog = ShowDialog.getV7DialogSaveing(this, msg).create();
            saveDialog.show();
        } else {
            saveDialog.show();
        }
    }


    /**
     * 加载框消失
     */
    public void dismissDialog() {
        // Safe to call before any show, since the dialog may never have been created.
        if (alertDialog != null) {
            alertDialog.dismiss();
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
        // Everything in the bundle is copied into the intent extras for the target screen to read.
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void goToOtherClass(Class<?> activity, Bundle bundle, int code) {
        Intent intent = new Intent(this, activity);
        intent.putExtras(bundle);
        // The result comes back through onActivityResult with this request code.
        startActivityForResult(intent, code);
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
        // The activity is dropped from IApplication's list right after finishing, and the exit
        // animation replaces the default one.
        super.finish();
        IApplication.removeActivity(this);
        overridePendingTransition(R.anim.exit_nor, R.anim.push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        // Also removed here, so an activity destroyed without finish() leaves IApplication's list
        // as well.
        IApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points IApplication.mActivity at whichever activity was resumed most recently; JPush
        // resume and pause calls are kept in pairs.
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
        // Handles Back itself and returns true, so the default back handling is never reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.exit_nor, R.anim.push_bottom_out);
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
            // Checks for a focused view first: with no focus, getCurrentFocus is null and the
            // method returns without touching the keyboard.
            try {
                getCurrentFocus().getWindowToken();
            } catch (NullPointerException e) {
                return;
            }
            // Any other failure while hiding the keyboard is caught and ignored below.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }

    }

    /**
     * Waits one second on the given handler's thread and then passes the runnable to the UI
     * thread; if the handler already runs on the main looper, runOnUiThread runs it at once.
     */
    public void runOnMyUIThread(final Runnable runnable, Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(runnable);
            }
        }, 1 * 1000);    //延迟1s执行
    }

    public void showHUDErrorDialog(String errmsg) {
        SVProgressHUD.showErrorWithStatus(this, errmsg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Starts as true so the event counts as handled when nothing has focus or hiding fails.
        boolean flag = true;
        try {
            //清除键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            try {
                getCurrentFocus().getWindowToken();
            } catch (NullPointerException e) {
                return flag;
            }
            // Returns whatever hideSoftInputFromWindow reports, so a touch while the keyboard is
            // already hidden returns false and the event goes on to normal handling.
            flag = inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
        return flag;
    }
}
