/*
 * Changes an account's password. The screen labels the account with the email or tel extra, and
 * submit validates the old, new and confirmation fields before UserCenterResetPwdTask sends them
 * with the access_key extra. On success it opens the reset-success page; on failure it toasts the
 * server message.
 */
package com.gs.android.usercenterlib;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.model.UserCenterResetPwdTask;

import java.util.Map;

public class UserCenterResetPwdActivity extends BaseActivity {
    private EditText gsResetPwdOldPwd;
    private EditText gsResetPwdNewPwd;
    private EditText gsResetPwdConfirmPwd;
    private TextView gsResetPwdAccountId;
    private TextView gsResetPwdAccountIdTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_user_center_reset_pwd"));

        initView();
    }

    private void initView() {
        gsResetPwdOldPwd = findViewById(ResourceUtil.getId(this, "gs_reset_pwd_old_pwd"));
        gsResetPwdNewPwd = findViewById(ResourceUtil.getId(this, "gs_reset_pwd_new_pwd"));
        gsResetPwdConfirmPwd = findViewById(ResourceUtil.getId(this, "gs_reset_pwd_confirm_pwd"));
        gsResetPwdAccountId = findViewById(ResourceUtil.getId(this, "gs_reset_pwd_account_id"));
        gsResetPwdAccountIdTip = findViewById(ResourceUtil.getId(this, "gs_reset_pwd_account_id_tip"));

        String email = getIntent().getStringExtra("email");
        String tel = getIntent().getStringExtra("tel");
        // Email wins when both extras are set. When both are empty, neither text view is changed
        // and the layout's own text remains.
        if (!TextUtils.isEmpty(email)) {
            gsResetPwdAccountIdTip.setText(ResourceUtil.getStringId(this, "gs_string_account_email_id"));
            gsResetPwdAccountId.setText(email);
        } else if (!TextUtils.isEmpty(tel)) {
            gsResetPwdAccountIdTip.setText(ResourceUtil.getStringId(this, "gs_string_account_tel_number"));
            gsResetPwdAccountId.setText(tel);
        }
    }

    public void back(View view) {
        finish();
    }

    public void submit(View view) {
        String oldPwd = gsResetPwdOldPwd.getText().toString();
        String newPwd = gsResetPwdNewPwd.getText().toString();
        String confirmPwd = gsResetPwdConfirmPwd.getText().toString();

        // Checks run in a fixed order and stop at the first failure, each with its own toast: all
        // fields filled, all passing CommonUtils.checkPassword, new differing from old, then
        // confirmation matching new. For example, with old and new both "abc12345" and passing
        // checkPassword, the same-password message appears even if the confirmation differs,
        // because that check comes first.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }

        if (!CommonUtils.checkPassword(oldPwd) || !CommonUtils.checkPassword(newPwd) || !CommonUtils.checkPassword(confirmPwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_pwd_must_be_correct_length")));
            return;
        }

        if (oldPwd.equals(newPwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_new_pwd_must_be_different")));
            return;
        }

        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_two_pwd_is_different")));
            return;
        }

        // The access key comes from the launching intent rather than the stored user, so a caller
        // must supply it as access_key.
        String accessKey = getIntent().getStringExtra("access_key");
        UserCenterResetPwdTask task = new UserCenterResetPwdTask();
        task.execute(oldPwd, newPwd, confirmPwd, accessKey, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // This activity is not finished here when the success page opens.
                Router.getInstance().build("/userCenter/UserCenterResetPwdSuccessActivity")
                        .navigation();
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                ToastUtils.showToast(msg);
            }
        });
    }
}
