/*
 * Exercises the board lists reached from the main screen: drafts and pending uploads, which
 * SaveBoradUtils keeps in the local database, and uploaded boards, which the server returns in
 * three state pages. Boards are seeded either through save, the way the editors store them, or
 * through uploadBoard, which posts straight to the server. Results are checked on screen, in the
 * database through BoradDb and DataBase, and on the server through post. The lists load off the
 * main thread, so every check on their contents goes through waitFor, which keeps running the
 * looper until the condition holds.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static java.util.Arrays.asList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.common.SaveBoradUtils;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.database.DataBase;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.MainHotCustomEntity;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotBegin;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotPass;
import com.zalvafen.daqsoft.agritainment.ui.main.FragmentWaitCheck;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;
import com.zalvafen.daqsoft.agritainment.common.web.WebActivity;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** C11 drafts, C12 pending uploads and C13 uploaded boards, from the 采集 tab. */
public class SavedBoardsJobsTest extends ServiceJobsBase {

    /**
     * Constant.CURRENTRTEMPLATEID is static and outlives a test, so each test starts with it
     * empty.
     */
    @Before
    public void noTemplateFilter() {
        Constant.CURRENTRTEMPLATEID = "";
    }

    @Test
    public void draftsShowByShopTypeAndReopenTheirEditor() throws Exception {
        storeSession();
        // Two drafts ("1") and one pending upload ("0") are saved; only the two drafts may appear
        // on the drafts screen.
        BoradEntity farm = save("桃园农家", "farmstay", "1", null);
        BoradEntity svc = save("游客服务站", "service", "1", null);
        save("待传美食", "food", "0", null);
        TabMainActivity main = launch(TabMainActivity.class);
        click(main, R.id.layout_7);
        final Activity a = follow(main);
        waitFor(() -> names(drafts(a)).equals(asList("桃园农家", "游客服务站")));

        // The farmstay draft reopens in MakeBoradActivity. The intent carries its saved id and the
        // entity, with needDelete set to 1.
        click(row(drafts(a), "桃园农家"), R.id.layout_content);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(MakeBoradActivity.class.getName(), edit.getComponent().getClassName());
        BoradEntity sent = (BoradEntity) edit.getSerializableExtra("borad");
        assertEquals(farm.getId(), edit.getStringExtra("id"));
        assertEquals("桃园农家", sent.getM1().getName());
        assertEquals(1, sent.getNeedDelete());

        // After this tab is chosen only the service draft remains listed.
        click(a, R.id.rb_list_pull_refresh_6);
        waitFor(() -> names(drafts(a)).equals(asList("游客服务站")));
        click(row(drafts(a), "游客服务站"), R.id.layout_content);
        // A service draft opens a different editor, which holds the draft's own entity and tel.
        Activity_MakeBoradService editor = (Activity_MakeBoradService) follow(a);
        assertEquals(Activity_MakeBoradService.class, editor.getClass());
        assertEquals(svc.getId(), editor.getMyBoradEntuty().getId());
        assertEquals("0837-1", editor.getMyBoradEntuty().getM1().getTel());
        assertEquals(1, editor.getMyBoradEntuty().getNeedDelete());
        assertShows(editor, "游客服务站");

        // completed and submitted, the reopened draft leaves the drafts and reaches the server once
        fillPage0(editor);
        // fillPage0 comes from ServiceJobsBase. Upload and next then submit the form.
        click(editor, R.id.upload);
        click(editor, R.id.text_next);
        assertShows(editor, "提交成功");
        // Counting server boards with the submitted name and expecting exactly one shows the
        // reopened draft was sent once, not twice.
        int held = 0;
        for (Object o : myShops()) if ("汶川新游客中心".equals(((JSONObject) o).getString("name"))) held++;
        assertEquals(1, held);
        // A fresh drafts screen reads the database again and lists only the farmstay draft.
        final Activity again = open(Activity_Drafttask.class, "1");
        waitFor(() -> names(drafts(again)).equals(asList("桃园农家")));
    }

