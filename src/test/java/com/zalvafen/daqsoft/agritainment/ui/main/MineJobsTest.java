/*
 * Covers the mine features: changing the avatar by pick, crop and upload, sending feedback,
 * clearing the cache and logging out, each tried from tab 02 and tab 03 where both offer it. The
 * avatar helpers take the next intent the tab started for a result, run that activity, and hand
 * its result back through receiveResult. Because each helper takes the next queued request, pick
 * must be called before crop, matching the order of the tab's requests. The server is queried
 * directly to confirm the upload, the stored login data and the feedback.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalvafen.daqsoft.agritainment.ui.main.MainScreenJobsTest.waitShows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import cn.jpush.android.api.JPushInterface;

import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.ui.Activity_uploadmessage;
import com.zalvafen.daqsoft.agritainment.ui.CropImageActivity;
import com.zalvafen.daqsoft.agritainment.ui.LoginActivity;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** G1 to G4: the mine tabs (tab 02 FragmentMain, tab 03 FragmentMine), against the backend stand-in. */
public class MineJobsTest extends AppTestBase {

    private TabMainActivity openTab(int tab) {
        // Stores a session, launches the main screen and clicks the given tab's radio button, then
        // waits 200 ms for the fragment switch.
        storeSession();
        TabMainActivity a = launch(TabMainActivity.class);
        a.findViewById(tab).performClick();
        settle(200);
        return a;
    }

