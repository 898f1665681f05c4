/*
 * Drives in-app billing through IabHelper as an activity plugin and reports results to the game
 * engine through IAPCallbackUnity. Initialize (or SetRecieverClass) and SetPublicKey may come in
 * either order; each calls setupIabWhenReady, which creates the helper on the UI thread once both
 * the receiver names and a non-empty public key exist. getItemDetails loads product details, and
 * its success enables payments so onResume may re-query owned purchases. Purchases are kept in
 * mPurchase under getPurchaseKey; consumePurchase queues one into m_purchase_list, a background
 * thread drains that queue one item per polling period, and each finished consume removes the
 * entry from mPurchase.
 */
package com.calvotor.sgn.appmodulekit.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvotor.sgn.appmodulekit.iap.billing.util.Base64;
import com.calvotor.sgn.appmodulekit.iap.billing.util.IabHelper;
import com.calvotor.sgn.appmodulekit.iap.billing.util.IabResult;
import com.calvotor.sgn.appmodulekit.iap.billing.util.Inventory;
import com.calvotor.sgn.appmodulekit.iap.billing.util.Purchase;
import com.calvotor.sgn.appmodulekit.iap.billing.util.SkuDetails;
import com.calvotor.sgn.sgnfw.common.DebugLog;
import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPlugin;
import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPluginHook;
import com.calvotor.sgn.sgnfw.common.actplugin.CallbackOnActivityResult;
import com.calvotor.sgn.sgnfw.common.actplugin.CallbackOnCreate;
import com.calvotor.sgn.sgnfw.common.actplugin.CallbackOnResume;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IAPHandler extends ActivityPlugin
        implements
        CallbackOnCreate,
        CallbackOnResume,
        CallbackOnActivityResult
{

    private Context mContext;
    private Activity mActivity;
    private IabHelper mHelper;

    private IAPCallbackUnity mCallback;
    private IAPConfig mConfig;

    /**
     * Product ids from the last getItemDetails call; the details listener walks this list to keep
     * the requested order.
     */
    private List<String> mPid_list = new ArrayList<String>();
    /**
     * Owned or just-bought purchases keyed by getPurchaseKey; a LinkedHashMap, so getPurchaseID
     * indexes follow insertion order. Created in IabHelperSetup, so it is null until setup starts.
     */
    private Map<String, Purchase> mPurchase;

    /**
     * SKU and payload of the latest StartPurchase; the purchase listener reports these rather than
     * fields of the returned purchase.
     */
    private String mSku;
    private String mPayloadContents;

    private String mUnityObserver;
    /**
     * True only after a successful product detail query; onCreate resets it.
     */
    private boolean canPayment;

    /**
     * Set from Initialize's doSyncStore; together with canPayment it makes onResume re-query owned
     * purchases.
     */
    private boolean mQueryPurchaseOnResume;

    /**
     * Purchases waiting to be consumed; consumePurchase adds and the worker thread removes, both
     * locking on the list.
     */
    private List<Purchase> m_purchase_list;
    /**
     * Sleep between worker passes in milliseconds, so at most one consume starts per second: three
     * queued purchases take about three seconds to leave the queue.
     */
    private int purchase_polling_period = 1000; // 1sec
    /**
     * The worker checks this after each sleep and leaves its loop once it is true.
     */
    private boolean m_consume_sync_terminate = false;
    /**
     * Keeps a second worker from starting; set back to false when the worker loop ends.
     */
    private Boolean m_consume_sync_started = false;


    /**
     * Starts a background worker if none is running. Each pass hands the head of m_purchase_list
     * to consumeAsync, then removes it and sleeps. Because removal follows consumeAsync, an
     * IllegalStateException from the helper leaves the item at the head, so it is retried on the
     * next pass.
     */
    private void StartConsumeASyncOperation() {
        synchronized (m_consume_sync_started) {
            if( m_consume_sync_started == false ) {
                m_consume_sync_started = true;
                new Thread(new Runnable() {
                    public void run() {
                        do {
                            synchronized (m_purchase_list) {
                                try {
                                    if (m_purchase_list.size() > 0) {
                                        Purchase purchase = m_purchase_list.get(0);
                                        mHelper.consumeAsync(purchase, mOnConsumeFinishedListener);
                                        m_purchase_list.remove(0);
                                        DebugLog.d(TAG, "Consume: " + purchase.getDeveloperPayload()
                                                + " key:" + getPurchaseKey(purchase));
                                    }
                                } catch (IllegalStateException ise) {
                                    // do nothing
                                }
                            }
                            try {
                                Thread.sleep(purchase_polling_period);
                            } catch (InterruptedException e) {
                                // do nothing
                            }
                        } while( m_consume_sync_terminate == false );
                        m_consume_sync_started = false;
                    }
                }).start();
            }
        }
    }

    /**
     * Request code given to launchPurchaseFlow for the purchase screen.
     */
    static final int RC_REQUEST = 10001;

    private static String TAG = "IAPPlugin";

    /**
     * IAPPlugin
     */
    public IAPHandler(ActivityPluginHook hook) {
        super( hook );

        // The activity is kept for purchase flows and UI-thread work; its application context goes
        // to the helper and the config.
        mActivity = hook.getActivity();
        mContext = mActivity.getApplicationContext();

        mConfig = new IAPConfig( mContext );
        mCallback = new IAPCallbackUnity();
    }

    /**
     * IABセットアップ
     *
     */
    private void IabHelperSetup(String base64EncodedPublicKey) {
        // Does nothing while a helper exists, so repeated setup attempts build only one. Setup
        // finishes asynchronously: failure reports onSetupFailed and disposes the helper so a
        // later attempt can build a new one; success reports onSetupFinished.
        if( mHelper == null ) {
            DebugLog.d(TAG, "IabHelper Setup: key=" + base64EncodedPublicKey);

            mHelper = new IabHelper(mContext, base64EncodedPublicKey);

            // enable debug logging (for a production application, you should set this to false).
            mHelper.enableDebugLogging(true);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        complain("Problem setting up in-app billing: " + result);

                        mCallback.onSetupFailed(result.getResponse(), result.getMessage());

                        dispose();

                        return;
                    } else {
                        // Hooray, IAB is fully set up!
                        mCallback.onSetupFinished();
                    }
                }
            });

            // The purchase map and consume queue are recreated before the worker starts, so a new
            // setup drops purchases held from the previous helper.
            mPurchase = new LinkedHashMap<String, Purchase>();
            m_purchase_list = new ArrayList<Purchase>();
            m_purchase_list.clear();

            // Starts the consume worker only when it is not already running.
            StartConsumeASyncOperation();
        }
    }

    /**
     * Nulling the helper is what lets setupIabWhenReady build a new one later.
     */
    private void dispose() {
        DebugLog.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    /**
     * Disposes any earlier helper, stores the receiver names (which may start setup at once if a
     * key is already set) and records whether onResume should re-query purchases.
     */
    public void Initialize(String objName,
                           String cbSetupFinished, String cbSetupFailed, String cbUpdateProductList,
                           String cbPurchaseSuccess, String cbPurchaseFailure, String cbPurchaseRestore, String cbPurchaseDeferred, String cbPurchaseDetected,
                           boolean doSyncStore)
    {
        // reset already Initialized
        dispose();

        SetRecieverClass(objName,
                cbSetupFinished, cbSetupFailed, cbUpdateProductList,
                cbPurchaseSuccess, cbPurchaseFailure, cbPurchaseRestore, cbPurchaseDeferred, cbPurchaseDetected);

        mQueryPurchaseOnResume = doSyncStore;
    }

    /**
     * Storing the names marks the callback ready, so the setup attempt that follows can succeed if
     * a key exists.
     */
    public void SetRecieverClass(
            String unityObserver,
            String cbSetupFinished, String cbSetupFailed, String cbUpdateProductList,
            String cbPurchaseSuccess, String cbPurchaseFailure, String cbPurchaseRestore, String cbPurchaseDeferred, String cbPurchaseDetected
    ) {
        mCallback.setRecieverClass(
                unityObserver,
                cbSetupFinished, cbSetupFailed, cbUpdateProductList,
                cbPurchaseSuccess, cbPurchaseFailure, cbPurchaseRestore, cbPurchaseDeferred, cbPurchaseDetected
        );

        setupIabWhenReady();
    }

    /**
     * Stores the key and tries setup; with receiver names already set, this call starts billing.
     */
    public void SetPublicKey(String key) {
        mConfig.setBase64encodedPublicKey(key);
        DebugLog.d(TAG, "PublicKey=" + key);

        setupIabWhenReady();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.d(TAG, "@onCreate");

        // Payments stay off until product details have been loaded again.
        canPayment = false;
        mQueryPurchaseOnResume = false;
    }

    @Override
    public void onResume() {
        DebugLog.d(TAG, "@onResume");

        IAPHandler.getUserData();

        // Re-syncs owned purchases on return to the activity only when Initialize asked for it and
        // product details have loaded.
        if(mQueryPurchaseOnResume && canPayment) {
            queryInventory();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.d(TAG, "@handleActivityResult");
        boolean execute = false;

        try {
            // Lets the helper claim the result; any exception, including a null helper before
            // setup, leaves the answer false.
            execute = mHelper.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {}

        return execute;
    }

    /**
     * Needs both the receiver names and a non-empty key. The work runs on the UI thread, where
     * mHelper is checked again, so the first call meeting both conditions creates the helper and
     * later calls do nothing.
     */
    public void setupIabWhenReady() {
        if(mCallback.isReady() && (!mConfig.getBase64encodedPublicKey().isEmpty())) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mHelper == null) {
                        String key = mConfig.getBase64encodedPublicKey();
                        if (key.length() > 0) {
                            IabHelperSetup(key);
                        } else {
                            DebugLog.i(TAG, "@IabSetup: public key empty");
                        }
                    }
                }
            });
        }
    }

    public static void getUserData() {
    }

    public void setRecieverClass(String objectName)
    {
        // Stores the name only in this class; callback targets come from SetRecieverClass.
        mUnityObserver = objectName;

        DebugLog.d(TAG, "Observer name = " + mUnityObserver);
    }

    public boolean canMakePayments()
    {
        return this.canPayment;
    }

    /**
     * アイテムリスト取得
     */
    public void getItemDetails(String pid_lists)
    {
        DebugLog.d(TAG, "pid_lists: " + pid_lists);

        mPid_list.clear();

        // Splits on commas without trimming, so "a, b" gives "a" and " b", and an empty string
        // gives one empty id.
        String[] arPid = pid_lists.split(",");
        for (String pid : arPid)
        {
            mPid_list.add(pid);
        }

        try {
            // Asks for details of the listed ids; an exception, such as before setup, is dropped
            // and no callback follows.
            mHelper.queryInventoryAsync(true, mPid_list, mGotInventoryListener);
        } catch (Exception e) {}
    }

    /**
     * On failure reports through onSetupFailed. On success it records owned purchases, builds a
     * detail array with one entry per requested id that has details, URL-encodes the JSON as
     * UTF-8, sends it, and only then enables payments.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            DebugLog.d(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);

                mCallback.onSetupFailed(result.getResponse(), result.getMessage());

                return;
            }

            DebugLog.d(TAG, "Query inventory was successful.");
            updatePurchaseMap(inventory);

            JSONObject productlistObject = new JSONObject();
            JSONArray det = new JSONArray();
            try {
                productlistObject.put("detail",det);
                // Walks mPid_list rather than the inventory so entries keep the requested order;
                // ids without details are left out.
                for (String productId : mPid_list) {
                    SkuDetails skuDetails = inventory.getSkuDetails(productId);
                    if (skuDetails != null) {
                        DebugLog.d(TAG, skuDetails.getSku() + ":" + skuDetails.getTitle() + ":" + skuDetails.getPrice());

                        JSONObject jo = new JSONObject();
                        jo.put("product_id", skuDetails.getSku());
                        jo.put("name", skuDetails.getTitle());
                        jo.put("price", skuDetails.getPrice());
                        jo.put("amount", skuDetails.getAmount());
                        jo.put("currency_code", skuDetails.getCurrencyCode());
                        det.put(jo);
                    } else {
                        DebugLog.d(TAG, productId + " not found.");
                    }
                }
                // The receiver gets form-encoded text: a space becomes + and a quote becomes %22.
                String itemlist = URLEncoder.encode(productlistObject.toString(), "UTF-8");

                DebugLog.d(TAG, "itemlist: " + itemlist);

                mCallback.onUpdatedProductList(itemlist);

                // Any exception above skips this line, leaving payments disabled.
                canPayment = true;
            } catch (Exception e) {}
        }
    };

    /**
     * アイテム購入依頼
     */
    public boolean StartPurchase(String pid, String tid)
    {
        boolean isPurchaseFlow = true;

        // Kept in fields because the finished listener reports these values instead of the
        // returned purchase's fields.
        mSku = pid;
        mPayloadContents = tid;

        DebugLog.d(TAG,"StartPurchase: " + pid + " " + tid);

        // Returns false only when launching throws, such as with no helper yet; the outcome
        // arrives later through mPurchaseFinishedListener.
        try {
            mHelper.launchPurchaseFlow(
                        mActivity, mSku, RC_REQUEST,
                        mPurchaseFinishedListener, mPayloadContents);
	    } catch (Exception e) {
            isPurchaseFlow = false;
        }

        return isPurchaseFlow;
    }

    /**
     * コールバック
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // On failure reports the stored SKU and payload. On success reports them, then adds the
        // purchase to mPurchase under getPurchaseKey so it can be listed and consumed.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            DebugLog.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure())
            {
                mCallback.onPurchaseFailure(mSku, mPayloadContents);

                return;
            }

            DebugLog.d(TAG, "Purchase successful.");
            DebugLog.d(TAG, "Json: " + purchase.getOriginalJson());

            try {
                mCallback.onPurchaseSuccess(mSku, mPayloadContents);
                mPurchase.put(getPurchaseKey(purchase), purchase);
            } catch (Exception e) {}
        }

    };

    /**
     * Drops the purchase from mPurchase by the key it was stored under, whatever the result.
     */
    IabHelper.OnConsumeFinishedListener mOnConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            String key = getPurchaseKey(purchase);
            mPurchase.remove(key);
        }

    };

    public int getPurchaseNum() {
        return mPurchase.size();
    }

    /**
     * Copies the keys in insertion order, so index 0 is the first key added; an index out of range
     * gives an empty string.
     */
    public String getPurchaseID(int index) {
        List<String> keys = new ArrayList<String>(mPurchase.keySet());

        if (index >= 0 && index < keys.size())
        {
            return keys.get(index);
        }
        else
        {
            return "";
        }
    }

    /**
     * pid must be a purchase key as returned by getPurchaseID. Returns null for an unknown key or
     * on any error; otherwise URL-encoded JSON with Base64 of the raw purchase JSON and signature
     * plus the SKU.
     */
    public String getTransactionString(String pid) {
        Purchase purchase = mPurchase.get(pid);
        if(purchase == null) return null;

        JSONObject transJson = new JSONObject();
        try {
            String data = Base64.encode( purchase.getOriginalJson().getBytes() );
            String signature = Base64.encode( purchase.getSignature().getBytes() );

            transJson.put("data", data);
            transJson.put("signature", signature);
            transJson.put("product_id", purchase.getSku());

            return URLEncoder.encode(transJson.toString(), "UTF-8");
        } catch (Exception e) {
            // do nothing
        }

        return null;
    }

    public boolean consumePurchase(String pid)
    {
        boolean isSendFlow = false;

        // Refuses before setup or without an activity.
        if (mHelper == null || mActivity == null)
        {
            return false;
        }

        // An unknown key returns false. A queued purchase stays in mPurchase until its consume
        // finishes.
        Purchase purchase = mPurchase.get(pid);

        if (purchase != null)
        {
            // リスト追加:非同期で処理する
            synchronized (m_purchase_list) {
                DebugLog.d(TAG, "Add: " + purchase.getDeveloperPayload() +
                        " key:" + getPurchaseKey(purchase));
                m_purchase_list.add(purchase);
                isSendFlow = true;
            }
        }

        return isSendFlow;
    }

    public void consumePurchaseAll()
    {
        // Starts consumes directly, without the queue or its pacing, and stops at the first
        // exception; finished consumes remove entries through mOnConsumeFinishedListener.
        Iterator<Map.Entry<String, Purchase>> it = mPurchase.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, Purchase> entry = it.next();
            Purchase purchase = entry.getValue();

            try {
                mHelper.consumeAsync(purchase, mOnConsumeFinishedListener);
            } catch (Exception e) {
                break;
            }
        }
    }

    public void queryInventory()
    {
        DebugLog.d(TAG, "queryInventory only");
        try {
            // Queries owned purchases without details; errors, such as no helper, are only logged.
            mHelper.queryInventoryAsync(false, mQueryInventoryListener);
        }catch (Exception e)
        {
            DebugLog.d(TAG, e.getMessage());
        }
    }

    /**
     * A failure is only logged. On success owned purchases are merged into mPurchase, and every
     * entry in the map is reported through onPurchaseDetected with its SKU and purchase key,
     * including ones known from earlier purchases.
     */
    IabHelper.QueryInventoryFinishedListener mQueryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            DebugLog.d(TAG, "Query inventory finished.");

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            DebugLog.d(TAG, "Query inventory was successful.");
            updatePurchaseMap(inventory);

            Iterator<Map.Entry<String, Purchase>> it = mPurchase.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Purchase> entry = it.next();
                Purchase purchase = entry.getValue();

                DebugLog.d(TAG, "Purchase detected.");
                DebugLog.d(TAG, "Json: " + purchase.getOriginalJson());

                try {
                    mCallback.onPurchaseDetected(purchase.getSku(),
                            IAPHandler.this.getPurchaseKey(purchase));
                } catch (Exception e) {}
            }
        }
    };

    /**
     * 購入データのキーを返す(ペイロードが空なら SKU と購入時刻から作る)
     */
    public String getPurchaseKey(Purchase purchase) {
        String key;

        // The developer payload is the key when present; otherwise SKU and purchase time are
        // joined, so SKU gem100 bought at time 1500 gives gem100-1500.
        key = purchase.getDeveloperPayload();
        if(key.isEmpty()) {
            key = String.format("%s-%d",
                    purchase.getSku(), purchase.getPurchaseTime());
        }

        return key;
    }


    /**
     * 未消費データを加える
     */
    private void updatePurchaseMap(Inventory inventory){
        // Adds or replaces entries by key; keys already in the map keep their position, and
        // nothing is removed here.
        List<Purchase> purchases = inventory.getAllPurchases();
        if (purchases != null)
        {
            for(Purchase p: purchases){
                DebugLog.d(TAG, p.getSku()
						+ " owned. tid:" + p.getDeveloperPayload()
                        + " key:" + getPurchaseKey(p));
                String key = getPurchaseKey(p);
                mPurchase.put(key, p);
            }
        }
    }

    /**
     * Only logs a warning with an Error: prefix.
     */
    private void complain(String message) {
        alert("Error: " + message);
    }

    private void alert(String message) {
        DebugLog.w(TAG, message);
    }
}
