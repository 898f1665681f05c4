/*
 * First step of email registration, also used to bind a tourist account. The user types a name,
 * picks a domain suffix in a popup filled from the SDK config's email list, and enters a password.
 * nextStep joins the name and suffix into the email, checks the input and sends the registration
 * request. When the response carries an email_ticket, it routes to the confirmation screen with
 * every value that screen needs as extras.
 */
package com.gs.android.accountreg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountreg.net.EmailRegistrationTask;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.GSPopupWindow;

import java.util.Map;

public class EmailRegistrationActivity extends BaseActivity implements View.OnClickListener, GSPopupWindow.ListItemSelectListener {

    private EditText gsIdEtUser;
    private EditText gsIdEtPwd;
    private TextView gsIdInputEmailSuffix;
    private GSPopupWindow gsPopupWindow;
    private View gsIdInputEmailSuffixLayout;
    private View gsIdLayoutInputEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_registration"));
        initView();
    }

    private void initView() {
        gsIdInputEmailSuffixLayout = findViewById(ResourceUtil.getId(this, "gs_id_input_email_suffix_layout"));
        gsIdEtUser = findViewById(ResourceUtil.getId(this, "gs_id_et_user"));
        gsIdEtPwd = findViewById(ResourceUtil.getId(this, "gs_id_et_pwd"));
        gsIdLayoutInputEmail = findViewById(ResourceUtil.getId(this, "gs_id_layout_input_email"));
        gsIdInputEmailSuffix = findViewById(ResourceUtil.getId(this, "gs_id_input_email_suffix"));
        gsIdInputEmailSuffixLayout.setOnClickListener(this);
        // The suffix label starts with the first configured domain. With a null or empty list it
        // keeps its layout text.
        if (GameModel.sdkConfig.getConfigEmailList() != null && !GameModel.sdkConfig.getConfigEmailList().isEmpty()) {
            gsIdInputEmailSuffix.setText(GameModel.sdkConfig.getConfigEmailList().get(0));
        }
        // The popup is 260 by 160 dp converted to pixels. It gets the same list, even when that
        // list is null, and reports choices back through onItemSelect.
        gsPopupWindow = new GSPopupWindow(this, DensityUtil.dip2px(this, 260), DensityUtil.dip2px(this, 160), GameModel.sdkConfig.getConfigEmailList(), this);
        gsPopupWindow.setOutsideTouchable(true);
    }

    public void back(View view) {
        finish();
    }

    public void nextStep(View view) {

        final String email = gsIdEtUser.getText().toString() + gsIdInputEmailSuffix.getText().toString();
        final String pwd = gsIdEtPwd.getText().toString();
        // Only the typed part is checked for emptiness because the suffix is always appended. The
        // password is checked next.
        if (TextUtils.isEmpty(gsIdEtUser.getText().toString())) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_email")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_please_input_pwd")));
            return;
        }

        EmailRegistrationTask emailRegistrationTask = new EmailRegistrationTask();
        final boolean touristUpgrade = getIntent().getBooleanExtra("touristUpgrade", false);
        String accessKey = null;
        String emailType = "0";

        // A tourist upgrade sends email type 2 with the current user's access key. Plain
        // registration sends type 0 and a null key.
        if (touristUpgrade) {

            accessKey = UserModel.getInstance().getUser().getAccessKey();
            emailType = "2";
        }
        // These final copies let the anonymous callback capture the values.
        final String emailType1 = emailType;
        final String accessKey1 = accessKey;
        emailRegistrationTask.execute(email, pwd, emailType1, accessKey1, new BasicHttpCallback(EmailRegistrationActivity.this) {


            @Override
            public void onRequestSuccess(Map<String, Object> resultMap) {
                if (resultMap != null && resultMap.containsKey("email_ticket")) {
                    String emailTicket = (String) resultMap.get("email_ticket");
                    // The confirmation screen reads these same extras to resend the mail, check
                    // the ticket and choose between bind and registration.
                    Router.getInstance().build("/emailRegistration/EmailRegConfirmActivity").withString("email", email).withString("email_type", emailType1).withString("email_ticket", emailTicket).withBoolean("touristUpgrade", touristUpgrade).withString("email_type", emailType1).withString("access_key", accessKey1).withString("pwd", pwd).withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false)).withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false)).withBundle("payInfo", getIntent().getBundleExtra("payInfo")).navigation();
                }
            }

            @Override
            public void onRequestFailed(int code, String message) {
                ToastUtils.showToast(message);
            }
        });


    }

    @Override
    public void onClick(View v) {
        if (v.equals(gsIdInputEmailSuffixLayout)) {
            // Shows the suffix list under the whole email input row rather than under the tapped
            // suffix view.
            gsPopupWindow.showAsDropDown(gsIdLayoutInputEmail);
        }
    }

    @Override
    public void onItemSelect(String email) {
        gsIdInputEmailSuffix.setText(email);
    }
}
