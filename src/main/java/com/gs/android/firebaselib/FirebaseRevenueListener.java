/*
 * A RevenueListener that passes the context, money, currency and order id unchanged to
 * FirebaseHelper.reportRevenue.
 */
package com.gs.android.firebaselib;

import android.content.Context;

import com.gs.android.base.interfaces.RevenueListener;

/**
 * Hands a paid order's revenue to Firebase.
 */
public class FirebaseRevenueListener implements RevenueListener {
    @Override
    public void onRevenue(Context context, String money, String currency, String orderId) {
        FirebaseHelper.reportRevenue(context, money, currency, orderId);
    }
}
