/*
 * Stand-in for the okhttp-utils StringCallback: an okhttp3 Callback that reads the response body
 * as a String and hands the result, or the failure, to onResponse / onError on the main thread.
 * A caller (common.HttpUtils) passes it to okhttp3's Call.enqueue.
 */
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class StringCallback implements Callback {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(String response);

	@Override
	public void onFailure(final Call call, final IOException e) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onError(call, e);
			}
		});
	}

	@Override
	public void onResponse(final Call call, Response response) {
		try {
			if (!response.isSuccessful()) {
				onFailure(call, new IOException("HTTP " + response.code()));
				return;
			}
			final String body = response.body() == null ? "" : response.body().string();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					onResponse(body);
				}
			});
		} catch (IOException e) {
			onFailure(call, e);
		} finally {
			response.close();
		}
	}
}
