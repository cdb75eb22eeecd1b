package com.zalvafen.daqsoft.agritainment.common;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Plain GET requests with okhttp, outside the backend API (HttpResponse).
 */
public class HttpUtils {

    private static HttpUtils instance;

    private final OkHttpClient client = new OkHttpClient();

    private HttpUtils() {
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * GETs the url; the callback gets the body as a String, or the failure, on the main thread.
     */
    public void getString(String url, StringCallback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(callback);
    }
}
