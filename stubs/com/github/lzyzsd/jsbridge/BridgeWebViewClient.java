/*
 * Stand-in for the JS-bridge library's BridgeWebViewClient: a plain WebViewClient that keeps the
 * BridgeWebView it serves; pages load in that view as with any WebViewClient.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

	private final BridgeWebView webView;

	public BridgeWebViewClient(BridgeWebView webView) {
		this.webView = webView;
	}
}
