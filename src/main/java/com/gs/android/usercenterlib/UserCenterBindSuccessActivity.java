/*
 * Shown after a successful bind. On creation it records the stored user's login type as the last
 * login type, and confirm finishes every activity and routes onward based on the forwarded extras.
 * from_user_center returns to the user center and reports the upgrade, from_pay resumes payment
 * with payInfo, and anything else opens the welcome screen.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.ResourceUtil;

public class UserCenterBindSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_bind_success"));

        User user = UserModel.getInstance().getUser();
        if (user != null) {
            // Saving is wrapped so that a failure to persist the login type is only logged and the
            // page still shows.
            try {
                new SimpleDataModel(GameModel.getApplicationContext()).saveLastLoginType(String.valueOf(user.getLoginType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void back(View view) {
        finish();
    }

    public void confirm(View view) {
        // from_user_center is checked first, so when both flags are true the user-center branch
        // wins and payment is not resumed.
        if (getIntent().getBooleanExtra("from_user_center", false)) {
            finishAll();
            Router.getInstance().build("/userCenter/UserCenterActivity").navigation();
            GSCallbackHelper.onUserUpgrade(UserModel.getInstance().getUser());
        } else if (getIntent().getBooleanExtra("from_pay", false)) {
            finishAll();

            // The payment screen depends on the current platform: GPayActivity when it reports
            // Google Pay, otherwise OPayActivity, each given the forwarded payInfo bundle.
            if (!GameModel.getCurrentPlatform().isGooglePay()) {
                Router.getInstance().build("/pay/OPayActivity")
                        .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                        .navigation();
            } else {
                Router.getInstance().build("/pay/GPayActivity")
                        .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                        .navigation();
            }
        } else {
            finishAll();
            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
        }
    }
}
