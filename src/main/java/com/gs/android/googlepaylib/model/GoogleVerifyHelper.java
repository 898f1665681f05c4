/*
 * Retries server verification of purchases left in the pending store. scheduleVerify starts a
 * periodic task that reads the pending list, posts each entry to the verify endpoint, and reports
 * each outcome through CollectionApi.gPay. An entry is removed from the store on a single-thread
 * executor when the server accepts it, or when the request fails with a code below 0 or above 600;
 * other entries stay for the next run. The schedule stops when the list is empty or when the run
 * limit is reached.
 */
package com.gs.android.googlepaylib.model;

import android.content.Context;
import android.net.Uri;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GoogleVerifyHelper {
    private final String TAG = getClass().getSimpleName();
    private final Context mContext;
    /**
     * Runs store removals one at a time, separately from the callbacks that trigger them.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Counts runs of the periodic task. It is never reset, so a later scheduleVerify call
     * continues the count.
     */
    private int times;

    public GoogleVerifyHelper(Context context) {
        mContext = context;
    }

    /**
     * The first run comes 5 seconds after the call, then one every 60 seconds.
     */
    public void scheduleVerify() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Runs 1 to 5 see times 0 to 4. On the sixth run times is 5, so shutdown cancels
                // further runs while this run still verifies. That gives at most six passes, the
                // last near 305 seconds.
                if (times >= 5) {
                    scheduledExecutorService.shutdown();
                }
                times++;
                LogUtils.d(TAG, "launch GoogleVerifyHelper,times:" + times);
                // Catching here keeps one failing pass from stopping the schedule, since an
                // exception thrown out of a periodic task cancels its later runs.
                try {
                    start();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, e.getMessage());
                }
            }
        }, 5000, 60000, TimeUnit.MILLISECONDS);
    }

    private void start() {
        List<PendingPurchase> pendingPurchaseList = new GooglePendingPurchasePreference(mContext).getPendingPurchaseList();
        LogUtils.d(TAG, "pendingPurchase size:" + (pendingPurchaseList == null ? "null" : String.valueOf(pendingPurchaseList.size())));
        if (pendingPurchaseList != null && pendingPurchaseList.size() != 0) {
            for (PendingPurchase pendingPurchase : pendingPurchaseList) {
                LogUtils.d(TAG, "pendingPurchase:" + pendingPurchase.getGoogleOrderId());
                verifyPurchase(pendingPurchase);
            }
        } else {
            // With nothing pending there is nothing left to retry, so later runs are cancelled.
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdown();
            }
        }
    }

    private void verifyPurchase(PendingPurchase pendingPurchase) {
        LogUtils.d(TAG, "verifyPurchase google_order_id:" + pendingPurchase.getGoogleOrderId());
        User user = UserModel.getInstance().getUser();
        Map<String, String> params = new HashMap<String, String>();
        if (user != null) {
            params.put("access_key", user.getAccessKey());
        }
        // The stored data is percent-decoded before sending, the same way ProductConsumer sends
        // it.
        params.put("google_data", Uri.decode(pendingPurchase.getGoogleData()));
        params.put("google_sign", pendingPurchase.getGoogleSign());
        NetworkUtil.execute(Host.payHost, "/gapi/client/google.pay.verify", params, false, new BasicHttpCallback() {

            @Override
            public void onRequestSuccess(Map<String, Object> result) {
                if (result != null) {
                    try {
                        // check_result must be a Double: 0.0 casts to 0 and means accepted. A
                        // missing or non-Double value throws and is caught below, which leaves the
                        // entry stored.
                        int resultCode = (int) (double) ((Double) result.get("check_result"));
                        if (resultCode == 0) {
                            LogUtils.d(TAG, "verifyPurchase succeed");
                            executorService.submit(new Runnable() {
                                @Override
                                public void run() {
                                    removePreStorePurchase(pendingPurchase);
                                }
                            });
                            CollectionApi.gPay(pendingPurchase.getProductId(), "", pendingPurchase.getBsOrderNo(), pendingPurchase.getGoogleOrderId(), 5020, "verify_retry_succeed", resultCode, "");
                        } else {
                            CollectionApi.gPay(pendingPurchase.getProductId(), "", pendingPurchase.getBsOrderNo(), pendingPurchase.getGoogleOrderId(), 5021, "verify_retry_failed", resultCode, "check_result:" + resultCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRequestFailed(final int code, String message) {
                LogUtils.d(TAG, "verifyPurchase,code=" + code + ",message:" + message);
                CollectionApi.gPay(pendingPurchase.getProductId(), "", pendingPurchase.getBsOrderNo(), pendingPurchase.getGoogleOrderId(), 5022, "verify_retry_failed", code, message);
                // Other failure codes, such as 500, keep the entry so the next scheduled pass
                // retries it.
                if (code < 0 || code > 600) {
                    // 响应码小于0或超过600时删除预存储订单
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            removePreStorePurchase(pendingPurchase);
                        }
                    });
                }
            }
        });
    }

    private void removePreStorePurchase(PendingPurchase pendingPurchase) {
        GooglePendingPurchasePreference googlePurchasePreference = new GooglePendingPurchasePreference(mContext);
        googlePurchasePreference.removePendingPurchase(pendingPurchase);
    }

}
