// Stand-in for the Glossom ads SDK's listener of one ad show.
package com.glossomads.Listener;

public interface GlossomAdsAdListener {
    void onGlossomAdsVideoStart(String zoneId);

    void onGlossomAdsVideoPause(String zoneId);

    void onGlossomAdsVideoResume(String zoneId);

    /** available: whether the video could be played to its end. */
    void onGlossomAdsVideoFinish(String zoneId, boolean available);

    void onGlossomAdsVideoClose(String zoneId);
}
