package com.zenmera;

/**
 * Readiness of a zone's ad as a network last reported it.
 */
public enum AdState {
    READY,
    /**
     * The network has not reported the ad as ready yet.
     */
    WAIT
}
