/*
 * Tests the user center for an account logged in with email and for a guest. An account session
 * shows its uid and type, changes the password, logs out, and is deleted, then restored at the
 * next login. Customer service is checked through the console output. A guest session binds an
 * account, an email, Google or Apple through the upgrade menu, and bound checks that the shown
 * account type changes. The setup steps come from LoginSteps, and each test boots its own device.
 */
package com.gs.android.usercenterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gs.android.accountreg.activity.EmailRegConfirmActivity;
import com.gs.android.appleloginlib.AppleLoginWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Set by account() from the server's register call, and later compared with the uid shown in
     * the user center.
     */
    private long uid;

    /**
     * Registers the email with the password before12, logs in with it, accepts the agreement and
     * opens the user center.
     */
    private Device account(String email) {
        Device d = LoginSteps.menu();
        uid = d.server().register(email, "before12");
        LoginSteps.account(d, email, "before12");
        LoginSteps.agreed(d);
        LoginSteps.userCenter(d);
        return d;
    }

    private static Device guestUpgrade() {
        Device d = LoginSteps.menu();
        LoginSteps.guest(d);
        LoginSteps.userCenter(d);
        d.click("Upgrade guest account");
        assertTrue(d.waitUntil(() -> d.top() instanceof UserCenterTouristUpgradeMenuActivity, 5));
        return d;
    }

    /**
     * Confirming the bind success screen must report an upgrade to the game and update the account
     * type label to the expected text.
     */
    private static void bound(Device d, String type) {
        assertTrue(d.waitUntil(() -> d.top() instanceof UserCenterBindSuccessActivity, 5));
        d.click("Confirm");
        assertTrue(d.waitForLine("callback GSCallback.onUserUpgrade", 5));
        // The screen dump lists each view as its id name, its class and its quoted text.
        assertTrue(d.waitUntil(() -> d.screen().contains("gs_id_tv_user_center_account_type TextView \"" + type + "\""), 5));
    }

    @Test
    public void showsDetailsChangesThePasswordAndLogsOut() {
        String email = "uc" + System.nanoTime() + "@outlook.com";
        Device d = account(email);
        assertTrue(d.screen().contains("gs_id_tv_user_center_uid TextView \"" + uid + "\""));
        assertTrue(d.screen().contains("gs_id_tv_user_center_account_type TextView \"Email\""));
        d.click("Change password");
        assertTrue(d.waitUntil(() -> d.top() instanceof UserCenterResetPwdActivity, 5));
        assertTrue(d.screen().contains("gs_reset_pwd_account_id TextView \"" + email + "\""));
        // The wrong old password gets only a toast, so the screen stays open with its fields
        // filled.
        d.type("gs_reset_pwd_old_pwd", "wrong123");
        d.type("gs_reset_pwd_new_pwd", "after123");
        d.type("gs_reset_pwd_confirm_pwd", "after123");
        d.click("Confirm");
        assertTrue(d.waitForLine("toast Wrong password", 5));
        // Only the old password is retyped; the new and confirm fields keep after123 from the
        // failed attempt.
        d.type("gs_reset_pwd_old_pwd", "before12");
        d.click("Confirm");
        assertTrue(d.waitUntil(() -> d.top() instanceof UserCenterResetPwdSuccessActivity, 5));
        d.click("Confirm");
        assertTrue(d.waitUntil(() -> d.top() instanceof UserCenterActivity && LoginSteps.view(d, "gs_id_user_center_gridview") != null, 5));
        d.waitFor(1); // the same user center is back, and it ignores a second tap within a second
        d.click("Log out");
        assertTrue(d.waitForLine("callback GSCallback.onLogout", 5));
        assertEquals(false, d.call("com.gs.android.common.GameSDKImpl.isLogin"));
        // The new password must log in, which proves the change reached the server.
        LoginSteps.account(LoginSteps.login(d), email, "after123");
        assertTrue(d.waitForLine("callback GSCallback.onLoginSuccess", 5));
    }

    @Test
    public void deletesTheAccountAndRestoresItOnTheNextLogin() {
        String email = "del" + System.nanoTime() + "@gmail.com";
        Device d = account(email);
        d.click("Delete account");
        // The lowercase word is rejected with a toast; only the exact uppercase word deletes the
        // account.
        d.type("gs_account_delete_key", "delete");
        d.click("Delete");
        assertTrue(d.waitForLine("toast Please type the confirmation word exactly as shown.", 5));
        d.type("gs_account_delete_key", "DELETE");
        d.click("Delete");
        assertTrue(d.waitForLine("callback GSCallback.onAccountInvalid", 5));
        assertEquals(false, d.call("com.gs.android.common.GameSDKImpl.isLogin"));
        LoginSteps.account(LoginSteps.login(d), email, "before12");
        // A login to the deleted account offers Restore, and tapping it completes the login.
        assertTrue(d.waitUntil(() -> d.screen().contains("\"Restore\""), 5));
        d.click("Restore");
        assertTrue(d.waitForLine("callback GSCallback.onLoginSuccess", 5));
    }

    @Test
    public void opensCustomerService() {
        Device d = account("cs" + System.nanoTime() + "@gmail.com");
        // System.out is swapped for a buffer so the output of the customer-service call can be
        // read, and the finally puts the console back even if the click throws.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            d.click("Customer service");
            // The result of the wait is ignored; the assert below repeats the check and prints the
            // captured text on failure.
            d.waitUntil(() -> printed.toString().contains("[AIHelp] showAllFAQSections"), 5);
        } finally {
            System.setOut(console);
        }
        assertTrue(printed.toString(), printed.toString().contains("[AIHelp] showAllFAQSections"));
    }

    @Test
    public void guestBindsAnAccountUnlessItIsTaken() {
        Device d = guestUpgrade();
        // The taken name is registered with a different password, so binding it must fail with the
        // "already linked" dialog.
        String taken = "taken" + System.nanoTime();
        d.server().register(taken, "other123");
        d.click("gs_layout_id_account_login");
        d.type("gs_id_et_username", taken);
        d.type("gs_id_et_pwd", "secret12");
        d.click("Bind");
        assertTrue(d.waitUntil(() -> d.screen().contains("already linked to another game account"), 5));
        d.click("OK");
        // Only the user name is replaced; the password field keeps secret12. A bare name with no @
        // is then shown as the type "Phone number".
        d.type("gs_id_et_username", "free" + System.nanoTime());
        d.click("Bind");
        bound(d, "Phone number");
    }

    @Test
    public void guestBindsAnEmailByMail() throws Exception {
        Device d = guestUpgrade();
        d.click("gs_layout_id_account_login");
        d.click("Create an account");
        String name = "gm" + System.nanoTime();
        d.type("gs_id_et_user", name);
        d.type("gs_id_et_pwd", "secret12");
        d.click("Next");
        assertTrue(d.waitUntil(() -> d.top() instanceof EmailRegConfirmActivity, 5));
        // The confirmation mail goes to the name plus the domain the form adds, and opening its
        // link lets the second Next bind the email.
        LoginSteps.openMail(d, name + "@gmail.com");
        d.click("Next");
        bound(d, "Email");
    }

    @Test
    public void guestBindsGoogle() {
        Device d = guestUpgrade();
        d.click("gs_layout_id_google_login");
        d.answer(true, Map.of("id", "g" + System.nanoTime()));
        bound(d, "Google");
    }

    @Test
    public void guestBindsApple() {
        Device d = guestUpgrade();
        d.click("gs_layout_id_apple_login");
        assertTrue(d.waitUntil(() -> d.top() instanceof AppleLoginWebActivity, 5));
        // The redirect URL comes from the app's string resource, with a unique code and a token in
        // the fragment, as the sign-in page would return.
        d.open(d.top().getString(d.top().getResources().getIdentifier("apple_login_redirect_url", "string", d.top().getPackageName()))
                + "#code=a" + System.nanoTime() + "&id_token=t");
        bound(d, "Apple");
    }
}
