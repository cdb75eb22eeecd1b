/*
 * Drives the shop card screens of the running app against the test backend, seeded fresh for each
 * test, and checks both what the screens show and what the server then holds. Each test opens a
 * screen with launch or the cards helper, finds list rows by their visible text, acts on a row's
 * buttons or its confirm dialog, and follows started activities with follow. Server state is read
 * back with plain HTTP form posts apart from the app. That lets a test also change server data
 * behind the screen, as the delete-failure test does. Messages are awaited with assertShows, and
 * settle calls let them clear before the next step.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Constant;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** D1 to D5: a shop's vouchers and discount cards, against the backend stand-in. */
public class CardJobsTest extends AppTestBase {

    @Before
    public void noTemplateFilter() {
        // CURRENTRTEMPLATEID is a static that can outlive a test in the same JVM, so it is reset
        // before each test to keep an earlier value from reaching this one.
        Constant.CURRENTRTEMPLATEID = "";
    }

    /** D1: 采集 → 自定义点位 lists my published shops; the sheet offers group-buys only at price 99. */
    @Test
    public void myPublishedShopsOpenTheCardKindSheet() throws Exception {
        // The session is stored before launch, so the main screen starts as the seeded user.
        storeSession();
        Activity main = launch(TabMainActivity.class);
        click(main, R.id.layout_10);
        Activity shops = follow(main);
        assertTrue(shops instanceof Activity_MyCustomBorad);
        assertShows(shops, "卡券管理");
        assertShows(shops, "卧龙山庄农家乐");
        assertShows(shops, "九寨漂流休闲中心");
        // A seeded shop that the list must leave out.
        assertFalse(shows(shops, "古城纳西餐厅"));

        click(row(shops, "九寨漂流休闲中心"), R.id.layout_preview);
        assertTrue(shows(shops, "打折卡管理"));
        assertFalse(shows(shops, "团购管理"));
        // Closing the sheet makes the next getLatestDialog return the sheet opened for the other
        // shop.
        ShadowDialog.getLatestDialog().dismiss();

        click(row(shops, "卧龙山庄农家乐"), R.id.layout_preview);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抵用券管理");
        // peek leaves the intent in place, and only its extras are checked; nothing is launched.
        Intent next = org.robolectric.Shadows.shadowOf(shops).peekNextStartedActivity();
        assertEquals(Activity_ManegerCard.class.getName(), next.getComponent().getClassName());
        assertEquals("hong", next.getStringExtra("type"));
        assertEquals("107", next.getStringExtra("shopid"));

        type(shops, R.id.include_resource_et_search, "无此商家");
        // Only a key-down Enter is dispatched, so the search must fire on ACTION_DOWN.
        shops.findViewById(R.id.include_resource_et_search).dispatchKeyEvent(
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        assertShows(shops, "暂无数据");
        // Two seconds of looper time let the message and the list refresh finish before the old
        // row is checked.
        settle(2000);
        assertFalse(shows(shops, "卧龙山庄农家乐"));
    }

    /** D2: a shop's vouchers by state; a delete asks first, and the card leaves the server. */
    @Test
    public void vouchersListByStateAndDeleteAfterConfirmation() throws Exception {
        Activity a = cards("hong", "107");
        assertShows(a, "HQ201");
        assertShows(a, "HQ202");
        assertShows(a, "HQ203");
        assertEquals("进行中", state(a, "HQ201"));
        assertEquals("未开始", state(a, "HQ202"));
        assertEquals("已结束", state(a, "HQ203"));
        assertFalse(shows(a, "ZK204"));

        View row = row(a, "HQ203");
        // The ListView is kept now because the row view itself leaves the list once the card is
        // deleted.
        ListView tab = (ListView) row.getParent();
        // In these rows tv_share is the delete button; it opens a confirm dialog first.
        click(row, R.id.tv_share);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shows(a, "确定删除吗？"));
        click(confirm.getWindow().getDecorView(), R.id.sure);
        assertShows(a, "删除成功");
        // Lets the message pass and the list reload before the row is looked for again.
        settle(3000);
        assertEquals(null, findText(tab, "HQ203"));
        // Asks the server directly, so the check does not rest on the app's own list.
        assertFalse(serverCards("107", "hong").contains("HQ203"));
        assertTrue(serverCards("107", "hong").contains("HQ202"));
    }

