/*
 * Shows the login chooser screen. onCreate inflates a layout resolved by name, initView looks up
 * the four entry rows and their "last used" marks and shows or hides each row from the
 * GameModel.sdkConfig switches, and the stored last login type then reveals at most one mark. Each
 * entry button first passes a shared one-second debounce and then routes to a login screen;
 * tourist login first looks for a cached access key. Closing, by button or back, logs out and
 * reports a cancelled login through GSCallbackHelper before finishing; onDestroy reports it only
 * when isPassiveKill is set, and releases any tourist helper.
 */
package com.gs.android.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.touristloginlib.TouristLoginHelper;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;

public class LoginMenuActivity extends BaseTouristCacheLoginActivity {
    /**
     * Wall-clock milliseconds of the last accepted login tap; it stays zero until the first tap.
     */
    private long lastClickTime;
    private View gsLayoutIdAppleLogin;
    private View gsLayoutIdGoogleLogin;
    private View gsLayoutIdAccountLogin;
    private View gsLayoutIdTouristLogin;

    private TextView gsTvIdAppleLoginMark;
    private TextView gsTvIdGoogleLoginMark;
    private TextView gsTvIdAccountLoginMark;
    private TextView gsTvIdTouristLoginMark;

    /**
     * Created only when tourist login finds no cached key, so it is null otherwise; kept in a
     * field so onDestroy can release it.
     */
    private TouristLoginHelper touristLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_login_menu"));
        initView();
        initEvent();

        // Mark the login method that was used last time
        SimpleDataModel simpleDataModel = new SimpleDataModel(this);
        String last_login_type = simpleDataModel.getLastLoginType();
        LogUtils.d("LoginMenuActivity", "last_login_type=" + last_login_type);
        // Type codes map to marks as "5" Apple, "1" Google, "0" or "6" account, and "3" tourist.
        // Any other value, including null (equals on a literal returns false), leaves the marks as
        // the layout set them.
        if ("5".equals(last_login_type)) {
            gsTvIdAppleLoginMark.setVisibility(View.VISIBLE);
        } else if ("1".equals(last_login_type)) {
            gsTvIdGoogleLoginMark.setVisibility(View.VISIBLE);
        } else if ("0".equals(last_login_type) || "6".equals(last_login_type)) {
            gsTvIdAccountLoginMark.setVisibility(View.VISIBLE);
        } else if ("3".equals(last_login_type)) {
            gsTvIdTouristLoginMark.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        gsLayoutIdAppleLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_apple_login"));
        gsLayoutIdGoogleLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_google_login"));
        gsLayoutIdAccountLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_account_login"));
        gsLayoutIdTouristLogin = findViewById(ResourceUtil.getId(this, "gs_layout_id_tourist_login"));

        gsTvIdAppleLoginMark = findViewById(ResourceUtil.getId(this, "gs_tv_id_apple_login_mark"));
        gsTvIdGoogleLoginMark = findViewById(ResourceUtil.getId(this, "gs_tv_id_google_login_mark"));
        gsTvIdAccountLoginMark = findViewById(ResourceUtil.getId(this, "gs_tv_id_account_login_mark"));
        gsTvIdTouristLoginMark = findViewById(ResourceUtil.getId(this, "gs_tv_id_tourist_login_mark"));

        // Each row is set to VISIBLE or GONE explicitly, so the result depends only on the config
        // switch and not on the layout's default.
        if (GameModel.sdkConfig.getConfigEnableAppleLogin()) {
            gsLayoutIdAppleLogin.setVisibility(View.VISIBLE);
        } else {
            gsLayoutIdAppleLogin.setVisibility(View.GONE);
        }

        if (GameModel.sdkConfig.getConfigEnableGoogleLogin()) {
            gsLayoutIdGoogleLogin.setVisibility(View.VISIBLE);
        } else {
            gsLayoutIdGoogleLogin.setVisibility(View.GONE);
        }

        if (GameModel.sdkConfig.getConfigLoginSwitch()) {
            gsLayoutIdAccountLogin.setVisibility(View.VISIBLE);
        } else {
            gsLayoutIdAccountLogin.setVisibility(View.GONE);
        }

        if (GameModel.sdkConfig.getConfigTouristLoginSwitch()) {
            gsLayoutIdTouristLogin.setVisibility(View.VISIBLE);
        } else {
            gsLayoutIdTouristLogin.setVisibility(View.GONE);
        }
    }

    private void initEvent() {

    }

    /**
     * The view argument is never read, which is why onBackPressed can pass null.
     */
    public void close(View view) {
        new LogoutTask().logout();
        // Error code 1 with the localized cancel text; onDestroy sends the same pair when
        // isPassiveKill is set.
        GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
        finish();
    }

    public void accountLogin(View view) {
        // Debounce shared by all four login buttons: lastClickTime is one field, so a tap on any
        // button blocks every button for 1000 ms. A zero value means no tap yet, so the first tap
        // always passes.
        if (lastClickTime == 0 || (System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();
            Router.getInstance().build("/emailLogin/EmailLoginActivity").navigation();
        }
    }

    public void touristLogin(View view) {
        if (lastClickTime == 0 || (System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();
            TouristUtils touristUtils = new TouristUtils();
            // The cached-key lookup reports through onRecoverFinish. The fallback login is posted
            // with runOnUiThread, so it runs on the main thread whichever thread delivers the
            // callback.
            touristUtils.getCachedTouristAccessKey(this, GameModel.getAppId(), new TouristUtils.TouristRecoverListener() {
                @Override
                public void onRecoverFinish(String access_key) {
                    // A non-empty cached key opens CacheLoginActivity with login_type 3, the same
                    // tourist code onCreate checks, and sdcard true. A null or empty key falls
                    // back to a fresh tourist login.
                    if (!TextUtils.isEmpty(access_key)) {
                        Router.getInstance().build("/emailLogin/CacheLoginActivity")
                                .withString("access_key", access_key)
                                .withInt("login_type", 3)
                                .withBoolean("sdcard", true).navigation();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each fallback replaces the field with a new helper, so onDestroy
                                // releases only the most recent one.
                                touristLoginHelper = new TouristLoginHelper();
                                touristLoginHelper.doTouristLogin(LoginMenuActivity.this);
                            }
                        });

                    }
                }
            });
        }
    }

    public void googleLogin(View view) {
        if (lastClickTime == 0 || (System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();
            Router.getInstance().build("/googleLogin/GoogleLoginActivity").navigation();
        }
    }

    public void appleLogin(View view) {
        if (lastClickTime == 0 || (System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();
            Router.getInstance().build("/appleLogin/AppleLoginActivity").navigation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isPassiveKill comes from BaseTouristCacheLoginActivity; when it is true, the host
        // receives the same cancel result that close() sends.
        if (isPassiveKill) {
            GSCallbackHelper.onLoginFailed(1, getString(ResourceUtil.getStringId(this, "gs_string_cancel_login")));
        }
        if (touristLoginHelper != null) {
            touristLoginHelper.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity. close then still logs out and reports
        // the cancel, and its own finish call is repeated.
        close(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
