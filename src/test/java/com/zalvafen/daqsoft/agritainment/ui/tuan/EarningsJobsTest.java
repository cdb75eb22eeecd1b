/*
 * Robolectric tests for the earnings screen Activity_receiving. They reach it from the main tab,
 * read its balance, load both tab lists to the end through their load-more footers, filter the
 * list by a month from the year and month picker, and handle a stopped server and a missing
 * messaging app. Rows are read by building each adapter view with getView and turning it into one
 * line of text, either a month's sums or a single record, so whole lists compare as lists of
 * strings.
 */
package com.zalvafen.daqsoft.agritainment.ui.tuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.ui.Activity_receiving;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;
import com.zalvafen.daqsoft.agritainment.view.PullToRefresh.PullDownView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * F1 and F2: the earnings of user 1, summed by the server from the claims and orders of the
 * seeded shops 107 and 108 (11 records, 2756.00 traded, a tenth of it earned).
 */
public class EarningsJobsTest extends AppTestBase {

    @Test
    public void f1BalanceAndRecordsByMonthFromTheMainScreen() throws Exception {
        storeSession();
        TabMainActivity main = launch(TabMainActivity.class);
        ((RadioButton) main.findViewById(R.id.rb_tabmain_02)).performClick();
        settle(200);
        click(main, R.id.layout_allsale);
        Activity a = follow(main);
        assertEquals(Activity_receiving.class, a.getClass());
        // The balance of 275.60 is a tenth of the 2756.00 traded.
        assertEquals("￥275.60", text(a, R.id.text_money));
        // Both pager tabs are expected to show the same records, footer total and count.
        for (int tab = 0; tab < 2; tab++) {
            ListView list = list(a, tab);
            loadAll(list);
            assertEquals("￥2756.00", ((TextView) list.findViewById(R.id.total_pay)).getText().toString());
            // Month headers come before their records, newest first. Each header's trade sum is
            // the sum of its records, for example 120+300+220+298 = 938, with a tenth as earnings.
            assertEquals(Arrays.asList(
                    "2024年-6月 交易￥938.00 收益￥93.80",
                    "卧龙山庄农家乐 交易:￥120.00 收益:￥12.00 2024-06-20 19:05",
                    "卧龙山庄农家乐 交易:￥300.00 收益:￥30.00 2024-06-15 13:40",
                    "卧龙山庄农家乐 交易:￥220.00 收益:￥22.00 2024-06-12 18:30",
                    "卧龙山庄农家乐 交易:￥298.00 收益:￥29.80 2024-06-08 17:45",
                    "2024年-5月 交易￥1006.00 收益￥100.60",
                    "九寨漂流休闲中心 交易:￥260.00 收益:￥26.00 2024-05-25 10:20",
                    "卧龙山庄农家乐 交易:￥596.00 收益:￥59.60 2024-05-18 11:00",
                    "卧龙山庄农家乐 交易:￥150.00 收益:￥15.00 2024-05-03 12:10",
                    "2024年-4月 交易￥180.00 收益￥18.00",
                    "卧龙山庄农家乐 交易:￥100.00 收益:￥10.00 2024-04-11 18:00",
                    "卧龙山庄农家乐 交易:￥80.00 收益:￥8.00 2024-04-10 12:00",
                    "2023年-11月 交易￥158.00 收益￥15.80",
                    "卧龙山庄农家乐 交易:￥158.00 收益:￥15.80 2023-11-11 19:30",
                    "2023年-10月 交易￥474.00 收益￥47.40",
                    "卧龙山庄农家乐 交易:￥474.00 收益:￥47.40 2023-10-01 12:00"), rows(list));
            assertEquals("11", total(list));
        }
    }

