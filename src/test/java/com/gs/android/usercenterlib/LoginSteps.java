package com.gs.android.usercenterlib;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gs.android.menu.LoginMenuActivity;
import com.gs.android.weblib.AgreementActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import standin.Device;
import standin.SdkServer;

/** Steps the account tests share: the game's login through the SDK's screens, and the user's mailbox. */
public final class LoginSteps {

    /** A fresh app whose game has called init and login: the login menu shows. */
    public static Device menu() {
        Device d = Device.boot();
        d.call("com.gs.android.common.GameSDKImpl.init", "m1", "a1", "s1", "0");
        // One second lets init finish before login is called.
        d.waitFor(1);
        return login(d);
    }

    public static Device login(Device d) {
        d.call("com.gs.android.common.GameSDKImpl.login");
        assertTrue(d.waitUntil(() -> d.top() instanceof LoginMenuActivity, 5));
        return d;
    }

    public static void account(Device d, String user, String pwd) {
        d.click("gs_layout_id_account_login");
        d.type("gs_id_et_username", user);
        d.type("gs_id_et_pwd", pwd);
        d.click("Log in");
    }

    public static void guest(Device d) {
        d.click("gs_layout_id_tourist_login");
        // The guest dialog has to be confirmed before the agreement screen shows.
        d.click("gs_id_message_dialog_ok");
        agreed(d);
    }

    /** A new session's agreement is accepted and the game hears of the login. */
    public static void agreed(Device d) {
        assertTrue(d.waitUntil(() -> d.top() instanceof AgreementActivity, 5));
        d.click("Agree and continue");
        assertTrue(d.waitForLine("callback GSCallback.onLoginSuccess", 5));
    }

    /** The user center of the logged-in user, with its details loaded. */
    public static void userCenter(Device d) {
        d.call("com.gs.android.common.GameSDKImpl.userCenter", "", "", "", "");
        // This also waits for the grid, since the activity shows before its details are loaded.
        assertTrue(d.waitUntil(() -> d.top() instanceof UserCenterActivity && view(d, "gs_id_user_center_gridview") != null, 5));
    }

    /** The view of the top activity with that id name, or null. */
    public static <T extends View> T view(Device d, String idName) {
        // The id name is resolved at run time in the top activity's package. The result is cast
        // unchecked, so a wrong T fails only where the view is used.
        return d.top().findViewById(d.top().getResources().getIdentifier(idName, "id", d.top().getPackageName()));
    }

    /** Opens the link of the last mail sent to that address, as its reader would. */
    public static void openMail(Device d, String to) throws IOException {
        SdkServer.Mail last = null;
        for (SdkServer.Mail m : d.server().mails()) {
            // This keeps the last mail to that address. If there is none, last stays null and the
            // URL line throws.
            last = m.to.equals(to) ? m : last;
        }
        try (InputStream in = new URL(last.link).openStream()) {
            // Only the fetch matters; the body is read and dropped.
            in.readAllBytes();
        }
    }
}
