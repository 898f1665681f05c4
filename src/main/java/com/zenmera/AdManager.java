/*
 * Gives an app one front for two ad SDKs, GlossomAds and AdColony, addressing every app and zone
 * by a combined id whose first half goes to GlossomAds and second half to AdColony. configure must
 * run once, before the show and readiness calls; it validates and splits the ids, configures both
 * SDKs and only then sets the static configured flag, while setCustomID must come before it. The
 * show methods try GlossomAds first, fall back to AdColony, and clear canShowAd on a show, which
 * stays false until enableAdShowing is called. Listeners are wrapped in AdCallbackRouter objects
 * registered with both SDKs, and two maps keep per-zone ready states that adding an availability
 * listener wipes.
 */
package com.zenmera;

import android.app.Activity;

import com.glossomads.GlossomAds;
import com.glossomads.Logger.SugarDebugLogger;
import com.glossomads.Logger.SugarLogger;
import com.glossomads.SugarUtil;
import com.zenmera.Listener.AdAvailableListener;
import com.zenmera.Listener.AdListener;
import com.zenmera.Listener.AdRewardListener;
import com.zenmera.Model.ClientOptions;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.ba;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
  /**
   * Created lazily by the first getInstance call and reused by every later call.
   */
  private static AdManager instance = null;
  /**
   * Becomes true only at the end of a configure call that passed every check; it blocks a second
   * configure and any later setCustomID.
   */
  private static Boolean configured = false;
  /**
   * Combined ids taken from the zones list in configure; the reverse lookups search it in list
   * order.
   */
  private static List<String> zoneIds = new ArrayList<String>();
  private boolean canShowAd = true;
  /**
   * Holds one router per distinct availability listener, so the same router can later be found and
   * unregistered from both SDKs.
   */
  List<AdCallbackRouter> availabilityListeners = new ArrayList<AdCallbackRouter>();
  /**
   * Router last added as an AdColony V4VC listener, kept so setRewardListener can remove it when a
   * new listener replaces it.
   */
  AdCallbackRouter rewardCallback;
  private ConcurrentHashMap<String, AdState> rewardStates = new ConcurrentHashMap<String, AdState>();
  private ConcurrentHashMap<String, AdState> interstitialStates = new ConcurrentHashMap<String, AdState>();

  private AdManager() {

  }

  public static AdManager getInstance() {
    if (instance == null) {
      instance = new AdManager();
    }
    return instance;
  }

  public static void addTestDevice(String sdid) {
    GlossomAds.addTestDevice(sdid);
  }

  public ClientOptions createClientOptions(String sugarClientOptions, String adcolonyClientOptions) {
    return new ClientOptions(sugarClientOptions, adcolonyClientOptions);
  }

  /**
   * Every check runs before either SDK is touched; a failed check logs and returns with configured
   * still false, so a corrected call can follow. The zones list must hold 1 to 99 entries.
   */
  public void configure(Activity activity, ClientOptions clientOptions, String appId, List zones, boolean plugin) {
    if (activity == null) {
      AdManager.getInstance().logError("configure error (reason = activity is null)");
      return;
    }

    if (!AdManager.getInstance().isValidAppId(appId)) {
      AdManager.getInstance().logError("configure error (reason = invalid appid:" + appId + ")");
      return;
    }

    if (configured) {
      AdManager.getInstance().logError("configure error (reason = configure should be called just once)");
      return;
    }

    if (zones.size() > 99) {
      AdManager.getInstance().logError("configure error (reason = too many zones)");
      return;
    }

    if (zones.size() == 0) {
      AdManager.getInstance().logError("configure error (reason = zoneid is null)");
      return;
    }

    ArrayList sugarZones = new ArrayList();
    ArrayList adcolonyZones = new ArrayList();

    // Filled in step, so slot i of each array holds the two halves of the same combined id, e.g.
    // "s1-a1" puts "s1" and "a1" at the same index.
    String[] sugarZoneIds = new String[zones.size()];
    String[] adcolonyZoneIds = new String[zones.size()];

    int index = 0;
    boolean problem = false;
    // Ids left by an earlier attempt that failed are dropped; configure has not succeeded yet.
    AdManager.getInstance().zoneIds.clear();
    if (zones.size() > 0) {
      // Each element must be a String; the raw List is cast to List<String>.
      for (String zoneId : (List<String>) zones) {
        if (SugarUtil.isEmptyValue(zoneId)) {
          AdManager.getInstance().logError("configure error (reason = zoneIds include null)");
          return;
        }
        if (!AdManager.getInstance().isValidZoneId(zoneId)) {
          AdManager.getInstance().logError("configure error (reason = invalid zoneid:" + zoneId + ")");
          return;
        }
        AdManager.getInstance().zoneIds.add(zoneId);
        String sugarZoneId = AdManager.getInstance().getSugarZoneId(zoneId);
        String adcolonyZoneId = AdManager.getInstance().getAdColonyZoneId(zoneId);

        if (SugarUtil.isEmptyValue(adcolonyZoneId)) {
          AdManager.getInstance().logError("configure error (reason = adcolony zoneId is null)");
          return;
        }
        if (SugarUtil.isEmptyValue(sugarZoneId)) {
          AdManager.getInstance().logError("configure error (reason = sugar zoneId is null)");
          return;
        }
        sugarZoneIds[index] = sugarZoneId;
        adcolonyZoneIds[index] = adcolonyZoneId;
        index++;
        // Duplicates are checked against earlier ids only: zones "s1-a1" then "s2-a1" fail on the
        // second, as "a1" is already in adcolonyZones, and the break leads to the return below so
        // neither SDK is configured.
        if (adcolonyZones.contains(adcolonyZoneId)) {
          AdManager.getInstance().logError("configure error (reason = adcolony zoneId is duplicate)");
          problem = true;
          break;
        }
        if (sugarZones.contains(sugarZoneId)) {
          AdManager.getInstance().logError("configure error (reason = sugar zoneId is duplicate)");
          problem = true;
          break;
        }
        // These lists hold the halves of ids already accepted and exist only for the duplicate
        // checks above.
        sugarZones.add(AdManager.getInstance().getSugarZoneId(zoneId));
        adcolonyZones.add(AdManager.getInstance().getAdColonyZoneId(zoneId));

      }
    }

    if (problem) {
      return;
    }

    String adcolonyAppId = AdManager.getInstance().getAdColonyAppId(appId);
    if (SugarUtil.isEmptyValue(adcolonyAppId)) {
      AdManager.getInstance().logError("configure error (reason = adcolony appId is null)");
      return;
    }

    String sugarAppId = AdManager.getInstance().getSugarAppId(appId);
    if (SugarUtil.isEmptyValue(sugarAppId)) {
      AdManager.getInstance().logError("configure error (reason = sugar appId is null)");
      return;
    }

    // A non-null ClientOptions supplies separate option strings for each SDK; a null one falls to
    // the next branch, which passes empty strings to both.
    if (clientOptions instanceof ClientOptions) {
      String sugarclientOptions = clientOptions.getSugarClientOptions();

      // plugin only selects the GlossomAds Unity plugin entry point; AdColony is configured the
      // same way in both cases.
      if (plugin) {
        GlossomAds.configureForUnityPlugin(activity, sugarclientOptions, AdManager.getInstance().getSugarAppId(appId), sugarZoneIds);
      } else {
        GlossomAds.configure(activity, sugarclientOptions, AdManager.getInstance().getSugarAppId(appId), sugarZoneIds);
      }
      AdColony.configure(activity, clientOptions.getAdcolonyClientOptions(), AdManager.getInstance().getAdColonyAppId(appId), adcolonyZoneIds);
    } else if (clientOptions == null) {
      String str = "";
      if (plugin) {
        GlossomAds.configureForUnityPlugin(activity, str, AdManager.getInstance().getSugarAppId(appId), sugarZoneIds);
      } else {
        GlossomAds.configure(activity, str, AdManager.getInstance().getSugarAppId(appId), sugarZoneIds);
      }
      AdColony.configure(activity, str, AdManager.getInstance().getAdColonyAppId(appId), adcolonyZoneIds);
    } else {
      AdManager.getInstance().logError("client options is incorrect");
      String str = "";
      if (plugin) {
        GlossomAds.configureForUnityPlugin(activity, str, AdManager.getInstance().getSugarAppId(appId), sugarZoneIds);
      } else {
        GlossomAds.configure(activity, str, AdManager.getInstance().getSugarAppId(appId), sugarZoneIds);
      }
      AdColony.configure(activity, str, AdManager.getInstance().getAdColonyAppId(appId), adcolonyZoneIds);
    }

    String sdk_ver = "1.0.3";
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("ZenmeRa library version: ");
    stringBuilder.append(sdk_ver);
    stringBuilder.append("\n");
    stringBuilder.append("configure ( zoneids = ");
    stringBuilder.append(zones.toString());
    stringBuilder.append(" )");
    AdManager.getInstance().logInfo(stringBuilder.toString());

    // Set last, after both SDKs were configured and the zones were logged.
    configured = true;
  }

  // App and zone ids combine both networks as "<sugar id>-<adcolony id>".
  public boolean isValidAppId(String appid) {
    if (SugarUtil.isEmptyValue(appid)) {
      return false;
    }

    // Limit 0 drops trailing empty strings, so "abc-" gives one part and fails, "a-b-c" gives
    // three and fails, and "abc-123" gives two and passes.
    String[] splitstr = appid.split("-", 0);

    if (splitstr.length != 2) {
      return false;
    }

    String sugarAppId = splitstr[0];
    String adcolonyAppId = splitstr[1];

    if (SugarUtil.isEmptyValue(sugarAppId) || SugarUtil.isEmptyValue(adcolonyAppId)) {
      return false;
    }
    return true;
  }

  public String getAdColonyAppId(String appId) {
    // Limit 2 splits at the first dash only, so "a-b-c" yields "a" and "b-c"; configure validates
    // first, so only two-part ids reach here there. A half spelled "null" returns null, e.g.
    // "123-null" gives null and configure reports "adcolony appId is null".
    String[] splitstr = appId.split("-", 2);
    if (splitstr.length == 2) {
      if (splitstr[1].equals("null")) {
        return null;
      }
      return splitstr[1];
    }
    return null;
  }

  /**
   * Same split as getAdColonyAppId but returns the first half; "null-123" returns null.
   */
  public String getSugarAppId(String appId) {
    String[] splitstr = appId.split("-", 2);
    if (splitstr.length == 2) {
      if (splitstr[0].equals("null")) {
        return null;
      }
      return splitstr[0];
    }
    return null;
  }

  /**
   * Same two-part rules as isValidAppId, applied to a combined zone id.
   */
  public boolean isValidZoneId(String zoneId) {
    if (SugarUtil.isEmptyValue(zoneId)) {
      return false;
    }

    String[] splitstr = zoneId.split("-", 0);

    if (splitstr.length != 2) {
      return false;
    }

    String sugarZoneId = splitstr[0];
    String adcolonyZoneId = splitstr[1];

    if (SugarUtil.isEmptyValue(sugarZoneId) || SugarUtil.isEmptyValue(adcolonyZoneId)) {
      return false;
    }

    return true;
  }

  /**
   * Returns the second half of a combined zone id, or null when there is no dash or that half is
   * the text "null".
   */
  public String getAdColonyZoneId(String zoneId) {
    String[] splitstr = zoneId.split("-", 2);
    if (splitstr.length == 2) {
      if (splitstr[1].equals("null")) {
        return null;
      }
      return splitstr[1];
    }

    return null;
  }

  /**
   * Returns the first half of a combined zone id, with the same null cases as getAdColonyZoneId.
   */
  public String getSugarZoneId(String zoneId) {
    String[] splitstr = zoneId.split("-", 2);
    if (splitstr.length == 2) {
      if (splitstr[0].equals("null")) {
        return null;
      }
      return splitstr[0];
    }
    return null;
  }

  /**
   * Forwarded only to GlossomAds, and a no-op until configure has succeeded; onPause follows the
   * same rule.
   */
  public void onResume() {
    if (configured) {
      GlossomAds.onResume();
    }
  }

  public void onPause() {
    if (configured) {
      GlossomAds.onPause();
    }
  }

  /**
   * A listener already wrapped is ignored. Adding a new one empties both state maps first, then
   * registers one router with both SDKs, so all zones read as not ready until new states arrive.
   */
  public void addAdAvailableListener(AdAvailableListener listener) {
    for (AdCallbackRouter router : availabilityListeners) {
      if (router.isAvailableFor(listener)) {
        return;
      }
    }

    clearStates();

    AdCallbackRouter adCallbackRouter = new AdCallbackRouter(listener, AdKind.AVAILABLE);
    availabilityListeners.add(adCallbackRouter);
    GlossomAds.addAdAvailabilityListener(adCallbackRouter);
    AdColony.addAdAvailabilityListener(adCallbackRouter);
  }

  /**
   * Removes the first router matching the listener from the list and from both SDKs; an unknown
   * listener changes nothing.
   */
  public void removeAdAvailableListener(AdAvailableListener listener) {
    AdCallbackRouter adCallbackRouter = null;
    for (AdCallbackRouter router : availabilityListeners) {
      if (router.isAvailableFor(listener)) {
        adCallbackRouter = router;
        break;
      }
    }

    if (adCallbackRouter != null) {
      availabilityListeners.remove(adCallbackRouter);
      GlossomAds.removeAdAvailabilityListener(adCallbackRouter);
      AdColony.removeAdAvailabilityListener(adCallbackRouter);
    }

  }

  /**
   * The only place in this class where canShowAd returns to true after a show cleared it.
   */
  public void enableAdShowing() {
    canShowAd = true;
  }

  public void disableAdShowing() {
    canShowAd = false;
  }

  /**
   * The previous router is taken off AdColony before the new one is added; on the GlossomAds side
   * the setter is called with the new router, or with null when listener is null.
   */
  public void setRewardListener(AdRewardListener listener) {

    if (rewardCallback != null) {
      AdColony.removeV4VCListener(AdManager.getInstance().rewardCallback);
    }

    if (listener != null) {
      AdCallbackRouter callbackRouter = new AdCallbackRouter(listener, AdKind.REWORD);
      AdColony.addV4VCListener(callbackRouter);
      GlossomAds.setSugarAdRewardListener(callbackRouter);
      rewardCallback = callbackRouter;
    } else {
      GlossomAds.setSugarAdRewardListener(null);
    }
  }

  /**
   * Maps an AdColony zone id back to its combined id, e.g. "a1" with zoneIds ["s1-a1"] gives
   * "s1-a1"; the first match wins, and an empty or unknown id gives null.
   */
  public String getZoneIdForAdColonyZone(String zoneId) {
    if (SugarUtil.isEmptyValue(zoneId)) {
      return null;
    }

    for (String combinedId : zoneIds) {
      String adColonyZoneId = getAdColonyZoneId(combinedId);
      if (zoneId.equals(adColonyZoneId)) {
        return combinedId;
      }
    }

    return null;
  }

  /**
   * Same reverse lookup keyed on the GlossomAds half, e.g. "s1" gives "s1-a1".
   */
  public String getZoneIdForSugarZone(String sugarZoneId) {
    if (SugarUtil.isEmptyValue(sugarZoneId)) {
      return null;
    }

    for (String combinedId : zoneIds) {
      String sugarId = getSugarZoneId(combinedId);
      if (sugarZoneId.equals(sugarId)) {
        return combinedId;
      }
    }

    return null;
  }

  public void showInterstitialVideo(String zoneId, AdListener listener) {

    // This check only logs; the call still goes on to the show attempts.
    if (!configured) {
      AdManager.getInstance().logError("please call showInterstitialVideo after configure");
    }

    if (canShowAd != true) {
      AdManager.getInstance().logDebugAndWarn("show interstitial video error (zoneid = "
              + zoneId + ", impid = , reason = your other ad is already showing.)",
          "show interstitial video error (zoneid = "
              + zoneId + ", reason = your other ad is already showing.)");
      return;
    }

    String adcolonyZoneId = getAdColonyZoneId(zoneId);
    String sugarZoneId = getSugarZoneId(zoneId);

    AdCallbackRouter adCallbackRouter = new AdCallbackRouter(listener, AdKind.AD);

    // When GlossomAds reports ready the method returns whatever showVideo answers, so AdColony is
    // not tried; canShowAd is cleared only if showVideo returns true.
    if (SugarUtil.isNotEmptyValue(sugarZoneId)) {
      boolean isReady = GlossomAds.isReadyForInterstitial(sugarZoneId);
      if (isReady) {
        if (GlossomAds.showVideo(sugarZoneId, adCallbackRouter)) {
          disableAdShowing();
        }
        return;
      }
    }
    if (SugarUtil.isNotEmptyValue(adcolonyZoneId)) {
      // Overwritten before use; only zones that are not V4VC are tried here, so a reward zone
      // falls through to the warning below.
      boolean isReady = true;
      if (AdColony.isZoneV4VC(adcolonyZoneId) == false) {
        ba interstitialAd = new ba(adcolonyZoneId);
        isReady = interstitialAd.isReady();
        if (isReady == true) {
          // Showing is disabled right after this call; no result from it is checked.
          interstitialAd.a(adCallbackRouter).d();
          disableAdShowing();
          return;
        }
      }
    }

    // Reached when neither SDK had a ready interstitial; the debug line carries an empty impid,
    // the warning omits it.
    AdManager.getInstance().logDebugAndWarn("show interstitial video error (zoneid = "
            + zoneId + ", impid = [], reason = Ads are not ready for zone)",
        "show interstitial video error (zoneid = "
            + zoneId + ", reason = Ads are not ready for zone)");
  }

  /**
   * Same order as showInterstitialVideo: GlossomAds reward first, then AdColony only when the zone
   * is V4VC.
   */
  public void showRewardVideo(String zoneId, AdListener listener) {

    if (!configured) {
      AdManager.getInstance().logError("please call showRewardVideo after configure");
    }

    if (canShowAd != true) {
      AdManager.getInstance().logDebugAndWarn("show reward video error (zoneid = "
              + zoneId + ", impid = , reason = your other ad is already showing.)",
          "show reward video error (zoneid = "
              + zoneId + ", reason = your other ad is already showing.)");
      return;
    }

    String adcolonyZoneId = getAdColonyZoneId(zoneId);
    String sugarZoneId = getSugarZoneId(zoneId);

    AdCallbackRouter adCallbackRouter = new AdCallbackRouter(listener, AdKind.AD);

    if (SugarUtil.isNotEmptyValue(sugarZoneId)) {
      boolean isReady = GlossomAds.isReadyForReward(sugarZoneId);
      if (isReady) {
        if (GlossomAds.showRewardVideo(sugarZoneId, adCallbackRouter)) {
          disableAdShowing();
        }
        return;
      }
    }

    if (SugarUtil.isNotEmptyValue(adcolonyZoneId)) {
      if (AdColony.isZoneV4VC(adcolonyZoneId)) {
        AdColonyV4VCAd v4vcAd = new AdColonyV4VCAd(adcolonyZoneId);
        boolean isReady = v4vcAd.isReady();
        if (isReady) {
          v4vcAd.withListener(adCallbackRouter).show();
          disableAdShowing();
          return;
        }
      }
    }

    AdManager.getInstance().logDebugAndWarn("show reward video error (zoneid = "
            + zoneId + ", impid = [], reason = Ads are not ready for zone)",
        "show reward video error (zoneid = "
            + zoneId + ", reason = Ads are not ready for zone)");
  }

  /**
   * Queries the SDKs directly and ignores canShowAd and the state maps; GlossomAds is asked first,
   * then AdColony for either zone kind, and false is returned before configure.
   */
  public boolean isReadyToShow(String zoneId) {

    if (!configured) {
      return false;
    }

    String adcolonyZoneId = getAdColonyZoneId(zoneId);
    String sugarZoneId = getSugarZoneId(zoneId);

    if (!SugarUtil.isEmptyValue(sugarZoneId)) {
      boolean isReady = GlossomAds.isReady(sugarZoneId);
      if (isReady) {
        return true;
      }
    }

    if (!SugarUtil.isEmptyValue(adcolonyZoneId)) {
      boolean isReady;
      if (AdColony.isZoneV4VC(adcolonyZoneId)) {
        AdColonyV4VCAd v4vcAd = new AdColonyV4VCAd(adcolonyZoneId);
        isReady = v4vcAd.isReady();
        if (isReady) {
          return true;
        }
      } else {
        ba interstitialAd = new ba(adcolonyZoneId);
        isReady = interstitialAd.isReady();
        if (isReady) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Returns an id only when both SDKs hold the same one: "u1" and "u1" give "u1", "u1" and "u2"
   * give an empty string.
   */
  public String getCustomID() {
    String adcolonyCustomId = AdColony.getCustomID();
    String sugarCustomId = GlossomAds.getCustomID();

    if (!adcolonyCustomId.equals(sugarCustomId)) {
      return "";
    }
    return sugarCustomId;
  }

  /**
   * Refused once configured is true; an accepted id is set in both SDKs so getCustomID sees them
   * match.
   */
  public void setCustomID(String customId) {
    if (configured) {
      AdManager.getInstance().logError("please call setCustomID before configure");
      return;
    }

    if (SugarUtil.isEmptyValue(customId)) {
      AdManager.getInstance().logError("customId is null");
      return;
    }

    AdColony.setCustomID(customId);
    GlossomAds.setCustomID(customId);
  }

  /**
   * Empty ids are ignored; a later state for the same zone replaces the earlier one.
   */
  public void setRewardState(String zoneId, AdState state) {
    if (SugarUtil.isEmptyValue(zoneId)) {
      return;
    }

    synchronized (this.rewardStates) {
      this.rewardStates.put(zoneId, state);
    }
  }

  /**
   * Locks the same map as setRewardState, so a put cannot land between the check and the read
   * below; only READY gives true, and an empty map, a missing zone or any other state gives false.
   */
  public boolean isRewardReady(String zoneId) {
    synchronized (this.rewardStates) {
      if (this.rewardStates.isEmpty() == true) {
        return false;
      }

      if (this.rewardStates.get(zoneId) == null) {
        return false;
      }

      AdState state = this.rewardStates.get(zoneId);
      if (state == AdState.READY) {
        return true;
      }
      return false;
    }
  }

  /**
   * Same rules as setRewardState, for the interstitial map.
   */
  public void setInterstitialState(String zoneId, AdState state) {
    if (SugarUtil.isEmptyValue(zoneId)) {
      return;
    }

    synchronized (this.interstitialStates) {
      this.interstitialStates.put(zoneId, state);
    }
  }

  /**
   * Same checks as isRewardReady, against the interstitial map.
   */
  public boolean isInterstitialReady(String zoneId) {
    synchronized (this.interstitialStates) {
      if (this.interstitialStates.isEmpty() == true) {
        return false;
      }

      if (this.interstitialStates.get(zoneId) == null) {
        return false;
      }

      AdState state = this.interstitialStates.get(zoneId);
      if (state == AdState.READY) {
        return true;
      }
      return false;
    }
  }

  /**
   * True when either map marks the zone READY; unlike isReadyToShow it reads only recorded states,
   * not the SDKs.
   */
  public boolean isZoneReady(String zoneId) {
    return AdManager.getInstance().isInterstitialReady(zoneId) || AdManager.getInstance().isRewardReady(zoneId);
  }

  /**
   * Called when an availability listener is added; the maps are not locked here, unlike in the
   * setters and readers above.
   */
  public void clearStates() {
    if (rewardStates != null) {
      rewardStates.clear();
    }

    if (interstitialStates != null) {
      interstitialStates.clear();
    }
  }

  /**
   * Every log method uses the tag "ZenmeRa".
   */
  public void logError(String message) {
    SugarLogger.e("ZenmeRa", message);
  }

  public void logInfo(String message) {
    SugarLogger.i("ZenmeRa", message);
  }

  public void logWarning(String message) {
    SugarLogger.w("ZenmeRa", message);
  }

  /**
   * Debug text goes to SugarDebugLogger at its warning level, apart from the SugarLogger calls
   * above.
   */
  public void logDebug(String message) {
    SugarDebugLogger.w("ZenmeRa", message);
  }

  /**
   * Logs two forms of one event: the debug text with extra detail such as impid, then the shorter
   * warning.
   */
  public void logDebugAndWarn(String logDebugMessage, String logWarnMessage) {
    logDebug(logDebugMessage);
    logWarning(logWarnMessage);
  }
}
