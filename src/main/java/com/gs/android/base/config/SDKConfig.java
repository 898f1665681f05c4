/*
 * Holds the server's config as mapped by Gson, each field filled from the JSON key in its
 * SerializedName. Fields come in groups: a global HTTPS flag with its two lists, then the same
 * trio for login, pay and game-info hosts, then page URLs and feature switches. Every getter only
 * reads its field, except getConfigEmailList, which creates and stores an empty list when it finds
 * none.
 */
package com.gs.android.base.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The server-driven switches and host lists, the data of /gapi/client/config. A new instance holds
 * the defaults used until the server's config arrives. Host lists are comma-separated.
 */
public class SDKConfig {

    /**
     * Each area pairs a boolean with an HTTPS and an HTTP value; a boolean the server omits stays
     * false here.
     */
    @SerializedName("config_https")
    private boolean configHttps;
    @SerializedName("https_list")
    private String httpsList;
    @SerializedName("http_list")
    private String httpList;

    /**
     * Login hosts: the boolean picks between the HTTPS and HTTP values that follow.
     */
    @SerializedName("config_login_android_https")
    private boolean configLoginAndroidHttps;
    @SerializedName("config_login_https")
    private String configLoginHttps;
    @SerializedName("config_login_http")
    private String configLoginHttp;

    /**
     * Pay hosts, same pattern as login: switch, HTTPS URL, HTTP URL.
     */
    @SerializedName("config_pay_android_https_switch")
    private boolean configPayAndroidHttpsSwitch;
    @SerializedName("config_pay_https_url")
    private String configPayHttpsUrl;
    @SerializedName("config_pay_http_url")
    private String configPayHttpUrl;

    /**
     * Game-info hosts, same three-field pattern.
     */
    @SerializedName("config_gameinfoc_android_https_switch")
    private boolean configGameinfocAndroidHttpsSwitch;
    @SerializedName("config_gameinfoc_https_url")
    private String configGameinfocHttpsUrl;
    @SerializedName("config_gameinfoc_http_url")
    private String configGameinfocHttpUrl;

    /**
     * Plain URLs with no HTTPS switch; each is null until the server supplies it.
     */
    @SerializedName("config_common_api_url")
    private String configCommonApiUrl;
    @SerializedName("config_user_agreement_url")
    private String configUserAgreementUrl;
    @SerializedName("config_user_privacy_url")
    private String configUserPrivacyUrl;
    @SerializedName("config_customer_service_center_url")
    private String configCustomerServiceCenterUrl;

    /**
     * A key missing from the server's JSON leaves this initial true in place, because Gson runs
     * the class's no-argument constructor before filling fields. A feature therefore stays on when
     * the server says nothing about it.
     */
    @SerializedName("config_cache_login_switch")
    private boolean configCacheLoginSwitch = true;
    @SerializedName("config_login_switch")
    private boolean configLoginSwitch = true;
    @SerializedName("config_tourist_login_switch")
    private boolean configTouristLoginSwitch = true;
    @SerializedName("config_enable_google_login")
    private boolean configEnableGoogleLogin = true;
    @SerializedName("config_enable_apple_login")
    private boolean configEnableAppleLogin = true;
    /**
     * Unlike its neighbours, this switch and config_pay_report start false and stay off unless the
     * server turns them on.
     */
    @SerializedName("config_tourist_save_switch")
    private boolean configTouristSaveSwitch;
    @SerializedName("config_account_revoke_switch")
    private boolean configAccountRevokeSwitch = true;
    @SerializedName("config_pay_report")
    private boolean configPayReport;
    /**
     * E-mail suffixes such as "@gmail.com" offered while typing an address.
     */
    @SerializedName("config_email_list")
    private List<String> configEmailList;

    /**
     * Boolean getters use the get prefix; apart from the e-mail list there are no setters, so
     * these values change only through deserialization.
     */
    public boolean getConfigHttps() {
        return configHttps;
    }

    public String getHttpsList() {
        return httpsList;
    }

    public String getHttpList() {
        return httpList;
    }

    public boolean getConfigLoginAndroidHttps() {
        return configLoginAndroidHttps;
    }

    public String getConfigLoginHttps() {
        return configLoginHttps;
    }

    public String getConfigLoginHttp() {
        return configLoginHttp;
    }

    public boolean getConfigPayAndroidHttpsSwitch() {
        return configPayAndroidHttpsSwitch;
    }

    public String getConfigPayHttpsUrl() {
        return configPayHttpsUrl;
    }

    public String getConfigPayHttpUrl() {
        return configPayHttpUrl;
    }

    public boolean getConfigGameinfocAndroidHttpsSwitch() {
        return configGameinfocAndroidHttpsSwitch;
    }

    public String getConfigGameinfocHttpsUrl() {
        return configGameinfocHttpsUrl;
    }

    public String getConfigGameinfocHttpUrl() {
        return configGameinfocHttpUrl;
    }

    public String getConfigCommonApiUrl() {
        return configCommonApiUrl;
    }

    public String getConfigUserAgreementUrl() {
        return configUserAgreementUrl;
    }

    public String getConfigUserPrivacyUrl() {
        return configUserPrivacyUrl;
    }

    public String getConfigCustomerServiceCenterUrl() {
        return configCustomerServiceCenterUrl;
    }

    public boolean getConfigCacheLoginSwitch() {
        return configCacheLoginSwitch;
    }

    public boolean getConfigLoginSwitch() {
        return configLoginSwitch;
    }

    public boolean getConfigTouristLoginSwitch() {
        return configTouristLoginSwitch;
    }

    public boolean getConfigEnableGoogleLogin() {
        return configEnableGoogleLogin;
    }

    public boolean getConfigEnableAppleLogin() {
        return configEnableAppleLogin;
    }

    public boolean getConfigTouristSaveSwitch() {
        return configTouristSaveSwitch;
    }

    public boolean getConfigAccountRevokeSwitch() {
        return configAccountRevokeSwitch;
    }

    public boolean getConfigPayReport() {
        return configPayReport;
    }

    /**
     * Never null: callers iterate it directly.
     */
    public List<String> getConfigEmailList() {
        // A missing or null JSON value becomes an empty list that is stored in the field, so later
        // additions by a caller persist in this config.
        if (configEmailList == null) {
            configEmailList = new ArrayList<>();
        }
        return configEmailList;
    }

    public void setConfigEmailList(List<String> configEmailList) {
        // Stores the reference as given; a null here becomes an empty list on the next get.
        this.configEmailList = configEmailList;
    }
}
