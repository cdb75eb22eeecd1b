/*
 * Boots the app the way a launcher would, then walks it by id clicks. run points x.Ext and the
 * backend URL at this run and hands the launcher intent to start. start builds each activity, runs
 * the looper, prints the view tree through dump and safeName, and saves a screenshot. Each click
 * that starts an activity passes that intent back to start, so later clicks act on the new screen.
 * The finally block stops the backend however the run ends.
 */
package com.zalvafen.daqsoft.agritainment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.common.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.xutils.x;

import server.BackendServer;

/**
 * The app's start, kept out of the test suite (the name does not end in Test). It starts the
 * backend stand-in, resolves the manifest's launcher intent, starts that activity under the app's
 * Application, prints what the screen shows, saves a screenshot to target/screens/, and clicks the
 * ids given in -Dclick=id1,id2, following each screen started:
 *   mvn test -Dtest=RunApp [-Dclick=login_button]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds a new Application for this run, while x.Ext may still hold one from
        // earlier, so the field is overwritten directly.
        Field xApp = x.Ext.class.getDeclaredField("app");
        xApp.setAccessible(true);
        xApp.set(null, app);
        // Port 0 lets the system pick a free port, and baseUrl() reports the one chosen.
        BackendServer server = BackendServer.start(0);
        Constant.BASE_URL = server.baseUrl();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("launcher intent: " + launch);
            Activity a = start(launch);
            String clicks = System.getProperty("click", "");
            // An empty property gives no clicks; splitting "" would yield one empty name instead.
            for (String name : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
                // An unknown name gives id 0, findViewById returns null, and performClick then
                // throws, which ends the run through the finally block.
                int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
                System.out.println("click " + name + " -> " + a.findViewById(id).performClick());
                settle();
                // getNextStartedActivity removes the intent it returns, so each click follows at
                // most one started activity and none is followed twice.
                Intent next = shadowOf(a).getNextStartedActivity();
                if (next != null) {
                    System.out.println("started: " + next);
                    a = start(next);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper run the answers of the backend for a while. */
    private static void settle() throws InterruptedException {
        // idle() runs only tasks due at the current looper time and does not move the clock on.
        // The sleeps give the backend's threads about a second of real time to post their answers.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The launcher intent from the package manager, and the intents screens start, are
        // expected to be explicit, so getComponent() names the class.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // decor view has been laid out before it is measured below.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        View root = a.getWindow().getDecorView();
        dump(root, "");
        // Under mdpi the density is 1, so the 360 by 640 dp screen is 360 by 640 pixels.
        // createBitmap throws if the decor view has a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels rather than an empty canvas.
        root.draw(new Canvas(bmp));
        // The file is named after the activity class, so visiting the same screen twice overwrites
        // the earlier shot.
        File png = new File("target/screens/" + cls.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        return a;
    }

    private static void dump(View v, String indent) {
        // Views that are not VISIBLE are skipped along with their whole subtree, so the dump lists
        // only what is shown.
        if (v.getVisibility() != View.VISIBLE) return;
        // View.NO_ID is -1, and ids at or below 0 get no name.
        String id = v.getId() > 0 ? safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
