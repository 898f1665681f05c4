package com.calvotor.sgn.appmodulekit.iap.billing.util;

/**
 * Base64 (standard alphabet, with padding, without line breaks) for the receipts handed to the
 * game.
 */
public class Base64 {

    public static String encode(byte[] source) {
        // NO_WRAP keeps the output on one line; the default flags would break it every 76
        // characters.
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
