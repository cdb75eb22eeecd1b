/*
 * Base class for the app's screens. onCreate injects the annotated views with xUtils, registers
 * the activity with IApplication as current and in its list, and sets up the toolbar in normal
 * mode with a back button that finishes. It adds lazily created wait and save dialogs that are
 * reused, navigation helpers that all play the push-left transition, and a finish that deregisters
 * the activity and plays the exit transition. It forwards resume and pause to JPush, and hides the
 * soft keyboard when a touch reaches the activity. Subclasses' layouts must hold every injected
 * toolbar view, because onCreate uses them straight after injection.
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

public class BaseActivity extends AppCompatActivity {
    //不显示toolbar
    public static final int NO_TOOLBAR = 1;
    //显示toolbar
    public static final int NORMAL_TOOLBAR = 0;
    //content全屏
    public static final int FULL_TOOLBAR = 2;
    /**
     * Bound by id during x.view().inject in onCreate; these are null until then.
     */
    @ViewInject(value = R.id.include_title_tv)
    protected AlwaysMarqueeTextView mTitle;
    @ViewInject(value = R.id.toolbar)
    protected Toolbar mToolbar;
    @ViewInject(value = R.id.text_back)
    protected TextView text_back;
    @ViewInject(value = R.id.text_other)
    protected TextView text_other;
    @ViewInject(value = R.id.image_other)
    protected TextView image_other;
    @ViewInject(value = R.id.text_trunto)
    protected TextView text_trunto;
    @ViewInject(value = R.id.text_turn_back)
    protected TextView text_turn_back;

    /**
     * showDialog and showDialogCancelbel share this dialog, so whichever runs first fixes its
     * text, and later calls to either one only show it again.
     */
    public AlertDialog alertDialog = null;
    public AlertDialog saveDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because every line below uses the injected views.
        x.view().inject(this);
        // mActivity follows whichever screen was last created or resumed; the list entry is
        // removed again in finish and onDestroy.
        IApplication.mActivity = this;
        IApplication.addActivity(this);

        // Normal mode is the default; a subclass can call isToolBar again after super.onCreate to
        // switch modes.
        isToolBar(NORMAL_TOOLBAR);
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

     protected void isToolBar(int toolbarMode) {
         switch (toolbarMode) {
             case NO_TOOLBAR:
                 if (Utils.isnotNull(toolbarMode)) {
                     mToolbar.setTitle("");
                     mToolbar.setVisibility(View.GONE);
                 }
                 break;
             case NORMAL_TOOLBAR:
                 if (Utils.isnotNull(toolbarMode)) {
                     mToolbar.setTitle("");
                     // From API 19 the status bar is made translucent, so the toolbar area is
                     // drawn beneath it.
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                         WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                         localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
                     }
                      mToolbar.setVisibility(View.VISIBLE);

                     LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                             LinearLayout.LayoutParams.MATCH_PARENT,
                             Utils.dpToPx(56.0F, getResources()));
                     mToolbar.setLayoutParams(layoutParams);

                     int statusbar = Utils.getStatusHeight(BaseActivity.this);
                     // Each toolbar button is 50dp wide and as tall as 56dp minus the status bar
                     // height. For example, at density 3 with a 72px status bar, 168 − 72 gives
                     // 96px tall buttons, 150px wide, with 15px margins.
                     int toolbarsize = Utils.dpToPx(56.0F, getResources());
                     LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(Utils.dpToPx(50.0F, getResources()), toolbarsize -statusbar);
                     backParams.leftMargin = Utils.dpToPx(5.0F, getResources());
                     text_back.setLayoutParams(backParams);

                     LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams(Utils.dpToPx(50.0F, getResources()), toolbarsize -statusbar);
                     otherParams.rightMargin = Utils.dpToPx(5.0F, getResources());
                     text_other.setLayoutParams(otherParams);

                     LinearLayout.LayoutParams image_otherParams = new LinearLayout.LayoutParams(Utils.dpToPx(50.0F, getResources()), toolbarsize -statusbar);
                     image_otherParams.rightMargin = Utils.dpToPx(5.0F, getResources());
                     image_other.setLayoutParams(image_otherParams);

                     LinearLayout.LayoutParams truntoParams = new LinearLayout.LayoutParams(Utils.dpToPx(50.0F, getResources()), toolbarsize -statusbar);
                     truntoParams.rightMargin = Utils.dpToPx(5.0F, getResources());
                     text_trunto.setLayoutParams(truntoParams);

                     LinearLayout.LayoutParams turnBackParams = new LinearLayout.LayoutParams(Utils.dpToPx(50.0F, getResources()), toolbarsize -statusbar);
                     turnBackParams.leftMargin = Utils.dpToPx(5.0F, getResources());
                     text_turn_back.setLayoutParams(turnBackParams);
                 }
                 break;
             // The status bar turns translucent and the toolbar is hidden, so the content takes
             // the whole screen.
             case FULL_TOOLBAR:
                 if (Utils.isnotNull(toolbarMode)) {
                     mToolbar.setTitle("");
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
     * Calls with a String choose this overload over Activity.setTitle(CharSequence) and write into
     * the injected title view instead of the window title.
     */
    public void setTitle(String title) {
        if (Utils.isnotNull(mTitle)) {
            mTitle.setText(title);
        }
    }

    /**
     * Takes a CharSequence, so styled text can be passed to the title view as is.
     */
    public void setxTitle(CharSequence title) {
        if (Utils.isnotNull(mTitle)) {
            mTitle.setText(title);
        }
    }

    public void showDialog() {
        if (alertDialog == null) {
            alertDialog = ShowDialog.getV7Dialog(this, "请稍候...").create();
            alertDialog.show();
        } else {
            alertDialog.show();
        }
    }
    public void showDialogCancelbel() {
        if (alertDialog == null) {
            alertDialog = ShowDialog.getV7Dialog(this, "请稍候...","数据提交中...").create();
            alertDialog.show();
        } else {
            alertDialog.show();
        }
    }
    /**
     * Separate from alertDialog; the title is used only when the dialog is first created, and
     * later calls show the same dialog.
     */
    public void showMySaveDialog(String title){
        if (saveDialog == null) {
            saveDialog = ShowDialog.getV7DialogSaveing(this, title).create();
            saveDialog.show();
        } else {
            saveDialog.show();
        }
    }

    /**
     * Dismissing keeps the instance so the next showDialog reuses it.
     */
    public void dismissDialog() {
        if (alertDialog!=null){
            alertDialog.dismiss();
        }
    }
    public void dismissMySaveDialog(){
        if (saveDialog!=null){
            saveDialog.dismiss();
        }
    }

    /**
     * Every navigation helper plays the same push-left transition after starting the target.
     */
    public void goToOtherClass(Class<?> cla) {
        Intent normalIntent = new Intent(this, cla);
        startActivity(normalIntent);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    public void goToOtherClass(Class<?> cla, Bundle bundle) {
        Intent normalIntent = new Intent(this, cla);
        normalIntent.putExtras(bundle);
        startActivity(normalIntent);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * The request code comes back in this activity's onActivityResult.
     */
    public void goToOtherClass(Class<?> cla,Bundle bundle,int code) {
        Intent normalIntent = new Intent(this, cla);
        normalIntent.putExtras(bundle);
        startActivityForResult(normalIntent,code);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void goToOtherClass(Intent normalIntent) {
        startActivity(normalIntent);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void hrefToOtherWithCode(Intent intent, int REQUEST_CODE) {
        startActivityForResult(intent, REQUEST_CODE);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    public void hrefToOtherWithCode(Class<?> cla ,int REQUEST_CODE) {
        Intent intent = new Intent(this, cla);
        startActivityForResult(intent, REQUEST_CODE);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Deregisters from IApplication and plays the exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        IApplication.removeActivity(this);
        overridePendingTransition(R.anim.exit_right_in, R.anim.exit_right_out);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        dismissMySaveDialog();
        IApplication.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores this screen as current when returning from another one.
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(R.anim.exit_right_in,R.anim.exit_right_out);
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    public void disMissKeyBorad(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            // Probes the focused view first: with nothing focused, getCurrentFocus is null and the
            // method returns quietly.
            try {
                getCurrentFocus().getWindowToken();
            } catch (NullPointerException e) {
                return;
            }

            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
        }
    }

    /* 自定义其他线程方法*/

     //延时执行方法，
    public  void runOnMyUIThread(final Runnable runnable, Handler mainHandler){

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                BaseActivity.this.runOnUiThread(runnable);
            }
        },1000);
    }

    /**
     * 错误提示
     * @param title
     */
    public void showHUDErrorDialog(String title){
        SVProgressHUD.showErrorWithStatus(BaseActivity.this,title);
    }

    //键盘消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            try {
                getCurrentFocus().getWindowToken();
            } catch (NullPointerException e) {
                return true;
            }

            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
        }

        return true;
    }
}
