/*
 * Second step of email recovery: it confirms the emailed ticket with the server and offers a
 * resend, limited by a 60-second countdown. The email, type and ticket arrive as intent extras
 * from the first screen. A resend reuses the original img_token and captcha extras, replaces
 * emailTicket with the new one and restarts the countdown. The countdown runs on a single-thread
 * scheduler, but every change to the label and to count is posted to the UI thread. nextStep
 * checks the current ticket and, on success, opens the reset screen and finishes this one.
 */
package com.gs.android.forgetpwdlib.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Enter verification code screen
 */

public class ForgetEmailPwdCaptchaConfirmActivity extends BaseActivity {

    private TextView tvSendAgain;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Seconds left on the resend countdown. It is read and changed only inside the UI-thread
     * runnable.
     */
    private int count = 60;
    private String emailTicket,email,emailType,originText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_forget_pwd_captcha_confirm"));
        emailTicket = getIntent().getStringExtra("email_ticket");
        email = getIntent().getStringExtra("email");
        emailType = getIntent().getStringExtra("email_type");
        tvSendAgain = findViewById(ResourceUtil.getId(mContext,"gs_id_tv_send_email_again"));
        // The label's original text is the base for "text(Ns)" while counting and is restored when
        // the countdown ends.
        originText = (String)tvSendAgain.getText();
        startCountDown();
    }

    private void startCountDown(){
        // A new executor is made for each countdown because the previous one is shut down when its
        // count reaches zero, and a shut-down executor cannot be reused.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // With count starting at 60 and a tick every 1000 ms from time zero, the
                        // label reads (60s), (59s) and so on down to (0s). The (0s) text is
                        // replaced in the same tick, so the button is re-enabled about 60 seconds
                        // after the start.
                        tvSendAgain.setText(originText+"("+count+"s)");
                        tvSendAgain.setTextColor(Color.GRAY);
                        tvSendAgain.setEnabled(false);
                        if (count == 0) {
                            tvSendAgain.setText(originText);
                            int mainColor;
                            // getColor(int) on Context exists only from API 23, so older devices
                            // use the Resources method.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                mainColor = getColor(ResourceUtil.getColorId(ForgetEmailPwdCaptchaConfirmActivity.this,"gs_color_main"));
                            } else {
                                mainColor = getResources().getColor(ResourceUtil.getColorId(ForgetEmailPwdCaptchaConfirmActivity.this,"gs_color_main"));
                            }
                            tvSendAgain.setTextColor(mainColor);
                            scheduledExecutorService.shutdown();
                            tvSendAgain.setEnabled(true);
                            // Set to 60, so the next countdown's first tick shows 60s.
                            count = 60;
                            return;
                        }
                        --count;
                    }
                });
            }
        },0,1000, TimeUnit.MILLISECONDS);
    }

    public void back(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any further scheduled countdown ticks once the activity is destroyed.
        scheduledExecutorService.shutdownNow();
    }



    public void sendEmail(View view) {

        Map<String ,String>map = new HashMap<>();
        String imgToken = getIntent().getStringExtra("img_token");
        String captcha = getIntent().getStringExtra("captcha");
        map.put("email",email);
        map.put("img_token",imgToken);
        map.put("email_type",emailType);
        map.put("captcha",captcha);
        String mailSendUrl = GameModel.getCurrentPlatform().getMailSendUrl();
        NetworkUtil.execute(Host.loginHost, mailSendUrl, map, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if(data!=null){
                    // The new ticket replaces the old one, so nextStep checks the mail from the
                    // latest send.
                    emailTicket = (String) data.get("email_ticket");
                    startCountDown();
                }

            }

            @Override
            public void onRequestFailed(int code, String msg) {

                ToastUtils.showToast(msg);
            }
        });
    }


    public void nextStep(View view) {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/mail.check", ParamsBuilder
                .builder().newParam("email_ticket", emailTicket)
                .newParam("email", email).newParam("email_type", emailType).build(),
                new BasicHttpCallback(this) {

                    @Override
                    public void onRequestSuccess(Map<String, Object> data) {
                        Router.getInstance().build("/forgetPwd/ForgetPwdResetPwdActivity")
                                .withString("email_ticket", emailTicket)
                                .withBoolean("from_upgrade",getIntent().getBooleanExtra("from_upgrade",false))
                                .navigation();
                        // Finishing removes this screen from the back stack, so pressing back on
                        // the reset screen does not return here.
                        finish();
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                        ToastUtils.showToast(msg);
                    }
                });
    }
}
