/*
 * Checks that the manifest's launcher intent names the login screen and that Robolectric builds
 * the app's own IApplication. It then launches that intent and requires the username, password and
 * login views to be visible. The launched activity must also be the one IApplication.mActivity
 * holds.
 */
package com.zalvafen.daqsoft.agritainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zalvafen.daqsoft.agritainment.common.IApplication;
import com.zalvafen.daqsoft.agritainment.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app starts as its launcher starts it. */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherIntentOpensTheLoginFormUnderTheApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity a = launch(LoginActivity.class, launch);
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_edittext_username).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_edittext_password).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_textview_login).getVisibility());
        // Identity, not equality: the static must point at this very instance, so it has to be set
        // while the activity starts.
        assertTrue(IApplication.mActivity == a);
    }
}
