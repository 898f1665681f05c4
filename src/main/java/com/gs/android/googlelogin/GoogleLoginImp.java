/*
 * Wraps the Google Sign-In client. init builds the client once, requesting the email and profile
 * scopes and a server auth code for the server_client_id string resource. signOut clears any
 * signed-in Google account on a pool thread and raises isNeedWait until it is done. doGoogleLogin
 * checks Google Play services, waits up to 3 seconds for that flag, then starts the sign-in intent
 * with request code 10086. handleLoginResult turns that result into googleLoginSucceed or
 * googleLoginFailed, and parseErrorMessage maps known status codes to localized messages. init
 * must run before doGoogleLogin, which otherwise returns without doing anything.
 */
package com.gs.android.googlelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.gs.android.base.bussnessUtils.DialogUtils;
import com.gs.android.base.interfaces.IThirdLogin;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

public class GoogleLoginImp implements IThirdLogin {
    private final int channel_type = 1; // 渠道ID：Google登录1
    /**
     * Request code sent with the sign-in intent; handleLoginResult acts only on results that carry
     * it.
     */
    private static final int GOOGLE_SIGN_IN_CODE = 10086;
    private static final int GOOGLE_SIGN_IN_ERROR_HANDLE = 10010;
    private String TAG = this.getClass().getSimpleName();
    private Activity mActivity;

    private boolean isSignOut = true; // 是否退出该用户的Google登录账户
    private boolean isInit = false;// 是否已经初始化
    /**
     * Set by signOut before its task is queued and cleared when that task ends or a sign-in
     * succeeds; needWait polls it.
     */
    private boolean isNeedWait = false;

    private GoogleLoginListener googleLoginListener;
    private GoogleSignInClient mGoogleSignInClient;

    public GoogleLoginImp() {
    }

    public void setGoogleLoginListener(GoogleLoginListener listener) {
        this.googleLoginListener = listener;
    }

