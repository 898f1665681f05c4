/*
 * Holds the host lists and page URLs used by the SDK's network calls. init fills them from
 * comma-separated string resources, choosing the https variant for the base, login and collection
 * lists. updateHost later replaces groups with values from a server-supplied SDKConfig. Other
 * classes, such as the request helpers and the HTTP timing listener, read the public lists
 * directly, so init must run before any of them is used; the lists are null until then.
 */
package com.gs.android.base.net;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.config.SDKConfig;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description: SDK使用的域名配置
 */
public class Host {
    /**
     * The default* arrays keep the last split source for each group. updateHost overwrites them
     * with server values, so after an update they no longer hold the resource defaults.
     */
    private static String[] defaultUploadHost;
    public static List<String> uploadHost;
    private static String[] defaultBaseHttpHost;

    private static String[] defaultBaseHttpsHost;

    public static String[] defaultLoginHttpHost;

    private static String[] defaultLoginHttpsHost;

    private static String[] defaultPayHttpHost;

    private static String[] defaultPayHttpsHost;


    private static String[] defaultContractsConfigHost;

    private static String[] defaultCollectionHttpHost;

    private static String[] defaultCollectionHttpsHost;

    private static String[] defaultConfigAiHelpCsHost;

    public static List<String> baseHost;

    public static List<String> loginHost;

    /**
     * Not set by init, so it stays null until updateHost receives a pay host string.
     */
    public static List<String> payHost;

    public static List<String> contractsConfigHost;

    public static List<String> collectionHost;
    public static List<String> configAiHelpCsHost;

    public static String loginContractHost;

    public static String customerServiceUrl;

    public static String defaultUserAgreementUrl;
    public static String defaultUserPrivacyUrl;
    public static String defaultQuestionnaireHost;

    /**
     * 从资源中读取默认域名配置
     * @param context
     */
    public static void init(Context context) {

        defaultBaseHttpHost = context.getString(ResourceUtil.getStringId(context, "gs_string_base_http_host"))
                .split(",");
        defaultBaseHttpsHost = context.getString(ResourceUtil.getStringId(context, "gs_string_base_https_host"))
                .split(",");
        defaultLoginHttpHost = context.getString(ResourceUtil.getStringId(context, "gs_string_login_http_host"))
                .split(",");
        defaultLoginHttpsHost = context.getString(ResourceUtil.getStringId(context, "gs_string_login_https_host"))
                .split(",");
        defaultPayHttpHost = context.getString(ResourceUtil.getStringId(context, "gs_string_pay_http_host"))
                .split(",");
        defaultPayHttpsHost = context.getString(ResourceUtil.getStringId(context, "gs_string_pay_https_host"))
                .split(",");
        defaultContractsConfigHost = context.getString(ResourceUtil.getStringId(context, "gs_string_contracts_config_host"))
                .split(",");
        defaultUploadHost = context.getString(ResourceUtil.getStringId(context, "gs_string_upload_host"))
                .split(",");
        defaultCollectionHttpHost = context.getString(ResourceUtil.getStringId(context, "gs_string_collections_http_host"))
                .split(",");
        defaultCollectionHttpsHost = context.getString(ResourceUtil.getStringId(context, "gs_string_collections_https_host"))
                .split(",");
        defaultConfigAiHelpCsHost = context.getString(ResourceUtil.getStringId(context, "gs_string_config_cs_aihelp_host"))
                .split(",");
        // These single URLs are not split; the whole resource string is kept as one value.
        loginContractHost = context.getString(ResourceUtil.getStringId(context, "gs_string_contracts_host"));
        customerServiceUrl = context.getString(ResourceUtil.getStringId(context, "gs_string_customer_service_url"));
        defaultUserAgreementUrl = context.getString(ResourceUtil.getStringId(context, "gs_string_default_user_agreement_url"));
        defaultUserPrivacyUrl = context.getString(ResourceUtil.getStringId(context, "gs_string_default_user_privacy_url"));

        defaultQuestionnaireHost = context.getString(ResourceUtil.getStringId(context, "gs_string_default_questionnaire_url"));


        // Each list is a new ArrayList copied from its array, so it can be changed without
        // touching the array.
        baseHost = new ArrayList<>(Arrays.asList(defaultBaseHttpsHost));
        loginHost = new ArrayList<>(Arrays.asList(defaultLoginHttpsHost));
        uploadHost = new ArrayList<>(Arrays.asList(defaultUploadHost));
        collectionHost = new ArrayList<>(Arrays.asList(defaultCollectionHttpsHost));
        contractsConfigHost = new ArrayList<>(Arrays.asList(defaultContractsConfigHost));
        configAiHelpCsHost = new ArrayList<>(Arrays.asList(defaultConfigAiHelpCsHost));

    }