    /** Ticks the newest picture in the picker, confirms, and hands its result back to the tab. */
    private static void pick(TabMainActivity a) {
        // The picker is launched with the exact intent the tab asked for, so its result can be
        // routed back under the same request.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Activity picker = launch(MultiImageSelectorActivity.class, pick.intent);
        find(picker.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // receiveResult passes the picker's result code and intent to the tab as if the picker had
        // returned on its own.
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Confirms the crop screen the tab started and hands its result back. */
    private static CropImageActivity crop(TabMainActivity a) {
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // setup drives the crop screen through its full start-up, and textview_crop_sure confirms
        // the crop.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        click(cropper, R.id.textview_crop_sure);
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return cropper;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // A depth-first search that returns the first view of the requested type in pre-order, or
        // null.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static File picture(String name) throws Exception {
        // Makes the public Pictures directory if it is missing and writes a blank 40x30 PNG there,
        // where the picker can list it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File f = new File(pictures, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void changedAvatarIsPickedCroppedUploadedAndStoredFromBothTabs() throws Exception {
        picture("me.png");
        for (int tab : new int[] {R.id.rb_tabmain_02, R.id.rb_tabmain_03}) {
            // The stored avatar is cleared each round, so the URL checked afterwards must come
            // from this round's upload.
            SpFile.putString("userHeadimg", "");
            TabMainActivity a = openTab(tab);
            if (tab == R.id.rb_tabmain_02) click(a.fragmentTask.getView(), R.id.image_head);
            else click(a.fragmentMine.getView(), R.id.change_head);
            pick(a);
            crop(a);
            waitShows(a, "设置成功");
            String url = SpFile.getString("userHeadimg");
            // The new avatar must be a non-empty file under /files/u on the server, returned as
            // headimg by a fresh login, with the Temp directory left empty after the upload.
            assertTrue(url, url.startsWith(server.baseUrl() + "/files/u"));
            assertTrue(new URL(url).openConnection().getContentLengthLong() > 0);
            URL login = new URL(server.baseUrl() + "/api/login?phone=" + PHONE + "&password=e14fcd72fc01736928c70c08a0328de5");
            assertTrue(new Scanner(login.openStream(), "UTF-8").useDelimiter("\\A").next().contains("\"headimg\":\"" + url + "\""));
            assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Temp").listFiles().length);
        }
    }

    @Test
    public void unreadablePictureAndRefusedChangeKeepTheOldAvatar() throws Exception {
        File gone = picture("gone.png");
        SpFile.putString("userHeadimg", "old");
        TabMainActivity a = openTab(R.id.rb_tabmain_03);
        click(a.fragmentMine.getView(), R.id.change_head);
        pick(a);
        // The picture is deleted between the pick and the crop, so the crop cannot read it: it
        // shows its error and returns RESULT_CANCELED.
        assertTrue(gone.delete());
        CropImageActivity cropper = crop(a);
        assertShows(cropper, "图片处理失败，请重试");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());

        // a crop result the server refuses to take: its message shows and nothing is stored
        SpFile.putString("userId", "999");
        a.fragmentMine.onActivityResult(CropImageActivity.CropImageResultCode, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture("me.png"))));
        waitShows(a, "请先登录");
        assertEquals("old", SpFile.getString("userHeadimg"));
    }

    @Test
    public void feedbackReachesTheServerAndEmptyTextIsRefused() throws Exception {
        TabMainActivity a = openTab(R.id.rb_tabmain_02);
        // On tab 02, layout_upload starts the feedback screen; on tab 03, layout_message does the
        // same, and that screen is then followed.
        click(a.fragmentTask.getView(), R.id.layout_upload);
        assertEquals(Activity_uploadmessage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rb_tabmain_03).performClick();
        settle(200);
        click(a.fragmentMine.getView(), R.id.layout_message);
        Activity f = follow(a);
        assertEquals("意见反馈", String.valueOf(((android.widget.TextView) f.findViewById(R.id.include_title_tv)).getText()));
        // tv_exit_loginstate is the submit button on this screen; empty text is refused before
        // anything is sent.
        click(f, R.id.tv_exit_loginstate);
        assertShows(f, "意见不能为空");
        assertTrue(server.feedbackOf(USER_ID).isEmpty());

        type(f, R.id.fragment_main0_tv_customloginphone, "希望增加离线地图");
        click(f, R.id.tv_exit_loginstate);
        waitShows(f, "我们会尽快处理您提交的意见");
        // The server keeps feedback per user id, so exactly the one typed message must be
        // recorded.
        assertEquals(Collections.singletonList("希望增加离线地图"), server.feedbackOf(USER_ID));
        settle(2000);
        assertTrue(f.isFinishing());
    }

    @Test
    public void feedbackThatCannotBeSentKeepsTheScreen() throws Exception {
        storeSession();
        Activity f = launch(Activity_uploadmessage.class);
        // The server stops after the screen opens, so the submission fails and the screen stays
        // open even after two seconds.
        server.stop();
        type(f, R.id.fragment_main0_tv_customloginphone, "意见");
        click(f, R.id.tv_exit_loginstate);
        waitShows(f, "提交失败");
        settle(2000);
        assertFalse(f.isFinishing());
    }

    @Test
    public void clearingTheCacheEmptiesItFromBothTabs() throws Exception {
        for (int tab : new int[] {R.id.rb_tabmain_02, R.id.rb_tabmain_03}) {
            TabMainActivity a = openTab(tab);
            // A file placed under cacheDir/webviewCache must be gone after clearing; tab 02 clears
            // through layout_draft and tab 03 through layout_cache.
            File web = new File(a.getCacheDir(), "webviewCache");
            web.mkdirs();
            File cached = new File(web, "page.html");
            new FileOutputStream(cached).close();
            if (tab == R.id.rb_tabmain_02) click(a.fragmentTask.getView(), R.id.layout_draft);
            else click(a.fragmentMine.getView(), R.id.layout_cache);
            assertShows(a, "缓存清理完成");
            assertFalse(cached.exists());
        }
    }

    @Test
    public void loggingOutStopsPushClearsTheSessionAndOpensLoginFromBothTabs() throws Exception {
        for (int tab : new int[] {R.id.rb_tabmain_02, R.id.rb_tabmain_03}) {
            // Push is resumed at the start of each round because the previous round's logout
            // stopped it.
            JPushInterface.resumePush(null);
            TabMainActivity a = openTab(tab);
            // Setting region and options1 gives the logout something to clear that can be
            // observed.
            SpFile.putString("region", "{}");
            SpFile.putInt("options1", 3);
            assertEquals(PHONE, JPushInterface.getAlias());
            Fragment tabFragment = tab == R.id.rb_tabmain_02 ? a.fragmentTask : a.fragmentMine;
            click(tabFragment.getView(), R.id.layout_exit);
            // notsure closes the dialog and keeps the session; sure then stops push, clears alias,
            // tags, userId and region, resets options1 to 0, finishes the screen and opens the
            // login screen.
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.notsure);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(USER_ID, SpFile.getString("userId"));

            click(tabFragment.getView(), R.id.layout_exit);
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sure);
            assertTrue(JPushInterface.isPushStopped(a));
            assertNull(JPushInterface.getAlias());
            assertTrue(JPushInterface.getTags().isEmpty());
            assertEquals("", SpFile.getString("userId"));
            assertEquals("", SpFile.getString("region"));
            assertEquals(0, SpFile.getInt("options1"));
            assertTrue(a.isFinishing());
            Activity login = follow(a);
            assertTrue(login instanceof LoginActivity);
            assertFalse(login.isFinishing());
        }
    }
}
