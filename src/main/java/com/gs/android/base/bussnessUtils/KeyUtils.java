/*
 * Supplies the secret of the SDK's encrypted preferences. The first call on an install creates it
 * and stores it in a private preferences file, and every later call reads that stored value back.
 */
package com.gs.android.base.bussnessUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The secret of the SDK's encrypted preferences: made at random on first use and then kept in
 * this install's private preferences.
 */
public class KeyUtils {
    private static final String SP_NAME = "gs_key";
    private static final String KEY_SECRET = "secret";

    private final SharedPreferences preferences;

    private KeyUtils(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static KeyUtils getsInstance(Context context) {
        return new KeyUtils(context);
    }

    public String getKey() {
        // The lock is on the class, not the instance, because each getsInstance call builds a new
        // object, so two first calls cannot both create a key.
        synchronized (KeyUtils.class) {
            return loadOrCreateKey();
        }
    }

    private String loadOrCreateKey() {
        String key = preferences.getString(KEY_SECRET, null);
        if (key == null) {
            // 32 random bytes become a 44-character Base64 string; NO_WRAP keeps any line break
            // out of the stored key.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // commit writes synchronously, so the key is on disk before the lock is released and
            // the next caller reads it instead of creating another.
            preferences.edit().putString(KEY_SECRET, key).commit();
        }
        return key;
    }
}
