/*
 * Logs in silently with an access key passed in the launching intent, and never sets a layout. On
 * success it stores the user and hands off to user-type sync or to the agreement check. On failure
 * it branches on the error code: it may clear cached keys, fall back to a fresh login, show the
 * revoke-account dialog, retry in the background from the welcome screen, or log out locally. The
 * dialog reports back through onRevokeRoleConfirm or onRevokeRoleCancel, and a tourist login
 * helper created on one failure path is released in onDestroy.
 */
package com.gs.android.accountloginlib.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountloginlib.touristloginlib.TouristLoginHelper;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.usercenterlib.service.SyncUserTypeHelper;
import com.gs.android.base.task.CacheLoginRetryTask;
import com.gs.android.base.task.CacheLoginTask;
import com.gs.android.base.task.LogoutTask;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSRevokeRoleDialog;
import com.gs.android.base.widget.BaseTouristCacheLoginActivity;

import java.util.Map;

/**
 * 使用缓存的 access_key 自动登录
 */

public class CacheLoginActivity extends BaseTouristCacheLoginActivity implements BSRevokeRoleDialog.DeleteRoleConfirmListener {
    private String TAG = this.getClass().getSimpleName();
    private TouristLoginHelper touristLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //缓存登录，不显示界面
        final String accessKey = getIntent().getStringExtra("access_key");
        // Defaults to -1 when the extra is absent, so none of the loginType == 3 branches below
        // are taken.
        final int loginType = getIntent().getIntExtra("login_type", -1);
        final Boolean fromRetrieveUsers = getIntent().getBooleanExtra("fromRetrieveUsers", false);
        CacheLoginTask.doLogin(accessKey, new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User user) {
                // A null user skips only the saving and reporting; the sync or agreement step
                // below still runs.
                if (user != null) {
                    // The key and login type from the intent are set on the returned user before
                    // it is saved, so later readers of UserModel see them.
                    user.setAccessKey(accessKey);
                    user.setLoginType(loginType);
                    UserModel.getInstance().saveUser(user);
                    CollectionApi.login(true,loginType,true,0, "");
                }
                // Sync runs only for type 3 with a non-empty key, so its third argument is always
                // true here; type 3 with an empty key falls to the agreement check with true.
                if (loginType == 3 && !TextUtils.isEmpty(accessKey)) {
                    SyncUserTypeHelper.INSTANCE.syncUserType(accessKey, CacheLoginActivity.this, loginType == 3, getIntent().getBooleanExtra("sdcard", false));
                } else {
                    AgreementTask.check(CacheLoginActivity.this, loginType == 3, getIntent().getBooleanExtra("sdcard", false));
                }
            }

