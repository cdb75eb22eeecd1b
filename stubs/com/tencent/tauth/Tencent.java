/*
 * Stand-in for the QQ SDK's Tencent entry point: there is no QQ client and no network here, so
 * every share is reported to the listener as failed, at once and on the caller's thread.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		fail(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		fail(listener);
	}

	private void fail(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-1, "QQ is not available", "no QQ client (appId " + appId + ")"));
		}
	}
}
