/*
 * Checks that a saved session logs in again at the next start, with no login menu shown. Each test
 * uses the helpers of EmailLoginJobTest to boot a device, run init and log an account in. It then
 * changes the user that UserModel keeps between starts. Writing back a copy of that user after a
 * logout or a deletion restores a session that the server no longer accepts. That is how the menu
 * case and the restore-dialog case are reached.
 */
package com.gs.android.accountloginlib.activity;

import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.SDK;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.accountLogin;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.init;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.loggedIn;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.menu;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.see;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class CacheLoginJobTest {

    @Test
    public void savedSessionLogsInAtTheNextStart() {
        // The nanoTime suffix gives each run a new name to register on the shared server.
        String name = "player" + System.nanoTime();
        accountLogin(menu(), name);
        // A second boot is the next start of the game, and it finds the session saved by the first
        // login.
        Device d = Device.boot();
        init(d);
        d.call(SDK + "login");
        String shown = loggedIn(d);
        // The cached login reports the same login_type=6 as the account login it reuses, under the
        // name registered above.
        assertTrue(shown, shown.contains("username=" + name) && shown.contains("login_type=6"));
        // The cached path shows neither the menu nor the agreement.
        assertFalse(shown, shown.contains("LoginMenuActivity") || shown.contains("AgreementActivity"));
    }

    @Test
    public void sessionTheServerNoLongerKnowsOpensTheMenu() {
        Device d = menu();
        accountLogin(d, "player" + System.nanoTime());
        // A copy of the logged-in user, kept so it can be written back after the logout has
        // cleared it.
        User kept = UserModel.getInstance().getUser();
        d.call(SDK + "logout");
        see(d, "callback GSCallback.onLogout()");
        // Gives the logout a moment to finish before the copied user is saved again.
        d.waitFor(1);
        // Puts back a session that the logout ended on the server, so the next login tries a
        // session the server rejects.
        UserModel.getInstance().saveUser(kept);
        d.call(SDK + "login");
        see(d, "top LoginMenuActivity");
        // The rejected session falls back to the menu and leaves the SDK logged out.
        assertEquals(false, d.call(SDK + "isLogin"));
    }

    @Test
    public void sessionOfADeletedAccountIsRestoredFromTheDialog() {
        Device d = menu();
        accountLogin(d, "player" + System.nanoTime());
        User kept = UserModel.getInstance().getUser();
        d.call(SDK + "userCenter", "", "", "", "");
        see(d, "top UserCenterActivity");
        d.click("Delete account");
        // The deletion asks for the word DELETE in its key field before Delete is pressed.
        d.type("gs_account_delete_key", "DELETE");
        d.click("Delete");
        see(d, "callback GSCallback.onAccountInvalid()");
        // Puts back the session of the account that is now being deleted.
        UserModel.getInstance().saveUser(kept);
        d.call(SDK + "login");
        // Instead of logging in, the cached login opens CacheLoginActivity, whose Restore button
        // takes the account back.
        see(d, "top CacheLoginActivity");
        d.click("Restore");
        String shown = loggedIn(d);
        assertTrue(shown, shown.contains("login_type=6") && shown.contains("toast Your account has been restored"));
    }
}
