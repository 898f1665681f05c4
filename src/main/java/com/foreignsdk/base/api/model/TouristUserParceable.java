package com.foreignsdk.base.api.model;

/**
 * A tourist record stored by the older SDK.
 */
public class TouristUserParceable {
    /**
     * Java defaults apply until the record fills them: null strings, and false for is_login.
     */
    public String access_token;
    public String uid;
    public boolean is_login;
}
