package com.foreignsdk.base.api.model;

/**
 * An account stored by the older SDK. platform: 0 e-mail, 1 Google, 2 channel, 5 Apple.
 */
public class UserParcelable {
    public String access_token;
    /**
     * An unset platform stays 0 and so reads as e-mail.
     */
    public int platform;
}
