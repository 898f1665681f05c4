package com.gs.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gs.android.base.config.SDKLoader;

/**
 * Plain preferences of the SDK ("gs_game_sp"), on the application context of SDKLoader.
 */
public class GameSpUtils {
    private static final String SP_NAME = "gs_game_sp";
    private static final GameSpUtils INSTANCE = new GameSpUtils();

    private GameSpUtils() {
    }

    public static GameSpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        // Looked up on every call, so SDKLoader.applicationContext must be set before first use.
        // Android caches preferences by name.
        return SDKLoader.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the value, or null when absent
     */
    public String getString(String key) {
        // A non-string value under this key throws ClassCastException.
        return preferences().getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, but reads in this process see the value at
        // once.
        preferences().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
