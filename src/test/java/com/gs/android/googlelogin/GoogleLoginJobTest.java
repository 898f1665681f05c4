/*
 * Checks Google sign-in from the login menu. The account picker is answered with a success and a
 * unique id, the agreement is accepted, and the shown login must carry login_type=1.
 */
package com.gs.android.googlelogin;

import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.agree;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.loggedIn;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.menu;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.see;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginJobTest {

    @Test
    public void logsInWithThePickedGoogleAccount() {
        Device d = menu();
        d.click("Sign in with Google");
        see(d, "AccountPickerActivity");
        // The id includes nanoTime, so each run picks an account the server has not seen before.
        d.answer(true, Map.of("id", "g" + System.nanoTime()));
        agree(d);
        String shown = loggedIn(d);
        // The shown text is also the assert message, so a failure prints what the login actually
        // reported.
        assertTrue(shown, shown.contains("login_type=1"));
    }
}
