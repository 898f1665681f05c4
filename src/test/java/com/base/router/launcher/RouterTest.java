/*
 * Tests Router on the Robolectric application. An activity path maps to a class name, the with*
 * extras reach the started Intent, and FLAG_ACTIVITY_NEW_TASK is set only while no activity is in
 * front. A service path yields a GooglePayServiceImpl that is reused on later calls. An unknown
 * path yields null and starts nothing.
 */
package com.base.router.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.gs.android.anonymous.GooglePayServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private Application app;

    /**
     * Each test gets its own Application from Robolectric, so the router is initialised again
     * before every test.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Router.init(app);
    }

    @Test
    public void declaredActivityStartsWithItsExtrasInANewTaskOnlyWithoutATopActivity() {
        Bundle payInfo = new Bundle();
        payInfo.putString("order", "o1");
        // For an activity path, navigation starts the activity and returns null.
        assertNull(Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity")
                .withString("access_key", "ak").withInt("login_type", 3).withBoolean("from_pay", true)
                .withBundle("payInfo", payInfo).navigation());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.gs.android.usercenterlib.UserCenterBindSuccessActivity", started.getComponent().getClassName());
        assertEquals("ak", started.getStringExtra("access_key"));
        assertEquals(3, started.getIntExtra("login_type", 0));
        assertTrue(started.getBooleanExtra("from_pay", false));
        assertEquals("o1", started.getBundleExtra("payInfo").getString("order"));
        // Masking checks only that bit; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Creating and resuming an activity gives the router a foreground activity, so no new-task
        // flag is expected.
        Robolectric.buildActivity(Activity.class).setup();
        Router.getInstance().build("/loginMenu/LoginMenuActivity").navigation();
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.gs.android.menu.LoginMenuActivity", started.getComponent().getClassName());
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void providerIsMadeOnceAndAnUnknownPathGivesNull() {
        Object provider = Router.getInstance().build("/pay/googlePayService").navigation();
        assertTrue(provider instanceof GooglePayServiceImpl);
        // The same object again, not a second instance.
        assertSame(provider, Router.getInstance().build("/pay/googlePayService").navigation());
        assertNull(Router.getInstance().build("/nowhere/NoActivity").withString("k", "v").navigation());
        // The unknown path queued no activity start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
