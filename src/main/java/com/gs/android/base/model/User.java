package com.gs.android.base.model;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in account, as the login requests return it in their data.
 * Login types: 0 e-mail, 1 Google, 2 channel, 3 guest, 5 Apple, 6 username account, 7 platform.
 */
public class User {
    /**
     * Kept as text; a numeric uid in the JSON is read as its digits.
     */
    @SerializedName("uid")
    private String uid;
    @SerializedName("uname")
    private String uName;
    @SerializedName("access_key")
    private String accessKey;
    @SerializedName("expires")
    private long expires;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("face")
    private String face;
    @SerializedName("s_face")
    private String sFace;
    /**
     * An absent login_type reads as 0, which the list above gives as e-mail.
     */
    @SerializedName("login_type")
    private int loginType;
    @SerializedName("mid")
    private String mid;

    public String getUid() {
        return uid;
    }

    public String getuName() {
        return uName;
    }

    public String getAccessKey() {
        return accessKey;
    }

    /**
     * accessKey and loginType are the only fields that can change after parsing. All other fields
     * keep what the login response held.
     */
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public long getExpires() {
        return expires;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getFace() {
        return face;
    }

    public String getsFace() {
        return sFace;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getMid() {
        return mid;
    }
}
