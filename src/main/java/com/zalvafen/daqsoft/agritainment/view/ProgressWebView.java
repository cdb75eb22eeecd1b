/*
 * Hosts a thin progress bar inside a WebView and drives it from load progress values of 0 to 100.
 * setProgress and the inner chrome client apply the same rule. Below 100 the bar is shown, with a
 * floor of 5 so it is never drawn empty. At 100 the bar is filled, and a shared Runnable posted on
 * the view's Handler hides it 200 ms later.
 */
package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebView extends WebView {

    private WebViewProgressBar progressBar;

    private Handler handler;
    /**
     * Posted 200 ms after progress reaches 100; setProgress cancels it if a value below 100
     * arrives before it runs.
     */
    private Runnable runnable =new Runnable(){
        @Override
        public void run() {
            progressBar.setVisibility(GONE);
        }
    };

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new WebViewProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setVisibility(GONE);

        addView(progressBar);
        handler=new Handler();

        _this=this;
    }

    public void setProgress(int progress ){
        if (progress == 100) {
            progressBar.setProgress(100);
            handler.postDelayed(runnable, 200);
        } else {
            // Dropping a pending hide first keeps the bar visible when a new load starts within
            // 200 ms of the last one finishing.
            handler.removeCallbacks(runnable);
            if (progressBar.getVisibility() == GONE)
                progressBar.setVisibility(VISIBLE);
        }
        // Clamps to at least 5, so a progress of 0 is shown as 5.
        progress = progress < 5 ? 5 : progress;
        progressBar.setProgress(progress);
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if(newProgress==100){
                progressBar.setProgress(100);
                handler.postDelayed(runnable, 200);
            }else {
                if(progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
            }
            newProgress = newProgress < 5 ? 5 : newProgress;
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }
    
    WebView _this;


}
