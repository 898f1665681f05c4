package com.gs.android.googlepaylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.gs.android.accountloginlib.activity.EmailLoginJobTest;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.googlepaylib.model.GooglePendingPurchasePreference;
import com.gs.android.googlepaylib.model.PendingPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import standin.Device;
import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private static final String SDK = "com.gs.android.common.GameSDKImpl.";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test has its own product id and never
     * sees another test's orders.
     */
    private final String sku = "gems" + System.nanoTime();
    private Device d;

    @Before
    public void boot() {
        // The store is reset before the device boots, so the app's first store query sees only
        // this test's product.
        BillingStandIn.reset();
        BillingStandIn.addProduct(sku, "Gems", 990000, "USD");
        d = Device.boot();
    }

    private void init() {
        EmailLoginJobTest.init(d);
    }

    /**
     * Registers a new user and logs in through the menu and agreement. It does not call
     * notifyZone; the tests make that call themselves.
     */
    private void loginAndEnterZone() {
        String name = "payer" + System.nanoTime();
        d.server().register(name, "secret1");
        d.call(SDK + "login");
        assertTrue(d.waitForLine("top LoginMenuActivity", 5));
        d.click("Log in with an account");
        d.type("gs_id_et_username", name);
        d.type("gs_id_et_pwd", "secret1");
        d.click("Log in");
        assertTrue(d.waitForLine("top AgreementActivity", 10));
        d.click("Agree and continue");
        assertTrue(d.waitForLine("callback GSCallback.onLoginSuccess", 5));
    }

    private void pay(String outTradeNo) {
        // The fixed server id, server name, notify URL and extra are shared with receive, so only
        // the game's order number changes between pays.
        d.call(SDK + "pay", "cs1", "Server 1", outTradeNo, sku, "http://game.test/notify", "extra");
    }

    private void receive() {
        d.call(SDK + "receiveExchangeProduct", "cs1", "Server 1", "ex1", sku, "http://game.test/notify", "extra");
    }

    private List<PendingPurchase> pending() {
        return new GooglePendingPurchasePreference(app).getPendingPurchaseList();
    }

    /**
     * The trailing comma after the code stops a prefix match: asking for 601 does not match an
     * event with code=6010.
     */
    private boolean logged(String code, String storeOrderId) {
        for (String event : d.server().events()) {
            if (event.contains("code=" + code + ",") && event.contains("store_order_id=" + storeOrderId)) {
                return true;
            }
        }
        return false;
    }

    private int notifiedZones() {
        // Only successful zone notifications are counted, that is, events with code=0.
        return (int) d.server().events().stream().filter(e -> e.contains("action=notify_zone, code=0")).count();
    }

    @Test
    public void payAndReceiveNeedLoginAndZoneAndAnUnpaidFlowFails() {
        init();
        pay("o1");
        // Before any login, pay and receive each fail at once with their own codes.
        assertTrue(d.waitForLine("callback GSCallback.onPayFailure(4, ", 5));
        receive();
        assertTrue(d.waitForLine("callback GSCallback.onReceiveExchangeProductFailure(3, ", 5));
        loginAndEnterZone();
        pay("o1");
        assertTrue(d.waitForLine("callback GSCallback.onPayFailure(5, ", 5));
        receive();
        assertTrue(d.waitForLine("callback GSCallback.onReceiveExchangeProductFailure(5, ", 5));
        // The count is taken before the call, so only a notification made by this call can satisfy
        // the wait.
        int zones = notifiedZones();
        d.call(SDK + "notifyZone", "Server 1", "r1", "Hero", "10", "2");
        assertTrue(d.waitUntil(() -> notifiedZones() > zones, 5));
        pay("o1"); // the store answers unpaid: the flow ends with USER_CANCELED
        assertTrue(d.waitForLine("callback GSCallback.onPayFailure(1, ", 10));
        assertTrue(pending().isEmpty());
    }

    @Test
    public void aPaidPurchaseIsVerifiedConsumedAndListedInTheHistory() {
        init();
        loginAndEnterZone();
        d.call(SDK + "notifyZone", "Server 1", "r1", "Hero", "10", "2");
        d.waitFor(3.5); // the startup consumer's round (3 s after init) is over: the pay flow verifies the purchase
        BillingStandIn.payNextFlow();
        pay("o-paid");
        assertTrue(d.waitForLine("callback GSCallback.onPaySuccess(GPA.", 10));
        // drain returns the log since the last read, and the success line must end with the
        // product id.
        assertTrue(d.drain().toString().contains(", " + sku + ")"));
        assertTrue(pending().isEmpty());
        BillingStandIn.placePurchase(app, sku, null); // throws while the paid one is still unconsumed
        d.call(SDK + "queryHistoryOrders", "0", "0", "10", "");
        // The history order number starts with SO, and the order must carry the game's order
        // number and product id.
        assertTrue(d.waitForLine("callback GSCallback.onQueryHistoryOrdersSuccess([{\"order_no\":\"SO", 10));
        String line = d.drain().toString();
        assertTrue(line.contains("\"out_trade_no\":\"o-paid\"") && line.contains("\"product_id\":\"" + sku + "\""));
    }

    @Test
    public void aRefusedVerificationFailsThePayAndKeepsThePurchasePending() throws Exception {
        // Only the public half of a freshly generated 1024-bit RSA pair goes to the server as its
        // license key; the private half is discarded.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        d.server().setLicenseKey(Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        init();
        loginAndEnterZone();
        d.call(SDK + "notifyZone", "Server 1", "r1", "Hero", "10", "2");
        d.waitFor(3.5); // the startup consumer's round (3 s after init) is over: the pay flow verifies the purchase
        BillingStandIn.payNextFlow();
        pay("o-refused");
        assertTrue(d.waitForLine("callback GSCallback.onPayFailure(3, ", 10));
        // After the refusal the purchase stays in the pending list, as one record with this test's
        // product id.
        assertEquals(1, pending().size());
        assertEquals(sku, pending().get(0).getProductId());
    }

    @Test
    public void aFailedServerOrderEndsThePayBeforeTheStoreCharges() throws Exception {
        init();
        loginAndEnterZone();
        d.call(SDK + "notifyZone", "Server 1", "r1", "Hero", "10", "2");
        // A server started on port 0 and stopped at once leaves a base URL where nothing listens.
        SdkServer gone = SdkServer.start(0, "key");
        gone.stop();
        Host.payHost = new ArrayList<>(Collections.singletonList(gone.baseUrl())); // add.order can't reach the server
        BillingStandIn.payNextFlow();
        pay("o-no-order");
        // Only a failure is required here, with any code, and no pending record is left behind.
        assertTrue(d.waitForLine("callback GSCallback.onPayFailure(", 10));
        assertTrue(pending().isEmpty());
        BillingStandIn.placePurchase(app, sku, null); // throws if the failed pay had bought the product
    }

    /** The server's orders of this test's product for the game's order number. */
    private List<String> orders(String outTradeNo) {
        // Orders are matched by raw JSON text, so both the product id and the game's order number
        // must appear exactly as quoted fields.
        return d.server().orders().stream().filter(o -> o.contains("\"product_id\":\"" + sku + "\"")
                && o.contains("\"out_trade_no\":\"" + outTradeNo + "\"")).collect(Collectors.toList());
    }

    private String orderNo(String outTradeNo) {
        // Takes the first matching order. The greedy leading .* means the last order_no in that
        // order's text is kept, as word characters only.
        return orders(outTradeNo).get(0).replaceAll(".*\"order_no\":\"(\\w+)\".*", "$1");
    }

    private boolean paidBy(String outTradeNo, Purchase purchase) {
        List<String> orders = orders(outTradeNo);
        // True only if exactly one order matches and it carries the store's order id for this
        // purchase.
        return orders.size() == 1 && orders.get(0).contains("\"google_order_id\":\"" + purchase.getOrderId() + "\"");
    }

    @Test
    public void atStartUnconsumedAndPendingPurchasesAreCreditedToTheirOrders() {
        init();
        loginAndEnterZone();
        d.call(SDK + "notifyZone", "Server 1", "r1", "Hero", "10", "2");
        d.waitFor(3.5); // the startup consumer's round is over before the purchases below
        for (String outTradeNo : new String[]{"o-earlier", "o-later"}) {
            pay(outTradeNo); // the store answers unpaid: the server's order stays unpaid
            assertTrue(d.waitForLine("callback GSCallback.onPayFailure(1, ", 10));
        }
        // The purchase is tied to the server order created by the unpaid pay for "o-earlier".
        Purchase earlier = BillingStandIn.placePurchase(app, sku, orderNo("o-earlier"));
        // The saved record makes "o-earlier" look like a purchase that a previous run consumed but
        // had not yet credited.
        PendingPurchase record = new PendingPurchase();
        record.setGoogleOrderId(earlier.getOrderId());
        record.setGoogleData(earlier.getOriginalJson());
        record.setGoogleSign(earlier.getSignature());
        record.setProductId(sku);
        new GooglePendingPurchasePreference(app).savePendingPurchase(record);
        BillingStandIn.reset(); // consumed in the store before the app stopped
        BillingStandIn.addProduct(sku, "Gems", 990000, "USD");
        // The second purchase is left unconsumed in the store, tied to the server order for
        // "o-later".
        Purchase unconsumed = BillingStandIn.placePurchase(app, sku, orderNo("o-later"));
        d = Device.boot(); // the next start
        init();
        // The next start must log the event codes 6010 and 5010 for the unconsumed purchase and
        // 5020 for the pending one, and must empty the pending list, all within 15 s.
        assertTrue(d.waitUntil(() -> logged("6010", unconsumed.getOrderId()) && logged("5010", unconsumed.getOrderId())
                && logged("5020", earlier.getOrderId()) && pending().isEmpty(), 15));
        assertTrue(paidBy("o-earlier", earlier) && paidBy("o-later", unconsumed));
    }

    @Test
    public void exchangeProductsAreListedAndReceived() {
        // The code is redeemed before init, so the product is waiting when the SDK first queries
        // the store.
        BillingStandIn.redeemCode(app, sku);
        init();
        d.call(SDK + "queryExchangeProducts");
        assertTrue(d.waitForLine("callback GSCallback.onQueryExchangeProductsSuccess([" + sku + "])", 10));
        loginAndEnterZone();
        d.call(SDK + "notifyZone", "Server 1", "r1", "Hero", "10", "2");
        receive();
        assertTrue(d.waitForLine("callback GSCallback.onReceiveExchangeProductSuccess(" + sku + ", ex1, SO", 10));
        d.call(SDK + "queryExchangeProducts");
        // Once the only redeemed product has been received, the list query fails with code 1.
        assertTrue(d.waitForLine("callback GSCallback.onQueryExchangeProductsFailure(1, ", 10));
    }

    @Test
    public void historySignedWithAnotherKeyThanTheFetchedOneFails() throws Exception {
        init();
        loginAndEnterZone();
        // The second server uses the app's own key from resources, so requests are accepted; it
        // supplies a different rsa_public.
        SdkServer other = SdkServer.start(0, app.getString(ResourceUtil.getStringId(app, "gs_string_app_key")));
        try {
            Host.loginHost = Collections.singletonList(other.baseUrl()); // rsa_public now comes from another key pair
            d.call(SDK + "queryHistoryOrders", "0", "0", "10", "");
            // The history signature does not match the fetched public key, so the query fails with
            // -1 and "sign error". The finally stops the extra server even if the wait fails.
            assertTrue(d.waitForLine("callback GSCallback.onQueryHistoryOrdersFailure(-1, sign error)", 10));
        } finally {
            other.stop();
        }
    }
}
