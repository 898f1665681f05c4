package com.gs.android.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.bussnessUtils.KeyUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.SecurePreferences;

/**
 * Base for stored models. It keeps one encrypted preference file per spName, plus a shared
 * "sdk_access_token" file that holds the tourist backup.
 */
public abstract class Model {


    private SecurePreferences preferences;
    public static final String SDK_ACCESS_TOKEN = "sdk_access_token";
    private String tokenSecureKey;
    private SecurePreferences tokenPreferences;


    /**
     * The application context is used, so the preferences never hold on to the caller's Context.
     */
    public Model(Context context, String spName, boolean encrypt) {
        Context gContext = context.getApplicationContext();


        // tokenSecureKey is an instance field that starts as null, so here it always becomes this
        // install's own secret, which only this app can read.
        if (TextUtils.isEmpty(tokenSecureKey)) {
            tokenSecureKey = KeyUtils.getsInstance(gContext).getKey();
        }
        // Any failure is only printed. The preference fields then stay null, and a later put or
        // get throws NullPointerException.
        try {
            String _key = GameModel.getKey();
            if (TextUtils.isEmpty(_key)) {
                // The key is fetched once and cached in GameModel, so later models reuse it.
                GameModel.setKey(KeyUtils.getsInstance(gContext).getKey());
                _key = GameModel.getKey();
            }
            this.preferences = new SecurePreferences(gContext, spName, _key, encrypt);
            if (tokenPreferences == null) {
                tokenPreferences = new SecurePreferences(gContext, SDK_ACCESS_TOKEN, tokenSecureKey, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储key value值
     *
     * @param key   键
     * @param value 值
     */
    public void put(final String key, final String value) {
        this.preferences.put(key, value);
    }

    /**
     * 通过key获取value值
     *
     * @param key 键
     * @return 对应的值
     */
    public String get(final String key) {
        return this.preferences.getString(key);
    }

    /**
     * 通过key删除一对key value
     *
     * @param key 键
     */
    public void remove(final String key) {
        this.preferences.removeValue(key);
    }

    /**
     * 清空此Model对应的SharedPreferences
     */
    public void clear() {
        this.preferences.clear();
    }


    /**
     * Writes to the token file, which clear() leaves alone. Only clearTouristBackupData() empties
     * it.
     */
    public void putTouristBackup(final String key, final String value) {
        this.tokenPreferences.put(key, value);
    }

    public String getTouristBackup(final String key) {
        return this.tokenPreferences.getString(key);
    }


    /**
     * 清除本地token数据
     */
    public void clearTouristBackupData() {
        this.tokenPreferences.clear();
    }
}
