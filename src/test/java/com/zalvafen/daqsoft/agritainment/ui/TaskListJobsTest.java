/*
 * Tests a shop type's task list, covering paging, search on Enter, the no-data view, and the
 * template popup that opens the editor for that type. It also covers the correction form, which
 * posts to the server. Shops are added before a list opens by writing straight into the server's
 * live shops list, reached through reflection in serverList. openFarmstayList goes through the
 * main screen so that regions and shop types are stored first. The helpers poll with settle until
 * a popup or a row count appears, and fail once their time budget runs out.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.database.CustomTypeDB;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C1 the task list of a shop type, its template popup, and C6 the correction of a shop. */
public class TaskListJobsTest extends AppTestBase {

    @Test
    public void taskListShowsTheSitesShopsOfItsTypePagedAndSearchedOnEnter() throws Exception {
        // Each added shop is a clone of the server's first shop; the eleven site-1 farmstays are
        // named 新增农家0 to 新增农家10, and one more farmstay sits in site 2.
        addShops("farmstay", "1", 11);
        addShops("farmstay", "2", 1);
        Activity list = openFarmstayList();
        assertShows(list, "桃坪羌寨农家乐");
        ListView lv = listView(list, R.id.lv_images);
        assertEquals(10, rows(lv));

        // Selecting the last data row (header count plus rows minus one) scrolls to the end, which
        // loads the next page: 12 rows in the end, also shown in textview_total.
        lv.setSelection(lv.getHeaderViewsCount() + rows(lv) - 1);
        waitForRows(lv, 12);
        assertEquals("12", ((TextView) list.findViewById(R.id.textview_total)).getText().toString());

        View search = list.findViewById(R.id.include_resource_et_search);
        type(list, R.id.include_resource_et_search, "新增农家1");
        // A key-up Enter does not search, so the count stays at 12; only key-down searches, and
        // 新增农家1 then matches 新增农家1 and 新增农家10, giving 2 rows.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        assertEquals(12, rows(lv));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForRows(lv, 2);
        assertShows(list, "新增农家10");
    }

