/*
 * Forwards in-app billing events to a game-engine object by name through
 * UnityPlayer.UnitySendMessage, using a receiver object name and one method name per event that
 * setRecieverClass must store first. isReady turns true only once those names are set. The
 * purchase callbacks pack the product id and payload into a small JSON string before sending it.
 */
package com.calvotor.sgn.appmodulekit.iap;

import com.calvotor.sgn.sgnfw.common.DebugLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPCallbackUnity {

    /**
     * Name of the receiving game object; each mCb field holds the method on it to call for one
     * event.
     */
    private String mUnityObserver;
    private String mCbSetupFinished;
    private String mCbSetupFailed;
    private String mCbUpdateProductList;
    private String mCbPurchaseSuccess;
    private String mCbPurchaseFailure;
    private String mCbPurchaseRestore;
    private String mCbPurchaseDeferred;
    private String mCbPurchaseDetected;

    private static String TAG = "Unity:IAP";

    /**
     * Set only by setRecieverClass; IAPHandler checks it before starting billing setup, so no
     * event is sent before targets exist.
     */
    private boolean mReady = false;

    public void setRecieverClass(
            String unityObserver,
            String cbSetupFinished, String cbSetupFailed, String cbUpdateProductList,
            String cbPurchaseSuccess, String cbPurchaseFailure, String cbPurchaseRestore, String cbPurchaseDeferred, String cbPurchaseDetected
    ) {
        mUnityObserver = unityObserver;

        mCbSetupFinished = cbSetupFinished;
        mCbSetupFailed = cbSetupFailed;
        mCbUpdateProductList = cbUpdateProductList;

        mCbPurchaseSuccess = cbPurchaseSuccess;
        mCbPurchaseFailure = cbPurchaseFailure;
        mCbPurchaseRestore = cbPurchaseRestore;
        mCbPurchaseDeferred = cbPurchaseDeferred;

        mCbPurchaseDetected = cbPurchaseDetected;

        DebugLog.d(TAG, "Observer name = " + mUnityObserver);
        mReady = true;
    }

    public boolean isReady() {
        return mReady;
    }

    public void onSetupFinished() {
        // The argument is empty; only the call of the named method carries the event.
        UnityPlayer.UnitySendMessage(mUnityObserver, mCbSetupFinished, "");
    }

    public void onSetupFailed(int errorCode, String message) {
        // Only the message text reaches the receiver.
        UnityPlayer.UnitySendMessage(mUnityObserver, mCbSetupFailed, message);
    }

    public void onUpdatedProductList(String itemlist) {
        UnityPlayer.UnitySendMessage(mUnityObserver, mCbUpdateProductList, itemlist);
    }

    public void onPurchaseSuccess(String productId, String payloadContents) {
        UnityPlayer.UnitySendMessage(mUnityObserver, mCbPurchaseSuccess, toJson(productId, payloadContents));
    }

    public void onPurchaseFailure(String productId, String payloadContents) {
        UnityPlayer.UnitySendMessage(mUnityObserver, mCbPurchaseFailure, toJson(productId, payloadContents));
    }

    public void onPurchaseDetected(String productId, String payloadContents) {
        UnityPlayer.UnitySendMessage(mUnityObserver, mCbPurchaseDetected, toJson(productId, payloadContents));
    }

    /**
     * Builds the purchase callback body: ("gem100", "t-7") gives an object holding product_id
     * gem100 and transaction_id t-7, so the payload travels under the transaction_id key. A
     * JSONException is printed, and whatever was put so far is still returned.
     */
    String toJson(String productId, String payloadContents) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("product_id", productId);
            jsonObject.put("transaction_id", payloadContents);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
