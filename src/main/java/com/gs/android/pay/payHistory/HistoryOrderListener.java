/*
 * Receives PayHistoryTask results: verified order JSON with a paging token, or an error code and
 * message.
 */
package com.gs.android.pay.payHistory;

public interface HistoryOrderListener {
    void onSuccess(String orderList, String nextPageToken);

    void onFailed(int code, String msg);
}
