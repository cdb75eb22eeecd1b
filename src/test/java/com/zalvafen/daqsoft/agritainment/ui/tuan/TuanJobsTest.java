/*
 * Robolectric tests that drive a shop's group-buy screens against the test server and check both
 * what the screens show and what the server holds afterwards. Most tests start at openManager,
 * find list rows by their shown name inside a tab's ListView, click buttons in them, and follow
 * the activity each click starts. api posts straight to the server as a second client, so a test
 * can confirm a delete, publish or edit without relying on the app's own screens. The manager's
 * controller is kept in a field so one test can pause and resume that same activity.
 */
package com.zalvafen.daqsoft.agritainment.ui.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.entity.MyUploadTuanEntity;
import com.zalvafen.daqsoft.agritainment.ui.Activity_Menagertuan;
import com.zalvafen.daqsoft.agritainment.ui.Activity_new_Customtuan;
import com.zalvafen.daqsoft.agritainment.ui.Activity_tuanDetails;
import com.zalvafen.daqsoft.agritainment.ui.Activity_tuanreceive;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** E1 to E4: a shop's group-buys (seed shop 107: 301 running, 302 not started, 303 ended). */
@Config(qualifiers = "w360dp-h1600dp")
public class TuanJobsTest extends AppTestBase {
    /**
     * Set again by each openManager call; e2NewGroupBuyUploadsItsImagePublishesAndTheListReloads
     * pauses and resumes it to make the manager act on IApplication.isRefreshTuan.
     */
    private ActivityController<Activity_Menagertuan> manager;

