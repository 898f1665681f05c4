package com.zenmera;

/**
 * What an AdCallbackRouter was made for: an availability listener, the reward listener, or one
 * ad show.
 */
public enum AdKind {
    AVAILABLE,
    REWORD,
    /**
     * Made for one ad show, not for a lasting listener.
     */
    AD
}
