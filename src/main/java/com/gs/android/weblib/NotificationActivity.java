/*
 * Builds its web view in code, adds it to the layout's frame to fill it, and loads the address
 * from pageUrl, which subclasses override to point at their own page. The four web* methods all
 * act on that one view.
 */
package com.gs.android.weblib;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.gs.android.base.BaseWebActivity;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CustomWebView;

/**
 * Shows the page of the "url" extra, with the language parameter added, in the full-screen web layout.
 */
public class NotificationActivity extends BaseWebActivity {
    private FrameLayout llWebView;
    private CustomWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web_full"));
        llWebView = findViewById(ResourceUtil.getId(this, "gs_layout_id_web_view"));
        mWebView = new CustomWebView(mContext);
        llWebView.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getUrlWithLangParams(pageUrl()));
    }

    protected String pageUrl() {
        String url = getIntent().getStringExtra("url");
        return url == null ? "" : url;
    }

    public void webBack(View view) {
        // With no history to go back to, the tap does nothing; closing is left to webClose.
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
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is taken out of its frame before it is destroyed, so the frame no longer
        // holds a destroyed view.
        llWebView.removeAllViews();
        mWebView.destroy();
    }
}
