/*
 * Covers registration from the login screen. The happy path asks for an SMS code, picks a site
 * from a popup list, fills the form and submits it. It waits for the register screen to close and
 * then logs in with the new account, checking the stored site code. The other test walks the form
 * checks in the order the screen applies them: registered number, wrong code, no site, password
 * length, mismatch and empty name. It ends by confirming that no account was created.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import static com.zalvafen.daqsoft.agritainment.ui.LoginJobsTest.expect;
import static com.zalvafen.daqsoft.agritainment.ui.LoginJobsTest.logIn;
import static com.zalvafen.daqsoft.agritainment.ui.LoginJobsTest.tap;
import static com.zalvafen.daqsoft.agritainment.ui.LoginJobsTest.waitFor;
import static com.zalvafen.daqsoft.agritainment.ui.LoginJobsTest.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A3: registration through Activity_UserRegisternew, against the backend stand-in. */
public class RegisterJobsTest extends AppTestBase {
    /**
     * A number with no account: the first test registers it and then logs in with it.
     */
    private static final String NEW_PHONE = "13611112222";

    /** From the login screen to the register screen. */
    private static Activity_UserRegisternew openRegister(LoginActivity login) throws Exception {
        // The register screen opens on top of the login screen, which stays open so the first test
        // can log in on it afterwards.
        click(login, R.id.user_register);
        return (Activity_UserRegisternew) follow(login);
    }

    /** Asks for an SMS code for phone and returns the one the server sent. */
    private String getCode(Activity_UserRegisternew r, String phone) {
        type(r, R.id.edit_phonenum, phone);
        tap(r, R.id.textView_getMessagecode);
        waitShows(r, "验证码发送成功");
        return server.lastSmsCode(phone);
    }

    /** Opens the site list and picks the site at position. */
    private static void pickSite(Activity_UserRegisternew r, int position) {
        click(r, R.id.login_code);
        // The site list pops up only after it has loaded, so this polls until the latest popup
        // exists and is showing.
        waitFor("no site list", () -> latestPopup() != null && latestPopup().isShowing());
        ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.listview);
        // The item click gets a row view made by the adapter, and position is passed as the id
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(200);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void fill(Activity_UserRegisternew r, String pwd1, String pwd2, String name) {
        type(r, R.id.edit_pwd1, pwd1);
        type(r, R.id.edit_pwd2, pwd2);
        type(r, R.id.edit_name, name);
    }

    @Test
    public void newUserRegistersAndThenLogsIn() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        Activity_UserRegisternew r = openRegister(login);
        type(r, R.id.edit_code, getCode(r, NEW_PHONE));
        pickSite(r, 1);
        // Position 1 in the site list is the site whose name is shown here.
        assertEquals("丽江市站", ((TextView) r.findViewById(R.id.login_code)).getText().toString());
        fill(r, "abc123", "abc123", "新采集员");
        tap(r, R.id.custom_textview_verifivation);
        waitShows(r, "注册成功");
        // The screen closes itself after the success message. Registering stores no session, so
        // userId is still empty.
        waitFor("register screen not closed", r::isFinishing);
        assertEquals("", SpFile.getString("userId"));

        logIn(login, NEW_PHONE, "abc123");
        waitFor("main screen not opened", () -> startedClass(login) != null);
        assertEquals(TabMainActivity.class.getName(), startedClass(login));
        // The stored userCode is the code of the site picked at position 1.
        assertEquals("530700", SpFile.getString("userCode"));
    }

    @Test
    public void formChecksStopTheRegistration() throws Exception {
        Activity_UserRegisternew r = openRegister(launch(LoginActivity.class));
        type(r, R.id.edit_phonenum, PHONE);
        // A number that already has an account is refused before any code is sent.
        expect(r, R.id.textView_getMessagecode, "手机号已经注册");

        String code = getCode(r, NEW_PHONE);
        // Same trick as in the password tests: a code that cannot match the one sent.
        type(r, R.id.edit_code, code.equals("000000") ? "000001" : "000000");
        fill(r, "abc123", "abc123", "新采集员");
        expect(r, R.id.custom_textview_verifivation, "请输入正确的验证码");
        type(r, R.id.edit_code, code);
        // With the right code, the next missing item is the site.
        expect(r, R.id.custom_textview_verifivation, "请选择所属区域");
        pickSite(r, 0);
        fill(r, "abc12", "abc12", "新采集员");
        // A 5-character and a 21-character password are both refused, while abc123 (6 characters)
        // is accepted in the first test.
        expect(r, R.id.custom_textview_verifivation, "密码格式不正确");
        fill(r, "abcdefghij0123456789x", "abcdefghij0123456789x", "新采集员");
        expect(r, R.id.custom_textview_verifivation, "密码格式不正确");
        fill(r, "abc123", "abc124", "新采集员");
        expect(r, R.id.custom_textview_verifivation, "2次输入密码不一致");
        fill(r, "abc123", "abc123", "");
        expect(r, R.id.custom_textview_verifivation, "请输入昵称");
        settle(3000);
        assertFalse(r.isFinishing());
        assertEquals(code, server.lastSmsCode(NEW_PHONE)); // still unused: no user was made
    }
}
