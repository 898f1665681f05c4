package com.gs.android.menu;

import android.os.Bundle;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.ResourceUtil;

/**
 * Where every login ends: greets the user, remembers the login type for the menu's mark and tells
 * the game of the login.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = UserModel.getInstance().getUser();
        if (user != null) {
            // Saved before the game is told of the login, so the menu's mark already shows this
            // login type when GSCallbackHelper reports it.
            new SimpleDataModel(this).saveLastLoginType(String.valueOf(user.getLoginType()));
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_welcome"), user.getuName()));
            GSCallbackHelper.onLoginSuccess(user);
        }
        // Finishes with or without a user: this screen sets no layout and only toasts and reports.
        finish();
    }
}
