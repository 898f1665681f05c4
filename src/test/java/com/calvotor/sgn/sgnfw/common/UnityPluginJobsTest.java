package com.calvotor.sgn.sgnfw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.calvotor.sgn.appmodulekit.iap.IAPHandler;
import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPluginHook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginJobsTest {

    @Test
    public void launcherLoadsThePluginsAndScreenMetricsGivesTheVisibleRect() {
        Device d = Device.boot();
        assertNotNull(ActivityPluginHook.Instance().getPluginInstanceForClass(IAPHandler.class.getName()));
        DisplayMetrics m = d.top().getResources().getDisplayMetrics();
        Rect rect = (Rect) d.call("com.calvotor.sgn.sgnfw.common.ScreenMetrics.getDisplayRect");
        assertEquals(m.widthPixels, d.call("com.calvotor.sgn.sgnfw.common.ScreenMetrics.getDisplayWidth"));
        assertEquals(rect.height(), d.call("com.calvotor.sgn.sgnfw.common.ScreenMetrics.getDisplayHeight"));
        assertEquals(rect.left, d.call("com.calvotor.sgn.sgnfw.common.ScreenMetrics.getDisplayPosX"));
        assertTrue(rect.height() > 0 && rect.height() <= m.heightPixels);
    }

    @Test
    public void reviewDialogOpensTheLinkAndSendsOneOrZero() {
        Device d = Device.boot();
        d.call("com.calvotor.sgn.sgnfw.common.Review.init", "Rating", "OnReviewed");
        String[] dialog = {"Rate us", "Enjoying the game?", "Review", "Later", "market://details?id=" + d.top().getPackageName()};
        d.call("com.calvotor.sgn.sgnfw.common.Review.createDialog", dialog);
        d.click("Review");
        assertTrue(d.waitForLine("outside android.intent.action.VIEW market://details?id=", 2));
        assertTrue(d.waitForLine("unity Rating OnReviewed 1", 2));
        d.call("com.calvotor.sgn.sgnfw.common.Review.createDialog", dialog);
        d.click("Later");
        assertTrue(d.waitForLine("unity Rating OnReviewed 0", 2));
    }
}
