/*
 * Gson model for a terms-read status: the agreement version string plus read and night-push flags,
 * each mapped to its JSON key by @SerializedName.
 */
package com.gs.android.menu.model;

import com.google.gson.annotations.SerializedName;

public class TermsReadModel {

    @SerializedName("terms_version")
    private String termsVersion;
    /**
     * The annotation pins the key to is_read, so the names of the boolean getter and setter do not
     * affect parsing.
     */
    @SerializedName("is_read")
    private boolean isRead;
    @SerializedName("enable_night_push")
    private boolean enableNightPush;

    public String getTermsVersion() {
        return termsVersion;
    }

    public void setTermsVersion(String termsVersion) {
        this.termsVersion = termsVersion;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isEnableNightPush() {
        return enableNightPush;
    }

    public void setEnableNightPush(boolean enableNightPush) {
        this.enableNightPush = enableNightPush;
    }
}
