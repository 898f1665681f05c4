/*
 * Tests the plug-in framework and two helpers. Booting must load an IAPHandler plug-in into
 * ActivityPluginHook, and ScreenMetrics must match the display width and a visible rect no taller
 * than the display. A plug-in named in the application metadata must get the lifecycle callbacks
 * of interfaces it inherits from its superclass or through a sub-interface. The Review dialog must
 * open its link and report 1 or 0 to Unity, depending on the button pressed.
 */
package com.calvotor.sgn.sgnfw.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.calvotor.sgn.appmodulekit.iap.IAPHandler;
import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPlugin;
import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPluginHook;
import com.calvotor.sgn.sgnfw.common.actplugin.CallbackOnPause;
import com.calvotor.sgn.sgnfw.common.actplugin.CallbackOnResume;
import com.calvotor.sgn.sgnfw.common.actplugin.CallbackOnStop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // The visible rect may be shorter than the display, never taller.
        assertTrue(rect.height() > 0 && rect.height() <= m.heightPixels);
    }

    /** A plug-in that takes onResume from its parent class and onPause and onStop through one sub-interface. */
    public static class InheritingPlugin extends ResumingPlugin implements PauseAndStop {
        public InheritingPlugin(ActivityPluginHook hook) {
            super(hook);
        }

        @Override
        public void onPause() {
            calls.add("onPause");
        }

        @Override
        public void onStop() {
            calls.add("onStop");
        }
    }

    /**
     * Supplies CallbackOnResume from the superclass side. calls is a static list shared with the
     * subclass, so the test reads the order of all three callbacks from it.
     */
    public static class ResumingPlugin extends ActivityPlugin implements CallbackOnResume {
        static final List<String> calls = new ArrayList<>();

        public ResumingPlugin(ActivityPluginHook hook) {
            super(hook);
        }

        @Override
        public void onResume() {
            calls.add("onResume");
        }
    }

    /**
     * Declares nothing itself; it only joins the pause and stop interfaces, so callback lookup
     * must follow interface inheritance.
     */
    public interface PauseAndStop extends CallbackOnPause, CallbackOnStop {
    }

    @Test
    public void pluginsGetTheCallbacksOfInheritedInterfaces() {
        Device d = Device.boot();
        // The metadata value is the plug-in's class name, added before a new hook is created.
        shadowOf(d.top().getPackageManager()).getInternalMutablePackageInfo(d.top().getPackageName()).applicationInfo.metaData
                .putString("jp.co.sega.sgn.common.actplugin.InheritingPlugin", InheritingPlugin.class.getName());
        // Destroying first makes Create build a new hook after the metadata entry exists.
        ActivityPluginHook.Destroy();
        ActivityPluginHook hook = ActivityPluginHook.Create(d.top());
        hook.onResume();
        hook.onPause();
        hook.onStop();
        // One entry per lifecycle call, in order; a missed inherited interface would leave its
        // entry out.
        assertEquals(Arrays.asList("onResume", "onPause", "onStop"), ResumingPlugin.calls);
    }

    @Test
    public void reviewDialogOpensTheLinkAndSendsOneOrZero() {
        Device d = Device.boot();
        d.call("com.calvotor.sgn.sgnfw.common.Review.init", "Rating", "OnReviewed");
        // The last string is the market link the dialog is expected to open.
        String[] dialog = {"Rate us", "Enjoying the game?", "Review", "Later", "market://details?id=" + d.top().getPackageName()};
        d.call("com.calvotor.sgn.sgnfw.common.Review.createDialog", dialog);
        d.click("Review");
        // The button labelled "Review" opens the link with ACTION_VIEW and sends 1. A new dialog
        // is then shown, so the "Later" click can be checked, which must send 0.
        assertTrue(d.waitForLine("outside android.intent.action.VIEW market://details?id=", 2));
        assertTrue(d.waitForLine("unity Rating OnReviewed 1", 2));
        d.call("com.calvotor.sgn.sgnfw.common.Review.createDialog", dialog);
        d.click("Later");
        assertTrue(d.waitForLine("unity Rating OnReviewed 0", 2));
    }
}
