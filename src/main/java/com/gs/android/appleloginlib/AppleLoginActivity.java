/*
 * Turns an Apple sign-in started by AppleLoginImp into either a login or a tourist-account bind on
 * the login host. onCreate sets up the sign-in and starts it. The result comes back through
 * onActivityResult to AppleLoginImp, which reports to appleLoginSucceed or appleLoginFailed. The
 * touristUpgrade intent extra chooses a bind over a login. A login refused with code 800011 opens
 * a revoke dialog; confirming it calls restore.account, and cancelling closes the activity.
 * Successful binds and restores clear the activity stack with finishAll and navigate elsewhere.
 */
package com.gs.android.appleloginlib;

import android.content.Intent;
import android.os.Bundle;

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

public class AppleLoginActivity extends BaseActivity implements AppleLoginImp.AppleLoginListener, BSRevokeRoleDialog.DeleteRoleConfirmListener {

    private AppleLoginImp appleLoginImp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: init comes first, and the listener is set before doAppleLogin so results
        // have a receiver.
        appleLoginImp = new AppleLoginImp();
        appleLoginImp.init(this);
        appleLoginImp.signOut();
        appleLoginImp.setAppleLoginListener(this);
        appleLoginImp.doAppleLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode.
        appleLoginImp.handleLoginResult(requestCode, resultCode, data, true);
    }

    @Override
    public void appleLoginSucceed(String appleCode, String idToken) {
        // A missing extra counts as false, so the default path is a normal sign-in.
        if (getIntent().getBooleanExtra("touristUpgrade", false)) {
            doBind(appleCode, idToken);
        } else {
            doSignIn(appleCode, idToken);
        }
    }

    private void doSignIn(String code, String idToken) {
        // The request carries channel_type 4, apple_type 2 and the auth code; idToken is not sent.
        String appleType = "2";
        Map<String, String> map = new HashMap<>();
        map.put("channel_type", "4");
        map.put("apple_auth_code", code);
        map.put("apple_type", appleType);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/sns.login", map, new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User entity) {
                if (entity != null) {
                    // 5 is the login type stored on the user and also the type passed to
                    // CollectionApi in this class.
                    entity.setLoginType(5);
                    UserModel.getInstance().saveUser(entity);
                    CollectionApi.login(true, 5, false, 0, "");
                    // The activity is not finished here; the next step is left to the agreement
                    // check. A null entity leads to no further action.
                    AgreementTask.check(AppleLoginActivity.this, false, false);
                }
            }

            @Override
            public void onRequestFailed(int code, String errMsg, Map<String, Object> data) {
                CollectionApi.login(false, 5, false, code, errMsg);
                // The revoke offer needs code 800011 plus both uid and access_key in the error
                // data; any other failure shows the message and closes.
                if (code == 800011 && data != null && data.containsKey("uid") && data.containsKey("access_key")) {
                    // uid is stored as a Double, so it is cast to long before becoming a string,
                    // e.g. 12345.0 becomes "12345" rather than "12345.0".
                    double uid = (double) data.get("uid");
                    String access_key = (String) data.get("access_key");
                    BSRevokeRoleDialog dialog = new BSRevokeRoleDialog(AppleLoginActivity.this, true, String.valueOf((long) uid), access_key);
                    dialog.setConfirmListener(AppleLoginActivity.this);
                    dialog.show();
                } else {
                    ToastUtils.showToast(errMsg);
                    finish();
                }
            }
        });
    }

    private void doBind(String code, String idToken) {
        // The bind is made against the currently saved user, whose access key is sent with the
        // Apple code.
        User user = UserModel.getInstance().getUser();
        String appleType = "2";
        Map<String, String> map = new HashMap<>();
        map.put("channel_type", "4");
        map.put("apple_auth_code", code);
        map.put("apple_type", appleType);
        map.put("access_key", user.getAccessKey());
        NetworkUtil.execute(Host.loginHost, "/gapi/client/tour.bind.sns", map, new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User entity) {
                if (entity != null) {
                    // The cached tourist access key for this app id is deleted once the account is
                    // bound.
                    new TouristUtils().deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                    entity.setLoginType(5);
                    UserModel.getInstance().saveUser(entity);
                    // getLoginType() returns the 5 set just above.
                    CollectionApi.bind(true, entity.getLoginType(), 0, "");
                    finishAll();
                    // The original intent's source flags and payInfo bundle are passed on to the
                    // bind-success screen.
                    Router.getInstance()
                            .build("/userCenter/UserCenterBindSuccessActivity")
                            .withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false))
                            .withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false))
                            .withBundle("payInfo", getIntent().getBundleExtra("payInfo"))
                            .navigation();
                }
            }

            @Override
            public void onRequestFailed(int code, String errMsg, Map<String, Object> data) {
                CollectionApi.bind(false, 5, code, errMsg);
                // Code 800027 shows a conflict dialog whose confirm and cancel both close this
                // activity.
                if (code == 800027) {
                    BSMessageDialog dialog = new BSMessageDialog(mContext, false);
                    dialog.setConfirmListener(new BSMessageDialog.MessageConfirmListener() {
                        @Override
                        public void onMessageConfirm() {
                            finish();
                        }

                        @Override
                        public void onMessageCancel() {
                            finish();
                        }
                    });
                    dialog.setMessage(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_role_conflict")));
                    dialog.setBtnOkText(getString(ResourceUtil.getStringId(mContext, "gs_string_bind_email_role_conflict_ok")));
                    dialog.show();
                } else {
                    ToastUtils.showToast(errMsg);
                    finish();
                }
            }
        });
    }

    @Override
    public void appleLoginFailed(int errCode, String errMsg) {
        ToastUtils.showToast(errMsg);
        finish();
    }

    @Override
    public void onRevokeRoleConfirm(String uid, String access_key) {
        // uid and access_key come from the revoke dialog that triggered this call.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/restore.account", ParamsBuilder.builder()
                .newParam("access_key", access_key)
                .newParam("uid", uid)
                .build(), new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User entity) {
                if (entity != null) {
                    entity.setLoginType(5);
                    // The saved user keeps the access key that was sent with the restore request.
                    entity.setAccessKey(access_key);
                    UserModel.getInstance().saveUser(entity);
                    ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gs_string_revoke_account_success")));
                    finishAll();
                    // After a restore, the welcome screen opens with the activity stack cleared.
                    Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
                } else {
                    finish();
                }
            }

            @Override
            public void onRequestFailed(int code, String errMsg, Map<String, Object> data) {
                ToastUtils.showToast(errMsg);
                finish();
            }
        });
    }

    @Override
    public void onRevokeRoleCancel() {
        finish();
    }
}
