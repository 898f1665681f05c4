package com.calvotor.sgn.appmodulekit.iap.billing.util;

import com.android.billingclient.api.BillingClient;

/**
 * Outcome of an IabHelper operation: the store's response code (or one of IabHelper's own
 * negative codes) and a message for people.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A blank or whitespace-only message falls back to "response N"; otherwise the code is
        // appended, e.g. "Bad SKU (response: 4)".
        if (message == null || message.trim().length() == 0) {
            mMessage = "response " + response;
        } else {
            mMessage = message + " (response: " + response + ")";
        }
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    /**
     * Only OK counts as success; every other code, IabHelper's negative ones included, is a
     * failure.
     */
    public boolean isSuccess() {
        return mResponse == BillingClient.BillingResponseCode.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
