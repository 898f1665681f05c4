package com.gs.android.base.model;

import android.content.Context;

/**
 * Small values of the SDK: the tourist token, the last account and login type, and the agreement
 * versions accepted on this device.
 */
public class SimpleDataModel extends Model {
    /**
     * The names are the stored keys: renaming one loses the values saved on existing installs.
     */
    private static final String SP_NAME = "simple_data";
    private static final String KEY_TOURIST_TOKEN = "tourist_token";
    private static final String KEY_AGREEMENT_DATA = "agreement_data";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PD = "pd";
    private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";

    public SimpleDataModel(Context context) {
        super(context, SP_NAME, true);
    }

    /**
     * "" clears the token.
     */
    public void putTouristToken(String token) {
        put(KEY_TOURIST_TOKEN, token);
    }

    public String getTouristToken() {
        return get(KEY_TOURIST_TOKEN);
    }

    /**
     * JSON list of AgreementReadModel, one record per uid.
     */
    public String getAgreementData() {
        return get(KEY_AGREEMENT_DATA);
    }

    public void saveAgreementData(String data) {
        // The whole list is replaced, so records of other uids must be in data or they are lost.
        put(KEY_AGREEMENT_DATA, data);
    }

    public String getUsername() {
        return get(KEY_USERNAME);
    }

    public void saveUsername(String username) {
        put(KEY_USERNAME, username);
    }

    public String getPd() {
        return get(KEY_PD);
    }

    public void savePd(String pd) {
        put(KEY_PD, pd);
    }

    public String getLastLoginType() {
        // The login type is kept as a string and must be parsed by the caller.
        return get(KEY_LAST_LOGIN_TYPE);
    }

    public void saveLastLoginType(String loginType) {
        put(KEY_LAST_LOGIN_TYPE, loginType);
    }
}
