// Test hook and store of the Play Billing stand-in (not in the real library): the products it is given, and the purchases only a test places.
package com.android.billingclient.api;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingStandIn {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** sku -> details of the products the store sells. */
    private static final Map<String, SkuDetails> PRODUCTS = new LinkedHashMap<>();
    /** purchase token -> owned purchase that is not consumed yet. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static int paidFlows;
    private static KeyPair licenseKey;

    private BillingStandIn() {
    }

    /** The store sells this in-app product from now on. */
    public static synchronized void addProduct(String sku, String title, long priceAmountMicros, String priceCurrencyCode) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", BillingClient.SkuType.INAPP)
                    .put("title", title)
                    .put("price", SkuDetails.formatPrice(priceAmountMicros, priceCurrencyCode))
                    .put("price_amount_micros", priceAmountMicros)
                    .put("price_currency_code", priceCurrencyCode);
            PRODUCTS.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next purchase flow that ends, for a product the store sells and the user does not own, is paid. */
    public static synchronized void payNextFlow() {
        paidFlows++;
    }

    /** The user now owns this product, bought with an order id, unconsumed (as after an interrupted pay). */
    public static synchronized Purchase placePurchase(Context context, String sku, String obfuscatedProfileId) {
        return own(context.getPackageName(), sku, newOrderId(), obfuscatedProfileId);
    }

    /** The user now owns this product through a promo code redeemed in the store: no order id. */
    public static synchronized Purchase redeemCode(Context context, String sku) {
        return own(context.getPackageName(), sku, null, null);
    }

    /** Base64 X.509 public key of the key pair that signs the purchase JSON (SHA1withRSA), as the app's licence key. */
    public static synchronized String publicKey() {
        return Base64.encodeToString(key().getPublic().getEncoded(), Base64.NO_WRAP);
    }

    /** Forgets the products, owned purchases and paid flows. */
    public static synchronized void reset() {
        PRODUCTS.clear();
        OWNED.clear();
        paidFlows = 0;
    }

    static synchronized List<SkuDetails> products(List<String> skus) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : skus) {
            if (PRODUCTS.containsKey(sku)) {
                list.add(PRODUCTS.get(sku));
            }
        }
        return list;
    }

    static synchronized List<Purchase> owned() {
        return new ArrayList<>(OWNED.values());
    }

    static synchronized boolean consume(String purchaseToken) {
        return purchaseToken != null && OWNED.remove(purchaseToken) != null;
    }

    /** Ends a purchase flow: gives its response code, and adds the purchase to bought when the flow was paid. */
    static synchronized int endFlow(String packageName, BillingFlowParams params, List<Purchase> bought) {
        String sku = params.skuDetails.getSku();
        if (!PRODUCTS.containsKey(sku)) {
            return BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
        }
        if (ownedSku(sku)) {
            return BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
        }
        if (paidFlows == 0) {
            return BillingClient.BillingResponseCode.USER_CANCELED;
        }
        paidFlows--;
        bought.add(own(packageName, sku, newOrderId(), params.obfuscatedProfileId));
        return BillingClient.BillingResponseCode.OK;
    }

    private static boolean ownedSku(String sku) {
        for (Purchase purchase : OWNED.values()) {
            if (purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static Purchase own(String packageName, String sku, String orderId, String profileId) {
        if (!PRODUCTS.containsKey(sku)) {
            throw new IllegalArgumentException("the store does not sell " + sku);
        }
        if (ownedSku(sku)) {
            throw new IllegalStateException(sku + " is owned and not consumed");
        }
        try {
            JSONObject json = new JSONObject();
            if (orderId != null) {
                json.put("orderId", orderId);
            }
            json.put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
            if (profileId != null) {
                json.put("obfuscatedProfileId", profileId);
            }
            json.put("acknowledged", false);
            String text = json.toString();
            Purchase purchase = new Purchase(text, sign(text));
            OWNED.put(purchase.getPurchaseToken(), purchase);
            System.out.println("[Billing] owned " + text);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newOrderId() {
        return String.format("GPA.%04d-%04d-%04d-%05d", RANDOM.nextInt(10000), RANDOM.nextInt(10000),
                RANDOM.nextInt(10000), RANDOM.nextInt(100000));
    }

    private static String sign(String text) {
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key().getPrivate());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair key() {
        if (licenseKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                licenseKey = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return licenseKey;
    }
}
