/*
 * Offers a tourist account ways to upgrade. It shows the Apple, Google and account options
 * according to SDK config switches and routes each one to its bind or login screen. Every route
 * passes on the from_user_center, from_pay and payInfo extras. The Google and Apple routes also
 * set touristUpgrade, while the account route opens UserCenterBindEmailActivity, which sets it
 * when it opens registration.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.ResourceUtil;

public class UserCenterTouristUpgradeMenuActivity extends BaseActivity {
    /**
     * Time in milliseconds of the last accepted bind click, shared by all three bind methods; 0
     * means no click has been accepted yet.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_tourist_upgrade"));
        initView();
        setEvent();
    }

    public void back(View view) {
        finish();
    }

    private void initView() {
        View appleLoginView = findViewById(ResourceUtil.getId(this, "gs_layout_id_apple_login"));
        View googleLoginView = findViewById(ResourceUtil.getId(this, "gs_layout_id_google_login"));
        View accountLoginView = findViewById(ResourceUtil.getId(this, "gs_layout_id_account_login"));

        // Each option is visible only while its config switch is on; the account option follows
        // getConfigLoginSwitch.
        if (GameModel.sdkConfig.getConfigEnableAppleLogin()) {
            appleLoginView.setVisibility(View.VISIBLE);
        } else {
            appleLoginView.setVisibility(View.GONE);
        }
        if (GameModel.sdkConfig.getConfigEnableGoogleLogin()) {
            googleLoginView.setVisibility(View.VISIBLE);
        } else {
            googleLoginView.setVisibility(View.GONE);
        }
        if (GameModel.sdkConfig.getConfigLoginSwitch()) {
            accountLoginView.setVisibility(View.VISIBLE);
        } else {
            accountLoginView.setVisibility(View.GONE);
        }
    }

    public void bindPlatform(View view) {
        // ignore repeated clicks within one second
        if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime <= 1000) {
            return;
        }

        // Only accepted clicks update the stamp. After a click taken at 5000 ms, one at 5800 ms is
        // dropped (800 <= 1000) and one at 6001 ms goes through. Because the stamp is shared, a
        // Google click also blocks an Apple or account click within that second.
        lastClickTime = System.currentTimeMillis();

        Router.getInstance().build("/userCenter/UserCenterBindEmailActivity")
                .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                .navigation();
    }

    public void bindGoogle(View view) {
        if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime <= 1000) {
            return;
        }

        lastClickTime = System.currentTimeMillis();

        Router.getInstance().build("/googleLogin/GoogleLoginActivity")
                .withBoolean("touristUpgrade", true)
                .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                .navigation();
    }

    public void bindApple(View view) {
        if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime <= 1000) {
            return;
        }

        lastClickTime = System.currentTimeMillis();

        Router.getInstance().build("/appleLogin/AppleLoginActivity")
                .withBoolean("touristUpgrade", true)
                .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                .navigation();
    }

    private void setEvent() {
    }

}