    public static void updateHost(SDKConfig sdkConfig) {
        if (sdkConfig == null) {
            return;
        }
        if (sdkConfig.getConfigHttps() && !TextUtils.isEmpty(sdkConfig.getHttpsList())) {
            defaultBaseHttpsHost = sdkConfig.getHttpsList().split(",");
            baseHost = new ArrayList<>(Arrays.asList(defaultBaseHttpsHost));
        } else {
            if (!TextUtils.isEmpty(sdkConfig.getHttpList())) {
                defaultBaseHttpHost = sdkConfig.getHttpList().split(",");
                baseHost = new ArrayList<>(Arrays.asList(defaultBaseHttpHost));
            }
        }
        if (sdkConfig.getConfigLoginAndroidHttps() && !TextUtils.isEmpty(sdkConfig.getConfigLoginHttps())) {
            defaultLoginHttpsHost = sdkConfig.getConfigLoginHttps().split(",");
            loginHost = new ArrayList<>(Arrays.asList(defaultLoginHttpsHost));
        } else {
            if (!TextUtils.isEmpty(sdkConfig.getConfigLoginHttp())) {
                defaultLoginHttpHost = sdkConfig.getConfigLoginHttp().split(",");
                loginHost = new ArrayList<>(Arrays.asList(defaultLoginHttpHost));
            }
        }
        if (sdkConfig.getConfigPayAndroidHttpsSwitch() && !TextUtils.isEmpty(sdkConfig.getConfigPayHttpsUrl())) {
            defaultPayHttpsHost = sdkConfig.getConfigPayHttpsUrl().split(",");
            payHost = new ArrayList<>(Arrays.asList(defaultPayHttpsHost));
        } else {
            if (!TextUtils.isEmpty(sdkConfig.getConfigPayHttpUrl())) {
                defaultPayHttpHost = sdkConfig.getConfigPayHttpUrl().split(",");
                payHost = new ArrayList<>(Arrays.asList(defaultPayHttpHost));
            }
        }
        if (sdkConfig.getConfigGameinfocAndroidHttpsSwitch() && !TextUtils.isEmpty(sdkConfig.getConfigGameinfocHttpsUrl())) {
            defaultCollectionHttpsHost = sdkConfig.getConfigGameinfocHttpsUrl().split(",");
            collectionHost = new ArrayList<>(Arrays.asList(defaultCollectionHttpsHost));
        } else {
            if (!TextUtils.isEmpty(sdkConfig.getConfigGameinfocHttpUrl())) {
                defaultCollectionHttpHost = sdkConfig.getConfigGameinfocHttpUrl().split(",");
                collectionHost = new ArrayList<>(Arrays.asList(defaultCollectionHttpHost));

            }
        }
        // The AI help list has no http or https variant and is replaced only by a non-empty common
        // API string.
        if (!TextUtils.isEmpty(sdkConfig.getConfigCommonApiUrl())) {
            defaultConfigAiHelpCsHost = sdkConfig.getConfigCommonApiUrl().split(",");
            configAiHelpCsHost = new ArrayList<>(Arrays.asList(defaultConfigAiHelpCsHost));
        }

        // These URLs are replaced by any non-null value, so an empty string from the config does
        // overwrite them, unlike the lists above.
        if (sdkConfig.getConfigUserAgreementUrl() != null) {
            defaultUserAgreementUrl = sdkConfig.getConfigUserAgreementUrl();
        }
        if (sdkConfig.getConfigUserPrivacyUrl() != null) {
            defaultUserPrivacyUrl = sdkConfig.getConfigUserPrivacyUrl();
        }
        if (sdkConfig.getConfigCustomerServiceCenterUrl() != null) {
            customerServiceUrl = sdkConfig.getConfigCustomerServiceCenterUrl();
        }
    }

    /**
     * Returns the stored array itself, so changes to its elements affect later reads.
     */
    public static String[] getDefaultBaseHttpHost() {
        return defaultBaseHttpHost;
    }

    /**
     * Setting the array does not rebuild baseHost; only init and updateHost copy arrays into the
     * lists.
     */
    public static void setDefaultBaseHttpHost(String[] defaultBaseHttpHost) {
        Host.defaultBaseHttpHost = defaultBaseHttpHost;
    }

    public static String[] getDefaultBaseHttpsHost() {
        return defaultBaseHttpsHost;
    }

    public static void setDefaultBaseHttpsHost(String[] defaultBaseHttpsHost) {
        Host.defaultBaseHttpsHost = defaultBaseHttpsHost;
    }
}
