/*
 * Apple sign-in runs in AppleLoginWebActivity, started for a result under a private request code.
 * handleLoginResult recognises that code and turns the returned "code" and "id_token" extras into
 * a success or failure call on the listener. init must run before doAppleLogin, because the
 * activity is only set there. signOut clears the WebView session so the next sign-in asks for the
 * account again.
 */
package com.gs.android.appleloginlib;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.gs.android.base.interfaces.IThirdLogin;
import com.gs.android.base.utils.ResourceUtil;

/**
 * Apple sign-in for the Apple channel: it starts AppleLoginWebActivity for a result and reports the
 * returned code and id token to a listener.
 */
public class AppleLoginImp implements IThirdLogin {
    /**
     * Matches the web activity's result to this login in handleLoginResult.
     */
    private static final int APPLE_SIGN_IN_CODE = 10087;
    private Activity mActivity;
    private AppleLoginListener appleLoginListener;

    public void setAppleLoginListener(AppleLoginListener listener) {
        this.appleLoginListener = listener;
    }

    @Override
    public void init(Activity activity) {
        this.mActivity = activity;
    }

    public void doAppleLogin() {
        mActivity.startActivityForResult(new Intent(mActivity, AppleLoginWebActivity.class), APPLE_SIGN_IN_CODE);
    }

    @Override
    public boolean handleLoginResult(int requestCode, int resultCode, Intent data, boolean isSignIn) {
        // Returning false leaves results with other request codes to other handlers.
        if (requestCode != APPLE_SIGN_IN_CODE) {
            return false;
        }
        // A null data intent leaves both values null, which leads to the failure branch.
        String code = data == null ? null : data.getStringExtra("code");
        String idToken = data == null ? null : data.getStringExtra("id_token");
        if (appleLoginListener != null) {
            // Succeeds on RESULT_OK when at least one value is non-empty. For example, a null code
            // with a non-empty id token still succeeds, while RESULT_OK with both empty fails.
            if (resultCode == Activity.RESULT_OK && !(TextUtils.isEmpty(code) && TextUtils.isEmpty(idToken))) {
                appleLoginListener.appleLoginSucceed(code, idToken);
            } else {
                // The result code is passed as the error code, with the localized cancel text as
                // the message.
                appleLoginListener.appleLoginFailed(resultCode, mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_cancel_auth")));
            }
        }
        // Returns true even when no listener is set, because the result belonged to this login.
        return true;
    }

    /**
     * The Apple session lives in the WebView's cookies and storage; clearing them asks for the
     * account again.
     */
    @Override
    public void signOut() {
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }

    public interface AppleLoginListener {
        void appleLoginSucceed(String appleCode, String idToken);

        void appleLoginFailed(int errCode, String errMsg);
    }
}
