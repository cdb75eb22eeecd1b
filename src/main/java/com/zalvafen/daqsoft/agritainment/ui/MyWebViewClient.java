/*
 * Web view client tied to a BridgeWebView; it hands the view to the jsbridge base class and adds
 * no behavior of its own.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

/**
 * H5界面绑定监听
 */
public class MyWebViewClient extends BridgeWebViewClient {
    public MyWebViewClient(BridgeWebView webView) {
        super(webView);
    }
}
