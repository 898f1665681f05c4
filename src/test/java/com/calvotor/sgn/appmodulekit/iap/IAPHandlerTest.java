/*
 * Drives IAPHandler through Device, which calls its static methods by name and records each
 * message sent to Unity as a line such as "unity Shop OnReady ". Before each test, the billing
 * library is reset with two JPY products and the device is booted. setUpStore then initialises the
 * handler with the receiver and callback names and the public key, and asks for three product ids,
 * one of them unknown. One test checks the product list and that an unpaid purchase ends in
 * OnNotBought. The other checks detection of owned purchases, receipts and consumption.
 */
package com.calvotor.sgn.appmodulekit.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.util.Base64;

import com.android.billingclient.api.BillingStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.List;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class IAPHandlerTest {
    private static final String IAP = "com.calvotor.sgn.appmodulekit.iap.IAPHandler.";
    private Device d;

    @Before
    public void setUp() {
        BillingStandIn.reset();
        BillingStandIn.addProduct("gem_100", "100 gems", 160_000_000L, "JPY");
        BillingStandIn.addProduct("gem_500", "500 gems", 610_000_000L, "JPY");
        d = Device.boot();
    }

    /**
     * Order matters: Initialize, then the key, then wait for OnReady before asking for details and
     * waiting for OnProducts. doSyncStore goes in as a string.
     */
    private void setUpStore(String doSyncStore) {
        d.call(IAP + "Initialize", "Shop", "OnReady", "OnSetupFailed", "OnProducts", "OnBought", "OnNotBought",
                "OnRestored", "OnDeferred", "OnDetected", doSyncStore);
        d.call(IAP + "SetPublicKey", BillingStandIn.publicKey());
        assertTrue(d.waitForLine("unity Shop OnReady ", 5));
        d.call(IAP + "getItemDetails", "gem_100,gem_500,gem_none");
        assertTrue(d.waitForLine("unity Shop OnProducts ", 5));
    }

    @Test
    public void productListThenAnUnpaidPurchaseEndsInFailure() throws Exception {
        setUpStore("false");
        List<String> lines = d.drain();
        // The last drained line is OnProducts; its payload after the prefix is URL-encoded JSON.
        String list = lines.get(lines.size() - 1).substring("unity Shop OnProducts ".length());
        JSONObject detail = new JSONObject(URLDecoder.decode(list, "UTF-8")).getJSONArray("detail").getJSONObject(1);
        assertEquals("gem_500", detail.getString("product_id"));
        assertEquals("500 gems", detail.getString("name"));
        assertEquals("JPY", detail.getString("currency_code"));
        // gem_none is dropped, so two of the three ids come back, with gem_500 at index 1.
        assertEquals(2, new JSONObject(URLDecoder.decode(list, "UTF-8")).getJSONArray("detail").length());
        assertEquals(true, d.call(IAP + "canMakePayments"));

        assertEquals(true, d.call(IAP + "StartPurchase", "gem_100", "order-1"));
        // transaction_id echoes the order id passed to StartPurchase, and no purchase is kept
        // afterwards.
        assertTrue(d.waitForLine("unity Shop OnNotBought {\"product_id\":\"gem_100\",\"transaction_id\":\"order-1\"}", 5));
        assertEquals(0, d.call(IAP + "getPurchaseNum"));
    }

    @Test
    public void paidAndPlacedPurchasesAreDetectedGiveReceiptsAndAreConsumed() throws Exception {
        // Placed before setup, so the purchase is already owned when the store starts.
        BillingStandIn.placePurchase(d.top(), "gem_500", null);
        setUpStore("true");
        // Pausing and resuming through the activity's Instrumentation must make the handler report
        // the owned gem_500 as OnDetected, with a transaction id starting "gem_500-".
        Instrumentation host = ReflectionHelpers.getField(d.top(), "mInstrumentation");
        host.callActivityOnPause(d.top());
        host.callActivityOnResume(d.top());
        assertTrue(d.waitForLine("unity Shop OnDetected {\"product_id\":\"gem_500\",\"transaction_id\":\"gem_500-", 5));

        // Makes the next purchase flow succeed, unlike the first test. The empty order id comes
        // back as an empty transaction_id.
        BillingStandIn.payNextFlow();
        d.call(IAP + "StartPurchase", "gem_100", "");
        assertTrue(d.waitForLine("unity Shop OnBought {\"product_id\":\"gem_100\",\"transaction_id\":\"\"}", 5));
        // Two held purchases: the detected gem_500 and the new gem_100, whose key is at index 1.
        assertEquals(2, d.call(IAP + "getPurchaseNum"));
        String key = (String) d.call(IAP + "getPurchaseID", "1");
        assertTrue(key, key.startsWith("gem_100-"));

        d.drain();
        // queryInventory reports both held purchases again, but the count stays 2, so they are not
        // stored twice.
        d.call(IAP + "queryInventory");
        d.waitFor(0.5);
        long detected = d.drain().stream().filter(l -> l.startsWith("unity Shop OnDetected")).count();
        assertEquals(2, detected);
        assertEquals(2, d.call(IAP + "getPurchaseNum"));

        // The receipt is URL-encoded JSON whose data field is Base64 of the purchase JSON, itself
        // naming gem_100.
        JSONObject receipt = new JSONObject(URLDecoder.decode((String) d.call(IAP + "getTransactionString", key), "UTF-8"));
        assertEquals("gem_100", receipt.getString("product_id"));
        String json = new String(Base64.decode(receipt.getString("data"), Base64.DEFAULT), "UTF-8");
        assertEquals("gem_100", new JSONObject(json).getString("productId"));

        // Consuming removes the purchase asynchronously. After it, the receipt is gone and a
        // second consume returns false.
        assertEquals(true, d.call(IAP + "consumePurchase", key));
        assertTrue(d.waitUntil(() -> (int) d.call(IAP + "getPurchaseNum") == 1, 5));
        assertNull(d.call(IAP + "getTransactionString", key));
        assertFalse((boolean) d.call(IAP + "consumePurchase", key));
    }
}