    @Test
    public void editModeDeletesADraftWithItsFilesOnlyAfterConfirmation() throws Exception {
        storeSession();
        save("桃园农家", "farmstay", "1", "file://" + picture().getPath());
        save("游客服务站", "service", "1", null);
        // After these two saves file_data holds 2 rows; deleting the draft that has a picture must
        // bring it to 0.
        assertEquals(2, fileRows());
        final Activity a = open(Activity_Drafttask.class, "1");
        waitFor(() -> names(drafts(a)).size() == 2);
        // text_other switches the list into edit mode, and its label changes.
        click(a, R.id.text_other);
        assertShows(a, "退出");

        click(row(drafts(a), "桃园农家"), R.id.tv_delete);
        // notsure cancels the delete: both the list and the database still hold 2 drafts.
        click(dialog(), R.id.notsure);
        settle(1500);
        assertEquals(2, names(drafts(a)).size());
        assertEquals(2, new BoradDb(a).selectBoradListAll(1, "1").size());

        click(row(drafts(a), "桃园农家"), R.id.tv_delete);
        // sure removes the row, its database entry and its file rows together.
        click(dialog(), R.id.sure);
        waitFor(() -> names(drafts(a)).equals(asList("游客服务站")));
        assertEquals(1, new BoradDb(a).selectBoradListAll(1, "1").size());
        assertEquals(0, fileRows());

        click(row(drafts(a), "游客服务站"), R.id.tv_delete);
        click(dialog(), R.id.sure);
        // After the last delete the empty view shows, and edit mode then reports that there is
        // nothing to edit.
        waitFor(() -> a.findViewById(R.id.layout_nodata).isShown());
        click(a, R.id.text_other);
        assertShows(a, "暂无可编辑数据");
    }

