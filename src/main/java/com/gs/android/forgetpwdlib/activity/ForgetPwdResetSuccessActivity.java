package com.gs.android.forgetpwdlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.UserCenterBindEmailActivity;

/**
 * Shown after the password was reset; confirm goes back to the screen the reset began from (the
 * bind screen when from_upgrade, else the login screen), closing the screens above it.
 */
public class ForgetPwdResetSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_forget_pwd_reset_success"));
    }

    public void confirm(View view) {
        Class<?> origin = getIntent().getBooleanExtra("from_upgrade", false) ? UserCenterBindEmailActivity.class : EmailLoginActivity.class;
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and closes the
        // screens above it. If there is none, a new one starts.
        startActivity(new Intent(this, origin).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
