/*
 * Keeps a persistent list of AdPurchase records, stored as one JSON array string under KEY in a
 * Model store opened with ACTION. Each method reads the array and converts it to a list; changes
 * write the whole list back. All of this runs inside a lock on the class object, so
 * read-modify-write cycles from separate instances do not interleave. Records are identified by
 * their recharge order number.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;

import com.gs.android.base.model.Model;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AdPurchasePreference extends Model {
    private final static String TAG = "AdPurchasePreference";
    public final static String ACTION = "ad_report";
    public final static String KEY = "google_ad_report";

    public AdPurchasePreference(Context context) {
        super(context, ACTION, false);
    }

    /**
     * Returns an empty list rather than null when nothing is stored or the JSON does not parse to
     * a list.
     */
    public List<AdPurchase> getAdPurchaseList() {
        synchronized (AdPurchasePreference.class) {
            String listJson = get(KEY);
            List<AdPurchase> purchaseList = JsonUtils.jsonToList(listJson, AdPurchase.class);
            if (purchaseList != null) {
                LogUtils.d(TAG, "getAdPurchaseList-size:" + purchaseList.size());
            } else {
                purchaseList = new ArrayList<AdPurchase>();
            }
            return purchaseList;
        }
    }

    /**
     * A null argument, or a record whose recharge order number is already stored, leaves the
     * stored list untouched.
     */
    public void saveAdPurchase(AdPurchase adPurchase) {
        synchronized (AdPurchasePreference.class) {
            if (adPurchase != null) {
                LogUtils.d(TAG, "saveAdPurchase-recharge_order_no:" + adPurchase.getRechargeOrderNo());
                String listJson = get(KEY);
                List<AdPurchase> purchaseList = JsonUtils.jsonToList(listJson, AdPurchase.class);
                if (purchaseList == null) {
                    purchaseList = new ArrayList<AdPurchase>();
                } else {
                    // 检查重复
                    for (AdPurchase purchase : purchaseList) {
                        if (purchase.getRechargeOrderNo().equals(adPurchase.getRechargeOrderNo())) {
                            return;
                        }
                    }
                }
                purchaseList.add(adPurchase);
                put(KEY, JsonUtils.toJson(purchaseList));
            }
        }
    }

    /**
     * Removes only the first record with a matching order number. The list is rewritten even when
     * nothing matched, and nothing happens when no list is stored.
     */
    public void removeAdPurchase(AdPurchase adPurchase) {
        synchronized (AdPurchasePreference.class) {
            LogUtils.d(TAG, "removeAdPurchase-recharge_order_no:" + adPurchase.getRechargeOrderNo());
            String listJson = get(KEY);
            List<AdPurchase> purchaseList = JsonUtils.jsonToList(listJson, AdPurchase.class);
            if (purchaseList != null) {
                for (int i = 0; i < purchaseList.size(); i++) {
                    if (purchaseList.get(i).getRechargeOrderNo().equals(adPurchase.getRechargeOrderNo())) {
                        purchaseList.remove(i);
                        break;
                    }
                }
                put(KEY, JsonUtils.toJson(purchaseList));
            }
        }
    }
}
