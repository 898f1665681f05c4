package com.zenmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zenmera.Listener.AdAvailableListener;
import com.zenmera.Listener.AdListener;
import com.zenmera.Model.AdReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void configuredZonesReportAvailabilityAndShowInterstitialAndRewardAds() {
        Device d = Device.boot();
        AdManager ads = AdManager.getInstance();
        d.call("com.zenmera.AdManager.setCustomID", "player-7");
        // Fails the test if any availability change reaches it. It is added twice and removed
        // once, so the test requires that one removal leaves it unregistered.
        AdAvailableListener removed = (zone, available) -> fail("a removed listener heard " + zone);
        ads.addAdAvailableListener(removed);
        ads.addAdAvailableListener(removed);
        ads.removeAdAvailableListener(removed);
        AdAvailableListener availability = d.proxy(AdAvailableListener.class);
        ads.addAdAvailableListener(availability);
        // Removing and re-adding must leave a single working registration, which the logged
        // availability lines then show.
        ads.removeAdAvailableListener(availability);
        ads.addAdAvailableListener(availability);
        List<String> rewards = new ArrayList<>();
        ads.setRewardListener(r -> rewards.add(r.name() + " x" + r.amount() + " " + r.success()));

        ads.configure(d.top(), ads.createClientOptions("reward:sr", "v4vc:cr,v4vc:cv"), "sapp-capp",
                Arrays.asList("si-ci", "sr-cr", "sx-cv"), true);
        // Waits up to two seconds for the last configured pair to report itself available.
        assertTrue(d.waitForLine("callback AdAvailableListener.onAdAvailabilityChange(sx-cv, true)", 2));
        assertEquals("player-7", d.call("com.zenmera.AdManager.getCustomID"));
        assertEquals(true, d.call("com.zenmera.AdManager.isReadyToShow", "si-ci"));

        AdListener shows = d.proxy(AdListener.class);
        ads.showInterstitialVideo("si-ci", shows);
        assertTrue(d.waitForLine("callback AdListener.onAdStarted(si-ci)", 2));
        // The trailing ", " matches whatever second argument the finish callback gets.
        assertTrue(d.waitForLine("callback AdListener.onAttemptFinished(si-ci, ", 2));
        ads.showRewardVideo("sr-cr", shows);
        assertTrue(d.waitForLine("callback AdListener.onAttemptFinished(sr-cr, ", 2));
        ads.showRewardVideo("sx-cv", shows);
        assertTrue(d.waitForLine("callback AdListener.onAttemptFinished(sx-cv, ", 2));
        // Only the two reward shows may pay out, each logged as name, "x" and amount, and success.
        // The interstitial adds nothing.
        assertEquals(Arrays.asList("sr x1 true", "cv x1 true"), rewards);
    }

    @Test
    public void zoneLookupsAfterAConfigureThatFoundANullPart() {
        Device d = Device.boot();
        AdManager ads = AdManager.getInstance();
        // Each pair has one part given as the text "null". The lookup from the other part must
        // then return null, not throw.
        ads.configure(d.top(), null, "sapp-capp", Arrays.asList("sb-null"), true);
        assertNull(ads.getZoneIdForAdColonyZone("cr"));
        ads.configure(d.top(), null, "sapp-capp", Arrays.asList("null-cb"), true);
        assertNull(ads.getZoneIdForSugarZone("sr"));
    }
}
