package com.gs.android.accountreg.activity;

import android.os.Bundle;
import android.view.View;

import com.gs.android.base.BaseActivity;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.utils.ResourceUtil;

/**
 * Shown once the e-mail is confirmed and the new account is saved; confirm goes on with the login
 * (agreement, then welcome).
 */
public class EmailRegSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_reg_success"));
    }

    /**
     * This screen is not finished here. AgreementTask carries the login on from this point.
     */
    public void confirm(View view) {
        AgreementTask.check(this, false, false);
    }
}
