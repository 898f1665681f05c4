/*
 * Activity that starts Google sign-in as soon as it is created, then turns the result into one of
 * two server calls. If the launching intent has touristUpgrade set to true, the Google account is
 * bound to the current user's access key; otherwise it signs in through sns.login. Each outcome is
 * reported to CollectionApi before anything else happens. On success the returned user is saved
 * with login type 1. On failure the activity shows a toast and finishes, except for server codes
 * 800011 and 800027, which open dialogs. Confirming the revoke-role dialog calls restore.account,
 * and on success the app goes to the welcome screen.
 */
package com.gs.android.googlelogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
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
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSMessageDialog;
import com.gs.android.base.widget.BSRevokeRoleDialog;

import java.util.HashMap;
import java.util.Map;

public class GoogleLoginActivity extends BaseActivity implements View.OnClickListener,
        GoogleLoginImp.GoogleLoginListener, BSRevokeRoleDialog.DeleteRoleConfirmListener {

    /**
     * Created in onCreate and used again in onActivityResult to interpret the sign-in result.
     */
    private GoogleLoginImp googleLoginImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init builds the Google client, signOut queues a background sign-out and
        // raises the wait flag, and the listener must be set before doGoogleLogin so that an
        // immediate failure reaches googleLoginFailed.
        googleLoginImp = new GoogleLoginImp();
        googleLoginImp.init(this);
        googleLoginImp.signOut();
        googleLoginImp.setGoogleLoginListener(this);
        googleLoginImp.doGoogleLogin();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded; the helper acts only on its own sign-in request code
        // and returns false for any other code.
        googleLoginImp.handleLoginResult(requestCode, resultCode, data, true);
    }

    @Override
    public void googleLoginSucceed(String serverAuthCode, String id) {
        // A missing extra defaults to false, so a plain launch signs in rather than binds.
        boolean touristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
        if (touristUpgrade) {//绑定
            doBind(serverAuthCode, id);
        } else {//登录
            doSignIn(serverAuthCode, id);
        }
    }

    // Google登录接口回调：登录失败
    @Override
    public void googleLoginFailed(int errorCode, String errorMessage) {
        // 弹toast提示
        ToastUtils.showToast(errorMessage);
        // 返回前一页面
        this.finish();
    }

    /**
     * 标准登录
     */
    private void doSignIn(String serverAuthCode, String id) {
        Map<String, String> params = new HashMap<>();
        // channel_type 1 matches the login type 1 stored on the user below; the Google account id
        // is sent as third_access_token.
        params.put("channel_type", "1");
        params.put("google_code", serverAuthCode);
        params.put("third_access_token", id);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.login", params,
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User user) {
                        // A null user leaves the activity open with nothing further done.
                        if (user != null) {
                            user.setLoginType(1);
                            UserModel.getInstance().saveUser(user);
                            CollectionApi.login(true, 1, false, 0, "");
                            AgreementTask.check(GoogleLoginActivity.this, false, false);
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message, Map<String, Object> data) {
                        // The failure is reported before branching, so every failed login is
                        // recorded whichever path follows.
                        CollectionApi.login(false, 1, false, errorCode, message);
                        // This path is taken only when both uid and access_key are present. The
                        // uid arrives as a Double in the data map and is truncated to long, so
                        // 1.2345678E7 becomes the string "12345678".
                        if (errorCode == 800011 && data != null && data.containsKey("uid") && data.containsKey("access_key")) {
                            Double uidDouble = (Double) data.get("uid");
                            String accessKey = (String) data.get("access_key");
                            long uid = (long) uidDouble.doubleValue();

                            BSRevokeRoleDialog revokeRoleDialog = new BSRevokeRoleDialog(GoogleLoginActivity.this, true, String.valueOf(uid), accessKey);
                            revokeRoleDialog.setConfirmListener(GoogleLoginActivity.this);
                            revokeRoleDialog.show();
                            // Returning keeps the activity open while the dialog is shown;
                            // onRevokeRoleConfirm or onRevokeRoleCancel then decides what happens
                            // next.
                            return;
                        }
                        ToastUtils.showToast(message);

                        GoogleLoginActivity.this.finish();

                    }
                });
    }

    /**
     * 绑定
     */
    private void doBind(String serverAuthCode, String id) {
        // Binding needs a current saved user, because that user's access key is sent along with
        // the Google code.
        User user = UserModel.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        params.put("channel_type", "1");
        params.put("google_code", serverAuthCode);
        params.put("third_access_token", id);
        params.put("access_key", user.getAccessKey());
        NetworkUtil.execute(Host.loginHost, "/gapi/client/tour.bind.sns", params,
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User user) {
                        if (user != null) {
                            // The cached tourist access key for this app id is removed before the
                            // new user is saved in its place.
                            new TouristUtils().deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                            user.setLoginType(1);
                            UserModel.getInstance().saveUser(user);
                            CollectionApi.bind(true, 1, 0, "");
                            finishAll();
                            // The from_user_center, from_pay and payInfo extras are copied from
                            // this activity's intent to the bind-success screen.
                            Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity")
                                    .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                                    .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                                    .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                                    .navigation();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message, final Map<String, Object> data) {
                        CollectionApi.bind(false, 1, errorCode, message);
                        // For this code a message dialog is shown, and both of its buttons simply
                        // finish the activity.
                        if (errorCode == 800027) {
                            BSMessageDialog dialog = new BSMessageDialog(mContext, false);
                            dialog.setConfirmListener(new BSMessageDialog.MessageConfirmListener() {
                                @Override
                                public void onMessageConfirm() {
                                    GoogleLoginActivity.this.finish();
                                }

                                @Override
                                public void onMessageCancel() {
                                    GoogleLoginActivity.this.finish();
                                }
                            });
                            dialog.setMessage(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_role_conflict")));
                            dialog.setBtnOkText(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_role_conflict_ok")));
                            dialog.show();
                        } else {
                            ToastUtils.showToast(message);
                            GoogleLoginActivity.this.finish();
                        }
                    }
                });
    }

    @Override
    public void onRevokeRoleConfirm(String uid, final String accessKey) {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account",
                ParamsBuilder.builder()
                        .newParam("access_key", accessKey)
                        .newParam("uid", uid)
                        .build(),
                new SimpleHttpCallback<User>(User.class, this) {
                    @Override
                    public void onRequestSuccess(User user) {
                        if (user != null) {
                            user.setLoginType(1);
                            // The access key sent in the request is stored on the returned user
                            // before it is saved.
                            user.setAccessKey(accessKey);
                            UserModel.getInstance().saveUser(user);
                            ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gs_string_revoke_account_success")));
                            finishAll();
                            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                            return;
                        }
                        // A null user closes only this activity, without the toast or the
                        // navigation.
                        GoogleLoginActivity.this.finish();
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String message, Map<String, Object> data) {
                        ToastUtils.showToast(message);
                        GoogleLoginActivity.this.finish();
                    }
                });
    }

    @Override
    public void onRevokeRoleCancel() {
        this.finish();
    }
}
