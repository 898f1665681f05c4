package com.base.commonlib.udid;

/**
 * The udid kept for the app.
 */
public class IdEnv {
    /**
     * May be "" when the stored JSON has no "udid".
     */
    public String udid;
}
