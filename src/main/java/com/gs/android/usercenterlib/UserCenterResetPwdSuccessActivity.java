package com.gs.android.usercenterlib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.utils.ResourceUtil;

/**
 * Shown after the password was changed; confirm goes back to the user center, closing the change
 * screen.
 */
public class UserCenterResetPwdSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_reset_pwd_success"));
    }

    public void confirm(View view) {
        // CLEAR_TOP with SINGLE_TOP returns to the user center already in the task and closes the
        // screens above it, instead of starting a second user center.
        startActivity(new Intent(this, UserCenterActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
