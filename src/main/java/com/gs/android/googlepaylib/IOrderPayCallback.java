/*
 * Callback that receives the outcome of an order payment as an int state.
 */
package com.gs.android.googlepaylib;

public interface IOrderPayCallback {
    void onOrderPayCallBack(int state);
}
