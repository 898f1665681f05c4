package com.gs.android.base.service;

/**
 * Tells the game the number of unread customer-service messages.
 */
public interface MessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}
