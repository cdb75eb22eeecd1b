/*
 * Covers resetting a password by SMS. One path runs from the login screen through verification and
 * the new-password screen back to a login form where only the new password works. Other tests
 * check the two main-screen entries that open verification, and the checks that refuse a wrong
 * code, a code sent to another number, an empty password and an unregistered number. The sent
 * codes are read from the server with lastSmsCode rather than from the screen. The form helpers
 * are the static ones in LoginJobsTest.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import static com.zalvafen.daqsoft.agritainment.ui.LoginJobsTest.expect;
import static com.zalvafen.daqsoft.agritainment.ui.LoginJobsTest.logIn;
import static com.zalvafen.daqsoft.agritainment.ui.LoginJobsTest.tap;
import static com.zalvafen.daqsoft.agritainment.ui.LoginJobsTest.waitFor;
import static com.zalvafen.daqsoft.agritainment.ui.LoginJobsTest.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;

import org.junit.Test;

/** A4: SMS verification and a new password, from the login screen and the main screen. */
public class PasswordJobsTest extends AppTestBase {

    /** Asks for an SMS code for phone and waits until the countdown shows it was sent. */
    private String getCode(Activity v, String phone) {
        type(v, R.id.login_edittext_username, phone);
        // tap, not click: the button's listener is bound by xUtils, which drops a click that
        // follows another too closely.
        tap(v, R.id.textView_getMessagecode);
        // The countdown starts at 120 s. Accepting 119 s as well allows for one tick passing
        // before the check runs.
        waitFor("no code sent", () -> shows(v, "120s") || shows(v, "119s"));
        return server.lastSmsCode(phone);
    }

    @Test
    public void verifiedUserSetsANewPasswordAndLogsInWithIt() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.custom_verification);
        Activity v = follow(login);
        assertEquals(CustomVerificationActivity.class, v.getClass());
        type(v, R.id.edittext_checkcode, getCode(v, PHONE));
        tap(v, R.id.custom_textview_verifivation);
        assertTrue(v.isFinishing());
        Activity s = follow(v);
        assertEquals(LoginPasswordSettingActivity.class, s.getClass());
        // The new-password screen reuses the username field id for its password field.
        type(s, R.id.login_edittext_username, "654321");
        click(s, R.id.custom_textview_verifivation);
        waitFor("login screen not opened", () -> startedClass(s) != null);
        assertTrue(s.isFinishing());
        // Setting a new password stores no session, so the user must still log in.
        assertEquals("", SpFile.getString("userId"));

        LoginActivity again = (LoginActivity) follow(s);
        // The old password must now fail before the new one is accepted.
        logIn(again, PHONE, PASSWORD);
        assertTrue(shows(again, "手机号或密码错误"));
        logIn(again, PHONE, "654321");
        waitFor("main screen not opened", () -> startedClass(again) != null);
        assertEquals(TabMainActivity.class.getName(), startedClass(again));
        assertEquals(USER_ID, SpFile.getString("userId"));
    }

    @Test
    public void mainScreenEntriesOpenTheVerification() {
        storeSession();
        TabMainActivity t = launch(TabMainActivity.class);
        // Clears the start records so that a start recorded during launch cannot be mistaken for
        // the one the click makes.
        shadowOf(t).clearNextStartedActivities();
        click(t, R.id.rb_tabmain_03);
        click(t, R.id.layout_pwd);
        assertEquals(CustomVerificationActivity.class.getName(), startedClass(t));
        shadowOf(t).clearNextStartedActivities();
        click(t, R.id.rb_tabmain_02);
        click(t, R.id.layout_card);
        assertEquals(CustomVerificationActivity.class.getName(), startedClass(t));
    }

    @Test
    public void checksStopTheVerificationAndTheNewPassword() throws Exception {
        String unregistered = "13611112222";
        Activity v = launch(CustomVerificationActivity.class);
        String code = getCode(v, unregistered);
        // Picks a code that surely differs from the sent one: 000001 if the sent code happens to
        // be 000000, otherwise 000000.
        type(v, R.id.edittext_checkcode, code.equals("000000") ? "000001" : "000000");
        expect(v, R.id.custom_textview_verifivation, "请输入正确的验证码");
        // The correct code typed for a different phone is refused too, so a code only works with
        // the number it was sent to.
        type(v, R.id.login_edittext_username, PHONE);
        type(v, R.id.edittext_checkcode, code);
        expect(v, R.id.custom_textview_verifivation, "请输入正确的验证码");
        assertNull(startedClass(v));

        // With the number the code was sent for, verification passes even though that number has
        // no account.
        type(v, R.id.login_edittext_username, unregistered);
        tap(v, R.id.custom_textview_verifivation);
        Activity s = follow(v);
        expect(s, R.id.custom_textview_verifivation, "请输入密码");
        type(s, R.id.login_edittext_username, "654321");
        click(s, R.id.custom_textview_verifivation);
        // The unregistered number is refused only when the new password is sent, and the refusal
        // keeps this screen open.
        waitShows(s, "该手机号尚未注册");
        assertNull(startedClass(s));
        assertFalse(s.isFinishing());
    }
}
