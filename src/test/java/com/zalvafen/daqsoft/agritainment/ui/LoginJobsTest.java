package com.zalvafen.daqsoft.agritainment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/** A1 and A2: the stored session and the login form, against the backend stand-in. */
public class LoginJobsTest extends AppTestBase {

    /** Runs the main looper until cond holds, for at most 30 s of real time (the backend answers on its own threads). */
    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!cond.getAsBoolean()) {
            assertTrue(what, System.nanoTime() < end);
            settle(50);
        }
    }

    static void waitShows(Activity a, String text) {
        waitFor("\"" + text + "\" is not shown on " + a.getClass().getSimpleName(), () -> shows(a, text));
    }

    private static long lastTap;

    /**
     * Clicks a view whose listener xUtils' @Event binds: xUtils drops such a click when one came
     * less than 300 ms (of real time) before it, as a double tap.
     */
    static void tap(Activity a, int id) {
        long wait = lastTap + 400 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        click(a, id);
        lastTap = System.currentTimeMillis();
    }

    /** Taps a button once the previous HUD is gone, and waits for msg to show. */
    static void expect(Activity a, int button, String msg) {
        settle(1500);
        assertFalse(shows(a, msg));
        tap(a, button);
        waitShows(a, msg);
    }

    /** Fills in and sends the login form, and waits until it has been answered. */
    static void logIn(LoginActivity a, String phone, String pwd) {
        type(a, R.id.login_edittext_username, phone);
        type(a, R.id.login_edittext_password, pwd);
        click(a, R.id.login_textview_login);
        waitFor("login not sent", () -> a.findViewById(R.id.progressBar2).isShown());
        waitFor("login not answered", () -> a.findViewById(R.id.login_textview_login).isShown() || shows(a, "登录成功"));
    }

    @Test
    public void storedSessionSkipsTheForm() {
        storeSession();
        LoginActivity a = launch(LoginActivity.class);
        assertEquals(TabMainActivity.class.getName(), startedClass(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void registeredPhoneLogsInAndStoresTheProfile() {
        LoginActivity a = launch(LoginActivity.class);
        logIn(a, PHONE, PASSWORD);
        waitFor("main screen not opened", () -> startedClass(a) != null);
        assertEquals(USER_ID, SpFile.getString("userId"));
        assertEquals(PHONE, SpFile.getString("userLoginPhone"));
        assertEquals(server.baseUrl(), SpFile.getString("userDoMain"));
        assertEquals("513200", SpFile.getString("userCode"));
        assertEquals(TabMainActivity.class.getName(), startedClass(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity a = launch(LoginActivity.class);
        logIn(a, PHONE, "wrong");
        assertTrue(shows(a, "手机号或密码错误"));
        assertEquals("", SpFile.getString("userId"));
        assertNull(startedClass(a));
    }

    /** A number of the 16x or 19x ranges passes the form and reaches the server. */
    @Test
    public void newerNumberRangesAreSent() {
        LoginActivity a = launch(LoginActivity.class);
        logIn(a, "19912345678", PASSWORD);
        assertTrue(shows(a, "手机号或密码错误"));
    }

    @Test
    public void formChecksStopTheLogin() {
        LoginActivity a = launch(LoginActivity.class);
        type(a, R.id.login_edittext_password, PASSWORD);
        expect(a, R.id.login_textview_login, "请输入电话号码");
        type(a, R.id.login_edittext_username, "12800000000");
        expect(a, R.id.login_textview_login, "请输入正确电话号码");
        type(a, R.id.login_edittext_username, PHONE);
        type(a, R.id.login_edittext_password, "");
        expect(a, R.id.login_textview_login, "请输入密码");
        settle(3000);
        assertEquals("", SpFile.getString("userId"));
        assertNull(startedClass(a));
    }

    @Test
    public void userWhoseSiteHasNoDomainStaysOnTheForm() {
        LoginActivity a = launch(LoginActivity.class);
        logIn(a, "13900000000", PASSWORD);
        assertTrue(shows(a, "当前帐号所在区域建站不完整,敬请期待。"));
        settle(3000);
        assertNull(startedClass(a));
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.login_textview_login).isShown());
    }
}
