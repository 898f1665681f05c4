package com.zenmera.Listener;

/**
 * Told when a zone's ad becomes ready to show or stops being ready.
 */
public interface AdAvailableListener {
    /**
     * available is false when an ad that was ready stops being ready.
     */
    void onAdAvailabilityChange(String zoneId, boolean available);
}