    @Test
    public void emptyTaskListShowsItsNoDataViewWhichReloadsOnTap() throws Exception {
        storeSession();
        // The recreation type has no shops yet, so the no-data view shows and the list is hidden.
        Activity list = launch(BoradTaskListActivity.class, taskList("休闲娱乐", "recreation"));
        View noData = list.findViewById(R.id.layout_nodata);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.lv_images).getVisibility());

        // After a shop is added, tapping the no-data view reloads the list, which now shows the
        // row and hides the view.
        addShops("recreation", "1", 1);
        noData.performClick();
        assertShows(list, "新增农家0");
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void templateChoiceOpensTheEditorOfTheShopType() throws Exception {
        storeSession();
        Activity service = launch(BoradTaskListActivity.class, taskList("服务场所", "service"));
        click(service, R.id.button_create_new_customer);
        chooseTemplate("基础展示套餐");
        // getNextStartedActivity takes the intent off the queue, so each later check sees only the
        // newest start: 基础展示套餐 gives mid 1, 免费套餐 mid 5 and, on the farmstay list, 标准推广套餐 mid 2.
        Intent editor = shadowOf(service).getNextStartedActivity();
        assertEquals(Activity_MakeBoradService.class.getName(), editor.getComponent().getClassName());
        assertEquals("1", editor.getStringExtra("mid"));
        assertEquals("yes", editor.getStringExtra("isnew"));
        click(service, R.id.button_create_new_customer);
        chooseTemplate("免费套餐");
        assertEquals("5", shadowOf(service).getNextStartedActivity().getStringExtra("mid"));

        Activity farm = launch(BoradTaskListActivity.class, taskList("农家乐", "farmstay"));
        click(farm, R.id.button_create_new_customer);
        chooseTemplate("标准推广套餐");
        editor = shadowOf(farm).getNextStartedActivity();
        assertEquals(MakeBoradActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("2", editor.getStringExtra("mid"));
        assertEquals("farmstay", editor.getStringExtra("myType"));
    }

    @Test
    public void correctionFromATaskRowReachesTheServer() throws Exception {
        Activity list = openFarmstayList();
        ListView lv = listView(list, R.id.lv_images);
        // The row's more button opens the correction form for that shop.
        row(lv, 0).findViewById(R.id.textview_more).performClick();
        Activity form = follow(list);
        assertTrue(form instanceof Activity_ChangeBaseMsg);
        // The number goes to the server as 028-12345678: brackets and spaces are dropped and the
        // area code is joined with a hyphen.
        type(form, R.id.fragment_main0_tv_customphone, "(028) 1234 5678");
        type(form, R.id.fragment_main0_tv_custommsg, "电话已更换");
        click(form, R.id.upload);
        assertShows(form, "提交纠错信息成功");

        // Exactly one correction is recorded, carrying shop 101, region 1, the row's name and
        // address, and the typed phone and message.
        List<JSONObject> corrections = serverList("corrections");
        assertEquals(1, corrections.size());
        JSONObject c = corrections.get(0);
        assertEquals("101", c.getString("shop"));
        assertEquals("1", c.getString("region"));
        assertEquals("桃坪羌寨农家乐", c.getString("name"));
        assertEquals("理县桃坪镇桃坪村8号", c.getString("address"));
        assertEquals("028-12345678", c.getString("telphone"));
        assertEquals("电话已更换", c.getString("info"));
        // The form is given five seconds to finish after its success message.
        settle(5000);
        assertTrue(form.isFinishing());
    }

    @Test
    public void correctionChecksAreaCodePhoneTypeAndNameAndShowsTheServersRefusal() throws Exception {
        storeSession();
        // The region tree is fetched from the server and stored before the form opens, because the
        // form opened directly has no main screen to store it.
        SpFile.putString("region", post("/api/region/tree"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ChangeBaseMsg.class);
        Activity form = launch(Activity_ChangeBaseMsg.class, intent.putExtra("pid", "101"));
        // Each check is passed in turn: no area code, then 028-1234 as a bad format, then a mobile
        // number that passes but leaves the type empty, then the empty name; nothing reaches the
        // server.
        type(form, R.id.fragment_main0_tv_customphone, "1234 5678");
        click(form, R.id.upload);
        assertShows(form, "请输入区号");
        type(form, R.id.fragment_main0_tv_customphone, "028-1234");
        click(form, R.id.upload);
        assertShows(form, "联系电话格式不正确");
        type(form, R.id.fragment_main0_tv_customphone, "13912345678");
        click(form, R.id.upload);
        assertShows(form, "类型不能为空");
        pickFirstType(form);
        click(form, R.id.upload);
        assertShows(form, "名字不能为空");
        assertTrue(serverList("corrections").isEmpty());

        // The same intent is reused with pid 999 and a name, so only the type still needs picking;
        // the server refuses the unknown shop, and the form stays open with nothing recorded.
        intent.putExtra("pid", "999").putExtra("name", "已关闭的店");
        Activity gone = launch(Activity_ChangeBaseMsg.class, intent);
        pickFirstType(gone);
        click(gone, R.id.upload);
        assertShows(gone, "商家不存在");
        assertFalse(gone.isFinishing());
        assertTrue(serverList("corrections").isEmpty());
    }

    /** The main screen's 农家乐 tile, once the main screen has stored the regions and shop types. */
    private Activity openFarmstayList() throws Exception {
        // Polls in 100 ms steps for up to 10000 ms until both the region string and the custom
        // types are stored; after that the loop ends whether or not they arrived.
        storeSession();
        TabMainActivity main = launch(TabMainActivity.class);
        for (int t = 0; t < 10000 && (SpFile.getString("region").isEmpty()
                || new CustomTypeDB(main).selectCustomType().isEmpty()); t += 100) {
            settle(100);
        }
        // layout_1 is the 农家乐 tile; follow returns the list activity it starts.
        click(main, R.id.layout_1);
        return follow(main);
    }

    /** Confirms the type picker as it opens (again while the form still parses the regions). */
    private void pickFirstType(Activity form) {
        TextView typeView = (TextView) form.findViewById(R.id.fragment_main0_tv_customtype);
        // Makes up to 20 tries, 200 ms apart, each opening the picker and confirming, and stops as
        // soon as the type view has text; the assert fails if all 20 tries leave it empty.
        for (int i = 0; i < 20 && typeView.getText().length() == 0; i++) {
            click(form, R.id.fragment_main0_tv_customtype);
            // The 确定 button is located by its text in the latest dialog's view tree.
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            settle(200);
        }
        assertFalse(typeView.getText().length() == 0);
    }

    /** Waits for the template popup, then taps the template of that title. */
    private void chooseTemplate(String title) {
        // Polls the latest popup every 50 ms for up to 5000 ms; a popup that is showing but lacks
        // the title keeps the polling going, because chooseIn returns false.
        for (int t = 0; t < 5000; t += 50) {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (pop != null && pop.isShowing() && chooseIn((ListView) pop.getContentView().findViewById(R.id.listview), title)) {
                return;
            }
            settle(50);
        }
        throw new AssertionError("no template " + title);
    }

    private static boolean chooseIn(ListView lv, String title) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row for each index, so templates scrolled
            // off screen can still be found and clicked.
            TextView b = (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.button_template);
            if (b.getText().toString().equals(title)) {
                b.performClick();
                settle(200);
                return true;
            }
        }
        return false;
    }

    private static Intent taskList(String title, String type) {
        return new Intent(RuntimeEnvironment.getApplication(), BoradTaskListActivity.class)
                .putExtra(BoradTaskListActivity.PARAMS_TITLENAME, title)
                .putExtra(BoradTaskListActivity.PARAMS_TYPE, type);
    }

    private static ListView listView(Activity a, int id) {
        return ((PullDownView) a.findViewById(id)).getListView();
    }

    private static int rows(ListView lv) {
        // Header and footer views are left out of the count: a count of 12 with one pull header
        // and one footer, for example, gives 10 rows.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void waitForRows(ListView lv, int n) {
        // Polls every 50 ms for up to 5000 ms, then asserts, so a list that never reaches n fails
        // with the real count.
        for (int t = 0; t < 5000 && rows(lv) != n; t += 50) settle(50);
        assertEquals(n, rows(lv));
    }

    private static View row(ListView lv, int i) {
        // The header count is added so that i indexes data rows only.
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private static View find(View v, String text) {
        // A depth-first search that returns the first TextView in pre-order whose text equals the
        // given text, or null if none matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private String post(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole response body a single token, so next() returns all
            // of it.
            return s.useDelimiter("\\A").next();
        }
    }

    private void addShops(String type, String site, int n) throws Exception {
        List<JSONObject> shops = serverList("shops");
        for (int i = 0; i < n; i++) {
            // Cloning keeps every other field of shop 0; ids start at 900 plus the current list
            // size, which grows with each add, so a list of 3 yields 903, 904 and so on.
            JSONObject s = (JSONObject) shops.get(0).clone();
            s.put("id", String.valueOf(900 + shops.size()));
            s.put("name", "新增农家" + i);
            s.put("type", type);
            s.put("site", site);
            shops.add(s);
        }
    }

    /** A list of the backend stand-in's state. */
    @SuppressWarnings("unchecked")
    private List<JSONObject> serverList(String name) throws Exception {
        Object o = server;
        // Follows server.handlers.store.<name> by reflection and returns the live list itself, so
        // additions change what the server serves; a field renamed anywhere on that path throws
        // NoSuchFieldException.
        for (String f : new String[]{"handlers", "store", name}) {
            Field field = o.getClass().getDeclaredField(f);
            field.setAccessible(true);
            o = field.get(o);
        }
        return (List<JSONObject>) o;
    }
}