    @Test
    public void f1PickerOffersElapsedMonthsAndFiltersByTheMonthPicked() throws Exception {
        storeSession();
        Activity a = launch(Activity_receiving.class);
        ListView list = list(a, 0);
        loadAll(list);
        assertEquals("11", total(list));
        // The picker lists ten years counting down from the current one. For the current year it
        // offers only the months elapsed so far: values 0 up to the zero-based current month.
        click(list, R.id.imageview_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        NumberPicker years = (NumberPicker) picker.findViewById(R.id.options1);
        NumberPicker months = (NumberPicker) picker.findViewById(R.id.options2);
        Calendar now = Calendar.getInstance();
        List<String> tenYears = new ArrayList<>();
        for (int i = 0; i < 10; i++) tenYears.add(String.valueOf(now.get(Calendar.YEAR) - i));
        assertEquals(tenYears, Arrays.asList(years.getDisplayedValues()));
        assertEquals(now.get(Calendar.MONTH) + 1, months.getMaxValue() + 1);

        // The wanted year's index counts back from the current year, which is at index 0.
        int year2024 = now.get(Calendar.YEAR) - 2024;
        years.setValue(year2024);
        // setValue does not call the listener, so it is called by hand to rebuild the months for a
        // past year, which then offers all 12.
        shadowOf(years).getOnValueChangeListener().onValueChange(years, 0, year2024);
        assertEquals(12, months.getMaxValue() + 1);
        // Months are zero-based, so value 4 selects the fifth month, whose three records stay in
        // the list.
        months.setValue(4);
        click(picker.getWindow().getDecorView(), R.id.tv_finish);
        settle();
        assertFalse(picker.isShowing());
        assertEquals(Arrays.asList(
                "2024年-5月 交易￥1006.00 收益￥100.60",
                "九寨漂流休闲中心 交易:￥260.00 收益:￥26.00 2024-05-25 10:20",
                "卧龙山庄农家乐 交易:￥596.00 收益:￥59.60 2024-05-18 11:00",
                "卧龙山庄农家乐 交易:￥150.00 收益:￥15.00 2024-05-03 12:10"), rows(list));
        assertEquals("3", total(list));
        // Filtering changes only the list; the balance stays the same.
        assertEquals("￥275.60", text(a, R.id.text_money));
    }

    @Test
    public void f1NetworkErrorShowsItsMessage() {
        storeSession();
        // Stopping the server before launch makes the first load fail.
        server.stop();
        Activity a = Robolectric.buildActivity(Activity_receiving.class).setup().get();
        assertShows(a, "网络错误，请稍后重试");
        // The balance stays empty when the load fails.
        assertEquals("", text(a, R.id.text_money));
    }

    @Test
    public void f2OpeningWechatWhereItIsNotInstalledShowsItsMessage() {
        storeSession();
        // checkActivities(true) makes starting an activity with no handler fail, so the missing
        // app is detected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity a = launch(Activity_receiving.class);
        click(a, R.id.text_wxui);
        assertShows(a, "确定打开微信吗？");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
        // Nothing is started, and the confirmation dialog is closed.
        assertNull(startedClass(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Loads the next pages by their footer, as the user does, while it offers more. */
    private static void loadAll(ListView list) {
        // The loop stops only when a fresh search finds no footer, so the lists must end with a
        // footer that no longer shows the text.
        for (View more = more(list); more != null; more = more(list)) {
            ((View) more.getParent()).performClick();
            settle();
        }
    }

    /**
     * Builds each row anew and searches it for the visible load-more text; returns the first one
     * found, or null once none is offered.
     */
    private static View more(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            View more = find(item(list, i), "点击加载更多");
            if (more != null) return more;
        }
        return null;
    }

    /** The count in the footer that shows once every record is loaded. */
    private static String total(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            View t = item(list, i).findViewById(R.id.textview_total);
            if (t != null) return ((TextView) t).getText().toString();
        }
        return null;
    }

    private static View find(View v, String text) {
        // Hidden views and their children are skipped, so a footer text that is not visible does
        // not count.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static ListView list(Activity a, int tab) {
        // The pager child at the tab index holds a pull-down view that wraps the list, so the
        // pager's children must be in tab order.
        return ((PullDownView) ((android.view.ViewGroup) a.findViewById(R.id.route_viewPage)).getChildAt(tab)
                .findViewById(R.id.pulldownview)).getListView();
    }

    /** The view of a list item, as the list shows it when scrolled to it. */
    private static View item(ListView list, int position) {
        // No convertView is passed, so each call builds a fresh view from the adapter's current
        // data.
        return list.getAdapter().getView(position, null, list);
    }

    /** What each row of the earnings list shows: a month's sums or one record. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View r = item(list, i);
            // Rows without layout_time, such as footers, are left out.
            if (r.findViewById(R.id.layout_time) == null) continue;
            // A visible layout_time marks a month header. Otherwise the row is a record, whose
            // tv_type and tv_tel hold the traded and earned texts.
            if (r.findViewById(R.id.layout_time).getVisibility() == View.VISIBLE) {
                out.add(t(r, R.id.tv_month_time) + " " + t(r, R.id.tv_totalpay) + " " + t(r, R.id.tv_totalmoney));
            } else {
                out.add(t(r, R.id.tv_name) + " " + t(r, R.id.tv_type) + " " + t(r, R.id.tv_tel) + " " + t(r, R.id.tv_time));
            }
        }
        return out;
    }

    private static String t(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
