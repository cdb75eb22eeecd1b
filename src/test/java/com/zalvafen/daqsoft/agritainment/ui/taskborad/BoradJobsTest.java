/*
 * Robolectric tests that drive the farmstay board editor from start to finish. They reach
 * MakeBoradActivity from the main tab screen, or rebuild it from stored preferences. They fill its
 * fragment pages with real view clicks and prepared activity results, then read back what the
 * local server or the board database holds. Helpers search the view tree for widgets by type or
 * text, answer the image picker and map requests with built intents, and settle after each action
 * so the next step sees its effects. Each test stores the session before it launches a screen.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.ui.BoradResultActivity;
import com.zalvafen.daqsoft.agritainment.ui.BoradTaskListActivity;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** C2, C3 and C14: the board editor of the five shop types, its pages, checks, save and submit. */
public class BoradJobsTest extends AppTestBase {
    /**
     * Base64 text that pick decodes into the bytes of each file it hands to the editor, so the
     * pages receive files with content.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /** From the main screen to the farmstay list; its new-board button or first row, then the first template. */
    private Activity openBoard(boolean newBoard) throws Exception {
        // Every path below starts from the main screen, so the session is stored before that
        // screen launches.
        storeSession();
        TabMainActivity main = launch(TabMainActivity.class);
        // The longer wait lets the main screen finish its first loading before its layout_1 row is
        // clicked.
        settle(5000);
        click(main, R.id.layout_1);
        // follow gives the activity that the main screen started, which is cast to the farmstay
        // task list.
        BoradTaskListActivity list = (BoradTaskListActivity) follow(main);
        if (newBoard) {
            click(list, R.id.button_create_new_customer);
        } else {
            // The list is found by type, because only its position in the window's view tree is
            // known here.
            ListView rows = find(list.getWindow().getDecorView(), ListView.class);
            // The first data row comes after any header rows, so its position equals the header
            // count; with one header, the row at position 1 is built and its go-to button is
            // clicked.
            int first = rows.getHeaderViewsCount();
            click(rows.getAdapter().getView(first, null, rows), R.id.textview_goto);
        }
        // Either button opens a popup of templates. The application's latest popup is taken, and
        // the button of its first template starts the editor from the list activity.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) pop.getContentView().findViewById(R.id.listview);
        click(lv.getAdapter().getView(0, null, lv), R.id.button_template);
        // The settle lets the template click take effect before follow reads the activity that the
        // list started.
        settle();
        return follow(list);
    }

    /**
     * Depth-first search that returns the first view of the given type, checking the view itself
     * first; it returns null when the subtree has none.
     */
    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Returns the root view of the first fragment of the given class that the editor holds. It
     * fails the test with the class name instead of returning null.
     */
    private static View page(MakeBoradActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /**
     * The editor's title bar shows the brand and the current page, for example 农家乐-基本信息, so the
     * tests read it to know which page is showing.
     */
    private static String title(Activity a) {
        return String.valueOf(((TextView) a.findViewById(R.id.include_title_tv)).getText());
    }

    /**
     * Some fields here respond to touch events rather than clicks, so a bare ACTION_UP with zero
     * time and coordinates is dispatched, then 200 ms settle for whatever it opens.
     */
    private static void touch(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle(200);
    }

    /**
     * Clicks the first view in depth-first order whose text matches exactly and that has a click
     * listener. Matching text without a listener is passed over, and the search goes on. Returns
     * whether a click happened.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())) && v.hasOnClickListeners()) {
            v.performClick();
            settle(200);
            return true;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Asserting on the result makes a missing button fail with its label in the message.
        assertTrue("no " + text, clickText(d.getWindow().getDecorView(), text));
    }

    /** Answers the image picker that the page just opened with files made on the device's storage. */
    private static void pick(Activity a, String... names) throws Exception {
        // The request is taken first, so the result goes back to exactly the intent the page
        // started.
        Intent asked = shadowOf(a).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        for (String n : names) {
            // Each name becomes a file on external storage holding the decoded bytes; an existing
            // file with that name is overwritten.
            File f = new File(Environment.getExternalStorageDirectory(), n);
            FileOutputStream out = new FileOutputStream(f);
            out.write(android.util.Base64.decode(PNG, 0));
            out.close();
            paths.add("file://" + f.getPath());
        }
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        settle(300);
    }

    /**
     * The field is looked up from the given page root, so only that page's field with this id is
     * set, directly and without key events.
     */
    private static void typeIn(View page, String text) {
        ((TextView) page.findViewById(R.id.fragment_main0_tv_customloginphone)).setText(text);
    }

    /**
     * Fills the name, the region through its dialog, the GPS point through the map screen's
     * result, the price, both phones, and one choice in each of the three tag groups.
     */
    private void fillBaseInfo(MakeBoradActivity a) {
        View p = page(a, TaskFragment0.class);
        type(a, R.id.fragment_main0_tv_customname_edit, "青城山农家乐");
        touch(p.findViewById(R.id.fragment_main0_tv_customregion));
        // The region dialog is confirmed with its default choice; the server check in the first
        // test expects code 510104 from it.
        clickInDialog("确定");
        touch(p.findViewById(R.id.fragment_main0_tv_customgps));
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals("com.zalvafen.daqsoft.agritainment.ui.Activity_MapLocation", map.getComponent().getClassName());
        // The map answer sends lat, lng and address as strings under those extra names.
        shadowOf(a).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("lat", "30.9").putExtra("lng", "103.5").putExtra("address", "青城山镇1号"));
        settle(300);
        type(a, R.id.fragment_main0_tv_custompeopleprice, "60");
        type(a, R.id.fragment_main0_tv_customphone, "13811119999");
        type(a, R.id.fragment_main0_tv_customloginphone, "13811119999");
        // 停车场 is the tag that the server later holds as label 102.
        clickText(p.findViewById(R.id.label), "停车场");
        clickText(p.findViewById(R.id.suitable), "家庭出游");
        clickText(p.findViewById(R.id.range), "餐饮");
    }