            @Override
            public void onRequestFailed(int code, String error, Map<String, Object> payload) {
                // The failure is reported with the server code before any branch, so every failed
                // attempt is recorded once.
                CollectionApi.login(false,loginType,true,code,error);
                if (code == -101) {
                    // Relaunched from retrieving users, only the cached tourist key is dropped and
                    // the screen closes; no other login is started.
                    if (fromRetrieveUsers) {
                        new TouristUtils().deleteCachedTouristAccessKey(CacheLoginActivity.this,GameModel.getAppId());
                        ToastUtils.showToast(getString(ResourceUtil.getStringId(CacheLoginActivity.this,"gs_string_guest_account_wrong_file")));
                        finish();
                    } else {
                        // Any saved user is cleared, so the login menu opened below starts with no
                        // current user.
                        UserModel.getInstance().clearUser();
                        //loginType == 3为试玩登录
                        if(loginType == 3){
                            new TouristUtils().deleteCachedTouristAccessKey(mContext,GameModel.getAppId());
                            // With the "sdcard" extra, a new tourist login starts in place and
                            // return skips the navigation and finish; the helper is kept in the
                            // field so onDestroy can release it.
                            if(getIntent().getBooleanExtra("sdcard", false)){
                                touristLoginHelper = new TouristLoginHelper();
                                touristLoginHelper.doTouristLogin(CacheLoginActivity.this);
                                return;
                            }
                        }
                        Router.getInstance().build("/loginMenu/LoginMenuActivity").navigation();
                        finish();
                    }
                }else if(code == 800011 && payload != null && payload.containsKey("uid") && payload.containsKey("access_key")){
                    // The uid arrives as a Double in the payload map and is narrowed to long, so
                    // 12345.0 becomes "12345" rather than "12345.0".
                    Double dUid = (Double) payload.get("uid");
                    // This accessKey comes from the payload and shadows the intent key inside this
                    // branch only.
                    String accessKey = (String) payload.get("access_key");
                    long lUid = (long)dUid.doubleValue();
                    BSRevokeRoleDialog bsRevokeRoleDialog = new BSRevokeRoleDialog(CacheLoginActivity.this,true,String.valueOf(lUid),accessKey);
                    // The activity stays open while the dialog shows; the user's choice returns
                    // through onRevokeRoleConfirm or onRevokeRoleCancel.
                    bsRevokeRoleDialog.setConfirmListener(CacheLoginActivity.this);
                    bsRevokeRoleDialog.show();
                }else if(code == 1 && getIntent().getBooleanExtra("sdcard", false)){
                    finish();
                    ToastUtils.showToast(error);
                }  else if(code == 1 && !getIntent().getBooleanExtra("sdcard", false)){
                    //缓存登录失败，但有缓存用户信息时，进入欢迎页并在后台重试
                    if(UserModel.getInstance().getUser()!= null ){
                        finish();
                        Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                        // The retry uses the original intent key and type, and starts after the
                        // welcome screen is requested.
                        CacheLoginRetryTask.start(accessKey, loginType);
                        return;
                    }
                    finish();
                    // Without a cached user there is nothing to show, so failure is reported to
                    // the game with code 3.
                    GSCallbackHelper.onLoginFailed(3,error);
                } else {
                    finish();
                    ToastUtils.showToast(error);
                    //客户端本地登出
                    new LogoutTask().logout();
                    if(!getIntent().getBooleanExtra("sdcard", false)) {
                        Router.getInstance().build("/loginMenu/LoginMenuActivity").navigation();
                    }
                }
            }
        });
    }




    @Override
    public void onRevokeRoleConfirm(String uid, String accessKey) {
        // Restores the account identified by the dialog's uid and key; the response user is
        // handled like a normal login result.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", ParamsBuilder.builder().newParam("access_key", accessKey).newParam("uid", uid).build(),
            new SimpleHttpCallback<User>(User.class, this) {
                @Override
                public void onRequestSuccess(User user) {
                    if(user!=null){
                        // The intent is read again because onCreate's locals are out of scope; -1
                        // when absent.
                        int loginType = getIntent().getIntExtra("login_type", -1);
                        user.setAccessKey(accessKey);
                        user.setLoginType(loginType);
                        UserModel.getInstance().saveUser(user);
                        CollectionApi.login(true,loginType,true,0, "");
                        ToastUtils.showToast(getString(ResourceUtil.getStringId(CacheLoginActivity.this.mContext,"gs_string_revoke_account_success")));
                        // finishAll closes the stacked screens before the welcome screen opens.
                        finishAll();
                        Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                    }else{
                        GSCallbackHelper.onLoginFailed(1,mContext.getString(ResourceUtil.getStringId(CacheLoginActivity.this.mContext,"gs_string_cancel_login")));
                        finishAll();
                    }
                }

                @Override
                public void onRequestFailed(int code, String error, Map<String, Object> payload) {
                    GSCallbackHelper.onLoginFailed(3,error);
                    finishAll();
                }
            }
        );
    }

    @Override
    public void onRevokeRoleCancel() {
        // Cancelling reports failure code 1 with the cancel text and closes only this screen.
        GSCallbackHelper.onLoginFailed(1,getString(ResourceUtil.getStringId(CacheLoginActivity.this,"gs_string_cancel_login")));
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The helper exists only if the tourist fallback path ran, so null is expected here.
        if (touristLoginHelper != null) {
            touristLoginHelper.onDestroy();
        }
    }
}
