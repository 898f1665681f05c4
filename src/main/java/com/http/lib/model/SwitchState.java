package com.http.lib.model;

/**
 * What StringCallback.switchLines reports about the base URLs (lines) of a request.
 */
public enum SwitchState {
    /** A line failed; the request goes on to the next one. Lines: the failed one, the next one. */
    SWITCHING,
    /** A line after the first one answered. Lines: that one. */
    SUCCESS
}
