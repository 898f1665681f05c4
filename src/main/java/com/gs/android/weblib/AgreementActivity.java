/*
 * Sits between the login and WelcomeActivity: the intent brings the page url, the type and the
 * version to record. agree rewrites the stored agreement list as JSON so that the current user has
 * exactly one record, holding the new version, then closes and opens Welcome by its route.
 * onBackPressed closes instead and reports a failed login with code 1.
 */
package com.gs.android.weblib;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseWebActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.agreement.AgreementReadModel;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user agreement after login (type 1: first time, type 2: a new version). Accepting records
 * agreement_version for the user, as AgreementTask reads it, and ends the login on Welcome; back
 * cancels the login.
 */
public class AgreementActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_agreement"));
        // Only the exact extra "2" picks the updated title; a missing or any other type shows the
        // first-time title.
        boolean updated = "2".equals(getIntent().getStringExtra("type"));
        TextView title = findViewById(ResourceUtil.getId(this, "gs_id_agreement_title"));
        title.setText(ResourceUtil.getStringId(this, updated ? "gs_string_agreement_updated" : "gs_string_agreement_title"));
        WebView webView = findViewById(ResourceUtil.getId(this, "gs_id_agreement_web"));
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing url extra becomes the empty string rather than null before it is passed on.
        webView.loadUrl(getUrlWithLangParams(url == null ? "" : url));
    }

    public void agree(View view) {
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            SimpleDataModel simpleDataModel = new SimpleDataModel(this);
            List<AgreementReadModel> records = JsonUtils.jsonToList(simpleDataModel.getAgreementData(), AgreementReadModel.class);
            List<AgreementReadModel> kept = new ArrayList<>();
            if (records != null) {
                for (AgreementReadModel record : records) {
                    // Every earlier record of this uid is dropped, so accepting version 1 and then
                    // version 2 leaves only the record with 2; other users' records keep their
                    // order.
                    if (!user.getUid().equals(record.getUid())) {
                        kept.add(record);
                    }
                }
            }
            kept.add(new AgreementReadModel(user.getUid(), getIntent().getStringExtra("agreement_version")));
            simpleDataModel.saveAgreementData(JsonUtils.toJson(kept));
        }
        // Welcome is opened even with no logged-in user, in which case nothing is recorded.
        finish();
        Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
    }
}
