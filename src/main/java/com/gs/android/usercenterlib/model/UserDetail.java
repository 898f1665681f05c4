package com.gs.android.usercenterlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the data of /gapi/client/query.user.detail: what the account is bound to.
 */
public class UserDetail {

    /**
     * Each string stays null when the reply has no such field.
     */
    @SerializedName("email")
    private String email;
    @SerializedName("tel")
    private String tel;
    @SerializedName("reg_time")
    private String regTime;
    /**
     * Null, not empty, when the reply has no "third_accounts" field.
     */
    @SerializedName("third_accounts")
    private List<ThirdAccount> thirdAccounts;
    /**
     * A primitive, so a reply without "tourist" reads as false.
     */
    @SerializedName("tourist")
    private boolean tourist;

    public String getEmail() {
        return email;
    }

    public String getTel() {
        return tel;
    }

    public String getRegTime() {
        return regTime;
    }

    public List<ThirdAccount> getThirdAccounts() {
        return thirdAccounts;
    }

    public boolean isTourist() {
        return tourist;
    }

    /**
     * A third-party account bound to the user; channel type "1" Google, "2" Facebook, "4" Apple.
     */
    public static class ThirdAccount {
        @SerializedName("channel_type")
        private String channelType;

        public String getChannelType() {
            return channelType;
        }
    }
}
