/*
 * Translates callbacks from two listener families, the a/b methods and the onGlossomAds* methods,
 * into calls on one app-level listener whose interface is picked at runtime with instanceof
 * checks. Each callback first maps its network zone name to an app zone id through the AdManager
 * singleton. It drops the event when that lookup gives an empty value. Availability callbacks
 * write the zone state into AdManager and notify only when the zone's readiness changes.
 * Completion callbacks re-enable ad showing in AdManager whether or not a listener was notified.
 */
package com.zenmera;

import com.glossomads.Listener.GlossomAdsAdAvailabilityListener;
import com.glossomads.Listener.GlossomAdsAdListener;
import com.glossomads.Listener.GlossomAdsAdRewardListener;
import com.glossomads.Model.GlossomAdsAdReward;
import com.glossomads.SugarUtil;
import com.zenmera.Listener.AdAvailableListener;
import com.zenmera.Listener.AdListener;
import com.zenmera.Listener.AdRewardListener;
import com.zenmera.Model.Ad;
import com.zenmera.Model.AdReward;
import com.jirbo.adcolony.aa;
import com.jirbo.adcolony.ab;
import com.jirbo.adcolony.ac;
import com.jirbo.adcolony.ay;
import com.jirbo.adcolony.az;

public class AdCallbackRouter implements
        GlossomAdsAdAvailabilityListener,
        GlossomAdsAdListener,
        GlossomAdsAdRewardListener,
        ab,
        ac,
        ay {
    /**
     * Role this router was registered for; only isAvailableFor reads it.
     */
    private AdKind kind;

    /**
     * Held as Object so one router can serve an AdListener, AdRewardListener or
     * AdAvailableListener; each callback ignores events whose interface the object does not
     * implement.
     */
    private Object listener;


    public AdCallbackRouter(Object listener, AdKind kind) {
        this.listener = listener;
        this.kind = kind;
    }


    /********************************************** AdColony ***********************************************/


    @Override
    public void a(aa ad) {
        // Reports a finished attempt with an Ad built from ad.shown(), so both shown and not-shown
        // outcomes reach onAttemptFinished.
        if (this.listener instanceof AdListener) {
            AdListener callback = (AdListener) this.listener;
            Ad result = new Ad(ad.shown());
            String zoneId = AdManager.getInstance().getZoneIdForAdColonyZone(ad.getZoneID());
            if (!SugarUtil.isEmptyValue(zoneId))
                callback.onAttemptFinished(zoneId, result);
        }

        // Runs outside the instanceof check, so showing is re-enabled even when this router holds
        // another listener type or the zone has no mapping.
        AdManager.getInstance().enableAdShowing();
    }

    @Override
    public void a(az reward) {
        // Copies the three reward values in order into an AdReward; no zone lookup is done, so
        // rewards are forwarded whatever the zone.
        if (this.listener instanceof AdRewardListener) {
            AdRewardListener callback = (AdRewardListener) this.listener;
            callback.onReward(new AdReward(reward.a(), reward.b(), reward.c()));
        }
    }

    @Override
    public void a(boolean available, String adColonyZone) {
        if (this.listener instanceof AdAvailableListener) {
            AdAvailableListener callback = (AdAvailableListener) this.listener;
            String zoneId = AdManager.getInstance().getZoneIdForAdColonyZone(adColonyZone);
            if (SugarUtil.isEmptyValue(zoneId))
                return;

            // Readiness is read before and after writing the reward state; for example, false
            // before and true after calls onAdAvailabilityChange(zoneId, true), while true both
            // times sends nothing.
            Boolean before = AdManager.getInstance().isZoneReady(zoneId);
            AdState state = available ? AdState.READY : AdState.WAIT;
            AdManager.getInstance().setRewardState(zoneId, state);
            Boolean after = AdManager.getInstance().isZoneReady(zoneId);
            if (before == after)
                return;
            callback.onAdAvailabilityChange(zoneId, after);
        }
    }

    /********************************************** Start ***********************************************/
    @Override
    public void b(aa ad) {
        // Notifies a start only for zones that map to a non-empty app zone id.
        if (this.listener instanceof AdListener) {
            AdListener callback = (AdListener) this.listener;
            String zoneId = AdManager.getInstance().getZoneIdForAdColonyZone(ad.getZoneID());
            if (!SugarUtil.isEmptyValue(zoneId))
                callback.onAdStarted(zoneId);
        }
    }

    @Override
    public void onGlossomAdsAdAvailabilityChange(String sugarZone, boolean available) {
        if (this.listener instanceof AdAvailableListener) {
            AdAvailableListener callback = (AdAvailableListener) this.listener;
            String zoneId = AdManager.getInstance().getZoneIdForSugarZone(sugarZone);
            if (SugarUtil.isEmptyValue(zoneId))
                return;

            // Same change detection as the other availability handler, but it writes the
            // interstitial state instead of the reward state.
            Boolean before = AdManager.getInstance().isZoneReady(zoneId);
            AdState state = available ? AdState.READY : AdState.WAIT;
            AdManager.getInstance().setInterstitialState(zoneId, state);
            Boolean after = AdManager.getInstance().isZoneReady(zoneId);
            if (before == after)
                return;
            callback.onAdAvailabilityChange(zoneId, after);

        }
    }

    /**
     * Matches only routers created with AdKind.AVAILABLE whose listener equals the given one.
     */
    public boolean isAvailableFor(AdAvailableListener listener) {
        return AdKind.AVAILABLE.equals(kind) && this.listener.equals(listener);
    }

    @Override
    public void onGlossomAdsAdReward(GlossomAdsAdReward glossomAdsAdReward) {
        if (this.listener instanceof AdRewardListener) {
            AdRewardListener callback = (AdRewardListener) this.listener;
            // Maps success, name and amount into the app's AdReward in that order.
            callback.onReward(new AdReward(glossomAdsAdReward.success(), glossomAdsAdReward.name(), glossomAdsAdReward.amount()));
        }
    }

    @Override
    public void onGlossomAdsVideoClose(String sugarZone) {
        if (this.listener instanceof AdListener) {
            AdListener callback = (AdListener) this.listener;
            // A close is reported as a shown attempt; the not-shown case is reported from
            // onGlossomAdsVideoFinish instead.
            Ad result = new Ad(true);
            String zoneId = AdManager.getInstance().getZoneIdForSugarZone(sugarZone);
            if (!SugarUtil.isEmptyValue(zoneId))
                callback.onAttemptFinished(zoneId, result);
        }

        AdManager.getInstance().enableAdShowing();
    }

    @Override
    public void onGlossomAdsVideoFinish(String sugarZone, boolean available) {
        if (this.listener instanceof AdListener) {
            AdListener callback = (AdListener) this.listener;
            String zoneId = AdManager.getInstance().getZoneIdForSugarZone(sugarZone);

            // A finish with available true sends nothing here, leaving the shown report to
            // onGlossomAdsVideoClose; only available false yields Ad(false).
            if (!SugarUtil.isEmptyValue(zoneId) && !available) {
                Ad result = new Ad(false);
                callback.onAttemptFinished(zoneId, result);
            }
        }

        AdManager.getInstance().enableAdShowing();
    }

    /**
     * Pause and resume are accepted but not forwarded.
     */
    @Override
    public void onGlossomAdsVideoPause(String s) {

    }

    @Override
    public void onGlossomAdsVideoResume(String s) {

    }

    @Override
    public void onGlossomAdsVideoStart(String sugarZone) {
        // Mirrors b(aa) for the other callback family, resolving the zone through
        // getZoneIdForSugarZone.
        if (this.listener instanceof AdListener) {
            AdListener callback = (AdListener) this.listener;
            String zoneId = AdManager.getInstance().getZoneIdForSugarZone(sugarZone);
            if (!SugarUtil.isEmptyValue(zoneId))
                callback.onAdStarted(zoneId);
        }
    }
}
