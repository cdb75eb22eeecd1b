/*
 * Lets the user type feedback and post it to the server. A click on tv_exit_loginstate reads the
 * text field and shows an error notice when Utils.isnotNull rejects the text; otherwise it sends
 * the text through HttpResponse.uploadusermessage. A success notice closes the screen once it is
 * dismissed, and a failure notice leaves the text in place for another try. addLayoutListener
 * holds a keyboard-aware scrolling routine for a given pair of views.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_uploadmessage)
public class Activity_uploadmessage extends BaseActivity {
    @ViewInject(R.id.tv_exit_loginstate)
    private TextView tv_exit_loginstate;

    @ViewInject(R.id.fragment_main0_tv_customloginphone)
    private EditText fragment_main0_tv_customloginphone;
    @ViewInject(R.id.layout)
    private LinearLayout layout;
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        initView();
    }

    public void initView() {
        tv_exit_loginstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadMeaasgeByUser();
            }
        });
    }

    public void uploadMeaasgeByUser() {
        String info = fragment_main0_tv_customloginphone.getEditableText().toString();
        if (!Utils.isnotNull(info)) {
            SVProgressHUD.showErrorWithStatus(Activity_uploadmessage.this, "意见不能为空");
        } else {
            HttpResponse.uploadusermessage(info, new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {
                    // finish runs from the dismiss listener, so the activity closes only after the
                    // success notice has gone.
                    SVProgressHUD.showSuccessWithStatus(Activity_uploadmessage.this, "我们会尽快处理您提交的意见", new SVProgressHUD
                            .OnSVHUDdismissListener() {
                        @Override
                        public void onHudDismiss() {
                            finish();
                        }
                    });

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The screen stays open with the typed text, so the user can press submit
                    // again.
                    SVProgressHUD.showErrorWithStatus(Activity_uploadmessage.this, "提交失败");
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

    public void addLayoutListener(final View main, final View scroll) {
        main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                main.getWindowVisibleDisplayFrame(rect);
                // The root height minus the visible frame's bottom is the part of the window that
                // is covered, usually by the soft keyboard.
                int mainInvisibleHeight = main.getRootView().getHeight() - rect.bottom;
                // More than 100 px covered is treated as the keyboard being shown, and main
                // scrolls by how far the bottom of scroll sits below the visible area. For
                // example, root height 1920 and rect.bottom 1100 give 820; scroll at y 900 with
                // height 400 gives 1300 - 1100 = 200, so main scrolls up 200 px.
                if (mainInvisibleHeight > 100) {
                    int[] location = new int[2];
                    scroll.getLocationInWindow(location);
                    int srollHeight = (location[1] + scroll.getHeight()) - rect.bottom;
                    main.scrollTo(0, srollHeight);
                } else {
                    // Otherwise the scroll offset is reset so the layout returns to its normal
                    // position.
                    main.scrollTo(0, 0);
                }
            }
        });
    }
}
