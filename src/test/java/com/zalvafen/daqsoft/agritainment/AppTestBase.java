package com.zalvafen.daqsoft.agritainment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.SpFile;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import server.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in, started on a free port for each
 * test with its seed data, the app's server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded collector of stubs/server/seed.json: user 1 of site 1 (region 513200). */
    protected static final String USER_ID = "1";
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // x.Ext.init keeps the first Application it sees; Robolectric makes a new one per test.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        server = BackendServer.start(0);
        Constant.BASE_URL = server.baseUrl();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the main looper, moving its clock on, while the backend answers on other threads. */
    protected static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void settle() {
        settle(3000);
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return c.get();
    }

    /** The next activity that a screen started, launched in turn. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from.getClass().getSimpleName(), next != null);
        return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    protected static String startedClass(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Logs the seeded collector in the way a stored session does. */
    protected void storeSession() {
        SpFile.putString("userId", USER_ID);
        SpFile.putString("userPhone", PHONE);
        SpFile.putString("userName", "collector");
        SpFile.putString("userDoMain", server.baseUrl());
        SpFile.putString("userCode", "513200");
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("no view " + id, v != null);
        v.performClick();
        settle(200);
    }

    protected static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Whether a text shows on the screen, in its latest dialog or HUD, or as the latest toast. */
    protected static boolean shows(Activity a, String text) {
        if (contains(a.getWindow().getDecorView(), text)) return true;
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.getWindow() != null && contains(d.getWindow().getDecorView(), text)) return true;
        String toast = ShadowToast.getTextOfLatestToast();
        return toast != null && toast.contains(text);
    }

    /** Waits up to twenty seconds of real time, the backend answering, for a text to show. */
    protected static void assertShows(Activity a, String text) {
        long end = System.currentTimeMillis() + 20000;
        while (!shows(a, text) && System.currentTimeMillis() < end) settle(50);
        assertTrue("\"" + text + "\" is not shown on " + a.getClass().getSimpleName(), shows(a, text));
    }

    private static boolean contains(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (contains(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
