package com.gs.android.accountloginlib.touristloginlib;

import android.os.Bundle;
import android.view.View;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.utils.ResourceUtil;

/**
 * Reminds a returning guest to bind the guest account: upgrade opens the upgrade menu (whose bind
 * ends on Welcome), later goes straight on to Welcome.
 */
public class TouristSecondLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_tourist_second_login"));
    }

    /**
     * This screen stays open, so backing out of the upgrade menu returns here.
     */
    public void upgrade(View view) {
        Router.getInstance().build("/userCenter/UserCenterTouristUpgradeActivity").navigation();
    }

    public void later(View view) {
        // Finishes first, so Welcome does not sit above this reminder on the back stack.
        finish();
        Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
    }

    /**
     * Back behaves like later, so leaving the reminder always goes on to Welcome.
     */
    @Override
    public void onBackPressed() {
        later(null);
    }
}