    @Test
    public void e1ListsByStateAndDeletesAfterConfirmation() throws Exception {
        Activity_Menagertuan a = openManager();
        // Tab 0 lists every seeded group-buy, and tabs 1 to 3 split them by state: running, not
        // started, ended. Only the ended one shows the layout_over mark.
        assertRows(tab(a, 0), "国庆烧烤套餐", "木屋住宿一晚", "农家乐四人套餐");
        assertRows(tab(a, 1), "农家乐四人套餐");
        assertRows(tab(a, 2), "木屋住宿一晚");
        assertRows(tab(a, 3), "国庆烧烤套餐");
        assertEquals(View.VISIBLE, row(tab(a, 3), "国庆烧烤套餐").findViewById(R.id.layout_over).getVisibility());

        // On a not-started row, tv_share opens a delete confirmation; answering notsure must leave
        // 302 on the server, which still answers errcode "00000".
        click(row(tab(a, 2), "木屋住宿一晚"), R.id.tv_share);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.notsure);
        assertEquals("00000", api("/api/tuan", "id", "302").getString("errcode"));
        click(row(tab(a, 2), "木屋住宿一晚"), R.id.tv_share);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        assertShows(a, "删除成功");
        // Waits for the list to reload after the delete, so tab 2 is checked once it is empty; the
        // server then reports 302 as missing.
        settle(2000);
        assertRows(tab(a, 2));
        assertEquals("团购不存在", api("/api/tuan", "id", "302").getString("errmsg"));
    }

    @Test
    public void e1SharesARunningGroupBuyToWechat() throws Exception {
        Activity_Menagertuan a = openManager();
        // tv_share_real opens the share popup together with the dim overlay myview; choosing its
        // first entry must close both.
        click(row(tab(a, 1), "农家乐四人套餐"), R.id.tv_share_real);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.myview).getVisibility());
        click(popup.getContentView(), R.id.popupwindow_first);
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.myview).getVisibility());
        // The share reached the WeChat SDK, which refuses it: WeChat is not installed here.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString().contains("signature check failed"));
    }

    @Test
    public void e2NewGroupBuyUploadsItsImagePublishesAndTheListReloads() throws Exception {
        Activity_Menagertuan a = openManager();
        click(a, R.id.layout_new_card);
        // The form is started for a result with request code 1001, and the manager reacts to that
        // result.
        assertEquals(1001, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        Activity form = follow(a);
        fillForm(form, "亲子采摘一日游");
        // Fills every field the form checks and adds one picture, so tv_upload passes all checks,
        // finishes the form and opens the preview.
        pickImage(form);
        click(form, R.id.tv_upload);
        Activity preview = follow(form);
        assertTrue(form.isFinishing());
        assertShows(preview, "发布预览");
        assertShows(preview, "亲子采摘一日游");
        click(preview, R.id.layout_product_info);
        // Expanding layout_product_info shows the intro lines numbered and joined by CRLF.
        assertShows(preview, "1.摘草莓\r\n2.午餐");
        click(preview, R.id.text_upload);
        assertShows(preview, "亲,确定要发布吗？");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        assertShows(preview, "发布成功");
        settle(2000);
        assertTrue(preview.isFinishing());

        JSONObject saved = null;
        // Finds the new group-buy by name in the shop's list for state "0", the same query in
        // which the edit test counts all 3 seeded entries.
        for (Object o : api("/api/tuans", "shopid", "107", "state", "0", "page", "1").getJSONObject("data").getJSONArray("root")) {
            if (((JSONObject) o).getString("name").equals("亲子采摘一日游")) saved = (JSONObject) o;
        }
        assertNotNull("the server holds no new group-buy", saved);
        JSONObject detail = api("/api/tuan", "id", saved.getString("id")).getJSONObject("data");
        // The uploaded picture is stored under a server-made name such as files/u12.png. The
        // list's logo is that path after the base URL, and the server must actually serve it.
        assertTrue(detail.getString("imgs"), detail.getString("imgs").matches("files/u\\d+\\.png"));
        // The server joins the intro lines with "WENWEN", and it stores the phone number that
        // fillForm typed with a space in the hyphenated form.
        assertEquals("摘草莓WENWEN午餐", detail.getString("info"));
        assertEquals("0837-6241007", detail.getString("ginfo"));
        assertEquals(server.baseUrl() + "/" + detail.getString("imgs"), saved.getString("logo"));
        assertEquals(200, ((HttpURLConnection) new URL(saved.getString("logo")).openConnection()).getResponseCode());

        // Publishing sets the flag; pausing and resuming the manager must reload its lists and
        // clear the flag, and the new entry then leads the running tab.
        assertTrue(IApplication.isRefreshTuan);
        manager.pause().resume();
        settle();
        assertFalse(IApplication.isRefreshTuan);
        assertRows(tab(a, 1), "亲子采摘一日游", "农家乐四人套餐");
    }

    @Test
    public void e2EditsANotStartedGroupBuyFromItsPublishButton() throws Exception {
        Activity_Menagertuan a = openManager();
        // tv_check on a not-started row opens the form filled with that group-buy, so publishing
        // from it edits 302 rather than adding an entry.
        click(row(tab(a, 2), "木屋住宿一晚"), R.id.tv_check);
        settle();
        Activity form = follow(a);
        assertEquals(Activity_new_Customtuan.class, form.getClass());
        assertEquals("木屋住宿一晚", text(form, R.id.edittxt_name_product));
        assertEquals("199", text(form, R.id.edittxt_product_price));
        type(form, R.id.edittxt_name_product, "木屋住宿两晚");
        click(form, R.id.tv_upload);
        Activity preview = follow(form);
        click(preview, R.id.text_upload);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        assertShows(preview, "发布成功");
        // The edit changes 302 in place: the name is new, the image stays files/tuan2.png, and the
        // total stays at 3.
        JSONObject detail = api("/api/tuan", "id", "302").getJSONObject("data");
        assertEquals("木屋住宿两晚", detail.getString("name"));
        assertEquals("files/tuan2.png", detail.getString("imgs"));
        assertEquals(3, api("/api/tuans", "shopid", "107", "state", "0", "page", "1").getJSONObject("data").getIntValue("total"));
    }

    @Test
    public void e2FormChecksStopAtTheFirstGap() throws Exception {
        // Starts the form directly with only a shopid, without going through the manager.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_new_Customtuan.class);
        i.putExtra("shopid", "107");
        Activity form = launch(Activity_new_Customtuan.class, i);
        // Each row gives the name, original price, group price, count and phone, then the message
        // expected. Each row is correct up to exactly one gap, so the message shown proves the
        // order of the checks. For example, "6241007" has no area code and gives "请输入区号". No
        // activity may start at any step.
        String[][] steps = {
                {"", "", "", "", "", "产品名称不能为空"},
                {"团", "0", "", "", "", "产品原价不能为0"},
                {"团", "100", "", "", "", "产品团购价格不能为空"},
                {"团", "100", "80", "0", "", "秒杀套数不能为0"},
                {"团", "100", "80", "5", "", "预约电话不能为空"},
                {"团", "100", "80", "5", "6241007", "请输入区号"},
                {"团", "100", "80", "5", "0837-6241007", "至少上传一张图片"},
        };
        for (String[] s : steps) {
            type(form, R.id.edittxt_name_product, s[0]);
            type(form, R.id.edittxt_product_product, s[1]);
            type(form, R.id.edittxt_product_price, s[2]);
            type(form, R.id.edittxt_product_num, s[3]);
            type(form, R.id.edittxt_product_tel, s[4]);
            click(form, R.id.tv_upload);
            assertShows(form, s[5]);
            assertNull(startedClass(form));
            settle(1500);
        }
        // Once a picture is added, the only check left is the intro, whose first line is still
        // empty.
        pickImage(form);
        click(form, R.id.tv_upload);
        assertShows(form, "产品介绍信息至少填一条");
        assertNull(startedClass(form));
        settle(1500);

        ViewGroup info = (ViewGroup) form.findViewById(R.id.layout_info);
        // The form starts with 1 intro line. Rounds 0 to 8 each fill the last line and add
        // another, which gives 10 lines. Round 9's add is refused with the limit message, so the
        // count stays at 10.
        for (int n = 0; n < 10; n++) {
            ((TextView) info.getChildAt(info.getChildCount() - 1).findViewById(R.id.edittxt_info)).setText("第" + n + "项");
            click(form, R.id.iv_add_product_info);
        }
        assertEquals(10, info.getChildCount());
        assertShows(form, "最多增加10项介绍信息");
    }

    @Test
    public void e3ViewsAGroupBuyAndOpensItsImages() throws Exception {
        Activity_Menagertuan a = openManager();
        // tv_see opens the details in view mode, so layout_edit is hidden. The shop name shown
        // there is the shopName extra given in openManager.
        click(row(tab(a, 2), "木屋住宿一晚"), R.id.tv_see);
        settle();
        Activity detail = follow(a);
        assertEquals(Activity_tuanDetails.class, detail.getClass());
        assertShows(detail, "团购详情");
        assertEquals(View.GONE, detail.findViewById(R.id.layout_edit).getVisibility());
        assertShows(detail, "卧龙山庄农家乐");
        // labelled joins a value with its label, for example "原价" and "￥280" give "原价 ￥280".
        assertEquals("原价 ￥280", labelled(detail, R.id.tv_product_price));
        assertEquals("团购价 ￥199", labelled(detail, R.id.tv_product_sellprice));
        click(detail, R.id.layout_product_info);
        click(detail, R.id.layout_product_buyknow);
        assertShows(detail, "1.双人木屋一晚\r\n2.含早餐");
        assertShows(detail, "1.不需要提前预约。");
        assertShows(detail, "2.不限制单人购买次数。");
        assertShows(detail, "3.购买后不可退款。");
        assertShows(detail, "1张");
        // The image count opens PictureActivity with absolute image URLs; following it shows the
        // pager position "1/1".
        click(detail, R.id.tv_imags_num);
        Intent pictures = shadowOf(detail).peekNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), pictures.getComponent().getClassName());
        ArrayList<String> imgs = pictures.getStringArrayListExtra("imgList");
        assertEquals(1, imgs.size());
        assertEquals(server.baseUrl() + "/files/tuan2.png", imgs.get(0));
        assertShows(follow(detail), "1/1");
    }

    @Test
    public void e4PurchaseRecordsComeFromTheServersOrders() throws Exception {
        Activity_Menagertuan a = openManager();
        // On a running row, tv_edit opens the purchase records, filled from the server's orders: 2
        // sold out of 50, and one row per buyer in the order shown.
        click(row(tab(a, 1), "农家乐四人套餐"), R.id.tv_edit);
        Activity records = follow(a);
        assertEquals(Activity_tuanreceive.class, records.getClass());
        assertShows(records, "购买记录");
        assertEquals("2", text(records, R.id.tv_num_already));
        assertEquals("50", text(records, R.id.tv_num_all));
        ListView list = ((PullDownView) records.findViewById(R.id.pulldownview)).getListView();
        assertRows(list, "姓名:陈二", "姓名:钱一");
        assertShows(records, "购买数量:2");
        assertShows(records, "购买时间:2024-06-08 17:45");
    }

    @Test
    public void e4AGroupBuyWithoutOrdersShowsNoData() {
        // The records screen needs only the entity with an id under "data"; 302 has no orders, so
        // the no-data layout shows and the count is "0".
        MyUploadTuanEntity t = new MyUploadTuanEntity();
        t.setId("302");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_tuanreceive.class);
        i.putExtra("data", t);
        Activity records = launch(Activity_tuanreceive.class, i);
        assertShows(records, "暂无数据");
        assertEquals(View.VISIBLE, records.findViewById(R.id.layout_nodata).getVisibility());
        assertEquals("0", text(records, R.id.tv_num_already));
    }

    // ---- helpers

    private Activity_Menagertuan openManager() {
        // The session must be stored before the activity is created. The extras give the manager
        // its shop. setup runs the lifecycle up to resume, and settle lets the first list loads
        // finish.
        storeSession();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Menagertuan.class);
        i.putExtra("type", "tuan");
        i.putExtra("shopid", "107");
        i.putExtra("shopName", "卧龙山庄农家乐");
        manager = Robolectric.buildActivity(Activity_Menagertuan.class, i).setup();
        settle();
        return manager.get();
    }

    /** The list of the tab at a position. */
    private static ListView tab(Activity_Menagertuan a, int position) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>";
        // a tab whose fragment has not been created yet has no fragment, and this line then
        // throws.
        View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.route_viewPage + ":" + position).getView();
        return ((PullDownView) page.findViewById(R.id.pulldownview)).getListView();
    }

    /** The names that a list's rows show, in order, must be exactly these. */
    private static void assertRows(ListView list, String... names) {
        // Lets pending adapter changes reach the layout before the rows are read.
        settle(100);
        ArrayList<String> shown = new ArrayList<>();
        // Only laid-out children are counted, so a row off screen would be missed. The tall screen
        // qualifier on the class keeps every row on screen. Children without tv_name are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) shown.add(name.getText().toString());
        }
        assertEquals(Arrays.asList(names), shown);
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i), t = r.findViewById(R.id.tv_name);
            if (t != null && ((TextView) t).getText().toString().equals(name)) return r;
        }
        // A missing row fails the test with the name that was sought.
        throw new AssertionError("no row " + name);
    }

    /** A value with the label that stands before it in its row. */
    private static String labelled(Activity a, int id) {
        // Relies on the label being the first child of the value's parent.
        ViewGroup row = (ViewGroup) a.findViewById(id).getParent();
        return ((TextView) row.getChildAt(0)).getText() + " " + text(a, id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fillForm(Activity form, String name) {
        type(form, R.id.edittxt_name_product, name);
        type(form, R.id.edittxt_product_product, "120");
        type(form, R.id.edittxt_product_price, "99");
        type(form, R.id.edittxt_product_num, "30");
        // Typed with a space; the server later holds "0837-6241007".
        type(form, R.id.edittxt_product_tel, "0837 6241007");
        ViewGroup info = (ViewGroup) form.findViewById(R.id.layout_info);
        ((TextView) info.getChildAt(0).findViewById(R.id.edittxt_info)).setText("摘草莓");
        // Adding makes the second intro line, child 1.
        click(form, R.id.iv_add_product_info);
        ((TextView) info.getChildAt(1).findViewById(R.id.edittxt_info)).setText("午餐");
    }

    /** Ticks one picture of the device in the image selector and hands its result back. */
    private static void pickImage(Activity form) throws Exception {
        // Writes a 40x30 PNG into the public pictures folder, so the selector's grid has exactly
        // one image to tick.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File png = new File(dir, "farm.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup grid = (ViewGroup) form.findViewById(R.id.layout_imageview);
        click(((ViewGroup) grid.getChildAt(0)).getChildAt(0), R.id.imageview);
        // getNextStartedActivity consumes the request, so a later startedClass check on the form
        // does not see the selector.
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), request.getComponent().getClassName());
        MultiImageSelectorActivity selector = launch(MultiImageSelectorActivity.class, request);
        GridView images = findGrid(selector.getWindow().getDecorView());
        images.performItemClick(images.getChildAt(0), 0, 0);
        // The done button is found by its place in the selector's layout: the second child of the
        // first child of the grid's parent.
        View done = ((ViewGroup) ((ViewGroup) images.getParent()).getChildAt(0)).getChildAt(1);
        done.performClick();
        // Passes the selector's result code and intent to the form, as onActivityResult would
        // receive them.
        shadowOf(form).receiveResult(request, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        settle(200);
    }

    /**
     * Depth-first; returns the first GridView met, or null when there is none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    /** Asks the backend stand-in directly, as a second client, what it now holds. */
    private JSONObject api(String path, String... form) throws Exception {
        // Every query is a form-encoded POST made from key/value pairs, for example ("id", "302")
        // gives "id=302". Values are URL-encoded and keys are not; an odd count of arguments
        // throws.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the whole response a single token.
            return JSONObject.parseObject(s.useDelimiter("\\A").next());
        }
    }
}
