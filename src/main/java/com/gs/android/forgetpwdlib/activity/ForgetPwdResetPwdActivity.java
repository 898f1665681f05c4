/*
 * Final step of email recovery: the screen reads the new password twice, checks that both fields
 * are filled and match, then submits them with the email ticket through ResetEmailPwdTask. On
 * success it opens the reset-success screen, forwarding from_upgrade, and finishes itself.
 */
package com.gs.android.forgetpwdlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.forgetpwdlib.model.ResetEmailPwdTask;

import java.util.Map;

/**
 * Reset password screen
 */

public class ForgetPwdResetPwdActivity extends BaseActivity {
    private EditText gsIdPwd1, gsIdPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_forget_reset_pwd"));
        initView();
    }

    private void initView() {
        gsIdPwd1 = findViewById(ResourceUtil.getId(mContext, "gs_id_pwd1"));
        gsIdPwd2 = findViewById(ResourceUtil.getId(mContext, "gs_id_pwd2"));
    }

    public void back(View view) {
        finish();
    }

    public void resetConfirm(View view) {
        String pwd1 = gsIdPwd1.getText().toString();
        String pwd2 = gsIdPwd2.getText().toString();
        // If either field is empty, one toast is shown and the method stops. Only after both are
        // filled are they compared, so a mismatch toast means both were filled.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }
        // The comparison is exact with equals, so a difference in case or trailing spaces counts
        // as a mismatch.
        if (!pwd1.equals(pwd2)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_two_pwd_is_different")));
            return;
        }

        String smsTicket = getIntent().getStringExtra("sms_ticket");
        // Only the email ticket flow is handled here
        if (TextUtils.isEmpty(smsTicket)) {
            String emailTicket = getIntent().getStringExtra("email_ticket");
            // Both passwords go to the task, not just one, together with the ticket passed on from
            // the confirm screen.
            new ResetEmailPwdTask().execute(pwd1, pwd2, emailTicket, new BasicHttpCallback(this) {
                @Override
                public void onRequestSuccess(Map<String, Object> data) {
                    Router.getInstance().build("/forgetPwd/ForgetPwdResetSuccessActivity")
                            .withBoolean("from_upgrade",getIntent().getBooleanExtra("from_upgrade",false))
                            .navigation();
                    // Finishing here stops back on the success screen from reopening the password
                    // form.
                    finish();
                }

                @Override
                public void onRequestFailed(int code, String msg) {
                    ToastUtils.showToast(msg);
                }
            });
        }


    }



}
