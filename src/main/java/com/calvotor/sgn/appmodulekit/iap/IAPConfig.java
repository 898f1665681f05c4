package com.calvotor.sgn.appmodulekit.iap;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the billing plug-in: the Play licence public key (Base64) that Unity hands over
 * with SetPublicKey. It is kept in the app's preferences, and is "" until set.
 */
public class IAPConfig {

    private static final String PREFS_NAME = "iap_config";
    private static final String KEY_PUBLIC_KEY = "base64_encoded_public_key";

    private final SharedPreferences mPrefs;

    public IAPConfig(Context context) {
        // MODE_PRIVATE: the preferences are readable only by this app.
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setBase64encodedPublicKey(String key) {
        // null is stored as "", so the getter never returns null.
        mPrefs.edit().putString(KEY_PUBLIC_KEY, key == null ? "" : key).apply();
    }

    public String getBase64encodedPublicKey() {
        return mPrefs.getString(KEY_PUBLIC_KEY, "");
    }
}
