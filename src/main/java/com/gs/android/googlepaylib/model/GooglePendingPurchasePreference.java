/*
 * Persists the purchases still awaiting server verification as one JSON array string under
 * GOOGLE_PURCHASE in a Model store opened with ACTION. ProductConsumer adds an entry before it
 * sends a verification request. Both ProductConsumer and GoogleVerifyHelper remove entries, and
 * GoogleVerifyHelper reads the list to retry them. Every access runs inside a lock on the class
 * object, so concurrent read-modify-write cycles from different instances cannot lose entries.
 * Entries are keyed by their payment order id.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;

import com.gs.android.base.model.Model;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GooglePendingPurchasePreference extends Model {
    private final static String TAG = "GooglePurchasePreference";
    public final static String ACTION = "google_pay";
    public final static String GOOGLE_PURCHASE = "google_pending_purchase";

    public GooglePendingPurchasePreference(Context context) {
        super(context, ACTION, false);
    }

    /**
     * Never returns null: a missing or unparseable value yields a fresh empty list, and callers
     * may change that list without touching storage.
     */
    public List<PendingPurchase> getPendingPurchaseList() {
        synchronized (GooglePendingPurchasePreference.class) {
            String listJson = get(GOOGLE_PURCHASE);
            List<PendingPurchase> purchaseList = JsonUtils.jsonToList(listJson, PendingPurchase.class);
            if (purchaseList != null) {
                LogUtils.d(TAG, "getPendingPurchaseList-size:" + purchaseList.size());
            } else {
                purchaseList = new ArrayList<>();
            }
            return purchaseList;
        }
    }

    /**
     * Saving an order id that is already present returns early, so retrying the same purchase
     * keeps a single entry; a null argument is ignored.
     */
    public void savePendingPurchase(PendingPurchase pendingPurchase) {
        synchronized (GooglePendingPurchasePreference.class) {
            if (pendingPurchase != null) {
                LogUtils.d(TAG, "savePendingPurchase-google_order_id:" + pendingPurchase.getGoogleOrderId());
                String listJson = get(GOOGLE_PURCHASE);
                List<PendingPurchase> purchaseList = JsonUtils.jsonToList(listJson, PendingPurchase.class);
                if (purchaseList == null) {
                    purchaseList = new ArrayList<>();
                } else {
                    // 检查重复
                    for (PendingPurchase purchase : purchaseList) {
                        if (purchase.getGoogleOrderId().equals(pendingPurchase.getGoogleOrderId())) {
                            return;
                        }
                    }
                }
                purchaseList.add(pendingPurchase);
                put(GOOGLE_PURCHASE, JsonUtils.toJson(purchaseList));
            }
        }
    }

    /**
     * Matching uses only the order id, so callers may pass an entry with just that field set. The
     * first match is dropped and the list is rewritten.
     */
    public void removePendingPurchase(PendingPurchase pendingPurchase) {
        synchronized (GooglePendingPurchasePreference.class) {
            LogUtils.d(TAG, "removePendingPurchase-google_order_id:" + pendingPurchase.getGoogleOrderId());
            String listJson = get(GOOGLE_PURCHASE);
            List<PendingPurchase> purchaseList = JsonUtils.jsonToList(listJson, PendingPurchase.class);
            if (purchaseList != null) {
                for (int i = 0; i < purchaseList.size(); i++) {
                    if (purchaseList.get(i).getGoogleOrderId().equals(pendingPurchase.getGoogleOrderId())) {
                        purchaseList.remove(i);
                        break;
                    }
                }
                put(GOOGLE_PURCHASE, JsonUtils.toJson(purchaseList));
            }
        }
    }

}
