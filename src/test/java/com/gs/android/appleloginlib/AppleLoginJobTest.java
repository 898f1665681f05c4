/*
 * Logs in with Apple from the menu. In the web screen it opens the app's apple_login_redirect_url,
 * adding a code and an id token in the fragment the way the Apple page redirects, and checks
 * login_type=5.
 */
package com.gs.android.appleloginlib;

import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.agree;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.loggedIn;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.menu;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.see;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class AppleLoginJobTest {

    @Test
    public void logsInWithTheCodeAppleRedirectsWith() {
        Device d = menu();
        d.click("Sign in with Apple");
        see(d, "top AppleLoginWebActivity");
        Context app = RuntimeEnvironment.getApplication();
        // Looks up the redirect URL by resource name, so the test follows the value the build
        // holds.
        String redirect = app.getString(app.getResources().getIdentifier("apple_login_redirect_url", "string", app.getPackageName()));
        // The nanoTime suffix gives each run a new code.
        d.open(redirect + "#code=c" + System.nanoTime() + "&id_token=t1");
        agree(d);
        String shown = loggedIn(d);
        assertTrue(shown, shown.contains("login_type=5"));
    }
}
