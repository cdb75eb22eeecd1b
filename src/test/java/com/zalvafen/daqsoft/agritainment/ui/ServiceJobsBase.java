/*
 * Helpers for the Robolectric tests of service-place boards. One opens the task list after the
 * main tab screen. Others pick a template from the list's popup, search view trees by class or
 * exact text, and send clicks and touches. answer serves an activity the app started for a result:
 * it launches that activity with the same intent, runs steps in it and delivers its result back.
 * Test images are written to external storage, and the saved board and uploaded files are read
 * back from the test server over HTTP. fillPage0 combines these into the full page-0 fill that the
 * board tests use.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the job tests that fill service-place boards (C4, C5, C8, C9, C11). */
public abstract class ServiceJobsBase extends AppTestBase {

    /** The app's start (which stores the templates), then the task list of one shop type. */
    protected BoradTaskListActivity openTaskList(String type) {
        // A session is stored before the main screen starts, and the main screen is launched first
        // so that it stores the templates the list's popup will offer.
        storeSession();
        launch(TabMainActivity.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BoradTaskListActivity.class);
        i.putExtra("titleName", type);
        i.putExtra("type", type);
        return launch(BoradTaskListActivity.class, i);
    }

    protected static void clickRow(ListView rows, int row, int id) {
        // The adapter position is offset by the header count, because with headers the list's
        // adapter also counts them. A fresh row view is built from the adapter and clicked, not
        // the one shown on screen.
        rows.getAdapter().getView(row + rows.getHeaderViewsCount(), null, rows).findViewById(id).performClick();
        settle(300);
    }

    protected static void chooseTemplate(String title) {
        // The template list is the first ListView inside the popup window the app showed most
        // recently.
        ListView rows = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int n = 0; n < rows.getAdapter().getCount(); n++) {
            TextView row = withText(rows.getAdapter().getView(n, null, rows), title);
            if (row != null) {
                row.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no template " + title);
    }

    /**
     * Writes an 8×6 single-colour PNG into the public Pictures folder, creating the folder if
     * needed. ImageIO works here because the tests run on the JVM. The returned file lets tests
     * compare uploaded bytes with it.
     */
    protected static File photo(String name, int rgb) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage img = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 6; y++) img.setRGB(x, y, rgb);
        File f = new File(dir, name);
        ImageIO.write(img, "png", f);
        return f;
    }

    protected interface Step<T> {
        void run(T a) throws Exception;
    }

    /**
     * Takes the next started intent off the sender's queue, so it must follow the click that
     * started the target. The target is launched with that same intent, the steps run in it, and
     * its result code and intent are passed back through receiveResult for the request.
     */
    protected static <T extends Activity> void answer(Activity from, Class<T> cls, Step<T> steps) throws Exception {
        Intent req = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", req);
        T to = launch(cls, req);
        steps.run(to);
        shadowOf(from).receiveResult(req, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle(500);
    }

    protected static Step<MultiImageSelectorActivity> ticks(final int n) {
        return new Step<MultiImageSelectorActivity>() {
            public void run(MultiImageSelectorActivity s) {
                GridView grid = find(s.getWindow().getDecorView(), GridView.class);
                // Ticks the first n grid items by position, with no row view, then presses the
                // first button found, which confirms the selection.
                for (int i = 0; i < n; i++) grid.performItemClick(null, i, i);
                find(s.getWindow().getDecorView(), Button.class).performClick();
            }
        };
    }

    protected static final Step<Activity_MapLocation> CONFIRM_MAP = new Step<Activity_MapLocation>() {
        public void run(Activity_MapLocation m) {
            click(m, R.id.sure_mylocation);
        }
    };

    protected static void addImage(Activity a) throws Exception {
        // Opens the image selector from the image area and ticks its first entry.
        click(a.findViewById(R.id.layout_imageview), R.id.imageview);
        answer(a, MultiImageSelectorActivity.class, ticks(1));
    }

    /** Fills page 0 completely: name, region picker, phones, map pick, chips and one image. */
    protected static File fillPage0(Activity_MakeBoradService m) throws Exception {
        type(m, R.id.fragment_main0_tv_customname, "汶川新游客中心");
        touch(m.findViewById(R.id.fragment_main0_tv_customregion));
        NumberPicker wheel = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        // The region wheel is expected to open already set on this province, so confirming it
        // fills the region without scrolling.
        assertEquals("四川省", wheel.getDisplayedValues()[wheel.getValue()]);
        clickInDialog("确定");
        type(m, R.id.fragment_main0_tv_customphone, "0837-6221999");
        type(m, R.id.fragment_main0_tv_customphone_user, "13811119999");
        touch(m.findViewById(R.id.fragment_main0_tv_customgps));
        answer(m, Activity_MapLocation.class, CONFIRM_MAP);
        clickText(m.getWindow().getDecorView(), "全天开放");
        clickText(m.getWindow().getDecorView(), "游客中心");
        // The photo is written before the selector opens, so it can be the picture the selector
        // offers and sameFile can later match it.
        File f = photo("front.png", 0x336699);
        addImage(m);
        return f;
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View v, Class<V> cls) {
        // Depth-first search that checks each view before its children. It returns the first view
        // of the class, the root included, or null when there is none.
        if (cls.isInstance(v)) return (V) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    protected static TextView withText(View v, String text) {
        // Matches the whole text exactly; String.valueOf turns null text into "null" instead of
        // throwing.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    protected static void clickText(View root, String text) {
        TextView v = withText(root, text);
        assertNotNull("no " + text, v);
        v.performClick();
        settle(300);
    }

    protected static void clickInDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    protected static void touch(View v) {
        // Sends a single ACTION_UP at (1,1) with no matching down event. The region and position
        // fields react to this touch, not to a click.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        settle(300);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The board the backend stand-in now holds for a shop. */
    protected JSONObject board(String id) throws Exception {
        // setDoOutput makes this a POST, and the body is the form field id.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/shop/board").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("id=" + id).getBytes("UTF-8"));
        // The \A delimiter makes the scanner return the whole response as one token.
        String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // modelinfo arrives as a JSON string inside data, so it is parsed a second time into the
        // board object.
        return JSONObject.parseObject(JSONObject.parseObject(answer).getJSONObject("data").getString("modelinfo"));
    }

    protected boolean sameFile(String path, File f) throws Exception {
        InputStream in = new URL(server.baseUrl() + "/" + path).openStream();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Reads the downloaded file a byte at a time until end of stream, then compares it with
        // the local file's bytes.
        for (int c; (c = in.read()) >= 0; ) got.write(c);
        return Arrays.equals(got.toByteArray(), Files.readAllBytes(f.toPath()));
    }
}
