/*
 * Second step of email registration or tourist binding. It shows a resend link that a 60-second
 * countdown keeps disabled, can resend the mail, and on next step checks the email ticket with the
 * server. The email, password, email type, access key and ticket arrive as intent extras, and
 * emailTicket is replaced whenever a resend succeeds, so mail.check uses the latest one. On
 * success a tourist upgrade keeps the current user with login type 0 and opens the bind-success
 * screen; otherwise the returned user is saved and the registration-success screen opens. Both
 * paths call finishAll before routing.
 */
package com.gs.android.accountreg.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.accountreg.net.EmailRegistrationTask;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.ResourceUtil;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EmailRegConfirmActivity extends BaseActivity {
    private TextView tvSendAgain;
    /**
     * Label text captured at creation. Each tick appends the remaining seconds to it, and it is
     * restored when the countdown ends.
     */
    private String originText;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Seconds left. It is shared between ticks and only changed on the UI thread.
     */
    private int count = 60;
    private String emailTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_email_reg_confirm"));
        tvSendAgain = findViewById(ResourceUtil.getId(mContext, "gs_id_tv_send_email_again"));
        originText = (String) tvSendAgain.getText();
        emailTicket = getIntent().getStringExtra("email_ticket");
        startCountDown();
    }


    private void startCountDown() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Ticks are scheduled every 1000 ms with no delay on a background thread but do their work
        // on the UI thread, so 60s shows at once. Trace: ticks show 60s down to 1s and decrement
        // after each one. The 61st tick finds 0, restores the label and stops the executor.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvSendAgain.setText(originText + "(" + count + "s)");
                        tvSendAgain.setTextColor(Color.GRAY);
                        tvSendAgain.setEnabled(false);
                        // At 0 the original text and colour come back, the timer stops and count
                        // is reset to 60, which the next countdown shows first.
                        if (count == 0) {
                            tvSendAgain.setText(originText);
                            int color;
                            // Context.getColor(int) exists only from API 23 (M), so older devices
                            // use the Resources call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                color = getColor(ResourceUtil.getColorId(EmailRegConfirmActivity.this, "gs_color_main"));
                            } else {
                                color = getResources().getColor(ResourceUtil.getColorId(EmailRegConfirmActivity.this, "gs_color_main"));
                            }
                            tvSendAgain.setTextColor(color);
                            scheduledExecutorService.shutdown();
                            tvSendAgain.setEnabled(true);
                            count = 60;
                            return;
                        }
                        count--;
                    }
                });
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);

    }

    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so no more ticks are scheduled once the screen is gone.
        scheduledExecutorService.shutdownNow();
    }

    public void sendEmail(View view) {
        EmailRegistrationTask emailRegistrationTask = new EmailRegistrationTask();
        String accessKey = getIntent().getStringExtra("access_key");
        String emailType = getIntent().getStringExtra("email_type");
        // Resends with the same extras this screen was opened with. A response without
        // email_ticket keeps the old ticket and does not restart the countdown.
        emailRegistrationTask.execute(getIntent().getStringExtra("email"), getIntent().getStringExtra("pwd"), emailType, accessKey, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> resultMap) {
                if (resultMap != null && resultMap.containsKey("email_ticket")) {
                    emailTicket = (String) resultMap.get("email_ticket");
                    startCountDown();
                }
            }

            @Override
            public void onRequestFailed(int code, String message) {
                ToastUtils.showToast(message);

            }
        });
    }

    public void nextStep(View view) {
        String email = getIntent().getStringExtra("email");
        String emailType = getIntent().getStringExtra("email_type");
        NetworkUtil.execute(Host.loginHost, "/gapi/client/mail.check", ParamsBuilder.builder().newParam("email_ticket", emailTicket).newParam("email", email).newParam("email_type", emailType).build(), new SimpleHttpCallback<User>(User.class, this) {
            @Override
            public void onRequestSuccess(User formatData) {
                // touristUpgrade comes from the first screen. In that case the response body is
                // not used, and the stored user changes only its login type.
                if (getIntent().getBooleanExtra("touristUpgrade", false)) {
                    //tourist bind
                    new TouristUtils().deleteCachedTouristAccessKey(mContext, GameModel.getAppId());
                    User user = UserModel.getInstance().getUser();
                    user.setLoginType(0);
                    UserModel.getInstance().saveUser(user);
                    CollectionApi.bind(true, 0, 0, "");
                    finishAll();
                    // Forwards the user-center and payment flags and the payInfo bundle unchanged
                    // from this screen's intent.
                    Router.getInstance().build("/userCenter/UserCenterBindSuccessActivity").withBoolean("from_user_center", getIntent().getBooleanExtra("from_user_center", false)).withBoolean("from_pay", getIntent().getBooleanExtra("from_pay", false)).withBundle("payInfo", getIntent().getBundleExtra("payInfo")).navigation();

                } else {
                    //regSuccess
                    formatData.setLoginType(0);
                    UserModel.getInstance().saveUser(formatData);
                    CollectionApi.reg(true, 0, 0, "");
                    finishAll();
                    Router.getInstance().build("/emailRegistration/EmailRegSuccess").navigation();
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> resultMap) {
                ToastUtils.showToast(message);
                // The failure is reported as a bind or a registration, matching the branch taken
                // on success.
                if (getIntent().getBooleanExtra("touristUpgrade", false)) {
                    CollectionApi.bind(false, 0, code, message);
                } else {
                    CollectionApi.reg(false, 0, code, message);
                }
            }
        });


    }
}
