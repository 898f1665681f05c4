package com.gs.android.aihelplib;

import android.app.Activity;
import android.content.Context;

import com.gs.android.base.service.IAiHelpService;
import com.gs.android.base.service.MessageCountArrivedCallback;

/**
 * Each call creates a fresh AIHelpManager, so no state is held between calls here.
 */
public class AiHelpServiceImpl implements IAiHelpService {
    @Override
    public void init(Activity activity) {
        new AIHelpManager().init(activity);
    }

    /**
     * Both the application-context init and updateUserInfo do nothing; only the Activity overload
     * initialises help.
     */
    @Override
    public void init(Context applicationContext) {

    }

    @Override
    public void showAllFAQSections(Activity activity, String uid, String gamename, String accessKey, String channel) {
        new AIHelpManager().showAllFAQSections(activity, uid, gamename, accessKey, channel);
    }

    @Override
    public void resetUserInfo() {
        new AIHelpManager().resetUserInfo();
    }

    @Override
    public void updateUserInfo(String uid, String gamename, String accessKey, String channel, String sign) {

    }

    @Override
    public void startUnreadMessageCountPolling(MessageCountArrivedCallback messageCountArrivedCallback) {
        new AIHelpManager().startUnreadMessageCountPolling(messageCountArrivedCallback);
    }
}
