/*
 * Replaces the page address of NotificationActivity with the questionnaire host plus uid, role_id
 * and cp_server_id as query parameters, which Uri.Builder encodes. Everything else, language
 * params included, comes from the parent.
 */
package com.gs.android.weblib;

import android.net.Uri;

import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;

/**
 * The questionnaire page for the logged-in user's role ("role_id", "cp_server_id").
 */
public class QuestionnaireActivity extends NotificationActivity {

    @Override
    protected String pageUrl() {
        return Uri.parse(Host.defaultQuestionnaireHost).buildUpon()
                .appendQueryParameter("uid", UserModel.getInstance().getUser().getUid())
                .appendQueryParameter("role_id", getIntent().getStringExtra("role_id"))
                .appendQueryParameter("cp_server_id", getIntent().getStringExtra("cp_server_id"))
                .build().toString();
    }
}
