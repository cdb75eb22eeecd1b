/*
 * Drives the service-place survey form, the map location picker and the picture viewer under
 * Robolectric, then checks what the screens show and what the server and local databases hold
 * afterwards. Survey tests start from the service task list, choose a template and follow into the
 * form. Map tests either launch the picker directly with lat and lng extras, or reach it from a
 * form's GPS field and run a step inside it through answer. The picture test saves a board whose
 * image file is then deleted, and expects the viewer to rebuild that file from its stored row.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SaveBoradUtils;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.MakeBoradActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** C5 (survey of an assigned service place), C8 (map pick from each caller) and C9 (image viewer). */
public class ServiceSurveyMapPictureJobsTest extends ServiceJobsBase {

    /** The seeded state-0 service place 103, from the service task list's row. */
    private Activity_newCustomreport openSurvey() throws Exception {
        // Clicking the row's goto button brings up the template popup; choosing a template starts
        // the form, which follow then picks up from the activities the list started.
        BoradTaskListActivity list = openTaskList("service");
        clickRow(find(list.getWindow().getDecorView(), ListView.class), 0, R.id.textview_goto);
        chooseTemplate("基础展示套餐");
        return (Activity_newCustomreport) follow(list);
    }

    /**
     * The longitude is always "90.0" and only the latitude varies: "45.0" gives a point with no
     * known address and "0" leads to the cancel path.
     */
    private static Activity_MapLocation map(String lat) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_MapLocation.class);
        i.putExtra("lat", lat);
        i.putExtra("lng", "90.0");
        return launch(Activity_MapLocation.class, i);
    }

    /** A finger tapping the map at its camera centre. */
    private static void tapMap(Activity_MapLocation m) {
        View v = m.findViewById(R.id.mapview);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and an up event at the view's centre, both at time 0 with meta state 0, form
            // one tap; a 480x800 view, for example, is tapped at (240, 400).
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        // The wait gives the reverse geocode time to post its address before callers assert on it.
        settle(500);
    }

    /** C5 with C8 from the survey (code 2): a POI search picked and reverse-geocoded, then images and board upload. */
    @Test
    public void assignedServicePlaceIsLocatedAndUploaded() throws Exception {
        Activity_newCustomreport s = openSurvey();
        assertShows(s, "汶川游客服务中心");
        assertEquals("汶川县", text(s, R.id.fragment_main0_tv_customregion));
        click(s, R.id.fragment_main0_tv_customgps);
        answer(s, Activity_MapLocation.class, new Step<Activity_MapLocation>() {
            public void run(Activity_MapLocation m) {
                // The first click on text_search opens the search field and the second submits the
                // typed text; the hits appear in the latest popup window, and exactly one is
                // expected.
                click(m, R.id.text_search);
                type(m, R.id.et_search_poi, "都江堰");
                click(m, R.id.text_search);
                ListView hits = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
                assertEquals(1, hits.getAdapter().getCount());
                hits.performItemClick(null, 0, 0);
                assertShows(m, "当前位置:四川省成都市都江堰市公园路");
                click(m, R.id.sure_mylocation);
            }
        });
        // The picked point comes back to the form as N then E, each with six decimals.
        assertEquals("N30.999000 E103.619000", text(s, R.id.fragment_main0_tv_customgps));
        assertEquals("四川省成都市都江堰市公园路", text(s, R.id.fragment_main0_tv_customaddress));
        // The colour only makes each written picture distinct; this file is later compared byte
        // for byte with the image recorded on the uploaded board.
        File img = photo("hall.png", 0x884422);
        addImage(s);
        click(s, R.id.upload);
        assertShows(s, "上传成功");
        settle(2000);
        assertTrue(s.isFinishing());
        // The uploaded board of place 103 keeps the name, the region code and the latitude as the
        // form sent them, with the latitude still at six decimals.
        JSONObject m1 = board("103").getJSONObject("m1");
        assertEquals("汶川游客服务中心|513221|30.999000", m1.getString("name") + "|" + m1.getString("code") + "|" + m1.getString("lat"));
        assertTrue(sameFile(m1.getString("imgs"), img));
    }

    /** The survey's checks, the back dialog's save (a draft without images), and a failed image upload. */
    @Test
    public void surveyChecksBackSaveAndUploadError() throws Exception {
        Activity_newCustomreport s = openSurvey();
        // Each click shows only the first check that fails, so the inputs are fixed one by one:
        // images first, then an empty phone, then a phone with no area code.
        click(s, R.id.upload);
        assertShows(s, "图片至少上传一张");
        type(s, R.id.fragment_main0_tv_customphone, "");
        click(s, R.id.upload);
        assertShows(s, "电话不能为空");
        type(s, R.id.fragment_main0_tv_customphone, "6221003");
        click(s, R.id.upload);
        assertShows(s, "请输入区号");
        // The back dialog's save stores a draft even though no image was added; the first entry
        // returned by selectBoradListAll(1, "1") must be place 103.
        click(s, R.id.text_back);
        clickInDialog("保存");
        assertShows(s, "保存成功");
        ArrayList<BoradEntity> drafts = new BoradDb(s).selectBoradListAll(1, "1");
        assertEquals("103", drafts.get(0).getId());

        // A second survey of the same place: with the server stopped before the upload, the
        // request fails and the form must stay open.
        Activity_newCustomreport t = openSurvey();
        photo("gate.png", 0x224488);
        addImage(t);
        server.stop();
        click(t, R.id.upload);
        assertShows(t, "网络连接失败");
        assertFalse(t.isFinishing());
    }

    /** C8 from a farm-stay board's page 0 (code 1): a tap on the map, reverse-geocoded, back into the form. */
    @Test
    public void boardPageZeroPicksATappedPoint() throws Exception {
        BoradTaskListActivity list = openTaskList("farmstay");
        clickRow(find(list.getWindow().getDecorView(), ListView.class), 0, R.id.textview_goto);
        chooseTemplate("基础展示套餐");
        MakeBoradActivity b = (MakeBoradActivity) follow(list);
        // The field is driven with a touch event, and the picker it starts returns the tapped
        // point to page 0.
        touch(b.findViewById(R.id.fragment_main0_tv_customgps));
        answer(b, Activity_MapLocation.class, new Step<Activity_MapLocation>() {
            public void run(Activity_MapLocation m) {
                tapMap(m);
                assertShows(m, "当前位置:四川省阿坝藏族羌族自治州理县桃坪镇桃坪村8号");
                click(m, R.id.sure_mylocation);
            }
        });
        assertEquals("N31.560600 E103.455600", text(b, R.id.fragment_main0_tv_customgps));
    }

    /** Far from any known place the address fails; latitude 0 cancels the pick. */
    @Test
    public void unknownPlaceAndLatitudeZero() throws Exception {
        storeSession();
        Activity_MapLocation m = map("45.0");
        tapMap(m);
        assertShows(m, "当前位置:获取地址失败！");
        // With latitude "0", confirming returns no point: the result code is RESULT_CANCELED and
        // the picker finishes.
        Activity_MapLocation zero = map("0");
        click(zero, R.id.sure_mylocation);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(zero).getResultCode());
        assertTrue(zero.isFinishing());
    }

    /** C9: local files, server URLs (one missing) and a local file rebuilt from its Base64 row of file_data. */
    @Test
    public void picturesFromFilesUrlsAndSavedRows() throws Exception {
        storeSession();
        File kept = photo("kept.png", 0x00ff00);
        File lost = photo("lost.png", 0xff0000);
        // saveBorad with "1" stores the board together with its image, so ImageDB gets a Base64
        // row keyed by the file URL; the file is deleted afterwards, so the viewer can only get
        // the picture back from that row.
        BoradEntity saved = new BoradEntity();
        saved.getM1().setImgs("file://" + lost);
        new SaveBoradUtils().saveBorad(saved, "1", RuntimeEnvironment.getApplication());
        assertTrue(lost.delete());

        // There are four entries: a kept file, a server file, the deleted file and a server URL
        // with no file behind it; position 2 opens the deleted file, so the counter reads 3/4
        // (index plus one, over the list size).
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add("file://" + kept);
        imgs.add(server.baseUrl() + "/files/shop1.png");
        imgs.add("file://" + lost);
        imgs.add(server.baseUrl() + "/files/none.png");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class);
        i.putExtra("position", 2);
        i.putStringArrayListExtra("imgList", imgs);
        PictureActivity p = launch(PictureActivity.class, i);
        assertShows(p, "3/4");
        // The viewer must have written the file again, and its bytes must equal the decoded row.
        byte[] row = Base64.decode(new ImageDB(p).searchAImage("file://" + lost).getData(), Base64.DEFAULT);
        assertArrayEquals(row, Files.readAllBytes(lost.toPath()));

        ViewPager pager = (ViewPager) p.findViewById(R.id.view_pager);
        // Page 3 is the server URL with no file; loading it fails and shows a toast.
        pager.setCurrentItem(3);
        settle();
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(0);
        settle();
        assertShows(p, "1/4");
        // Only the pages the pager currently holds as children are checked, and each must have a
        // drawable in its photoview.
        for (int n = 0; n < pager.getChildCount(); n++) {
            assertNotNull(((ImageView) pager.getChildAt(n).findViewById(R.id.photoview)).getDrawable());
        }
        // Clicking a page's layout closes the viewer.
        pager.getChildAt(0).findViewById(R.id.linearLayout).performClick();
        assertTrue(p.isFinishing());
    }
}
