// Stand-in for the AIHelp SDK's unread-message callback (AIHelp customer-service SDK).
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int count);
}
