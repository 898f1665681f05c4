/*
 * Runs one device through the SDK's session calls in a fixed order. It starts with init and a
 * user-info request that must fail while nobody is logged in. A guest login follows, and its uid
 * is read from the success callback. The next user-info call, a switch that reopens the login
 * menu, a second guest login that must give the same uid, and a logout each check the state the
 * step before left behind.
 */
package com.gs.android.common;

import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.SDK;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.guestLogin;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.init;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.loggedIn;
import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.see;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    @Test
    public void sessionCallsFollowLoginSwitchAndLogout() {
        Device d = Device.boot();
        init(d);
        assertFalse(TextUtils.isEmpty((String) d.call(SDK + "getUDID")));
        assertEquals(false, d.call(SDK + "isLogin"));
        d.call(SDK + "userInfo");
        see(d, "callback GSCallback.onGetUserInfoFailure(10, ");
        d.call(SDK + "login");
        // The greedy leading .* finds the last "onLoginSuccess({" in the text, then the lazy .*?
        // stops at the first uid= after it. For example, "...onLoginSuccess({uid=42,
        // username=Guest42})" yields "42".
        String uid = guestLogin(d).replaceAll("(?s).*onLoginSuccess\\(\\{.*?uid=(\\d+).*", "$1");
        assertEquals(true, d.call(SDK + "isLogin"));
        d.call(SDK + "userInfo");
        // User info now succeeds and names the guest after its uid, as in uid=42,
        // username=Guest42.
        see(d, "uid=" + uid + ", username=Guest" + uid + "})");
        d.call(SDK + "switchAccount");
        see(d, "callback GSCallback.onSwitchAccount()");
        see(d, "top LoginMenuActivity");
        assertEquals(false, d.call(SDK + "isLogin"));
        d.click("Play as a guest");
        // A second guest login on the same device must land on the same guest account, so the uid
        // from the first login appears again.
        assertTrue(loggedIn(d).contains("uid=" + uid));
        d.call(SDK + "logout");
        see(d, "callback GSCallback.onLogout()");
        assertEquals(false, d.call(SDK + "isLogin"));
    }
}
