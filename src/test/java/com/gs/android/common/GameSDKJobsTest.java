/*
 * Drives GameSDKImpl's game-facing calls on booted devices and checks what reaches the server, the
 * callbacks, and what the analytics and share libraries record. start() boots a device and runs
 * init. guestLogin goes through the menu's guest button, the dialog and the agreement, then reads
 * the uid of the saved user. The server's event log is shared across tests, so each test counts
 * matching events before acting and then waits until the count passes that baseline rather than
 * expecting an exact total.
 */
package com.gs.android.common;

import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.weblib.AgreementActivity;

import net.aihelp.init.SupportInbox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class GameSDKJobsTest {
    /**
     * Prefix of the method names that d.call takes.
     */
    private static final String SDK = "com.gs.android.common.GameSDKImpl.";

    private static Device start() {
        Device d = Device.boot();
        init(d);
        return d;
    }

    /** A new guest logs in through the login menu and the agreement; returns its uid. */
    private static long guestLogin(Device d) {
        d.call(SDK + "login");
        // A short pause lets the menu come up before its guest button is clicked by id.
        d.waitFor(0.5);
        d.click("gs_layout_id_tourist_login");
        d.click("gs_id_message_dialog_ok");
        assertTrue(d.waitUntil(() -> d.top() instanceof AgreementActivity, 5));
        d.click("Agree and continue");
        assertTrue(d.waitForLine("callback GSCallback.onLoginSuccess", 5));
        // The uid of the saved user is parsed as a long for the server's role and agreement
        // lookups.
        return Long.parseLong(UserModel.getInstance().getUser().getUid());
    }

    /**
     * Counts server events whose text contains the fragment; ending fragments in a comma or brace
     * keeps "action=start," from matching longer action names.
     */
    private static int count(Device d, String event) {
        return (int) d.server().events().stream().filter(e -> e.contains(event)).count();
    }

    /**
     * Polls for up to 5 seconds until at least n matching events have arrived.
     */
    private static boolean waitEvents(Device d, String event, int n) {
        return d.waitUntil(() -> count(d, event) >= n, 5);
    }

    @Test
    public void initRunsEveryStepActivatesOncePerInstallAndStartsCollectionOnLogin() {
        Device d = Device.boot();
        // Baselines are taken before init, because earlier tests in the JVM have already logged
        // events.
        int starts = count(d, "action=start,"), activations = count(d, "action=activate,"), dcInits = count(d, "action=dc_init,");
        int tracked = AppsFlyerLib.recorded().size();
        init(d);
        assertTrue(waitEvents(d, "action=start,", starts + 1));
        assertTrue(waitEvents(d, "action=activate,", activations + 1));
        // After init, the first pay host is the local server's base URL.
        assertEquals(d.server().baseUrl(), Host.payHost.get(0));
        assertTrue(AppsFlyerLib.recorded().subList(tracked, AppsFlyerLib.recorded().size()).contains("init devKey=standin-dev-key"));
        assertTrue(FacebookSdk.isInitialized());

        // A second boot of the same install starts data collection on login but does not activate
        // again.
        Device again = start(); // a new process of the same install
        guestLogin(again);
        assertTrue(waitEvents(again, "{action=dc_init, app_id=a1,", dcInits + 1));
        assertEquals(activations + 1, count(again, "action=activate,"));
    }

    @Test
    public void createRoleSendsEachValueUnderItsOwnName() {
        Device d = start();
        long uid = guestLogin(d);
        d.call(SDK + "createRole", "Server One", "r7", "Hero", "12");
        assertTrue(d.waitUntil(() -> !d.server().roles(uid).isEmpty(), 5));
        // Server One, r7 and Hero arrive as cp_server_name, role_id and role, cp_server_id s1
        // comes from init, and the fourth argument is not part of the sent role.
        assertEquals("{role_id=r7, role=Hero, cp_server_id=s1, cp_server_name=Server One}", d.server().roles(uid).get(0).toString());
        // Firebase also logs create_role, with no parameters.
        assertTrue(FirebaseAnalytics.recorded().contains("logEvent create_role {}"));
    }

    @Test
    public void customerServiceOpensTheFaqForTheUserAndUnreadRepliesReachTheGame() {
        Device d = start();
        String user = "cs" + System.nanoTime();
        // This reply is waiting before the help user is set, and the first poll reports 0 for it.
        SupportInbox.receiveReply(user);
        int configs = count(d, "action=aihelp_config, code=200,");
        d.call(SDK + "customerService", user, "s9", "r9", "vip");
        assertTrue(waitEvents(d, "action=aihelp_config, code=200,", configs + 1)); // tag_config answered
        d.call(SDK + "startUnreadMessageCountPolling");
        assertTrue(d.waitForLine("callback MessageCountArrivedCallback.onMessageCountArrived(0)", 5)); // the FAQ read it
        // Two new replies after that make the next poll report 2.
        SupportInbox.receiveReply(user);
        SupportInbox.receiveReply(user);
        d.call(SDK + "startUnreadMessageCountPolling");
        assertTrue(d.waitForLine("callback MessageCountArrivedCallback.onMessageCountArrived(2)", 5));
    }

    @Test
    public void logoutResetsTheHelpUser() {
        Device d = start();
        guestLogin(d);
        String user = "reset" + System.nanoTime();
        d.call(SDK + "customerService", user, "s1", "r1", "");
        d.waitFor(1);
        // An unread reply exists for this user before logout, yet the poll after logout reports 0.
        SupportInbox.receiveReply(user);
        d.call(SDK + "logout");
        assertTrue(d.waitForLine("callback GSCallback.onLogout()", 5));
        d.call(SDK + "startUnreadMessageCountPolling");
        assertTrue(d.waitForLine("callback MessageCountArrivedCallback.onMessageCountArrived(0)", 5));
    }

    @Test
    public void facebookShareOfALinkAndOfAnImageEndsInTheShareResult() {
        Device d = start();
        // Called directly: the console cannot tell the String and Uri overloads apart.
        GameSDKImpl.getInstance().facebookShare(d.top(), "https://example.com/news/1");
        // Waits for the login screen to be up before answering it.
        d.waitFor(0.5);
        d.answer(true, Map.of("user_id", "fb1")); // the login
        d.answer(true, Map.of("post_id", "p1"));
        // Facebook shares report 1 first, then the shared link.
        assertTrue(d.waitForLine("callback GSCallback.onShareSuccess(1, https://example.com/news/1)", 5));
        GameSDKImpl.getInstance().facebookShare(d.top(), Uri.parse("content://media/external/images/7"));
        d.waitFor(0.5);
        // Cancelling the image share gives onShareFailure with 1, 1 and the cancel message.
        d.answer(false, Map.of());
        assertTrue(d.waitForLine("callback GSCallback.onShareFailure(1, 1, Share cancelled.)", 5));
    }

    @Test
    public void twitterShareNeedsTheTwitterApp() throws Exception {
        Device d = start();
        d.call(SDK + "twitterShare", "gg");
        // With no activity to handle the Twitter composer, the share fails at once.
        assertTrue(d.waitForLine("callback GSCallback.onShareFailure(2, 2, Twitter is not installed.)", 5));
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        // Registering the composer with a SEND filter for text and images makes the package
        // manager report Twitter as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(twitter);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(twitter, filter);
        d.call(SDK + "twitterShare", "gg");
        assertTrue(d.waitForLine("callback GSCallback.onShareSuccess(2, gg)", 5));
        // The two-argument form shares text together with an image URI.
        d.call(SDK + "twitterShare", "look", "content://media/external/images/7");
        assertTrue(d.waitForLine("callback GSCallback.onShareSuccess(2, look)", 5));
    }

    @Test
    public void analyticsEventsReachTheirServices() {
        Device d = start();
        int tokens = count(d, "action=push_token,");
        d.call(SDK + "setPushToken", "push-1");
        d.call(SDK + "appsflyerTrackEvent", "level_up", "level=3");
        // Adjust receives two parameter strings, recorded as callback and partner parameters.
        d.call(SDK + "adjustTrackEvent", "tok9", "level=3", "ch=x");
        d.call(SDK + "firebaseTrackEvent", "level_up", "level=3");
        assertTrue(waitEvents(d, "action=push_token,", tokens + 1));
        // The push token is also passed to AppsFlyer as its uninstall token.
        assertTrue(AppsFlyerLib.recorded().contains("updateServerUninstallToken push-1"));
        assertTrue(AppsFlyerLib.recorded().stream().anyMatch(e -> e.startsWith("trackEvent level_up {level=3}")));
        assertTrue(Adjust.recorded().contains("trackEvent tok9 callback={level=3} partner={ch=x}"));
        assertTrue(FirebaseAnalytics.recorded().contains("logEvent level_up {level=3}"));
    }

    @Test
    public void sessionEventsGoToTheCollectionHost() {
        Device d = start();
        // app_offline is matched by its prefix only, because online_time varies.
        String[] events = {"{action=app_online, page=MainActivity}", "{action=app_offline, online_time=", "{action=app_destroy, page=MainActivity}"};
        int[] before = new int[3];
        for (int i = 0; i < 3; i++) {
            before[i] = count(d, events[i]);
        }
        d.call(SDK + "appOnline");
        d.call(SDK + "appOffline");
        d.call(SDK + "appDestroy");
        for (int i = 0; i < 3; i++) {
            // Each event is waited for separately, and its fragment is the failure message.
            assertTrue(events[i], waitEvents(d, events[i], before[i] + 1));
        }
    }

    @Test
    public void nightPushFlagIsSyncedWithAllFourStatuses() {
        // The first boot logs a guest in and saves it, and its device is not kept.
        long uid = guestLogin(start());
        Device d = start(); // the next launch: the saved user accepted the agreement on this device
        // Night push starts off for the saved user.
        assertEquals(false, d.call(SDK + "getNightPushEnabled"));
        // The flag is passed as the string "true" and read back as Boolean true.
        d.call(SDK + "setNightPushEnabled", "true");
        assertEquals(true, d.call(SDK + "getNightPushEnabled"));
        // Setting the flag also posts all four agreement statuses to the server, with night now 1
        // and third-party 0.
        assertTrue(d.waitUntil(() -> d.server().agreementData(uid) != null, 5));
        assertEquals("{\"night_agreement_status\":1,\"user_agreement_status\":1,\"privacy_agreement_status\":1,"
                + "\"third_agreement_status\":0}", d.server().agreementData(uid));
    }

    @Test
    public void anExtraCallbackHearsTheEventsAfterThePrimary() {
        Device d = start();
        // Adds a second callback alongside the primary one.
        d.call(SDK + "addCallback");
        d.call(SDK + "userInfo");
        String failure = "callback GSCallback.onGetUserInfoFailure(10, ";
        // userInfo fails without a logged-in user; the second wait finds the same failure line
        // again, once for each callback.
        assertTrue(d.waitForLine(failure, 5));
        assertTrue(d.waitForLine(failure, 5));
    }
}
