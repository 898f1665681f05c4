package com.calvotor.sgn.appmodulekit.iap.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What one inventory query found: product details by SKU, and the unconsumed purchases.
 */
public class Inventory {
    /**
     * Keyed by SKU, so details for the same SKU twice keep only the later entry. Insertion order
     * is kept.
     */
    private final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
    private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

    /** Null when the store returned no details for the SKU. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /**
     * Returns a copy, so changing the list never changes the inventory.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }

    /**
     * Keyed by purchase token; the same token added twice stays one entry.
     */
    void addPurchase(Purchase purchase) {
        mPurchaseMap.put(purchase.getToken(), purchase);
    }
}
