package com.zalvafen.daqsoft.agritainment.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session values, kept in one SharedPreferences file by key. IApplication
 * gives it the application context in onCreate, so callers need none.
 */
public class SpFile {

    private static final String FILE_NAME = "agritainment";

    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    private static SharedPreferences getSp() {
        return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key was never written.
     */
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    /**
     * 0 when the key was never written.
     */
    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }
}