    /** D2 error paths: a card the server lost shows its errmsg, a dead server the network messages. */
    @Test
    public void deleteAndLoadFailuresShowTheirMessages() throws Exception {
        Activity a = cards("hong", "107");
        assertShows(a, "HQ202");
        // Deletes card 202 on the server behind the screen's back, so the app's own delete of it
        // gets the server's not-found errmsg.
        post("/api/card/delete", "id", "202");
        click(row(a, "HQ202"), R.id.tv_share);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        assertShows(a, "记录不存在");
        settle(3000);
        // The row stays, because a failed delete leaves the list as it was.
        assertTrue(shows(a, "HQ202"));

        // With the server stopped, every later request fails to connect.
        server.stop();
        click(row(a, "HQ201"), R.id.tv_share);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        assertShows(a, "连接服务器失败");
        settle(3000);

        // Built without launch(), which would first run three seconds of looper time, by which a
        // short message could already be gone; assertShows polls from the start instead.
        Activity b = org.robolectric.Robolectric.buildActivity(Activity_ManegerCard.class, cardsIntent("ka", "107"))
                .setup().get();
        assertShows(b, "网络错误，请稍后重试");
        assertShows(b, "暂无数据");
    }

    /** D3: 新建卡券 publishes a custom-amount voucher to the server; the list reloads on RESULT_OK. */
    @Test
    public void newVoucherReachesTheServerAndTheListReloads() throws Exception {
        Activity a = cards("hong", "108");
        assertShows(a, "HQ206");
        click(a, R.id.layout_new_card);
        // The request is kept for receiveResult below; peek leaves it for follow to take.
        Intent request = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity();
        Activity form = follow(a);
        assertTrue(form instanceof Activity_new_CustomCard);
        type(form, R.id.editText_money, "35");
        type(form, R.id.editText_num, "12");
        type(form, R.id.editText_fullmoney, "300");
        click(form, R.id.tv_upload);
        assertShows(form, "亲,确定要发布吗？");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        assertShows(form, "发布成功");
        settle(3000);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(form).getResultCode());
        String held = serverCards("108", "hong");
        // The threshold comes back as "300.0", so the form sends it as a decimal even when typed
        // as a whole number.
        assertTrue(held, held.contains("\"money1\":\"35\"") && held.contains("\"num\":\"12\"")
                && held.contains("\"con\":\"300.0\""));

