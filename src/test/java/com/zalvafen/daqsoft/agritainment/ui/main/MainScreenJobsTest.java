/*
 * Opens TabMainActivity from a stored session and checks what its start-up stores: regions,
 * templates, shop types and data ranges. It also checks the push alias and tags it sets, the
 * update dialog through to the APK download, and the notification-settings prompt. Further tests
 * cover the badges that count offline boards, tab switching, and the entries that open the
 * tutorial. The local database is read and seeded with raw SQL through DataBase, and waitFor runs
 * the main looper in 50 ms steps until a condition holds or ten seconds pass.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;
import cn.jpush.android.api.JPushInterface;

import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.database.DataBase;
import com.zalvafen.daqsoft.agritainment.service.UpdateService;
import com.zalvafen.daqsoft.agritainment.ui.gonglue.Activity_GongLue;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;

import java.io.File;
import java.net.URL;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** B1 to B3 and the three tabs of the main screen, from a stored session, against the backend stand-in. */
public class MainScreenJobsTest extends AppTestBase {

    /**
     * Each call opens a new DataBase on the application context.
     */
    private static DataBase db() {
        return new DataBase(RuntimeEnvironment.getApplication());
    }

    private static int rows(String sql) {
        return db().querSQL(sql).getRows();
    }

    private static void saveBoard(String id, String user, String draft) {
        // The values are spliced into the SQL text as quoted literals; each row is an 'isnew'
        // farmstay board with mid 1 and empty info, owned through phone_num by the given user.
        db().execSQL("insert into task_person (draft,phone_num,id,isnew,mid,type,info) values ('" + draft + "','"
                + user + "','" + id + "','yes','1','farmstay','{}')");
    }

    private static String badge(TabMainActivity a, int id) {
        BGABadgeLinearLayout b = (BGABadgeLinearLayout) a.fragmentMain.getView().findViewById(id);
        // Returns null while the badge is hidden, so callers can wait for a badge to appear or to
        // go away.
        return b.isShowBadge() ? b.getBadgeViewHelper().getBadgeText() : null;
    }

