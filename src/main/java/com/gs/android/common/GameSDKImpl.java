/*
 * Acts as the single entry point a game calls: each IGameSDK method checks the current user and
 * the stored role state, then opens a screen by path through Router, starts a task object or calls
 * a helper, and reports results through GSCallbackHelper and CollectionApi. init must run first,
 * because it sets mContext, installs the shared HTTP client and starts the config, activation,
 * collection and data-collection setup, and several methods use mContext without a null check.
 * Login state is read from UserModel on every call rather than kept here. Role id and name live in
 * GameModel: notifyZone sets them, logout and switchAccount clear them, and pay and
 * receiveExchangeProduct refuse to run while the role name is empty.
 */
package com.gs.android.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.base.commonlib.callback.CallbackManager;
import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.foreignsdk.base.api.model.TouristUserParceable;
import com.foreignsdk.base.api.model.UserParcelable;
import com.gs.android.ShareHelper;
import com.gs.android.ad.AdHelper;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.bussnessUtils.LanguageUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.collection.CollectionTask;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKConfigTask;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.constant.AgreementConstant;
import com.gs.android.base.interfaces.GSCallback;
import com.gs.android.base.model.OldUserModel;
import com.gs.android.base.model.TouristUserModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.CustomHttpEventListener;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.interceptors.CommonParamsInterceptor;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.MessageCountArrivedCallback;
import com.gs.android.base.task.ActivateTask;
import com.gs.android.base.task.CreateRoleTask;
import com.gs.android.base.task.LogoutTask;
import com.base.commonlib.buvid.HwIdHelper;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.dc.DataCollect;
import com.gs.android.dc.domain.model.DataParamsModel;
import com.gs.android.pay.GoogleExchangeHelper;
import com.gs.android.pay.NotifyZoneTask;
import com.gs.android.pay.PayHelper;
import com.gs.android.pay.payHistory.HistoryOrderListener;
import com.gs.android.pay.payHistory.PayHistoryTask;
import com.gs.android.usercenterlib.UserCenterActivity;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.config.HttpConfig;
import com.http.lib.cookie.store.MemoryCookieStore;

