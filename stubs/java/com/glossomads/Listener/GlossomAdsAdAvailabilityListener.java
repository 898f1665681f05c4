// Stand-in for the Glossom ads SDK's ad-availability listener.
package com.glossomads.Listener;

public interface GlossomAdsAdAvailabilityListener {
    void onGlossomAdsAdAvailabilityChange(String zoneId, boolean available);
}
