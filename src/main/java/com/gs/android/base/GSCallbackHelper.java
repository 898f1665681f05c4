/*
 * Fans SDK result events out to one primary callback set by init and to any extra callbacks added
 * with addCallback. Each onX method notifies the primary first, then each extra in the order it
 * was added, passing the same arguments or Bundle to all. For most events the extras are notified
 * even when no primary is set, but login success and user upgrade build their Bundle and reach the
 * extras only when a primary exists. Logout, account invalid and switch account clear the AiHelp
 * user info before notifying anyone, and login success also posts a background task to
 * CallbackManager with the uid and mid whether or not any callback is set.
 */
package com.gs.android.base;

import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.utils.CacheThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class GSCallbackHelper {
    /**
     * Null until init runs; each init call replaces the previous value rather than adding to it.
     */
    private static GSCallback gsCallback;
    /**
     * Entries are only ever added here, never removed, so a registered callback keeps receiving
     * every event for the life of the process.
     */
    private static final List<GSCallback> extraCallbackList = new ArrayList<>();

    /**
     * The primary is not checked against the extra list, so a callback passed to both init and
     * addCallback is notified twice per event.
     */
    public static void init(GSCallback gsCallback) {
        GSCallbackHelper.gsCallback = gsCallback;
    }

    public static void addCallback(GSCallback gsCallback) {
        // Duplicates are rejected with contains, which uses equals, so adding the same instance
        // twice still yields one notification.
        if (!extraCallbackList.contains(gsCallback)) {
            extraCallbackList.add(gsCallback);
        }
    }

    /**
     * Builds one Bundle of user fields and hands the same instance to the primary and every extra,
     * so a change one callback makes to it is seen by the callbacks after it.
     */
    public static void onLoginSuccess(final User user) {
        if (gsCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", user.getUid());
            bundle.putString("username", user.getuName());
            bundle.putString("access_token", user.getAccessKey());
            // Expiry is sent as a string, e.g. 3600 becomes "3600", while login_type stays an int.
            bundle.putString("expire_times", String.valueOf(user.getExpires()));
            bundle.putString("refresh_token", user.getRefreshToken());
            bundle.putString("avatar", user.getFace());
            bundle.putString("s_avatar", user.getsFace());
            bundle.putInt("login_type", user.getLoginType());
            gsCallback.onLoginSuccess(bundle);
            // Nested inside the primary check, so extras get no login success at all when init was
            // never called.
            if (extraCallbackList != null) {
                for (GSCallback extraCallback : extraCallbackList) {
                    extraCallback.onLoginSuccess(bundle);
                }
            }
        }

        // Runs on the pool whatever the callback state, with its own Bundle holding only uid and
        // mid, reported under the "login" key.
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("uid", user.getUid());
                bundle.putString("mid", user.getMid());
                CallbackManager.getInstance().getCallback().callback("login", bundle);

            }
        });

    }

    /**
     * Unlike login success, the failure reaches the extras even when no primary is set.
     */
    public static void onLoginFailed(int errCode, String msg) {
        if (gsCallback != null) {
            gsCallback.onLoginFailure(errCode, msg);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onLoginFailure(errCode, msg);
            }
        }
    }

    public static void onPaySuccess(String orderId, String other) {
        if (gsCallback != null) {
            gsCallback.onPaySuccess(orderId, other);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onPaySuccess(orderId, other);
            }
        }
    }

    public static void onPayFailed(int errCode, String orderId) {
        if (gsCallback != null) {
            gsCallback.onPayFailure(errCode, orderId);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onPayFailure(errCode, orderId);
            }
        }
    }

    public static void onGetUserInfoSuccess(Bundle bundle) {
        if (gsCallback != null) {
            gsCallback.onGetUserInfoSuccess(bundle);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onGetUserInfoSuccess(bundle);
            }
        }

    }

    public static void onGetUserInfoFailed(int errCode, String msg) {
        if (gsCallback != null) {
            gsCallback.onGetUserInfoFailure(errCode, msg);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onGetUserInfoFailure(errCode, msg);
            }
        }

    }

    public static void onQueryHistoryOrdersSuccess(String encodeOrders, String nextPageToken) {
        if (gsCallback != null) {
            gsCallback.onQueryHistoryOrdersSuccess(encodeOrders, nextPageToken);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onQueryHistoryOrdersSuccess(encodeOrders, nextPageToken);
            }
        }

    }

    public static void onQueryHistoryOrdersFail(int errCode, String errMsg) {
        if (gsCallback != null) {
            gsCallback.onQueryHistoryOrdersFailure(errCode, errMsg);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onQueryHistoryOrdersFailure(errCode, errMsg);
            }
        }

    }

    /**
     * The AiHelp user info is cleared before any callback runs, so callbacks already see it reset.
     */
    public static void onLogout() {
        AiHelpService.INSTANCE.resetUserInfo();
        if (gsCallback != null) {
            gsCallback.onLogout();
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onLogout();
            }
        }

    }

    /**
     * Carries the same fields as login success minus the two avatar entries; as with login, the
     * extras are reached only through the primary check.
     */
    public static void onUserUpgrade(User user) {
        if (gsCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", user.getUid());
            bundle.putString("username", user.getuName());
            bundle.putString("access_token", user.getAccessKey());
            bundle.putString("expire_times", String.valueOf(user.getExpires()));
            bundle.putString("refresh_token", user.getRefreshToken());
            bundle.putInt("login_type", user.getLoginType());
            gsCallback.onUserUpgrade(bundle);
            if (extraCallbackList != null) {
                for (GSCallback extraCallback : extraCallbackList) {
                    extraCallback.onUserUpgrade(bundle);
                }
            }
        }

    }

    /**
     * Resets AiHelp user info like logout, then notifies the primary and each extra.
     */
    public static void onAccountInvalid() {
        AiHelpService.INSTANCE.resetUserInfo();
        if (gsCallback != null) {
            gsCallback.onAccountInvalid();
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onAccountInvalid();
            }
        }
    }

    public static void onShareSuccess(int platform, String shareContent) {
        if (gsCallback != null) {
            gsCallback.onShareSuccess(platform, shareContent);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onShareSuccess(platform, shareContent);
            }
        }
    }

    public static void onShareFailed(int errCode, int platform, String errMsg) {
        if (gsCallback != null) {
            gsCallback.onShareFailure(errCode, platform, errMsg);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onShareFailure(errCode, platform, errMsg);
            }
        }
    }

    /**
     * Every callback receives the same list reference, so a callback that modifies it changes what
     * later callbacks see.
     */
    public static void onQueryExchangeProductsSuccess(List<String> products) {
        if (gsCallback != null) {
            gsCallback.onQueryExchangeProductsSuccess(products);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onQueryExchangeProductsSuccess(products);
            }
        }
    }

    public static void onQueryExchangeProductsFailure(int errCode, String errMsg) {
        if (gsCallback != null) {
            gsCallback.onQueryExchangeProductsFailure(errCode, errMsg);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onQueryExchangeProductsFailure(errCode, errMsg);
            }
        }
    }

    /**
     * The three ids go through unchanged, in the same order, to the primary and each extra.
     */
    public static void onReceiveExchangeProductSuccess(String productId, String orderId, String combineId) {
        if (gsCallback != null) {
            gsCallback.onReceiveExchangeProductSuccess(productId, orderId, combineId);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onReceiveExchangeProductSuccess(productId, orderId, combineId);
            }
        }
    }

    public static void onReceiveExchangeProductFail(int errCode, String errMsg) {
        if (gsCallback != null) {
            gsCallback.onReceiveExchangeProductFailure(errCode, errMsg);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onReceiveExchangeProductFailure(errCode, errMsg);
            }
        }
    }

    /**
     * showTerms is forwarded as is; the primary, then each extra, gets the same flag.
     */
    public static void onGameTermsSuccess(boolean showTerms) {
        if (gsCallback != null) {
            gsCallback.onGameTermsSuccess(showTerms);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onGameTermsSuccess(showTerms);
            }
        }
    }

    /**
     * Refusal forwards the id and content unchanged to the primary and then each extra.
     */
    public static void onGameTermsRefuse(int id, String content) {
        if (gsCallback != null) {
            gsCallback.onGameTermsRefuse(id, content);
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onGameTermsRefuse(id, content);
            }
        }
    }

    public static void onGameTermsIgnore() {
        if (gsCallback != null) {
            gsCallback.onGameTermsIgnore();
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onGameTermsIgnore();
            }
        }
    }

    /**
     * Clears AiHelp user info first, like logout and account invalid, before notifying the primary
     * and the extras.
     */
    public static void onSwitchAccount() {
        AiHelpService.INSTANCE.resetUserInfo();
        if (gsCallback != null) {
            gsCallback.onSwitchAccount();
        }
        if (extraCallbackList != null) {
            for (GSCallback extraCallback : extraCallbackList) {
                extraCallback.onSwitchAccount();
            }
        }
    }

}
