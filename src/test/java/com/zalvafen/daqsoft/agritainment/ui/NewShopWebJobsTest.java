/*
 * Drives the new-shop flow from its own search screen, and opens the web pages whose addresses
 * Utils builds. The first test runs a search that matches and one that does not, checking that the
 * tip and the result list swap visibility. It then opens the template list and uses both entries
 * of a template's popup: the second entry loads the template page in WebActivity, and the first
 * starts MakeBoradActivity for template 1 as a new board. The second test also fetches each page's
 * HTML over HTTP, so it can compare the content with the URL the WebView was given.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.common.web.WebActivity;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * C7 a new shop (duplicate search, hot templates, make or preview) and H the web pages. The main
 * screen's toolbar entry to C7 (image_other) is GONE on every path, so C7 starts at its own screen.
 */
public class NewShopWebJobsTest extends AppTestBase {

    @Test
    public void newShopIsSearchedForDuplicatesThenMadeFromAHotTemplateOrPreviewed() throws Exception {
        storeSession();
        Activity check = launch(Activity_CheckCustom.class);
        View tip = check.findViewById(R.id.layout_tip);
        View list = check.findViewById(R.id.pulldownview);
        assertEquals(View.VISIBLE, tip.getVisibility());

        search(check, "农家乐");
        assertShows(check, "桃坪羌寨农家乐");
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        ListView lv = ((PullDownView) list).getListView();
        // This counts only the real result rows: adapter items minus header and footer views must
        // be 3.
        assertEquals(3, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());

        search(check, "没有这家店");
        // The empty result arrives later. The loop polls in 50 ms steps for up to 5 s (100 tries)
        // until the tip is visible again, and the assert below reports a timeout.
        for (int t = 0; t < 5000 && tip.getVisibility() != View.VISIBLE; t += 50) settle(50);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        click(check, R.id.textview_addone_custom);
        Activity templates = follow(check);
        assertShows(templates, "基础展示套餐");
        // popupwindow_second is the preview entry: it opens WebActivity at /h5/template/1.
        chooseFirstTemplate(templates, R.id.popupwindow_second);
        WebActivity web = (WebActivity) follow(templates);
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/h5/template/1", url);
        // The shadow WebView only records the loaded URL, so the page body is fetched directly to
        // check its heading.
        assertTrue(get(url).contains("<h1>基础展示套餐</h1>"));
        assertShows(web, "基础展示套餐");

        // The template screen stays open after a preview, so its list is used again. This time the
        // first popup entry starts the editor and closes the template screen.
        chooseFirstTemplate(templates, R.id.popupwindow_first);
        Intent editor = shadowOf(templates).getNextStartedActivity();
        assertEquals(MakeBoradActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("1", editor.getStringExtra("mid"));
        assertEquals("yes", editor.getStringExtra("isnew"));
        assertTrue(templates.isFinishing());
    }

    @Test
    public void boardAndGroupBuyPagesOpenAtTheUrlsUtilsBuilds() throws Exception {
        WebActivity board = web(Utils.createBoradUrl("107"), "卧龙山庄农家乐");
        String html = get(server.baseUrl() + "/h5/shop/107");
        assertTrue(html.contains("<h1>卧龙山庄农家乐</h1>"));
        // The shop page must link to group buy 301 and must not link to 302.
        assertTrue(html.contains(Utils.createTuanUrl("301")));
        assertFalse(html.contains(Utils.createTuanUrl("302")));
        assertShows(board, "分享");

        web(Utils.createTuanUrl("301"), "农家乐四人套餐");
        assertTrue(get(server.baseUrl() + "/h5/tuan/301").contains("<h1>农家乐四人套餐</h1>"));
    }

    /**
     * Launches WebActivity with the htmlUrl, title and logo extras. It asserts that the WebView
     * loaded exactly url and that the title is on screen.
     */
    private WebActivity web(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("htmlUrl", url).putExtra("title", title).putExtra("logo", server.baseUrl() + "/files/shop1.png");
        WebActivity web = launch(WebActivity.class, intent);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertShows(web, title);
        return web;
    }

    /**
     * Sends IME_ACTION_SEND through onEditorAction, as the keyboard's send key would, instead of
     * clicking a button.
     */
    private static void search(Activity a, String key) {
        TextView field = (TextView) a.findViewById(R.id.include_resource_et_search);
        field.setText(key);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
    }

    /**
     * Builds the first real row straight from the adapter (the position just after the header
     * views), which works whether or not the row is laid out. Clicking the row's left image opens
     * the popup, and clicking choice must close it again.
     */
    private static void chooseFirstTemplate(Activity templates, int choice) {
        ListView lv = ((PullDownView) templates.findViewById(R.id.lv_images)).getListView();
        lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.image_left).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(choice).performClick();
        settle(200);
        assertFalse(pop.isShowing());
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body in one token.
            return s.useDelimiter("\\A").next();
        }
    }
}
