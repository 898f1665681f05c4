package com.gs.android.base.interfaces;

import android.content.Context;

/**
 * Hears the revenue of a completed purchase, to report it to an analytics service.
 */
public interface RevenueListener {
    /**
     * The same string fields that CollectionApi.trackRevenue sends.
     */
    void onRevenue(Context context, String money, String currency, String orderId);
}
