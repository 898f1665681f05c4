package com.zenmera.Listener;

import com.zenmera.Model.Ad;

/**
 * Events of one ad show, for the zone id given to AdManager.
 */
public interface AdListener {
    void onAdStarted(String zoneId);

    /**
     * ad.shown() tells whether the attempt ended in an actual show.
     */
    void onAttemptFinished(String zoneId, Ad ad);
}
