/*
 * Checks that the back key ends the whole app: a single press on the login screen, and a second
 * press within two seconds on the main screen, where the first press only shows a prompt. Each
 * test first opens a second screen and then asserts that both that screen and the one receiving
 * back are finishing.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.zalvafen.daqsoft.agritainment.AppTestBase;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.ui.main.TabMainActivity;

import org.junit.Test;

/** A5: leaving the app from the login screen and from the main screen. */
public class LeaveJobsTest extends AppTestBase {

    /**
     * A key press reaches an activity as a down event followed by an up event, so both are
     * dispatched here.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backOnTheLoginScreenClosesEveryScreen() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.custom_verification);
        Activity other = follow(login);
        back(login);
        assertTrue(login.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void secondBackWithinTwoSecondsClosesEveryScreen() throws Exception {
        storeSession();
        TabMainActivity t = launch(TabMainActivity.class);
        click(t, R.id.rb_tabmain_03);
        click(t, R.id.layout_pwd);
        Activity other = follow(t);
        back(t);
        assertShows(t, "再按一次退出!");
        // After 1.5 s of looper time the prompt must be gone, but the real-time two-second window
        // is still open. The sleep below pushes past it, so the next press counts as a first press
        // again.
        settle(1500);
        assertFalse(shows(t, "再按一次退出!"));
        Thread.sleep(2100); // the app measures the 2 s on the wall clock
        back(t);
        assertShows(t, "再按一次退出!");
        // A first press alone must not close anything.
        assertFalse(t.isFinishing() || other.isFinishing());
        back(t);
        assertTrue(t.isFinishing());
        assertTrue(other.isFinishing());
    }
}
