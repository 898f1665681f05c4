/*
 * Retries a cached-token login in the background until the server accepts or rejects the access
 * key. start lazily creates a shared single-thread scheduler and runs doLogin every 60 seconds,
 * first one minute after the call. Success saves the user and stops the scheduler. The two
 * rejection codes stop it, clear the stored user and signal an invalid account, while any other
 * failure leaves the schedule running. shutdown is also called by logout, so logging out stops
 * further retries.
 */
package com.gs.android.base.task;

import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.SimpleHttpCallback;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CacheLoginRetryTask {
    private static ScheduledExecutorService scheduledExecutorService;

    public static void start(final String accessKey, final int loginType) {
        // Calling start again before shutdown adds a second fixed-rate task to the same scheduler,
        // giving two logins per minute.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                doLogin(accessKey, loginType);
            }
        }, 60000L, 60000L, TimeUnit.MILLISECONDS);
    }

    private static void doLogin(final String accessKey, final int loginType) {
        CacheLoginTask.doLogin(accessKey, new SimpleHttpCallback<User>(User.class) {
            @Override
            public void onRequestSuccess(User user) {
                if (user != null) {
                    // The saved user carries the key that was retried and the original login type.
                    user.setAccessKey(accessKey);
                    user.setLoginType(loginType);

                    UserModel.getInstance().saveUser(user);
                }
                shutdown();
            }

            @Override
            public void onRequestFailed(int errorCode, String msg, Map<String, Object> data) {
                // Access key rejected by the server: stop retrying and drop the session
                if (errorCode == -101
                        || errorCode == 500002) {
                    shutdown();

                    UserModel.getInstance().clearUser();
                    // Type 3 is the tourist login; its cached key is also deleted so it is not
                    // offered again.
                    if (loginType == 3) {
                        TouristUtils touristUtils = new TouristUtils();
                        touristUtils.deleteCachedTouristAccessKey(GameModel.getApplicationContext(), GameModel.getAppId());
                    }
                    GSCallbackHelper.onAccountInvalid();
                }
            }
        });
    }

    public static void shutdown() {
        // The field is nulled because a shut-down executor rejects new tasks, so the next start
        // must create a fresh one.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }
}