        // Hands RESULT_OK back to the manager as if the form had returned, which should make it
        // reload the list.
        org.robolectric.Shadows.shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        assertShows(a, "订单满300.0元可使用");
    }

    /** D3: 修改 on a card not yet started edits that card on the server, not a new one. */
    @Test
    public void editingACardUpdatesItOnTheServer() throws Exception {
        Activity a = cards("hong", "107");
        assertShows(a, "HQ202");
        // tv_check is the edit button; the form opens filled with the card's current count and
        // amount.
        click(row(a, "HQ202"), R.id.tv_check);
        Activity form = follow(a);
        assertEquals("50", ((TextView) form.findViewById(R.id.editText_num)).getText().toString());
        assertEquals("15", ((TextView) form.findViewById(R.id.editText_money)).getText().toString());
        type(form, R.id.editText_num, "60");
        click(form, R.id.tv_upload);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        assertShows(form, "发布成功");
        String held = serverCards("107", "hong");
        assertTrue(held, held.contains("\"num\":\"60\"") && held.contains("HQ202"));
        // Splitting on the "code" key gives one piece more than there are cards, so 3 cards give 4
        // pieces. The count must stay at the seeded three, so the edit added no card.
        assertEquals(3, held.split("\"code\"").length - 1);
    }

    /** D3 checks: amount, count, threshold, rule and the three dates; nothing is sent. */
    @Test
    public void theFormsChecksStopThePublish() throws Exception {
        Activity a = cards("ka", "107");
        click(a, R.id.layout_new_card);
        Activity form = follow(a);
        type(form, R.id.editText_money, "0");
        // expectRefused clicks publish and expects the message without the confirm dialog.
        expectRefused(form, "请输入发放金额");
        type(form, R.id.editText_money, "7.5");
        type(form, R.id.editText_num, "");
        expectRefused(form, "请输入发放数量");
        type(form, R.id.editText_num, "3");
        // Turns the threshold on with no amount, which must block publishing.
        click(form, R.id.layout_fullmoney);
        expectRefused(form, "请输入满减金额");
        // The next refusal is about the rule, so this second click is expected to drop the
        // threshold requirement again.
        click(form, R.id.layout_fullmoney);
        click(form, R.id.layout_info);
        expectRefused(form, "请输入自定义规则");

        java.util.Calendar now = java.util.Calendar.getInstance();
        // On the first day of the year, month 1 day 1 of this year is today rather than earlier,
        // so the check could not fire; the test is skipped then.
        org.junit.Assume.assumeFalse(now.get(java.util.Calendar.DAY_OF_YEAR) == 1);
        TextView start = form.findViewById(R.id.tv_start_time);
        TextView end = form.findViewById(R.id.tv_end_time);
        String startWas = start.getText().toString();
        pick(form, R.id.tv_start_time, now.get(java.util.Calendar.YEAR), 1, 1);
        assertShows(form, "开始时间不能小于今天");
        // A refused pick leaves the shown start date unchanged.
        assertEquals(startWas, start.getText().toString());
        int next = now.get(java.util.Calendar.YEAR) + 1;
        pick(form, R.id.tv_start_time, next, 6, 15);
        // Month and day are zero-padded, for example 6 and 15 give "-06-15".
        assertEquals(next + "-06-15", start.getText().toString());
        // One day before the chosen start.
        pick(form, R.id.tv_end_time, next, 6, 14);
        assertShows(form, "结束时间不能小于开始时间");
        // Five columns: year, month, day, hour and minute, set to the year's first minute, which
        // is in the past.
        pick(form, R.id.tv_upload_time, now.get(java.util.Calendar.YEAR), 1, 1, 0, 0);
        assertShows(form, "发布时间不能小于现在");
        // The seeded two cards of this shop and kind are still all the server holds, so no refusal
        // sent anything.
        assertEquals(2, serverCards("107", "ka").split("\"code\"").length - 1);
    }

    /** D4: 查看 shows a card's terms; a threshold of 0 reads 不限定金额可使用. */
    @Test
    public void cardDetailsShowTheTerms() throws Exception {
        Activity a = cards("hong", "107");
        assertShows(a, "HQ202");
        click(row(a, "HQ202"), R.id.tv_see);
        Activity d = follow(a);
        assertTrue(d instanceof Activity_CardDetail);
        assertShows(d, "抵用券详情");
        assertShows(d, "不限定金额可使用");
        assertShows(d, "50份");
        assertEquals("15", ((TextView) d.findViewById(R.id.tv_money)).getText().toString());

        click(row(a, "HQ201"), R.id.tv_see);
        Activity d2 = follow(a);
        assertShows(d2, "订单金额满100元可使用");
        assertShows(d2, "20.0元");
        assertShows(d2, "3.周末节假日通用");
    }

    /** D5: 领取记录 lists the claims the server holds; a card without claims shows 暂无数据. */
    @Test
    public void claimsOfACardComeFromTheServer() throws Exception {
        // Opens the claims screen for a card with claims, then for one with none.
        Activity a = cards("hong", "107");
        assertShows(a, "HQ201");
        click(row(a, "HQ201"), R.id.tv_edit);
        Activity r = follow(a);
        assertTrue(r instanceof Activity_cardreceive);
        assertShows(r, "姓名:张三");
        assertShows(r, "姓名:王五");
        assertShows(r, "电话:13811110002");
        // Count claimed against the card's total, both read from the screen's counters.
        assertEquals("3", ((TextView) r.findViewById(R.id.tv_num_already)).getText().toString());
        assertEquals("100", ((TextView) r.findViewById(R.id.tv_num_all)).getText().toString());

        click(row(a, "HQ203"), R.id.tv_edit);
        Activity empty = follow(a);
        assertShows(empty, "暂无数据");
        // A card without claims shows 0 here, not an empty field.
        assertEquals("0", ((TextView) empty.findViewById(R.id.tv_num_already)).getText().toString());
    }

    // ---- helpers

    /** The card manager as D1's sheet opens it. */
    private Activity cards(String type, String shopid) {
        // launch settles three seconds of looper time, so the list has loaded before the caller
        // checks it.
        return launch(Activity_ManegerCard.class, cardsIntent(type, shopid));
    }

    private Intent cardsIntent(String type, String shopid) {
        // Every call stores the session, so the manager never opens without a user.
        storeSession();
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Activity_ManegerCard.class);
        i.putExtra("type", type);
        i.putExtra("shopid", shopid);
        i.putExtra("shopName", "卧龙山庄农家乐");
        return i;
    }

    private static String state(Activity a, String code) {
        // The text of the state field in the row that shows the code.
        return ((TextView) row(a, code).findViewById(R.id.tv_state)).getText().toString();
    }

    private static void expectRefused(Activity form, String msg) {
        click(form, R.id.tv_upload);
        assertShows(form, msg);
        assertFalse(shows(form, "亲,确定要发布吗？"));
        // Lets the message pass before the next check, so one refusal is not taken for the next.
        settle(2000);
    }

    /** Opens a date picker and confirms the given year, month, day (hour, minute). */
    private static void pick(Activity form, int id, int... values) {
        // Pickers take values in tree order: year, month, day, then hour and minute if given. More
        // values than pickers make cols.get throw.
        click(form, id);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.List<android.widget.NumberPicker> cols = new java.util.ArrayList<>();
        collect(root, cols);
        for (int i = 0; i < values.length; i++) cols.get(i).setValue(values[i]);
        // The dialog's confirm button is found by its label, since it has no id used here.
        clickText(root, "确定");
    }

    private static void collect(View v, java.util.List<android.widget.NumberPicker> out) {
        // A NumberPicker is itself a ViewGroup; the else keeps its inner views out of the search.
        if (v instanceof android.widget.NumberPicker) out.add((android.widget.NumberPicker) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The cards the server holds for a shop, as its list answers. */
    private String serverCards(String shopid, String type) throws Exception {
        // The same listing request each time, state "0" and page 1, so tests can count the cards
        // by key.
        return post("/api/cards", "shopid", shopid, "type", type, "state", "0", "page", "1");
    }

    private String post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are joined as key=value with &, and only values are URL-encoded: ("id", "202")
        // gives "id=202". An odd count would throw on the missing value.
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // getInputStream throws on an HTTP error status, so a failing request fails the test.
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // \A as delimiter makes the whole body one token; an empty body makes next() throw.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The visible list row that shows the text. */
    private static View row(Activity a, String text) {
        // The first visible ListView anywhere on the screen that shows the text.
        ListView list = findList(a.getWindow().getDecorView(), text);
        assertNotNull("no row with " + text, list);
        // Only rows currently laid out are children, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    private static ListView findList(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matching is by substring, so a short text can match a longer one in an earlier row.
        if (v instanceof ListView && findText(v, text) != null) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i), text);
                if (l != null) return l;
            }
        }
        return null;
    }

    private static TextView findText(View v, String text) {
        // Invisible or gone subtrees are never searched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The first match in depth-first order is returned.
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void clickText(View root, String text) {
        TextView t = findText(root, text);
        assertNotNull("no " + text, t);
        // The click goes to the TextView that holds the text, so that view itself must carry the
        // listener.
        t.performClick();
        settle(200);
    }
}