    @Test
    public void tickedPendingBoardsUploadOneAfterAnotherAndReachTheServer() throws Exception {
        storeSession();
        File photo = picture();
        save("桃园农家", "farmstay", "0", "file://" + photo.getPath());
        save("山里美食", "food", "0", null);
        save("河边酒店", "hotel", "0", null);
        // The one draft ("1") must not appear among the 3 pending boards.
        save("草稿景点", "view", "1", null);
        TabMainActivity main = launch(TabMainActivity.class);
        click(main, R.id.layout_8);
        final Activity a = follow(main);
        waitFor(() -> names(pending(a)).size() == 3);

        // Edit mode shows the tick boxes; the selection count reads 2 after two ticks.
        click(a, R.id.text_other);
        click(row(pending(a), "桃园农家"), R.id.borad_select);
        click(row(pending(a), "山里美食"), R.id.borad_select);
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.tv_num_select));
        click(a, R.id.button_upload);
        // The progress dialog shows as soon as the upload starts and is closed once both ticked
        // boards are gone from the list. Its tip view can still be read afterwards.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> names(pending(a)).equals(asList("河边酒店")));
        assertFalse(progress.isShowing());
        assertEquals("请稍候", text(progress.getWindow().getDecorView(), R.id.tv_tips));

        // Locally 1 pending board is left. The server's review list holds 3: the board it already
        // had (see the next test) plus the 2 uploaded here.
        assertEquals(1, new BoradDb(a).selectBoradListAll(1, "0").size());
        JSONArray waiting = myShops();
        assertEquals(3, waiting.size());
        String uploadedId = null;
        for (Object o : waiting) {
            if ("桃园农家".equals(((JSONObject) o).getString("name"))) uploadedId = ((JSONObject) o).getString("id");
        }
        assertTrue(waiting.toString().contains("山里美食"));
        // modelinfo is a JSON string inside the JSON reply, so it is parsed a second time to reach
        // m1.imgs.
        String imgs = JSON.parseObject(post("/api/shop/board", "id", uploadedId).getJSONObject("data")
                .getString("modelinfo")).getJSONObject("m1").getString("imgs");
        assertTrue(imgs, imgs.startsWith("files/u"));
        assertEquals(photo.length(), new URL(server.baseUrl() + "/" + imgs).openConnection().getContentLength());
    }

    @Test
    public void uploadAndDeleteNeedATickAndAFailedUploadKeepsItsRow() throws Exception {
        storeSession();
        save("桃园农家", "farmstay", "0", null);
        save("无类型商家", "", "0", null);
        final Activity a = open(Activity_TaskWaitForUpload.class, "0");
        waitFor(() -> names(pending(a)).size() == 2);
        // Outside edit mode, with nothing ticked, upload and delete open no dialog.
        click(a, R.id.button_upload);
        click(a, R.id.button_delete);
        assertNull(ShadowDialog.getLatestDialog());

        click(a, R.id.text_other);
        click(row(pending(a), "无类型商家"), R.id.borad_select);
        click(a, R.id.button_upload);
        // A board with an empty shop type stops the upload with a prompt. Both local rows stay,
        // and the server still holds only its 1 board.
        assertShows(a, "请选择商家类型");
        assertEquals(2, new BoradDb(a).selectBoradListAll(1, "0").size());
        assertEquals(1, myShops().size());

        click(a, R.id.iv_allselect);
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.tv_num_select));
        // Deleting pending boards removes them only from the database; the server count stays at
        // 1.
        click(a, R.id.button_delete);
        click(dialog(), R.id.sure);
        waitFor(() -> a.findViewById(R.id.layout_nodata).isShown());
        assertEquals(0, new BoradDb(a).selectBoradListAll(1, "0").size());
        assertEquals(1, myShops().size());
        click(a, R.id.text_other);
        assertShows(a, "暂无可编辑数据");
    }

    @Test
    public void uploadedBoardsShowByStateFilteredByPackageAndPreview() throws Exception {
        storeSession();
        TabMainActivity main = launch(TabMainActivity.class);
        click(main, R.id.layout_9);
        final Activity a = follow(main);
        // The wait for the wait-check page's 2 rows comes first; the other pages are then compared
        // by their sorted names.
        waitFor(() -> names(page(a, FragmentWaitCheck.class)).size() == 2);
        assertEquals(asList("萝卜寨特色美食"), names(page(a, FragmentNotBegin.class)));
        assertEquals(asList("三江生态景区", "水磨古镇客栈"), names(page(a, FragmentNotPass.class)));
        assertEquals(asList("九寨漂流休闲中心", "卧龙山庄农家乐"), names(page(a, FragmentWaitCheck.class)));

        click(a, R.id.route_already_tours);
        click(a, R.id.layout_select_time);
        // The package filter is a popup list; its row 1 is read through the adapter and then
        // picked.
        ListView packages = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        assertEquals("99元套餐", text(packages.getAdapter().getView(1, null, packages), R.id.text_tv));
        packages.performItemClick(null, 1, 1);
        // Picking the package leaves one board on the wait-check page. The not-pass page keeps its
        // 2 rows.
        waitFor(() -> names(page(a, FragmentWaitCheck.class)).equals(asList("卧龙山庄农家乐")));
        assertShows(a, "99元套餐");
        assertEquals(2, names(page(a, FragmentNotPass.class)).size());

        click(row(page(a, FragmentWaitCheck.class), "卧龙山庄农家乐"), R.id.layout_preview);
        Activity web = follow(a);
        assertEquals(WebActivity.class, web.getClass());
        // Preview loads the URL Utils builds from the board's server id, 107.
        assertEquals(Utils.createBoradUrl("107"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertShows(web, "卧龙山庄农家乐");
    }

    @Test
    public void reEditOpensTheEditorOfTheBoardsTypeAndARejectedBoardShowsItsRemark() throws Exception {
        storeSession();
        // Posts a service board straight to the server, which brings the not-begin page to 2 rows.
        String svcId = uploadBoard("游客服务站", "23");
        final Activity a = launch(Activity_TaskUploaded.class);
        waitFor(() -> names(page(a, FragmentNotBegin.class)).size() == 2);

        // tv_check on a rejected board shows the server's remark and its time.
        click(row(page(a, FragmentNotPass.class), "三江生态景区"), R.id.tv_check);
        assertShows(a, "2024-05-20 10:30");
        assertShows(a, "外观照片不清晰，请重新拍摄上传");

        View svc = row(page(a, FragmentNotBegin.class), "游客服务站");
        // For this row, share and preview neither start a screen nor show the image-not-loaded
        // prompt.
        click(svc, R.id.tv_share);
        click(svc, R.id.layout_preview);
        assertNull(startedClass(a));
        assertFalse(shows(a, "图片暂未加载出来"));

        // A farmstay board reopens in MakeBoradActivity as an existing board ("no", id 107), and
        // its entity carries the server's tel.
        click(row(page(a, FragmentWaitCheck.class), "卧龙山庄农家乐"), R.id.tv_edit);
        waitFor(() -> startedClass(a) != null);
        Intent farm = shadowOf(a).getNextStartedActivity();
        assertEquals(MakeBoradActivity.class.getName(), farm.getComponent().getClassName());
        assertEquals("107", farm.getStringExtra("id"));
        assertEquals("no", farm.getStringExtra("isnew"));
        assertEquals("0837-6241007", ((BoradEntity) farm.getSerializableExtra("borad")).getM1().getTel());

        // The service row found earlier is reused; its type opens the service editor with the
        // posted board's id and tel.
        click(svc, R.id.tv_edit);
        waitFor(() -> startedClass(a) != null);
        Activity_MakeBoradService editor = (Activity_MakeBoradService) follow(a);
        assertEquals(Activity_MakeBoradService.class, editor.getClass());
        assertEquals(svcId, editor.getMyBoradEntuty().getId());
        assertEquals("0837-9", editor.getMyBoradEntuty().getM1().getTel());
        assertShows(editor, "游客服务站");
    }

    @Test
    public void shareNeedsTheLoadedImageAndSendsAWeChatLinkThatNoAppReceives() throws Exception {
        storeSession();
        uploadBoard("无图美食", "3");
        final Activity a = launch(Activity_TaskUploaded.class);
        waitFor(() -> names(page(a, FragmentNotBegin.class)).size() == 2);
        // A board posted without any image cannot be shared: the click only shows the prompt.
        click(row(page(a, FragmentNotBegin.class), "无图美食"), R.id.tv_share);
        assertShows(a, "图片暂未加载出来，请稍后再试！");

        final View row = row(page(a, FragmentWaitCheck.class), "卧龙山庄农家乐");
        // Sharing is tried only after this row's image view is tagged "0" under IMAGEVIEWTAG.
        waitFor(() -> "0".equals(row.findViewById(R.id.imageview_boss).getTag(Constant.IMAGEVIEWTAG)));
        click(row, R.id.tv_share);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // myview is visible while the share popup shows and goes back to GONE when the popup
        // closes.
        assertEquals(View.VISIBLE, a.findViewById(R.id.myview).getVisibility());
        click(share.getContentView(), R.id.popupwindow_first);
        // The link reaches the WeChat SDK, which refuses it as no WeChat app is installed here.
        assertFalse(share.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.myview).getVisibility());
        assertNull(startedClass(a));
        // The refusal is only visible in the SDK's log, so the test reads it from ShadowLog.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").toString()
                .contains("sendReq failed for wechat app signature check failed"));
    }

    /** A board saved as the editors save it: draft "1" to the drafts, "0" to the pending uploads. */
    private BoradEntity save(String name, String alias, String draft, String imgs) throws Exception {
        // Every seeded board gets mid 1, isnew yes and tel 0837-1. The picture path, when given,
        // is set as both imgs and logo.
        BoradEntity b = new BoradEntity();
        b.getM1().setName(name);
        b.getM1().setTypestype(alias);
        b.getM1().setTel("0837-1");
        if (imgs != null) {
            b.getM1().setImgs(imgs);
            b.getM9().setLogo(imgs);
        }
        b.setMid("1");
        b.setIsnew("yes");
        // The entity is returned after saving so that tests can compare its id with what the
        // screens pass on.
        new SaveBoradUtils().saveBorad(b, draft, RuntimeEnvironment.getApplication());
        return b;
    }

    /**
     * Writes a 40x30 single-colour PNG into the cache dir, overwriting the same file name on each
     * call.
     */
    private static File picture() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static int fileRows() {
        return new DataBase(RuntimeEnvironment.getApplication()).querSQL("select * from file_data").getRows();
    }

    /** A local list opened the way the 采集 tab opens it. */
    private static <T extends Activity> T open(Class<T> cls, String draft) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("draft", draft));
    }

    /** Polls the main looper until the condition holds; the lists load on worker threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 15 s of wall-clock time, checked in 100 ms looper steps.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            settle(100);
        }
    }

    private static View dialog() {
        // The decor view of the latest dialog, so that its buttons can be clicked by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String nameOf(Object item) {
        if (item instanceof BoradEntity) return ((BoradEntity) item).getM1().getName();
        // Only the two entity types have names; any other item yields null and is left out of
        // names.
        return item instanceof MainHotCustomEntity ? ((MainHotCustomEntity) item).getName() : null;
    }

    /** The sorted names of the rows a list shows: none while it is hidden. */
    private static List<String> names(ViewGroup list) {
        List<String> names = new ArrayList<>();
        // A hidden list counts as empty, so a wait for an empty list also succeeds while the list
        // is hidden.
        if (!list.isShown()) return names;
        // A ListView is read through its adapter, which includes rows not laid out. Any other
        // ViewGroup is read from its laid-out children's tv_name.
        if (list instanceof ListView) {
            Adapter ad = ((ListView) list).getAdapter();
            for (int i = 0; i < ad.getCount(); i++) if (nameOf(ad.getItem(i)) != null) names.add(nameOf(ad.getItem(i)));
        } else {
            for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.tv_name));
        }
        // Sorting lets the tests compare against a fixed asList order, whatever order the list
        // shows.
        Collections.sort(names);
        return names;
    }

    /** The row on the screen when it is laid out (its images load), else one the adapter makes. */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            if (c.findViewById(R.id.tv_name) != null && text(c, R.id.tv_name).equals(name)) return c;
        }
        // The fallback reads the adapter and so works only for a ListView. It builds a fresh row,
        // which is not attached to the screen.
        Adapter ad = ((ListView) list).getAdapter();
        for (int i = 0; i < ad.getCount(); i++) if (name.equals(nameOf(ad.getItem(i)))) return ad.getView(i, null, list);
        throw new AssertionError("no row " + name);
    }

    private static ViewGroup drafts(Activity a) {
        return (ViewGroup) a.findViewById(R.id.recyclerview);
    }

    private static ListView pending(Activity a) {
        return ((PullDownView) a.findViewById(R.id.lv_images)).getListView();
    }

    private static ListView page(Activity a, Class<? extends Fragment> cls) {
        // The page is found by the fragment's exact class, not by a subclass.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getClass() == cls) return ((PullDownView) f.getView().findViewById(R.id.pulldownview)).getListView();
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** A board the collector submitted before: the server holds it in state 1. */
    private String uploadBoard(String name, String typeId) throws Exception {
        String json = "{'mid':'5','m1':{'name':'" + name + "','type':'" + typeId + "','tel':'0837-9'}}";
        // Posts with an empty id and isnew yes, then returns the id the server puts in data.id.
        return post("/api/shop/board/save", "userId", USER_ID, "id", "", "isnew", "yes", "flag", "1", "json", json)
                .getJSONObject("data").getString("id");
    }

    /** The collector's boards waiting for review on the server. */
    private JSONArray myShops() throws Exception {
        // Asks for page 1 of the user's boards in state 1 with an empty search key.
        return post("/api/shops", "userId", USER_ID, "state", "1", "page", "1", "key", "")
                .getJSONObject("data").getJSONObject("shops").getJSONArray("root");
    }

    private JSONObject post(String path, String... fields) throws Exception {
        String form = "";
        // Builds "&key=value" pairs with URL-encoded values; the pairs must come in an even count.
        // For example, ("id", "107") gives "&id=107", and substring(1) drops the leading "&".
        for (int i = 0; i < fields.length; i += 2) form += "&" + fields[i] + "=" + URLEncoder.encode(fields[i + 1], "UTF-8");
        URLConnection c = new URL(server.baseUrl() + path).openConnection();
        // setDoOutput makes URLConnection send the form as a POST body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.substring(1).getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JSON.parseObject(in.useDelimiter("\\A").next());
        }
    }
}