    private static String title(Activity a) {
        return String.valueOf(((TextView) a.findViewById(R.id.include_title_tv)).getText());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds of real time. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The loop gives up silently at the deadline, so callers must still assert afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) settle(50);
    }

    static void waitShows(Activity a, String text) throws Exception {
        // Asserting after the wait turns a timeout into a test failure that names the missing
        // text.
        waitFor(() -> shows(a, text));
        assertShows(a, text);
    }

    @Test
    public void openingTheMainScreenSyncsReferenceDataAndPushAndOffersTheUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The published version 1.1 lets the test expect the update dialog, unlike the
        // same-version test below.
        server.publishVersion("1.1");
        storeSession();
        TabMainActivity a = launch(TabMainActivity.class);
        // Nine describle rows are the sign that the reference sync has finished; the counts that
        // follow (4 templates, 1 service type, 6 range types, 3 meishi rows) depend on the
        // server's data.
        waitFor(() -> rows("select * from data where type = 'describle'") == 9);
        assertTrue(SpFile.getString("region").contains("\"513200\""));
        assertEquals(4, rows("select * from template"));
        assertEquals(1, rows("select * from custom_type where type = 'service'"));
        assertEquals(6, rows("select distinct type from data where data = 'range'"));
        assertEquals(3, rows("select * from data where type = 'describle' and data = 'meishi'"));
        // The push alias is the user's phone, and the single tag is region code 513200.
        assertEquals(PHONE, JPushInterface.getAlias());
        assertEquals(Collections.singleton("513200"), JPushInterface.getTags());

        assertShows(a, "发现新版本");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        String url = start.getStringExtra("updatepath");
        assertEquals(server.baseUrl() + "/files/app.apk", url);
        // Robolectric does not run a started service on its own, so the service is built and its
        // onStartCommand called directly; the test then waits until it starts an activity.
        Robolectric.buildService(UpdateService.class, start).create().get().onStartCommand(start, 0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // The downloaded update.apk must be exactly as long as the server reports the file to be.
        assertEquals(new URL(url).openConnection().getContentLengthLong(), apk.length());
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    @Test
    public void sameVersionOffersNoUpdateAndClosedNotificationsAskForTheSettings() throws Exception {
        storeSession();
        Application app = RuntimeEnvironment.getApplication();
        // With notifications off and no newer version published, only the notification dialog
        // appears, after three seconds; confirming it opens the app's notification settings.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        TabMainActivity a = launch(TabMainActivity.class);
        settle(3000);
        assertFalse(shows(a, "发现新版本"));
        assertShows(a, "通知已关闭");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void unreachableServerShowsTheNetworkErrorAndStoresNothing() throws Exception {
        storeSession();
        server.stop();
        // The server is stopped before start-up, so the network error shows and neither regions
        // nor templates are stored.
        TabMainActivity a = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        waitShows(a, "网络连接失败");
        assertEquals("", SpFile.getString("region"));
        assertEquals(0, rows("select * from template"));
    }

    @Test
    public void badgesCountTheUsersOfflineBoardsAndHideAtZero() throws Exception {
        storeSession();
        // Of these rows, d1 and d2 are the user's draft '1' boards, w1 is a draft '0' board and x1
        // belongs to another user: layout_7 should read 2 and layout_8 read 1, and x1 is counted
        // in neither.
        saveBoard("d1", USER_ID, "1");
        saveBoard("d2", USER_ID, "1");
        saveBoard("w1", USER_ID, "0");
        saveBoard("x1", "2", "1");
        ActivityController<TabMainActivity> c = Robolectric.buildActivity(TabMainActivity.class).setup();
        TabMainActivity a = c.get();
        waitFor(() -> badge(a, R.id.layout_8) != null);
        assertEquals("2", badge(a, R.id.layout_7));
        assertEquals("1", badge(a, R.id.layout_8));

        // Deleting the user's draft '1' rows and then pausing and resuming makes the badges
        // recount; layout_7 hides at zero while layout_8 stays at 1.
        db().execSQL("delete from task_person where phone_num = '" + USER_ID + "' and draft = '1'");
        c.pause().resume();
        waitFor(() -> badge(a, R.id.layout_7) == null);
        assertNull(badge(a, R.id.layout_7));
        assertEquals("1", badge(a, R.id.layout_8));
    }

    @Test
    public void theThreeTabsSwitchTheirFragments() {
        storeSession();
        TabMainActivity a = launch(TabMainActivity.class);
        // The task fragment is not added until its tab is first chosen; each tab then makes only
        // its own fragment visible and sets the title ("" for tab 02).
        assertFalse(a.fragmentTask.isAdded());
        int[] tabs = {R.id.rb_tabmain_02, R.id.rb_tabmain_03, R.id.rb_tabmain_01};
        Fragment[] shown = {a.fragmentTask, a.fragmentMine, a.fragmentMain};
        String[] titles = {"", "更多", "采集"};
        for (int i = 0; i < tabs.length; i++) {
            tab(a, tabs[i]);
            assertEquals(titles[i], title(a));
            for (Fragment f : shown) assertEquals(f == shown[i], f.isVisible());
        }
    }

    private static void touch(Activity a, float x, float y) {
        // Only a down event is sent, followed by two seconds of settling.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        settle(2000);
    }

    /** The class of the next activity started, taken off the queue. */
    private static String taken(Activity from) {
        // Taking the intent off the queue means repeated calls each see a different started
        // activity.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tab(TabMainActivity a, int id) {
        ((RadioButton) a.findViewById(id)).performClick();
        settle(200);
    }

    @Test
    public void theTutorialOpensFromEachOfItsEntries() throws Exception {
        storeSession();
        TabMainActivity a = launch(TabMainActivity.class);
        tab(a, R.id.rb_tabmain_02);
        // Both the task tab and the mine tab open the tutorial from layout_people_details.
        click(a.fragmentTask.getView(), R.id.layout_people_details);
        assertEquals(Activity_GongLue.class.getName(), taken(a));
        tab(a, R.id.rb_tabmain_03);
        click(a.fragmentMine.getView(), R.id.layout_people_details);
        assertEquals(Activity_GongLue.class.getName(), taken(a));

        // the 教程 action of a task list
        tab(a, R.id.rb_tabmain_01);
        click(a.fragmentMain.getView(), R.id.layout_1);
        Activity list = follow(a);
        click(list, R.id.text_other);
        assertEquals(Activity_GongLue.class.getName(), taken(list));

        // the banner shows the overlay; a tap off its centre only hides it, a tap on it opens the tutorial
        View check = a.findViewById(R.id.imageview_check);
        // The banner shows the overlay; a tap at (5, 5) hides it and starts nothing, while a tap
        // at the display centre opens the 新手教程 screen.
        click(a.fragmentMain.getView(), R.id.image_main_top);
        assertEquals(View.VISIBLE, check.getVisibility());
        touch(a, 5, 5);
        assertEquals(View.GONE, check.getVisibility());
        assertNull(startedClass(a));
        click(a.fragmentMain.getView(), R.id.image_main_top);
        touch(a, a.getResources().getDisplayMetrics().widthPixels / 2f, a.getResources().getDisplayMetrics().heightPixels / 2f);
        assertEquals("新手教程", title(follow(a)));

        // the 教程 action of the service board
        Activity board = launch(Activity_MakeBoradService.class, new Intent(a, Activity_MakeBoradService.class)
                .putExtra("isnew", "yes").putExtra("mid", "1").putExtra("myType", "service"));
        click(board, R.id.text_other);
        assertEquals(Activity_GongLue.class.getName(), startedClass(board));
    }
}
