package com.gs.android.base.constant;

/**
 * Consent state of the agreements, synced to the server as it changes. A status is 1 when
 * accepted, 0 when not.
 */
public class AgreementConstant {
    /**
     * Set by a fresh tourist login, until the post-login agreement check records its first login.
     */
    public static boolean isTouristFirstLogin = false;

    /**
     * Static, so every process starts with 0 until the state is set again.
     */
    public static int ENABLE__NIGHT_AGREEMENT_STATUS = 0;
    public static int ENABLE__USER_AGREEMENT_STATUS = 0;
    public static int ENABLE__PRIVACY_AGREEMENT_STATUS = 0;
    public static int ENABLE__THIRD_AGREEMENT_STATUS = 0;
}
