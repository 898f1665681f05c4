/*
 * Covers guest logins: a new guest created from the menu, and an old guest reopened from a saved
 * file chosen in the guest dialog. The field d holds the device of the running test. The @After
 * method uses it to reset the server's agreement and guest-save switch, so each test must assign d
 * before anything can fail. guestFilePicker boots with the save switch on and stops at the file
 * picker. d.answer then returns a file URI written by guestFile, and that file's content is an
 * access key.
 */
package com.gs.android.accountloginlib.touristloginlib;

import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.SDK;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.guestLogin;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.init;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.loggedIn;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.menu;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.see;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class TouristLoginJobTest {
    /**
     * Set by each test, either directly or through guestFilePicker, and read by serverDefaults.
     */
    private Device d;

    @After
    public void serverDefaults() {
        // Server settings outlive a test, so the agreement state and version and the save switch
        // are reset after every test.
        d.server().setAgreement(1, "1.0");
        d.server().setConfig("config_tourist_save_switch", false);
    }

    @Test
    public void newGuestFromTheMenu() {
        d = menu();
        String shown = guestLogin(d);
        // A new guest reports login_type=3 and is not sent to the returning-guest screen.
        assertTrue(shown, shown.contains("login_type=3") && !shown.contains("TouristSecondLoginActivity"));
    }

    @Test
    public void returningGuestFromASavedFileIsRemindedToBind() throws IOException {
        guestFilePicker();
        // Agreement state 0 is set before the file is read, and this flow clicks no agreement.
        d.server().setAgreement(0, "1.0");
        // A file whose key the server does not know gives a toast, and the picker can be opened
        // again.
        d.answer(true, Map.of("uri", guestFile("not-a-key")));
        see(d, "toast The selected file does not hold a valid guest account");
        d.click("Choose file");
        // The key from d.server().guest() is accepted and leads to the reminder to bind the guest.
        d.answer(true, Map.of("uri", guestFile(d.server().guest())));
        see(d, "top TouristSecondLoginActivity");
        d.click("Bind now");
        see(d, "top UserCenterTouristUpgradeMenuActivity");
        // Back leaves the upgrade menu and returns to the reminder, where Later finishes the
        // login.
        d.back();
        d.click("Later");
        String shown = loggedIn(d);
        assertTrue(shown, shown.contains("login_type=3"));
    }

    @Test
    public void aGuestFileOfAnAccountBeingDeletedIsRestoredWithNoSessionKept() throws IOException {
        guestFilePicker();
        String key = d.server().guest();
        // With the key revoked, the file login shows the restore dialog instead of logging in.
        d.server().revoke(key);
        d.answer(true, Map.of("uri", guestFile(key)));
        see(d, "top CacheLoginActivity");
        d.click("Restore");
        String shown = loggedIn(d);
        assertTrue(shown, shown.contains("login_type=3") && shown.contains("toast Your account has been restored"));
    }

    /** A fresh app with the guest-save switch on, whose login menu's guest dialog has opened the file picker. */
    private void guestFilePicker() {
        d = Device.boot();
        // The switch is set before init, because init fetches the config it is read from.
        d.server().setConfig("config_tourist_save_switch", true);
        init(d);
        d.call(SDK + "login");
        d.click("Play as a guest");
        // Waits for the guest dialog by its screen name before clicking its buttons.
        assertTrue(d.waitUntil(() -> d.screen().contains("BSGenerateTouristConfirmDialog"), 5));
        d.click("Restore an old guest account from a file");
        d.click("Choose file");
    }

    private static String guestFile(String accessKey) throws IOException {
        // The file is named Guest_a1_…sea, where a1 is the game id that init passes.
        File f = File.createTempFile("Guest_a1_", ".sea");
        f.deleteOnExit();
        // The file holds the access key followed by a newline.
        Files.writeString(f.toPath(), accessKey + "\n");
        return "file://" + f.getAbsolutePath();
    }
}
