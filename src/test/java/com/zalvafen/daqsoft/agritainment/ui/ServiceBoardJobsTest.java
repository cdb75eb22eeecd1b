/*
 * Drives the service-place board editor under Robolectric, from the service task list's create
 * button and a chosen package template through page 0, the people page and the result screen. Each
 * test types and clicks, then checks field errors, dialog buttons, the local board and image
 * tables, and the board the test server holds after a submit. The helpers here wrap the steps the
 * tests repeat, and ServiceJobsBase supplies the rest. The second test opens two boards one after
 * the other without clearing the database, so its counts include the first save.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.BoradDb;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.PovertyGZEntity;
import com.zalvafen.daqsoft.agritainment.ui.taskborad.Activity_MakeBoradService;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C4, C10 and C14: a new service-place board, from the service task list to the result screen. */
public class ServiceBoardJobsTest extends ServiceJobsBase {

    /**
     * Builds a new board the way a user does: the create button opens the template popup, and the
     * chosen row starts the editor. follow(list) returns the activity the list started, and the
     * cast expects that to be the editor. Its checked ClassNotFoundException is rethrown as an
     * AssertionError so the tests need not declare it.
     */
    private Activity_MakeBoradService openNewBoard(String template) {
        BoradTaskListActivity list = openTaskList("service");
        click(list, R.id.button_create_new_customer);
        chooseTemplate(template);
        try {
            return (Activity_MakeBoradService) follow(list);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fills the people form with a fixed phone and position, clicks the given sex radio id, then
     * presses the add button. A rejected entry leaves a message on screen instead of a new
     * numbered row.
     */
    private static void addPerson(Activity_MakeBoradService m, String id, String name, String age, String pay, int sex) {
        type(m, R.id.people_poverty_idcard, id);
        type(m, R.id.people_poverty_name, name);
        type(m, R.id.people_poverty_phone, "13811110101");
        type(m, R.id.people_poverty_age, age);
        type(m, R.id.people_poverty_position, "讲解员");
        type(m, R.id.people_poverty_money, pay);
        click(m, sex);
        click(m, R.id.tv_exit_loginstate);
    }

    /**
     * Returns null when the field has no error set, so comparing it with an expected message fails
     * and shows null.
     */
    private static String error(Activity_MakeBoradService m, int id) {
        CharSequence e = ((TextView) m.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** C4 submitted with the free package (mid "5": no bound phone), then C14's result screen. */
    @Test
    public void newServiceBoardIsSubmittedAndTheResultShows() throws Exception {
        // The free package hides the bound-phone row, so the bound phone that fillPage0 typed is
        // cleared again below, and the board is expected to carry mid "5".
        Activity_MakeBoradService m = openNewBoard("免费套餐");
        assertEquals(View.GONE, m.findViewById(R.id.rl_phone).getVisibility());
        File img = fillPage0(m);
        type(m, R.id.fragment_main0_tv_customphone_user, "");
        // The map confirm writes the picked position as "N lat E lng" with six decimals.
        assertEquals("N30.657000 E104.066000", text(m, R.id.fragment_main0_tv_customgps));
        click(m, R.id.upload);
        addPerson(m, "513221198503120023", "王一", "40", "30000", R.id.people_poverty_sex_1);
        assertShows(m, "1.王一");
        click(m, R.id.text_next);
        // The long settle gives the submit time for the image upload and the server round trip
        // before the board is read back.
        settle(5000);
        // The new board's id is taken from the first entry of the application's board list, so
        // that entry must be the board just made.
        String id = IApplication.boradLists.get(0).getId();
        JSONObject b = board(id);
        JSONObject m1 = b.getJSONObject("m1");
        // The four fields are joined into one string so that a mismatch shows all of them
        // together.
        assertEquals("汶川新游客中心|0837-6221999|510104|5", m1.getString("name") + "|" + m1.getString("tel") + "|" + m1.getString("code") + "|" + b.getString("mid"));
        // Downloads the stored image path from the test server and compares its bytes with the PNG
        // that fillPage0 wrote.
        assertTrue(sameFile(m1.getString("imgs"), img));
        // The single person was added with sex_1 and is expected to be stored with type "1".
        assertEquals("1", b.getJSONObject("m11").getJSONArray("listPoorPeople").getJSONObject(0).getString("type"));

        BoradResultServiceActivity r = (BoradResultServiceActivity) follow(m);
        assertShows(r, "汶川新游客中心");
        assertShows(r, "免费套餐");
        assertNotNull(((ImageView) r.findViewById(R.id.imageview_qrcode)).getDrawable());
        click(r, R.id.tv_see);
        // The see button's started intent must carry the board URL built from the same id.
        assertEquals(Utils.createBoradUrl(id), shadowOf(r).getNextStartedActivity().getStringExtra("htmlUrl"));
    }

    /** Back saves a complete board as pending ("0") with its image rows, a partial one as a draft ("1"). */
    @Test
    public void backDialogSavesCompleteAsPendingAndIncompleteAsDraft() throws Exception {
        Activity_MakeBoradService m = openNewBoard("基础展示套餐");
        File img = fillPage0(m);
        // Back on a complete board opens a dialog whose save entry stores the board locally
        // instead of submitting it.
        click(m, R.id.text_back);
        clickInDialog("保存");
        assertShows(m, "保存成功");
        settle(2000);
        // The activity finishes only after the settle, once the success toast has been shown.
        assertTrue(m.isFinishing());
        assertEquals(1, new BoradDb(m).selectBoradListAll(1, "0").size());
        assertTrue(new ImageDB(m).searchAImage("file://" + img).getData().length() > 0);

        // The second board has only a name and one image, which is not enough to be complete.
        Activity_MakeBoradService d = openNewBoard("免费套餐");
        type(d, R.id.fragment_main0_tv_customname, "半填的服务点");
        addImage(d);
        click(d, R.id.text_back);
        clickInDialog("保存");
        assertShows(d, "保存成功");
        assertEquals(1, new BoradDb(d).selectBoradListAll(1, "1").size());
        // The pending count stays at 1 from the first board, which shows that the partial save
        // added only a draft row.
        assertEquals(1, new BoradDb(d).selectBoradListAll(1, "0").size());
    }

    /** Page 0's checks, each on its field in turn; Back without images: no save, cancel stays, confirm discards. */
    @Test
    public void pageZeroChecksAndBackWithoutImages() throws Exception {
        // Each upload click stops at the first failing check. Fields are therefore filled one at a
        // time in the order the checks run: name, region, position, area code, bound phone, label,
        // then images.
        Activity_MakeBoradService m = openNewBoard("基础展示套餐");
        click(m, R.id.upload);
        assertEquals("名字不能为空", error(m, R.id.fragment_main0_tv_customname));
        type(m, R.id.fragment_main0_tv_customname, "检查点");
        click(m, R.id.upload);
        assertEquals("商家区域不能为空", error(m, R.id.fragment_main0_tv_customregion));
        touch(m.findViewById(R.id.fragment_main0_tv_customregion));
        clickInDialog("确定");
        click(m, R.id.upload);
        assertEquals("经纬度不能为空", error(m, R.id.fragment_main0_tv_customgps));
        touch(m.findViewById(R.id.fragment_main0_tv_customgps));
        answer(m, Activity_MapLocation.class, CONFIRM_MAP);
        type(m, R.id.fragment_main0_tv_customphone, "6221999");
        click(m, R.id.upload);
        // A landline without an area code is rejected; the hyphenated form on the next line
        // passes.
        assertEquals("请输入区号", error(m, R.id.fragment_main0_tv_customphone));
        type(m, R.id.fragment_main0_tv_customphone, "0837-6221999");
        click(m, R.id.upload);
        assertEquals("绑定手机号不能为空", error(m, R.id.fragment_main0_tv_customphone_user));
        type(m, R.id.fragment_main0_tv_customphone_user, "13811119999");
        click(m, R.id.upload);
        assertEquals("类型标签必填", error(m, R.id.edit_label));
        clickText(m.getWindow().getDecorView(), "全天开放");
        clickText(m.getWindow().getDecorView(), "游客中心");
        click(m, R.id.upload);
        assertEquals("图片至少上传一张", error(m, R.id.edit_imageview));
        // The page title is the service-place prefix joined to the first entry of the activity's
        // mytitle array.
        assertShows(m, "服务场所-" + m.mytitle[0]);
        click(m, R.id.text_back);
        // With no images the Back dialog hides its save button, leaving only cancel and confirm.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.save).getVisibility());
        clickInDialog("取消");
        assertFalse(m.isFinishing());
        click(m, R.id.text_back);
        clickInDialog("确定");
        assertTrue(m.isFinishing());
    }

    /** Page 1: the add checks, the registry's answers (200, 101, 100) and C10's totals. */
    @Test
    public void povertyPeopleAreCheckedAgainstTheRegistryAndTotalled() throws Exception {
        Activity_MakeBoradService m = openNewBoard("基础展示套餐");
        fillPage0(m);
        click(m, R.id.upload);
        // Add with an empty form reports the missing ID card first, then the name, then a phone
        // too short to be valid.
        click(m, R.id.tv_exit_loginstate);
        assertShows(m, "身份证不能为空");
        type(m, R.id.people_poverty_idcard, "513221198503120023");
        click(m, R.id.tv_exit_loginstate);
        assertShows(m, "姓名不能为空");
        type(m, R.id.people_poverty_name, "甲");
        type(m, R.id.people_poverty_phone, "1381111");
        click(m, R.id.tv_exit_loginstate);
        assertShows(m, "电话号码格式不正确");

        // This ID differs from the accepted one only in its last digit. It is rejected and not
        // numbered, so the next accepted person becomes row 1.
        addPerson(m, "513221198503120024", "错号", "30", "100", R.id.people_poverty_sex_1);
        assertShows(m, "身份证号码不正确");
        addPerson(m, "513221198503120023", "王一", "20", "800", R.id.people_poverty_sex_1);
        assertShows(m, "1.王一");
        addPerson(m, "513221199001011235", "李二", "35", "500", R.id.people_poverty_sex_0);
        assertShows(m, "2.李二");
        addPerson(m, "513221196002022346", "张三", "65", "1200", R.id.people_poverty_sex_0);
        assertShows(m, "3.张三");
        List<PovertyGZEntity> people = m.getMyBoradEntuty().getM11().getListPovertyGZ();
        // Expects the sex_1 person stored with type "1" and the sex_0 person with type "0".
        assertEquals("1" + "0", people.get(0).getType() + people.get(1).getType());

        click(m, R.id.relative_total);
        Activity_PovertyTotal t = (Activity_PovertyTotal) follow(m);
        int[] ids = {R.id.people_num_below_35_value, R.id.people_num_below_65_value, R.id.people_num_above_65_value,
                R.id.people_num_man_value, R.id.people_num_women_value, R.id.people_num_value,
                R.id.people_num_money_low_value, R.id.people_num_money_high_value};
        StringBuilder got = new StringBuilder();
        for (int id : ids) got.append(text(t, id)).append(' ');
        // Worked example with ages 20, 35 and 65: each falls in a different age bucket, so the
        // first three values are 1 1 1. One person was added as sex_1 and two as sex_0, giving 1
        // and 2, and the total is 3. Pay of 800, 500 and 1200 gives a lowest of 500 and a highest
        // of 1200.
        assertEquals("1 1 1 1 2 3 500 1200 ", got.toString());
    }

    /** C14's re-edit: the board's bound phone is shown again, so the page's save keeps it. */
    @Test
    public void reeditedBoardKeepsItsBoundPhone() throws Exception {
        storeSession();
        BoradEntity b = new BoradEntity();
        // A board passed in the intent with a type and bound phone set stands for one being edited
        // again. isnew "no", id and mid mark it as an existing board.
        b.getM1().setType("23");
        b.getM1().setPhone("13811119999");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_MakeBoradService.class)
                .putExtra("borad", b).putExtra("name", "汶川新游客中心").putExtra("isnew", "no").putExtra("id", "103").putExtra("mid", "1");
        Activity_MakeBoradService m = launch(Activity_MakeBoradService.class, i);
        // The bound-phone field must be refilled from the passed board's phone, so a later save
        // keeps it.
        assertEquals("13811119999", text(m, R.id.fragment_main0_tv_customphone_user));
    }
}
