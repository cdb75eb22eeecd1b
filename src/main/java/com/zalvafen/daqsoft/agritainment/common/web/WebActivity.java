/*
 * onCreate copies the five extras into fields, sets up the WebView and loads the page, and calls
 * initShare only when a logo was passed. initShare fetches the logo in the background into
 * logoBitmap and gives the popup two listeners. Those listeners read title, htmlUrl, logo and
 * logoBitmap when tapped, so a share sends whatever has loaded by then. onKeyDown and onDestroy
 * work on the same webview.
 */
package com.zalvafen.daqsoft.agritainment.common.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.ShareCommon;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.view.ProgressWebView;
import com.zalvafen.daqsoft.agritainment.view.SharePopupwindow;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the page at the extra "htmlUrl" under the extra "title". The board pages also hand over
 * "logo", "tel" and "address"; with a logo the title bar offers sharing the page to WeChat, the
 * logo as thumbnail and the telephone and address as text. Links open inside the page, and the
 * back key steps back through them before it closes the screen.
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {

    @ViewInject(R.id.layout_web)
    private LinearLayout layout_web;
    @ViewInject(R.id.webview)
    private ProgressWebView webview;
    private String htmlUrl = "";
    private String title = "";
    private String logo = "";
    private String tel = "";
    private String address = "";
    /**
     * Thumbnail for sharing; null until the logo has loaded, when ShareCommon uses the app logo.
     */
    private Bitmap logoBitmap;
    private SharePopupwindow sharePopupwindow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null for an extra that was not passed, which replaces the ""
        // defaults, so the later checks go through Utils.isnotNull.
        htmlUrl = getIntent().getStringExtra("htmlUrl");
        title = getIntent().getStringExtra("title");
        logo = getIntent().getStringExtra("logo");
        tel = getIntent().getStringExtra("tel");
        address = getIntent().getStringExtra("address");
        setTitle(Utils.isnotNull(title) ? title : "");

        WebSettings settings = webview.getSettings();
        // JavaScript and DOM storage are on for the H5 pages; wide viewport with overview mode
        // shrinks a page laid out wider than the screen to fit its width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser, which is what gives canGoBack a history.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webview.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        // With a missing or blank htmlUrl nothing is loaded and the page stays blank.
        if (Utils.isnotNull(htmlUrl)) {
            webview.loadUrl(htmlUrl);
        }

        if (Utils.isnotNull(logo)) {
            initShare();
        }
    }

    private void initShare() {
        // Glide fetches the logo asynchronously, sized to 150 by 100 pixels and tied to this
        // activity's lifecycle, and hands the result to logoBitmap on the main thread.
        Glide.with(this).load(logo).asBitmap().into(new SimpleTarget<Bitmap>(150, 100) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                logoBitmap = resource;
            }
        });
        // shareFriend and shareMoments are field initialisers, set when the activity object is
        // built, so they are already non-null here.
        sharePopupwindow = new SharePopupwindow(this, shareFriend, shareMoments);
        text_other.setVisibility(View.VISIBLE);
        text_other.setText("分享");
        text_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePopupwindow.showAtLocation(layout_web, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    private String getShareInfo() {
        // A null or blank value leaves only its label, e.g. tel "028-12345678" with no address
        // gives "电话:028-12345678\r\n地址:".
        return "电话:" + (Utils.isnotNull(tel) ? tel : "") + "\r\n地址:" + (Utils.isnotNull(address) ? address : "");
    }

    /**
     * WeChat chat (ShareCommon type 5).
     */
    private View.OnClickListener shareFriend = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShareCommon.onlyTextImage(WebActivity.this, 5, title, getShareInfo(), htmlUrl, logo, logoBitmap);
        }
    };

    /**
     * WeChat moments (ShareCommon type 4).
     */
    private View.OnClickListener shareMoments = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShareCommon.onlyTextImage(WebActivity.this, 4, title, getShareInfo(), htmlUrl, logo, logoBitmap);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; on the first page it falls through
        // and the activity closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and must not be used after this call.
        webview.destroy();
        super.onDestroy();
    }
}
