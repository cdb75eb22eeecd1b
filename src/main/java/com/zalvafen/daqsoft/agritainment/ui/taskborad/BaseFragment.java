/*
 * Base for the board-making fragments: it casts the host activity to one of two activity types,
 * hands work to the UI thread through a caller's Handler, and marks an invalid input by shaking
 * and focusing it. The shake animation is built in onViewCreated, so setRequired should only run
 * after that.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Utils;

public class BaseFragment extends Fragment{

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //"抖动"动画
        shakeAction = new TranslateAnimation(-3,3,0,0);
        shakeAction.setDuration(100);
        shakeAction.setRepeatCount(5);
    }

    private Animation shakeAction;

    /**
     * Throws ClassCastException if the fragment is hosted by another activity.
     */
    public MakeBoradActivity getMyActivity(){
        return (MakeBoradActivity) getActivity();
    }

    public Activity_MakeBoradService getMyServiceActivity(){
        return (Activity_MakeBoradService) getActivity();
    }

    //UI线程回调方法
    public void runOnMyUIThread(final Runnable r , final Handler handler) {
        // Waits one second on the Handler's thread, then runs r on the UI thread; if the fragment
        // is detached by then, getActivity() is null and the exception is only printed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(r);
                } catch (Exception e) {
                e.printStackTrace();
                }
            }
        }, 1000);
    }

    //UI线程回调方法
    public void runOnMyUIThread(final Runnable r , final Handler handler, int time) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(r);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    Drawable drawable;

    /**
     * Only errorMsg[0] is read, so a TextView caller must pass at least one message; the error
     * icon is a 10 dp square.
     */
    protected void setRequired(View editTextView,String...errorMsg){
        editTextView.startAnimation(shakeAction);
        editTextView.setFocusable(true);
        editTextView.requestFocus();
        editTextView.setFocusableInTouchMode(true);
        drawable = getResources().getDrawable(R.drawable.icon_edittexterror);
        drawable.setBounds(0, 0, Utils.dip2px(getActivity(), 10), Utils.dip2px(getActivity(), 10));
        if (editTextView instanceof TextView){
            ((TextView) editTextView).setError(errorMsg[0],drawable);
        }
    }

    protected void setRequired(View editTextView){
        editTextView.startAnimation(shakeAction);
        editTextView.setFocusable(true);
        editTextView.requestFocus();
        editTextView.setFocusableInTouchMode(true);
    }

}
