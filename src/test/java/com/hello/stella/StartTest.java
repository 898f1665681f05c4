/*
 * Boots the launcher and checks that it is on top and has its two plugin instances registered. It
 * then calls init and login directly, without waiting in between, and expects the login menu with
 * the account-login entry.
 */
package com.hello.stella;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPluginHook;
import com.gs.android.menu.LoginMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsWithItsPluginsAndTheGameOpensTheLoginMenu() {
        Device d = Device.boot();
        assertTrue(d.top() instanceof MainActivity);
        // Each lookup is by the full class name, and a null result fails the test.
        assertNotNull(ActivityPluginHook.Instance().getPluginInstanceForClass("com.calvotor.sgn.appmodulekit.iap.IAPHandler"));
        assertNotNull(ActivityPluginHook.Instance().getPluginInstanceForClass("com.calvotor.sgn.sgnfw.common.ScreenMetrics"));
        d.call("com.gs.android.common.GameSDKImpl.init", "m1", "a1", "s1", "0");
        d.call("com.gs.android.common.GameSDKImpl.login");
        assertTrue(d.waitUntil(() -> d.top() instanceof LoginMenuActivity, 5));
        String screen = d.screen();
        // The screen dump starts with the top activity's simple name and a newline, and the screen
        // text is the assert message so a failure shows the whole dump.
        assertTrue(screen, screen.startsWith("LoginMenuActivity\n") && screen.contains("gs_layout_id_account_login LinearLayout"));
    }
}