    /** A new farmstay board left on a page, as the editor stores it (SpFile myborad / currentPage), opened again. */
    private static MakeBoradActivity reopen(BoradEntity board, int page) {
        // The board goes in as Gson JSON under myborad, and the page index goes under currentPage,
        // which the editor reads when it opens.
        SpFile.putString("myborad", new Gson().toJson(board));
        SpFile.putInt("currentPage", page);
        // An empty JSON array under mydeslist keeps descriptions from an earlier run out of the
        // editor.
        SpFile.putString("mydeslist", "[]");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MakeBoradActivity.class);
        // These extras open a new farmstay board for mid 1; state_name is put as an int.
        i.putExtra("isnew", "yes").putExtra("mid", "1").putExtra("myType", "farmstay").putExtra("state_name", 0);
        return launch(MakeBoradActivity.class, i);
    }

    private String get(String path) throws Exception {
        // Reads the whole body from the local server as UTF-8. The \A delimiter turns the full
        // stream into one token, and an empty body gives the empty string. Closing the Scanner
        // also closes the stream.
        InputStream in = new URL(server.baseUrl() + path).openStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void newBoardIsFilledSubmittedAndShownAsResult() throws Exception {
        MakeBoradActivity a = (MakeBoradActivity) openBoard(true);
        assertEquals("农家乐-基本信息", title(a));
        fillBaseInfo(a);
        // text_next on the base page leads to the owner page, TaskFragment1.
        click(page(a, TaskFragment0.class), R.id.text_next);

        // the owner: a cropped head photo and a recording that plays back
        View p1 = page(a, TaskFragment1.class);
        // The head photo goes through the picker and then a crop screen. That screen is launched
        // by the class name in its intent, confirmed, and its result code and intent are fed back
        // to the editor as the crop answer.
        click(p1, R.id.people_headimg);
        pick(a, "head.png");
        Intent crop = shadowOf(a).getNextStartedActivity();
        Activity cropper = launch((Class<Activity>) Class.forName(crop.getComponent().getClassName()), crop);
        click(cropper, R.id.textview_crop_sure);
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        settle(300);
        // The microphone permission is granted before the first tap on the audio button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The first tap starts recording and the second, a second later, stops it; the file path
        // is then stored in m2's mic.
        click(p1, R.id.imageview_audio);
        settle(1000);
        click(p1, R.id.imageview_audio);
        String mic = a.getMyBoradEntuty().getM2().getMic();
        assertTrue(new File(mic).length() > 0);
        // The media player shadow knows no duration for the new file, so it is given 3000 ms and
        // no preparation delay. After 1500 ms of playback the time shown must be between 00:01 and
        // 00:09.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mic), new ShadowMediaPlayer.MediaInfo(3000, 0));
        click(p1, R.id.imageview_audio);
        settle(1500);
        String played = String.valueOf(((TextView) p1.findViewById(R.id.tv_time)).getText());
        assertTrue(played, played.matches("00:0[1-9]"));
        click(p1, R.id.text_next);

        // appearance, hall and surroundings need images and a text; the other pages may stay empty
        View p2 = page(a, TaskFragment2.class);
        // Appearance page: two images and a text, then the activity's text_trunto button moves on.
        click(p2, R.id.people_headimg);
        pick(a, "out1.png", "out2.png");
        typeIn(p2, "木屋小院");
        click(a, R.id.text_trunto);
        View p3 = page(a, TaskFragment3.class);
        click(p3, R.id.people_headimg);
        pick(a, "hall.png");
        typeIn(p3, "宽敞大厅");
        click(a, R.id.text_trunto);
        // The second press passes over the fourth page, which may stay empty.
        click(a, R.id.text_trunto);
        View p5 = page(a, TaskFragment5.class);
        click(p5, R.id.people_headimg);
        pick(a, "around.png");
        typeIn(p5, "依山傍水");
        // Each page's data sits under m plus one more than its fragment number: TaskFragment5's
        // text is m6's desc, and TaskFragment6's image is m7's img.
        click(a, R.id.text_trunto);
        click(page(a, TaskFragment6.class), R.id.people_headimg);
        pick(a, "feature.png");
        // Six more presses step over the optional pages to the music page, whose button then reads
        // 提交.
        for (int i = 0; i < 6; i++) click(a, R.id.text_trunto);
        assertEquals("农家乐-背景音乐", title(a));
        assertEquals("提交", String.valueOf(((TextView) a.findViewById(R.id.text_trunto)).getText()));
        click(a, R.id.text_trunto);
        assertShows(a, "提交成功");
        settle(3000);

        String id = a.getMyBoradEntuty().getId();
        // The reply carries modelinfo as a JSON string inside data, so it is parsed twice.
        JSONObject board = JSONObject.parseObject(JSONObject.parseObject(get("/api/shop/board?id=" + id)).getJSONObject("data").getString("modelinfo"));
        assertEquals("青城山农家乐", board.getJSONObject("m1").getString("name"));
        assertEquals("102", board.getJSONObject("m1").getString("label"));
        assertEquals("510104", board.getJSONObject("m1").getString("code"));
        assertEquals("依山傍水", board.getJSONObject("m6").getString("desc"));
        assertEquals("1", board.getJSONObject("m9").getString("music"));
        // No logo was picked on its own, so the logo is expected to be the first of the
        // comma-separated appearance images.
        assertEquals(board.getJSONObject("m3").getString("img").split(",")[0], board.getJSONObject("m9").getString("logo"));
        // The uploaded recording and feature image are fetched by their stored paths relative to
        // the server root and must not be empty.
        assertTrue(get("/" + board.getJSONObject("m2").getString("mic")).length() > 0);
        assertTrue(get("/" + board.getJSONObject("m7").getString("img")).length() > 0);
        // The submitted board must appear in user 1's farmstay list with state 1.
        assertTrue(get("/api/shops?userId=1&state=1&type=farmstay").contains("青城山农家乐"));

        Activity result = follow(a);
        assertEquals(BoradResultActivity.class, result.getClass());
        assertShows(result, "青城山农家乐");
        assertNotNull(((ImageView) result.findViewById(R.id.imageview_qrcode)).getDrawable());
        click(result, R.id.layout_preview);
        Activity web = follow(result);
        // The preview loads the shop page of this board's id on the local server.
        assertEquals(server.baseUrl() + "/h5/shop/" + id, shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        click(result, R.id.tv_reedit);
        settle();
        MakeBoradActivity again = (MakeBoradActivity) follow(result);
        // Re-editing reloads the saved board: the hall text on m4 and the name in the base page
        // field.
        assertEquals("宽敞大厅", again.getMyBoradEntuty().getM4().getDesc());
        assertEquals("青城山农家乐", String.valueOf(((TextView) again.findViewById(R.id.fragment_main0_tv_customname_edit)).getText()));
    }

    @Test
    public void backDialogSavesAnUnfinishedBoardAsDraft() throws Exception {
        MakeBoradActivity a = (MakeBoradActivity) openBoard(true);
        fillBaseInfo(a);
        // Leaving through the back button with unsaved input asks whether to save, and 保存 is
        // chosen.
        click(a, R.id.text_back);
        clickInDialog("保存");
        assertShows(a, "保存成功");
        BoradDb db = new BoradDb(a);
        // The draft is kept in the local database: the query with "1" returns one row whose info
        // JSON holds the name, and the query with "0" returns none.
        ArrayList<BoradEntity> drafts = db.selectBoradListAll(1, "1");
        assertEquals(1, drafts.size());
        assertEquals("青城山农家乐", new Gson().fromJson(drafts.get(0).getInfo(), BoradEntity.class).getM1().getName());
        assertEquals(0, db.selectBoradListAll(1, "0").size());
    }

    @Test
    public void assignedShopFillsTheEditor() throws Exception {
        // Opening the first listed row loads shop 101 into the editor with isnew set to no.
        MakeBoradActivity a = (MakeBoradActivity) openBoard(false);
        settle();
        View p = page(a, TaskFragment0.class);
        assertEquals("no", a.getMyBoradEntuty().getIsnew());
        assertEquals("101", a.getMyBoradEntuty().getId());
        assertEquals("桃坪羌寨农家乐", String.valueOf(((TextView) p.findViewById(R.id.fragment_main0_tv_customname_edit)).getText()));
        assertEquals("理县桃坪镇桃坪村8号", String.valueOf(((TextView) p.findViewById(R.id.fragment_main0_tv_customaddress)).getText()));
        // The GPS field shows the point as N latitude and E longitude.
        assertEquals("N31.5606 E103.4556", String.valueOf(((TextView) p.findViewById(R.id.fragment_main0_tv_customgps)).getText()));
        assertEquals("理县", String.valueOf(((TextView) p.findViewById(R.id.fragment_main0_tv_customregion)).getText()));
        // The first tag in the label group comes preselected from the shop's data.
        assertTrue(find(p.findViewById(R.id.label), TextView.class).isSelected());
    }

    @Test
    public void baseInfoChecksShowTheirMessages() throws Exception {
        MakeBoradActivity a = (MakeBoradActivity) openBoard(true);
        View p = page(a, TaskFragment0.class);
        // Next on an empty page stops at the name check, which shows both as a message and as the
        // field's error.
        click(p, R.id.text_next);
        assertShows(a, "商家名字不能为空");
        assertEquals("商家名字不能为空", String.valueOf(((TextView) p.findViewById(R.id.fragment_main0_tv_customname_edit)).getError()));
        fillBaseInfo(a);
        // 停车场 is already picked by fillBaseInfo. Two of these are accepted, and the third would
        // make four tags, so it is refused with the limit message; label keeps three codes.
        clickText(p.findViewById(R.id.label), "免费WiFi");
        clickText(p.findViewById(R.id.label), "垂钓");
        clickText(p.findViewById(R.id.label), "采摘");
        assertShows(a, "标签最多只能选择3个");
        // A five-digit bound phone fails the format check, and the editor stays on the base page.
        type(a, R.id.fragment_main0_tv_customloginphone, "12345");
        click(p, R.id.text_next);
        assertShows(a, "绑定手机号格式不正确");
        assertEquals("绑定手机号格式不正确", String.valueOf(((TextView) p.findViewById(R.id.fragment_main0_tv_customloginphone)).getError()));
        assertEquals("101,102,103", a.getMyBoradEntuty().getM1().getLabel());
        assertEquals("农家乐-基本信息", title(a));
    }

    @Test
    public void redPacketAndSubmitChecks() throws Exception {
        storeSession();
        // the editor left on the red packet page comes back there (SpFile myborad / currentPage)
        BoradEntity board = new BoradEntity();
        board.setMid("1");
        board.setIsnew("yes");
        board.getM1().setName("青城山农家乐");
        board.getM1().setType("1");
        board.getM1().setCode("510104");
        board.getM1().setLat("30.9");
        board.getM1().setLng("103.5");
        board.getM1().setAddress("青城山镇1号");
        board.getM1().setPercost("60");
        board.getM1().setTel("13811119999");
        board.getM1().setPhone("13811119999");
        board.getM9().setLogo("files/shop1.png");
        // Page index 8 is the red packet page; the base fields and logo are preset so the checks
        // start there.
        MakeBoradActivity a = reopen(board, 8);
        assertEquals("农家乐-红包", title(a));
        // The end date picker's default choice is refused with the 30-day message.
        click(page(a, Fragment7New.class), R.id.tv_end_time);
        clickInDialog("确定");
        assertShows(a, "发布时间不能小于30天");
        // Four presses from index 8 reach the music page at index 12, the same index the last test
        // reopens on.
        for (int n = 0; n < 4; n++) click(a, R.id.text_trunto);
        assertEquals("农家乐-背景音乐", title(a));
        // Submitting returns to the first page that fails, appearance, because m3 was never
        // filled.
        click(a, R.id.text_trunto);
        assertShows(a, "外观图片和描述不能为空");
        assertEquals("农家乐-外观", title(a));
        // Only the first digit after "total": in the list reply is read; 0 shows that nothing was
        // published.
        assertEquals("0", get("/api/shops?userId=1&state=1&type=farmstay").split("\"total\":")[1].substring(0, 1));
    }

    @Test
    public void noMusicChoiceStaysWhenTheMusicPageIsShownAgain() throws Exception {
        storeSession();
        BoradEntity board = new BoradEntity();
        board.setMid("1");
        board.setIsnew("yes");
        // An empty music value stands for no music chosen; the assertion checks that saving on
        // page 12 keeps it empty.
        board.getM9().setMusic("");
        MakeBoradActivity a = reopen(board, 12);
        assertEquals("农家乐-背景音乐", title(a));
        settle();
        click(page(a, TaskFragment8.class), R.id.text_save);
        assertEquals("", a.getMyBoradEntuty().getM9().getMusic());
    }
}
