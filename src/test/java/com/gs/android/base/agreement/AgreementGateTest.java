/*
 * Checks when the agreement screen appears at login. It appears once after the server raises the
 * agreement version, and it appears when the server's reply carries no agreement state. Each test
 * that changes the agreement resets it to state 1 and version 1.0 in a finally block, because
 * server settings outlive the test. start() boots a new device and calls login, which picks up the
 * session saved by an earlier login.
 */
package com.gs.android.base.agreement;

import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.SDK;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.accountLogin;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.init;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.loggedIn;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.menu;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.see;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class AgreementGateTest {

    @Test
    public void aNewAgreementVersionIsAskedForOnce() {
        Device d = menu();
        accountLogin(d, "player" + System.nanoTime());
        // Raising the version to 2.0 makes the saved user's acceptance of 1.0 out of date.
        d.server().setAgreement(1, "2.0");
        try {
            d = start();
            see(d, "top AgreementActivity");
            assertTrue(d.screen().contains("The user agreement has been updated"));
            d.click("Agree and continue");
            loggedIn(d);
            // A second start after agreeing logs in with no agreement screen.
            d = start();
            String shown = loggedIn(d);
            assertFalse(shown, shown.contains("AgreementActivity"));
        } finally {
            d.server().setAgreement(1, "1.0");
        }
    }

    @Test
    public void backOnTheAgreementCancelsTheLogin() {
        Device d = menu();
        d.click("Play as a guest");
        d.click("Create guest account");
        see(d, "top AgreementActivity");
        d.back();
        // Backing out of the agreement reports onLoginFailure with code 1.
        see(d, "callback GSCallback.onLoginFailure(1, ");
    }

    @Test
    public void aReplyWithoutTheAgreementStateFollowsTheLocalSetting() {
        Device d = menu();
        // null leaves the state out of the server's reply, so the local setting decides, and here
        // it still asks.
        d.server().setAgreement(null, "1.0");
        try {
            d.click("Play as a guest");
            d.click("Create guest account");
            see(d, "top AgreementActivity");
        } finally {
            d.server().setAgreement(1, "1.0");
        }
    }

    /** The next start of the game, which logs the saved session in. */
    private static Device start() {
        Device d = Device.boot();
        init(d);
        d.call(SDK + "login");
        return d;
    }
}