    /**
     * mActivity is replaced on every call, but the client is built only on the first call, so
     * later calls keep the first client.
     */
    @Override
    public void init(Activity activity) {
        this.mActivity = activity;
        if (!isInit) {
            String serverClientId = mActivity.getString(ResourceUtil.getStringId(mActivity, "server_client_id"));
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope("email"), new Scope("profile"))
                    .requestServerAuthCode(serverClientId) // 获取服务端授权码
                    .requestEmail()//获取用户电子邮件地址
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
            isInit = true;
        }
    }

    public void doGoogleLogin() {
        if (!isInit) {
            return;
        }
        // The progress dialog opened here is closed in handleLoginResult.
        DialogUtils.getInstance().createProgress(mActivity);
        GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
        int statusCode = googleApi.isGooglePlayServicesAvailable(this.mActivity);

        if (statusCode == ConnectionResult.SUCCESS) {
            // isInit is already true here, so this call only sets mActivity again.
            init(mActivity);
            // Blocks the calling thread until the background sign-out clears isNeedWait or 3
            // seconds pass.
            needWait();
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            mActivity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN_CODE);
        } else {
            if (null != googleLoginListener) {
                String msg = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_auth_failed"));
                LogUtils.d(TAG, "start_auth_errorCode=" + statusCode + ",errorMessage=" + msg);
                // Mapped codes get their own resource text; an unmapped status 42 keeps the
                // default "<auth failed text>:42".
                msg = parseErrorMessage(statusCode, msg + ":" + statusCode);
                googleLoginListener.googleLoginFailed(statusCode, msg);
            }
        }
    }

    // 等待后台退出登录完成，最多3秒
    private void needWait() {
        // Polls every 200 ms. If the flag clears after 450 ms, the loop sees it at the 600 ms
        // check; if it never clears, it stops at the first check at or after 3000 ms.
        long startTime = System.currentTimeMillis();
        while (isNeedWait) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - startTime;
            if (elapsedTime >= 3 * 1000) {
                break;
            } else {
                SystemClock.sleep(200);
            }
        }
    }

    @Override
    public boolean handleLoginResult(int requestCode, int resultCode, Intent data, boolean isSignIn) {
        // The progress dialog is closed for any request code, before the code is checked.
        DialogUtils.getInstance().closeProgressDialog();
        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
            return true;
        }
        return false;
    }

    /**
     * 退出google登录
     */
    @Override
    public void signOut() {
        // Raised before the task is queued, so a doGoogleLogin call made right after this one
        // already sees it.
        isNeedWait = true;
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    init(mActivity);
                }
                isSignOut = false;
                // Retries every 300 ms until a client exists. Once it exists, signOut is called
                // once and the loop ends, without waiting for the returned Task to complete.
                do {
                    if (null != mGoogleSignInClient) { // 退出google登录
                        mGoogleSignInClient.signOut();
                        isSignOut = true;
                    }
                    if (!isSignOut) SystemClock.sleep(300);
                } while (!isSignOut);
                isNeedWait = false;
            }
        });
    }

    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        if (task.isSuccessful()) {
            // A successful result clears both flags, so a later needWait does not block.
            isSignOut = false;
            isNeedWait = false;

            GoogleSignInAccount account = null;
            try {
                account = task.getResult(ApiException.class);
                // A null account is reported as failure code -1 with the plain auth-failed text.
                if (null == account) {
                    // 返回前一页面
                    if (null != googleLoginListener) {
                        String msg = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_auth_failed"));
                        googleLoginListener.googleLoginFailed(-1, msg);
                    }
                    return;
                }

                // Only whether a server auth code exists is logged; the code itself is masked.
                LogUtils.d(TAG, "server_auth_code=" + (account.getServerAuthCode() != null ? "***" : null));
                LogUtils.d(TAG, "id=" + account.getId());

                if (null != googleLoginListener) {
                    googleLoginListener.googleLoginSucceed(account.getServerAuthCode(), account.getId());
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                e.printStackTrace();
            }
        } else {
            if (null != googleLoginListener) {
                // The default message is the auth-failed text followed by the exception message,
                // and the code passed to the listener is always -1.
                String msg = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_auth_failed"))
                        + task.getException().getMessage();
                int errorCode = -1;
                String cause = task.getException().getMessage();
                LogUtils.d(TAG, "finish_auth_errorCode=" + errorCode + ",errorMessage=" + cause);
                try {
                    // Removes colons and trims, so a cause of "12501: " parses to 12501 and is
                    // looked up in parseErrorMessage. Any other text fails to parse, and the
                    // default message is kept.
                    int statusCode = Integer.parseInt(cause.replace(":", "").trim());
                    msg = parseErrorMessage(statusCode, msg);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                googleLoginListener.googleLoginFailed(errorCode, msg);
            }
        }
    }

    /**
     * Returns defaultMsg unchanged for any status not listed in a case.
     */
    private String parseErrorMessage(int statusCode, String defaultMsg) {
        String msg = defaultMsg;
        switch (statusCode) {
            case ConnectionResult.SERVICE_MISSING://未安装Google Play服务
                msg = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_google_play_service_required"));
                break;

            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED://需要更新Google Play服务
                msg = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_google_play_service_upgrade_required"));
                break;

            case ConnectionResult.SERVICE_DISABLED://服务失效
            case ConnectionResult.SERVICE_INVALID:
                msg = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_google_play_service_unavailable"));
                break;

            case ConnectionResult.NETWORK_ERROR://网络不可用或断开。
                msg = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_google_network_error"));
                break;

            case ConnectionResult.DEVELOPER_ERROR:
                //该应用程序设置不正确，需检查包名和SHA-1指纹配置
                msg = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_google_login_config_error"));
                break;

            case GoogleSignInStatusCodes.SIGN_IN_CANCELLED://用户取消登录
                msg = mActivity.getString(ResourceUtil.getStringId(mActivity, "gs_string_cancel_auth"));
                break;

            default:
                break;
        }

        return msg;
    }

    public interface GoogleLoginListener {
        /**
         * Called with the server auth code first and the Google account id second.
         */
        void googleLoginSucceed(String code, String accessToken);

        void googleLoginFailed(int errorCode, String errorMessage);
    }
}
