/*
 * Implements the help-service interface by forwarding each supported call to a new AIHelpManager
 * made for that call, so this class keeps no state of its own. The Context-based init and
 * updateUserInfo are empty.
 */
package com.gs.android.aihelplib;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.service.IAiHelpService;
import com.gs.android.base.service.MessageCountArrivedCallback;

public class AiHelpServiceImpl implements IAiHelpService {
    @Override
    public void init(Activity activity) {
        new AIHelpManager().init(activity);
    }

    /**
     * Does nothing; only the Activity overload passes work to the manager.
     */
    @Override
    public void init(Context applicationContext) {

    }

    @Override
    public void showAllFAQSections(Activity activity, String userId, String userName, String serverId, String customData) {
        new AIHelpManager().showAllFAQSections(activity, userId, userName, serverId, customData);
    }

    @Override
    public void resetUserInfo() {
        new AIHelpManager().resetUserInfo();
    }

    /**
     * Does nothing, so the user info passed here goes nowhere.
     */
    @Override
    public void updateUserInfo(String userId, String userName, String serverId, String customData, String userTag) {

    }

    @Override
    public void startUnreadMessageCountPolling(MessageCountArrivedCallback messageCountArrivedCallback) {
        new AIHelpManager().startUnreadMessageCountPolling(messageCountArrivedCallback);
    }
}
