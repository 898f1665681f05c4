package com.gs.android.weblib;

/**
 * The user agreement or privacy policy page that showUserAgreement / showPrivacyPolicy built ("url").
 */
public class AgreementFullActivity extends NotificationActivity {
}
