// Stand-in for the AIHelp customer-service SDK (no AIHelp server here): it records and prints what it is given.
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AIHelpSupport {
    /** Seconds between two reports of the unread count. */
    private static final long POLL_PERIOD = 60;

    private static boolean initialized;
    private static OnAIHelpInitializedCallback initCallback;
    private static UserConfig user;
    private static ScheduledExecutorService poller;

    public static synchronized void init(Context context, String appKey, String domain, String appId) {
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain) || TextUtils.isEmpty(appId)) {
            print("init refused: context, app key, domain and app id are all needed");
            return;
        }
        print("init appKey=" + appKey + " domain=" + domain + " appId=" + appId);
        // Like the SDK, init finishes later on the main thread and then tells the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnAIHelpInitializedCallback callback;
                synchronized (AIHelpSupport.class) {
                    initialized = true;
                    callback = initCallback;
                }
                print("initialized");
                if (callback != null) {
                    callback.onAIHelpInitialized();
                }
            }
        });
    }

    public static synchronized void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        initCallback = callback;
    }

    public static synchronized void updateUserInfo(UserConfig config) {
        user = config;
        print("updateUserInfo " + config);
    }

    public static synchronized void resetUserInfo() {
        user = null;
        print("resetUserInfo");
    }

    public static synchronized void showAllFAQSections(FaqConfig config) {
        if (!initialized) {
            print("showAllFAQSections ignored: not initialized");
            return;
        }
        String userId = currentUserId();
        print("showAllFAQSections for user " + userId + " " + config + ", unread replies read: " + SupportInbox.unread(userId));
        SupportInbox.markRead(userId);
    }

    /** Reports the unread count of the current user now and then every POLL_PERIOD seconds. */
    public static synchronized void startUnreadMessageCountPolling(final OnMessageCountArrivedCallback callback) {
        if (poller != null) {
            poller.shutdownNow();
        }
        print("startUnreadMessageCountPolling");
        reportCount(callback);
        poller = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "AIHelp-poll");
            thread.setDaemon(true);
            return thread;
        });
        poller.scheduleAtFixedRate(() -> reportCount(callback), POLL_PERIOD, POLL_PERIOD, TimeUnit.SECONDS);
    }

    private static void reportCount(final OnMessageCountArrivedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int count = SupportInbox.unread(currentUserId());
                print("unread message count " + count);
                if (callback != null) {
                    callback.onMessageCountArrived(count);
                }
            }
        });
    }

    private static synchronized String currentUserId() {
        return user == null || user.getUserId() == null ? "" : user.getUserId();
    }

    private static void print(String message) {
        System.out.println("[AIHelp] " + message);
    }
}
