/*
 * Revokes the current account once the user types a confirmation keyword. submit compares the
 * input with a string resource, and only on an exact match posts the stored user's access key and
 * uid to the revoke endpoint on the login host. On success it clears the stored user, finishes all
 * activities and reports the account as invalid through GSCallbackHelper; on failure it toasts the
 * server message.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.ResourceUtil;

import java.util.Map;

public class UserCenterDeleteRoleActivity extends BaseActivity {
    private EditText gsAccountDeleteKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_center_role_delete"));
        gsAccountDeleteKey = findViewById(ResourceUtil.getId(this, "gs_account_delete_key"));
    }

    public void back(View view) {
        finish();
    }

    public void submit(View view) {
        String input = gsAccountDeleteKey.getText().toString();

        // The comparison is exact and case-sensitive with no trimming, so input with a trailing
        // space fails and shows the prompt toast instead of sending a request.
        if (!input.equals(getString(ResourceUtil.getStringId(this, "gs_string_delete_role_keyword")))) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_revoke_apply")));
            return;
        }

        User user = UserModel.getInstance().getUser();
        NetworkUtil.execute(Host.loginHost, "/gapi/client/revoke.account",
                ParamsBuilder.builder()
                        .newParam("access_key", user.getAccessKey())
                        .newParam("cp_uid", user.getUid())
                        .build(),
                new BasicHttpCallback(this) {
                    @Override
                    public void onRequestSuccess(Map<String, Object> data) {
                        // The local user is cleared before activities close, so the
                        // account-invalid callback runs only after the user has been cleared.
                        UserModel.getInstance().clearUser();
                        ToastUtils.showToast(UserCenterDeleteRoleActivity.this.getString(ResourceUtil.getStringId(UserCenterDeleteRoleActivity.this, "gs_string_revoke_success")));
                        UserCenterDeleteRoleActivity.this.finishAll();

                        GSCallbackHelper.onAccountInvalid();
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                        ToastUtils.showToast(msg);
                    }
                });
    }
}
