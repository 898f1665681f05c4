package com.gs.android.accountloginlib.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class EmailLoginJobTest {
    /**
     * Prefix for Device.call: the class name and a dot, followed by the method name.
     */
    public static final String SDK = "com.gs.android.common.GameSDKImpl.";

    @Test
    public void logsInFromTheMenuWithAccountAndPassword() {
        Device d = menu();
        String name = "player" + System.nanoTime();
        String shown = accountLogin(d, name);
        assertTrue(shown, shown.contains("login_type=6") && shown.contains("toast Welcome, " + name));
    }

    /** Waits for an output line with the text; fails with what was shown instead. */
    public static void see(Device d, String text) {
        // On timeout the message lists every line drained so far and the current screen.
        if (!d.waitForLine(text, 10)) {
            fail("no \"" + text + "\" in " + d.drain() + "\n" + d.screen());
        }
    }

    /** Starts the SDK and waits for the server's config, on which login, guest files, account deletion and pay depend. */
    public static void init(Device d) {
        // Arrival is detected by the field being replaced with a new object, not by its content.
        SDKConfig defaults = GameModel.sdkConfig;
        d.call(SDK + "init", "m1", "a1", "s1", "0");
        assertTrue("no config from the server", d.waitUntil(() -> GameModel.sdkConfig != defaults, 10));
    }

    /** A fresh start of the game, up to the login menu. */
    public static Device menu() {
        Device d = Device.boot();
        init(d);
        d.call(SDK + "login");
        see(d, "top LoginMenuActivity");
        return d;
    }

    /** Logs a new account in from the menu and accepts the agreement; returns what was shown. */
    public static String accountLogin(Device d, String name) {
        // Registered straight on the server, so no registration screens are involved; the same
        // password is typed below.
        d.server().register(name, "secret1");
        d.click("Log in with an account");
        d.type("gs_id_et_username", name);
        d.type("gs_id_et_pwd", "secret1");
        d.click("Log in");
        // The agreement comes after the login request and before the game's success callback.
        agree(d);
        return loggedIn(d);
    }

    /** Creates a new guest from the menu and accepts the agreement; returns what was shown. */
    public static String guestLogin(Device d) {
        d.click("Play as a guest");
        d.click("Create guest account");
        agree(d);
        return loggedIn(d);
    }

    /** Waits for the game to hear of a login; returns all that was shown since the last look. */
    public static String loggedIn(Device d) {
        see(d, "callback GSCallback.onLoginSuccess");
        return String.join("\n", d.drain());
    }

    /**
     * Waits for the agreement screen and accepts it; fails if it never opens.
     */
    public static void agree(Device d) {
        see(d, "top AgreementActivity");
        d.click("Agree and continue");
    }
}
