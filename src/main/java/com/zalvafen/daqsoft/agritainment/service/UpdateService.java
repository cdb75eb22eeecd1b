/*
 * Downloads a new version of the app. Started with the extras "app_name" (the title shown) and
 * "updatepath" (the url of the apk). The apk is saved in the app's own external files folder
 * (its cache folder when there is no external storage) while a notification shows the progress;
 * when done, the notification opens the installer, which is also started at once. The service
 * stops itself when the download has finished or failed.
 */
package com.zalvafen.daqsoft.agritainment.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载更新
 */
public class UpdateService extends Service {

    /**
     * Id of the channel created on Android 8 and later; the builder passes it on every version.
     */
    private static final String CHANNEL_ID = "update";
    /**
     * One id for every update, so each progress, done or failed notify replaces the same
     * notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 10086;

    private NotificationManager notificationManager;
    /**
     * Built in onStartCommand and reused by the download callbacks, which change its icon, text
     * and progress before each notify.
     */
    private NotificationCompat.Builder builder;
    private String appName = "";
    /**
     * True while a download runs, so a second start does not begin another one.
     */
    private boolean isDownloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or a download already under way, ends the call without new work.
        if (intent == null || isDownloading) {
            return START_NOT_STICKY;
        }
        String name = intent.getStringExtra("app_name");
        appName = name == null ? "" : name;
        String url = intent.getStringExtra("updatepath");
        // Without a url nothing can be fetched, so the service stops before it posts any
        // notification.
        if (url == null || url.length() == 0) {
            stopSelf();
            return START_NOT_STICKY;
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // Ongoing, with a determinate bar from 0 to 100, so the user cannot swipe it away while
        // the download runs.
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(appName)
                .setContentText("正在下载")
                .setOngoing(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        download(url);
        return START_NOT_STICKY;
    }

    private void download(String url) {
        // Set before the request is queued, so a start that arrives during the download is
        // ignored; onFinished clears it.
        isDownloading = true;
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when external storage is unavailable, and the internal
        // cache folder is used then.
        if (dir == null) {
            dir = getCacheDir();
        }
        // A fixed name, so each download replaces the previous apk.
        final File apk = new File(dir, "update.apk");
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(apk.getAbsolutePath());
        // Without auto-rename the file stays exactly update.apk. Without auto-resume each download
        // starts from the first byte instead of continuing a leftover partial file.
        params.setAutoRename(false);
        params.setAutoResume(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A total of 0 or less means the size is unknown, and skipping it avoids division
                // by zero. For example, 3,000,000 of 12,000,000 bytes gives 3,000,000 * 100 /
                // 12,000,000 = 25. The multiplication is done in long, so large files do not
                // overflow.
                if (total > 0) {
                    builder.setProgress(100, (int) (current * 100 / total), false);
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
                }
            }

            @Override
            public void onSuccess(File result) {
                // The same intent goes into the notification and is started at once, so the
                // installer opens now and again on a tap.
                Intent install = getInstallIntent(result);
                PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, install,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // setProgress(0, 0, false) removes the bar, and auto-cancel lets a tap dismiss the
                // finished notification.
                builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentText("下载完成，点击安装")
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                notificationManager.notify(NOTIFICATION_ID, builder.build());
                startActivity(install);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                builder.setSmallIcon(android.R.drawable.stat_notify_error)
                        .setContentText("下载失败")
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true);
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled download leaves no notification behind.
                notificationManager.cancel(NOTIFICATION_ID);
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error and cancel alike, so the flag is
                // cleared and the service stops in each case.
                isDownloading = false;
                stopSelf();
            }
        });
    }

    /**
     * 安装apk的Intent; from Android 7 the file is handed over through the app's FileProvider.
     */
    private Intent getInstallIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the intent is started from a service, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
