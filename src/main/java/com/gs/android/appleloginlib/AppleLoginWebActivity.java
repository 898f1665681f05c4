/*
 * Runs Apple's web sign-in inside a WebView and reports the outcome as an activity result.
 * onCreate calls initView, which reads the client id and redirect URL from string resources and
 * fills them into the authorize URL. initView also installs a WebViewClient that watches for the
 * redirect, and initData then loads the URL. When a navigation starts with the redirect URL, code
 * and id_token are read from it. The activity then finishes with RESULT_OK, or with
 * RESULT_CANCELED if both are empty. The close button also cancels, and onDestroy detaches and
 * destroys the WebView.
 */
package com.gs.android.appleloginlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CustomWebView;

public class AppleLoginWebActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();
    private CustomWebView mWebView;
    private FrameLayout llWebView;
    private String appleLoginClientId;
    private String appleLoginRedirectUrl;
    /**
     * Template with two %s slots filled in initView; response_type asks Apple for both an
     * authorization code and an id token.
     */
    private String url = "https://appleid.apple.com/auth/authorize?client_id=%s&redirect_uri=%s&response_type=code id_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web_full"));
        initView();
        initData();
    }

    public void initView() {
        int appleLoginClientIdResId = ResourceUtil.getStringId(this, "apple_login_client_id");
        int appleLoginRedirectUrlResId = ResourceUtil.getStringId(this, "apple_login_redirect_url");
        // A resource id of 0 means the string is missing; returning here leaves mWebView null,
        // which initData and onDestroy check for.
        if (appleLoginClientIdResId == 0 || appleLoginRedirectUrlResId == 0) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_apple_login_params_null")));
            finish();
            return;
        }

        appleLoginClientId = getString(appleLoginClientIdResId);
        appleLoginRedirectUrl = getString(appleLoginRedirectUrlResId);

        // The template is replaced by the filled URL, and the values are inserted as they are,
        // without URL encoding.
        url = String.format(url, appleLoginClientId, appleLoginRedirectUrl);
        LogUtils.i(TAG, "apple_login_url:" + url);
        llWebView = findViewById(ResourceUtil.getId(this, "gs_layout_id_web_view"));
        mWebView = new CustomWebView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        llWebView.addView(mWebView, params);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The url parameter shadows the field; a plain prefix match on the redirect URL
                // marks the end of the sign-in.
                if (url != null && url.startsWith(appleLoginRedirectUrl)) {
                    // Apple returns the result in the fragment; turn it into a query so it can be parsed
                    Uri uri = Uri.parse(url.replace("#code=", "?code="));
                    // e.g. "<redirect>#code=abc&id_token=xyz" becomes
                    // "<redirect>?code=abc&id_token=xyz", so both values parse as query
                    // parameters.
                    String idToken = uri.getQueryParameter("id_token");
                    String code = uri.getQueryParameter("code");
                    Intent intent = new Intent();
                    intent.putExtra("code", code);
                    intent.putExtra("id_token", idToken);
                    // Only when both values are empty is the result a cancel; either one alone
                    // counts as success.
                    if (TextUtils.isEmpty(idToken) && TextUtils.isEmpty(code)) {
                        setResult(RESULT_CANCELED, intent);
                    } else {
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    return true;
                }
                // Every other URL is loaded in this same WebView, and returning true keeps it out
                // of any external browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    public void initData() {
        // Skipped when initView finished early because a resource was missing.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    public void webBack(View view) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void webForward(View view) {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    public void webRefresh(View view) {
        mWebView.reload();
    }

    public void webClose(View view) {
        // Closing by hand returns a cancel with no intent data.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The view is removed from its parent before destroy, and the field is cleared so
            // later calls see null.
            llWebView.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
