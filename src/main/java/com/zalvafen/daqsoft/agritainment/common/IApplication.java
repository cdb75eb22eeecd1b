package com.zalvafen.daqsoft.agritainment.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application. It sets up xUtils, Universal-Image-Loader, SpFile and the backend's base URL,
 * and holds the process-wide state the screens share.
 */
public class IApplication extends Application {

    /**
     * The screen created or resumed last; Utils.href2Page starts activities from it.
     */
    public static Activity mActivity;

    /**
     * Boards handed to UploadModelInfo and to the result screens.
     */
    public static ArrayList<BoradEntity> boradLists = new ArrayList<>();

    /**
     * Tells the board lists to reload when they resume.
     */
    public static boolean isRefresh = false;

    /**
     * Tells the group-buy lists to reload when they resume.
     */
    public static boolean isRefreshTuan = false;

    private static List<Activity> activityList = new ArrayList<>();

    private static IApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SpFile.init(this);
        Constant.BASE_URL = getString(R.string.server_url);
    }

    /**
     * The application context, for helpers that are called without one.
     */
    public static Context getContext() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * Finishes every registered activity.
     */
    public static void exit() {
        // A copy, because each finish removes its activity from the list.
        List<Activity> list = new ArrayList<>(activityList);
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