import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class GameSDKImpl implements IGameSDK {

    /**
     * Application context, set once by init and null before it; userInfo, pay, queryHistoryOrders
     * and receiveExchangeProduct read strings through it.
     */
    private Context mContext;
    /**
     * Set by the first init and never reset, so later init calls are ignored; showGameTerms also
     * checks it.
     */
    private boolean isInit = false;
    /**
     * Used for the connect, read and write timeouts, in whatever unit HttpConfig.Builder takes.
     */
    private static final int DEFAULT_TIME = 10;

    /**
     * Holder idiom: INSTANCE is created when Inner is first initialized, which happens on the
     * first getInstance call, and the JVM's class initialization makes that creation happen once.
     */
    private static class Inner {

        private static GameSDKImpl INSTANCE = new GameSDKImpl();
    }

    public static GameSDKImpl getInstance(){
        return Inner.INSTANCE;
    }

    /**
     * Private so that getInstance is the only way to obtain the instance.
     */
    private GameSDKImpl() {
    }

    @Override
    public void init(final Activity activity, String merchantId, String appId, String serverId, String m, GSCallback callback) {
        // A repeated init, even with other ids or another callback, returns here; further
        // callbacks must be registered with addCallback.
        if(isInit){
            return;
        }
        // The flag is set before any setup runs, so a call made after a first call that threw
        // part-way also returns at the check above.
        isInit = true;
        // Keeping the application context rather than the activity stops this process-wide
        // singleton from holding on to the activity.
        mContext = activity.getApplicationContext();
        SDKLoader.applicationContext=mContext;
        Router.init(activity.getApplication());
        Host.init(mContext);
        // GameModel receives the merchant, app, server and channel ids here, before the config,
        // activation and collection tasks below are started.
        GameModel.init(mContext, activity, merchantId, appId, serverId, m);
        LanguageUtils.translateLang(mContext);
        ToastUtils.init(activity.getApplicationContext())
                .setBgColor(0xff000000)
                .setGravity(Gravity.CENTER_HORIZONTAL)
                .setAllowQueue(false)
                .apply();
        // 保存sdk接口回调用于通知调用层。
        GSCallbackHelper.init(callback);
        // Built once per process; MemoryCookieStore keeps cookies only in memory, so the session
        // ends when the process does.
        OkHttpClient config = new HttpConfig.Builder(mContext)
                .setProbePath("/gapi/client/config")
                // app生命周期内保持登录会话状态
                .setCookieStore(new MemoryCookieStore())
                // 超时时间
                .setConnectTimeout(DEFAULT_TIME)
                .setReadTimeout(DEFAULT_TIME)
                .setWriteTimeout(DEFAULT_TIME)
                // 不打印日志
                .setDebug(false)
                // 开启io异常重试
                .setRetry(true)
                // 自定义的全局链路监听工厂类对象
                .setFactory(CustomHttpEventListener.FACTORY)
                // 自定义逻辑拦截器
				.setInterceptors(new Interceptor[]{new CommonParamsInterceptor()})
                .build();
        // The client is installed before the config, activation and collection tasks below are
        // started.
        HttpClientUtils.getInstance().init(mContext).config().setHttpClient(config);
        AdHelper.init(activity);
        SDKLoader.init(mContext);
        new SDKConfigTask().doGetConfig(mContext);
        new ActivateTask().activate(mContext);
        new CollectionTask().start();
        // Does not initialize data collection now; it registers a listener so that data collection
        // is set up on each later login event.
        dcInit(activity);
        ShareHelper.init(activity, activity.getApplication());
        AiHelpService.INSTANCE.init(activity);

    }

    @Override
    public void login() {
        // With the cache-login switch off, every check below is skipped and the login menu at the
        // end opens.
        if (GameModel.sdkConfig.getConfigCacheLoginSwitch()) {
            // 自动登录逻辑
            User user = UserModel.getInstance().getUser();
            // A current UserModel user takes precedence over any stored account: its own access
            // key and login type go to the cache-login screen.
            if (user != null) {
                Router.getInstance().build("/emailLogin/CacheLoginActivity")
                        .withString("access_key", user.getAccessKey())
                        .withInt("login_type", user.getLoginType()).navigation();
                return;
            } else if (GameModel.getCurrentPlatform().is9626PlatForm()) { // 9626平台
                OldUserModel mOldUserModel = new OldUserModel(mContext);
                TouristUserModel mTouristModel = new TouristUserModel(mContext);

                UserParcelable mOldUser = mOldUserModel.getUserinfo();
                TouristUserParceable mTourist = mTouristModel.getTouristUserinfo();

                // A stored user counts only when it has a non-empty access token; otherwise the
                // tourist record is tried.
                if (mOldUser != null && !TextUtils.isEmpty(mOldUser.access_token)) {
                    String mAccessToken = mOldUser.access_token;
                    LogUtils.d("login", "user_recover_success");
                    // Platforms 0, 1, 2 and 5 map to the same login type number; any other value
                    // leaves -1, and the screen is still opened with it (platform 4 gives -1).
                    int loginType = -1;
                    if (mOldUser.platform == 0) {
                        loginType = 0;
                    } else if (mOldUser.platform == 1) {
                        loginType = 1;
                    } else if (mOldUser.platform == 2) {
                        loginType = 2;
                    } else if (mOldUser.platform == 5) {
                        loginType = 5;
                    }
                    Router.getInstance().build("/emailLogin/CacheLoginActivity")
                            .withString("access_key", mAccessToken)
                            .withInt("login_type", loginType).navigation();
                    return;
                } else if (mTourist != null && !TextUtils.isEmpty(mTourist.access_token) &&
                        !TextUtils.isEmpty(mTourist.uid + "") &&
                        mTourist.is_login) {
                    String accessToken = mTourist.access_token;
                    LogUtils.d("login", "tourist_recover_success");
                    // The stored tourist record is cleared before navigating, so a tourist account
                    // is recovered this way once; the next login finds nothing and falls through.
                    mTouristModel.putTouristUserinfo(null);
                    // 游客账号登录类型为 3
                    Router.getInstance().build("/emailLogin/CacheLoginActivity")
                            .withString("access_key", accessToken)
                            .withInt("login_type", 3).navigation();
                    return;
                }
            }
        }

        // Reached when the switch is off, when there is no cached user and the platform check
        // fails, or when neither stored account qualifies.
        Router.getInstance().build("/loginMenu/LoginMenuActivity").navigation();
	}

	@Override
	public void logout() {
		// Without a user this does nothing, and onLogout is not sent.
		if (UserModel.getInstance().getUser() != null){
		    // Clearing the role means pay and receiveExchangeProduct fail with code 5 until
		    // notifyZone runs again.
		    GameModel.setRoleId(null);
            GameModel.setRoleName(null);
			new LogoutTask().logout();
			GSCallbackHelper.onLogout();
		}
	}

	@Override
	public boolean isLogin() {
		return UserModel.getInstance().getUser() != null;
	}

	@Override
	public void userCenter(String mUserId, String mUserName, String mServerId, String mCustomData) {
		User user = UserModel.getInstance().getUser();
		// The screen opens only for a logged-in user; otherwise the call is ignored and no
		// callback is made.
		if(user != null){
			UserCenterActivity.mUserId = mUserId;
			// An empty CP user id is replaced by udid and adid joined with a colon, e.g. udid "U1"
			// and adid "A9" give "U1:A9"; customerService uses the same fallback.
			if(TextUtils.isEmpty(mUserId)){
				UserCenterActivity.mUserId =GameModel.getUdid()+":"+GameModel.getAdid();
			}
			// These are static fields written right before navigation, so each call overwrites the
			// values of the previous one.
			UserCenterActivity.mUserName = mUserName;
			UserCenterActivity.mServerId = mServerId;
			UserCenterActivity.mCustomData = mCustomData;
			// Login type 3 marks a tourist, the same value that login's tourist recovery uses.
			Router.getInstance().build("/userCenter/UserCenterActivity").withBoolean("isTourist", user.getLoginType() == 3).navigation();
		}
	}

	@Override
	public void showNotice(String url){
		Router.getInstance().build("/web/NotificationActivity")
				.withString("url", url)
				.navigation();
	}

	@Override
	public void questionnaire(String roleId, String cpServerId){
		// Without a user the questionnaire is not shown and no callback is made.
		if (UserModel.getInstance().getUser() != null){
			Router.getInstance().build("/web/QuestionnaireActivity").withString("role_id", roleId)
					.withString("cp_server_id", cpServerId)
					.navigation();
		}
	}


	@Override
	public void userInfo() {
		User user = UserModel.getInstance().getUser();
		if(user == null){
			// Failure code 10 means no user; the message comes from a string resource looked up by
			// name.
			GSCallbackHelper.onGetUserInfoFailed(10, mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_user_not_login_or_login_timeout")));
			return;
		}
		Bundle data = new Bundle();
		data.putString("uid", user.getUid());
		data.putString("username", user.getuName());
		data.putString("access_token", user.getAccessKey());
		// Expiry is passed as the decimal string of getExpires().
		data.putString("expire_times", String.valueOf(user.getExpires()));
		data.putString("refresh_token", user.getRefreshToken());
		data.putString("avatar", user.getFace());
		data.putString("s_avatar", user.getsFace());
		data.putInt("login_type", user.getLoginType());
		GSCallbackHelper.onGetUserInfoSuccess(data);
	}

	@Override
	public void notifyZone(final String serverName, final String roleId, final String roleName, final String roleLevel, String vipLevel) {
		User user = UserModel.getInstance().getUser();
		if (user != null) {
		    // The server name, role id and role name are kept in GameModel; a non-empty role name
		    // is what pay and receiveExchangeProduct require. Role level and VIP level only go to
		    // the task.
		    GameModel.setServerName(serverName);
            GameModel.setRoleId(roleId);
            GameModel.setRoleName(roleName);
			new NotifyZoneTask().notifyZone(serverName, roleId, roleName, roleLevel, vipLevel, user.getAccessKey());

		}
	}

	@Override
	public void createRole(String serverName, String roleId, String roleName, String roleLevel) {
		if (UserModel.getInstance().getUser() != null){
			// The server id passed on is the one GameModel received at init, while the server name
			// comes from the caller.
			new CreateRoleTask().createRole(roleId, roleName, GameModel.getServerId(), serverName);
			AdHelper.createRole(mContext);
		}
	}

    @Override
    public void pay(String productId, String productName, String cpOrderId, String cpExtra, String price, String currency) {
	    // The checks run in order, so a caller with no user and no role gets code 4, not 5. Each
	    // failure is first logged through CollectionApi with -9999 and empty strings, then
	    // reported to the game.
	    if (UserModel.getInstance().getUser() == null) {
	        String msg = mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_user_not_login_or_login_timeout"));
	        CollectionApi.gPay(cpExtra, cpOrderId, "", "", 4, msg, -9999,"");
	        GSCallbackHelper.onPayFailed(4, msg);
	        return;
        } else if (TextUtils.isEmpty(GameModel.getRoleName())) {
            String msg = mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_notify_zone_before_pay"));
            CollectionApi.gPay(cpExtra, cpOrderId, "", "", 5, msg, -9999,"");
            GSCallbackHelper.onPayFailed(5, msg);
            return;
        }
			// The ad event is recorded only once both checks have passed.
			AdHelper.startPay(mContext);
		PayHelper payHelper = new PayHelper();
		// 获取用户信息
		User user = UserModel.getInstance().getUser();
		payHelper.pay(user.getUid(), user.getuName(), productId, productName, cpOrderId, cpExtra, price, currency);
	}

	@Override
	public void showUserAgreement(int cpServerArea) {
		// The area is appended as given; for area 2 the URL ends in "type=3&cp_server_area=2", and
		// the privacy policy differs only by type=4.
		String data = Host.loginContractHost + "/userAgreement.html?game_id=" + GameModel.getAppId() + "&type=3&cp_server_area=" +cpServerArea;
		Router.getInstance().build("/web/AgreementFullActivity")
				.withString("url", data)
				.navigation();
	}

	@Override
	public void showPrivacyPolicy(int cpServerArea) {
		String data = Host.loginContractHost + "/userAgreement.html?game_id=" + GameModel.getAppId() + "&type=4&cp_server_area=" +cpServerArea;
		Router.getInstance().build("/web/AgreementFullActivity")
				.withString("url", data)
				.navigation();
	}

	@Override
	public void showGameTerms() {
		// Before init the call is ignored.
		if (isInit) {
			Router.getInstance().build("/loginMenu/PreLoginContractsActivity")
					.navigation();
		}
	}

    @Override
    public void queryHistoryOrders(final long startTime, final long endTime, final int pageSize, final String nextPageToken) {
	    // Code 4 means not logged in, the same value pay uses.
	    if (UserModel.getInstance().getUser() == null) {
	        String msg = mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_user_not_login_or_login_timeout"));
	        CollectionApi.queryOrders(false, 4, msg, startTime, endTime, pageSize, nextPageToken);
	        GSCallbackHelper.onQueryHistoryOrdersFail(4, msg);
	        return;
        }

        // Each outcome is logged through CollectionApi before the game's callback runs. In
        // onSuccess the nextPageToken parameter shadows the requested one, so the log records the
        // token returned for the next page, while onFailed logs the token that was requested.
        new PayHistoryTask().execute(startTime, endTime, pageSize, nextPageToken, new HistoryOrderListener() {
            @Override
            public void onSuccess(String products, String nextPageToken) {
                CollectionApi.queryOrders(true, 0 , "", startTime, endTime, pageSize, nextPageToken);
                GSCallbackHelper.onQueryHistoryOrdersSuccess(products, nextPageToken);
            }

            @Override
            public void onFailed(int errNo, String msg) {
                CollectionApi.queryOrders(false, errNo, msg, startTime, endTime, pageSize, nextPageToken);
                GSCallbackHelper.onQueryHistoryOrdersFail(errNo, msg);
            }
        });
    }

    @Override
    public void queryExchangeProducts() {
	    // Unlike receiveExchangeProduct, this query checks neither the user nor the role.
	    new GoogleExchangeHelper().queryExchangeProducts(mContext);
    }

    @Override
    public void receiveExchangeProduct(String productId, String productName, String cpOrderId, String cpExtra, String price, String currency) {
	    // Not logged in is reported here as code 3, where pay uses 4; a missing role is code 5 in
	    // both.
	    if (UserModel.getInstance().getUser() == null) {
            String msg = mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_user_not_login_or_login_timeout"));
            CollectionApi.receive(cpExtra, cpOrderId, "", "", 3, msg, -9999, "");
            GSCallbackHelper.onReceiveExchangeProductFail(3, msg);
            return;
        } else if (TextUtils.isEmpty(GameModel.getRoleName())) {
            String msg = mContext.getString(ResourceUtil.getStringId(mContext,"gs_string_notify_zone_before_pay"));
            CollectionApi.receive(cpExtra, cpOrderId, "", "", 5, msg, -9999, "");
            GSCallbackHelper.onReceiveExchangeProductFail(5, msg);
            return;
        }
        new GoogleExchangeHelper().receiveExchangeProduct(mContext, productId, productName, cpOrderId, cpExtra, price, currency);
    }

    @Override
    public void setPushToken(String token) {
        // AdHelper receives the token even when it is empty; only a non-empty token is logged as a
        // push_token action.
        AdHelper.setPushToken(token);
        if (!TextUtils.isEmpty(token)) {
            CollectionApi.simpleLogWithAction("push_token", true, 0, "");
        }
    }

	@Override
	public void appsflyerTrackEvent(Context context, String eventName, Map<String, Object> eventValue) {
		AdHelper.appsflyerTrackEvent(context, eventName, eventValue);
	}

	@Override
	public void adjustTrackEvent(String eventName, Map<String, Object> eventValue, Map<String, String> extra) {
        AdHelper.adjustTrackEvent(eventName, eventValue, extra);
    }

	@Override
	public void firebaseTrackEvent(Context context, String eventName, Map<String, Object> eventValue) {
		AdHelper.firebaseTrackEvent(context, eventName, eventValue);
	}

	@Override
	public void customerService(Activity activity, String userId, String serverId,String roleId,String extra) {
		// Same empty-id fallback as userCenter, e.g. "U1:A9".
		if(TextUtils.isEmpty(userId)){
			userId = GameModel.getUdid()+":"+GameModel.getAdid();
		}
		AiHelpService.INSTANCE.showAllFAQSections(activity,userId,roleId,serverId,extra);
	}

	@Override
	public void startUnreadMessageCountPolling(MessageCountArrivedCallback callback) {
		AiHelpService.INSTANCE.startUnreadMessageCountPolling(callback);
	}



	@Override
	public void addCallback(GSCallback callback) {
		GSCallbackHelper.addCallback(callback);
	}

	@Override
	public void appOnline(Activity activity){
		DataCollect.getInstance().appOnline(activity);
	}

	@Override
	public void appOffline(Activity activity){
		DataCollect.getInstance().appOffline(activity);
	}

	@Override
	public void appDestroy(Activity activity) {
		DataCollect.getInstance().appDestroy(activity);
	}

	@Override
	public void facebookShare(Activity activity,String imageUrl){
    	ShareHelper.facebookShare(activity,imageUrl);
	}
	@Override

	public void facebookShare(Activity activity,Uri uri) {
		ShareHelper.facebookShare(activity,uri);
	}

	@Override
	public void twitterShare(Activity activity,String text) {
		ShareHelper.twitterShare(activity, text);
	}

	@Override
	public void twitterShare(Activity activity,String text, Uri uri) {
		ShareHelper.twitterShareImage(activity, text, uri);
	}

	@Override
	public String getUDID() {
		String udid = GameModel.getUdid();
		// When GameModel has no udid, one is read from HwIdHelper on each call; the result is not
		// stored back into GameModel.
		if(TextUtils.isEmpty(udid)){
			udid=HwIdHelper.getUdid(mContext);
		}
		return udid;
	}

	@Override
	public void switchAccount() {
		// Unlike logout, this calls logoutLocal and sends onSwitchAccount instead of onLogout,
		// then opens login so that the same cache and recovery checks run. Without a user nothing
		// happens.
		if (UserModel.getInstance().getUser() != null){
            GameModel.setRoleId(null);
            GameModel.setRoleName(null);
			new LogoutTask().logoutLocal();
			GSCallbackHelper.onSwitchAccount();
			login();
		}
	}

	@Override
	public boolean getNightPushEnabled() {
		// Only the value 1 counts as enabled; any other stored value returns false.
		return AgreementConstant.ENABLE__NIGHT_AGREEMENT_STATUS == 1;
	}

	// 外部修改静默时段推送状态，并同步全部协议状态到服务端
	@Override
	public void setNightPushEnabled(boolean enable) {
		Map<String, String> params = new HashMap<>(2);
		JsonObject dataJson = new JsonObject();
		// The shared status is changed before the payload is built, so the payload carries the new
		// value; it is not rolled back if the request fails.
		AgreementConstant.ENABLE__NIGHT_AGREEMENT_STATUS = enable ? 1 : 0;
		// All four agreement statuses are sent each time, the other three with their current
		// values, e.g. enable=true gives night_agreement_status 1.
		dataJson.addProperty("night_agreement_status", AgreementConstant.ENABLE__NIGHT_AGREEMENT_STATUS);
		dataJson.addProperty("user_agreement_status", AgreementConstant.ENABLE__USER_AGREEMENT_STATUS);
		dataJson.addProperty("privacy_agreement_status", AgreementConstant.ENABLE__PRIVACY_AGREEMENT_STATUS);
		dataJson.addProperty("third_agreement_status", AgreementConstant.ENABLE__THIRD_AGREEMENT_STATUS);
		// agreement_data is sent as a JSON string, not as separate parameters.
		params.put("agreement_data", dataJson.toString());
		// The timestamp is in milliseconds since the epoch.
		params.put("ts", String.valueOf(System.currentTimeMillis()));
		// A plain StringCallback is passed, so the server response is not inspected here.
		NetworkUtil.execute(Host.contractsConfigHost, "/gapi/client/sync_agreement_status", params, new StringCallback());
	}

	// ========================================内部方法========================================

    private void dcInit(final Activity activity) {
        // Runs on every "login" event. Each time it rebuilds the data-collection params from
        // GameModel and the login's uid and mid, with the activity of init() while it is alive.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        CallbackManager.getInstance().registerCallback("login", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle data) {
                LogUtils.d("dcInit", "start dcInit");
                DataParamsModel mDataParamsModel = new DataParamsModel();
                mDataParamsModel.setMerchant_id(GameModel.getMerchantId());
                mDataParamsModel.setApp_id(GameModel.getAppId());
                mDataParamsModel.setServer_id(GameModel.getServerId());
                // The uid and mid come from the login event bundle; a missing key yields null,
                // which is stored as is.
                String uid = data.getString("uid");
                String mid = data.getString("mid");
                mDataParamsModel.setUid(uid);
                mDataParamsModel.setMid(mid);
                // The weak reference returns null once the activity from init has been collected,
                // and that null is passed on to dCInit.
                DataCollect.getInstance().dCInit(activityRef.get(), mDataParamsModel);
                LogUtils.d("dcInit", "dcInit success");
            }
        });
    }
}
