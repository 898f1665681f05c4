/*
 * First step of email password recovery: the user enters an email address and an image captcha,
 * and the server is asked to send a recovery mail. On creation the screen fetches a captcha image
 * and its token; the token is kept in imgToken and must be sent back with the typed captcha. The
 * activity is also the image loader's Callback, so onSuccess and onError switch between the
 * captcha image and a refresh control, and tapping either one fetches a new captcha. A successful
 * send routes to the code-confirm screen with the email, token, captcha and returned ticket.
 */
package com.gs.android.forgetpwdlib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.commonlib.toast.ToastUtils;
import com.base.imageloader.Callback;
import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.CommonUtils;
import com.gs.android.base.utils.DensityUtil;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.GSPopupWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Find password by email screen
 */

public class ForgetEmailPwdActivity extends BaseActivity implements View.OnClickListener, GSPopupWindow.ListItemSelectListener ,Callback{
    private EditText gsIdEtUser;
    private GSPopupWindow gsPopupWindow;
    private View gsIdInputCaptchaRefresh,gsIdLayoutInputEmail;
    private EditText gsIdEtCaptcha;
    private ImageView gsIdInputCaptchaImg;
    /**
     * Token of the captcha currently shown. It is replaced on each successful captcha fetch and
     * stays null until the first fetch succeeds.
     */
    private String imgToken;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext,"gs_activity_forget_pwd_for_email"));
        initView();
        getCaptcha();
    }

    private void initView(){
        gsIdEtUser = findViewById(ResourceUtil.getId(this,"gs_id_et_user"));
        gsIdInputCaptchaRefresh = findViewById(ResourceUtil.getId(this,"gs_id_input_captcha_refresh"));
        // INVISIBLE rather than GONE keeps the refresh control's space in the layout while the
        // first captcha loads. It becomes visible only after a fetch or image-load failure.
        gsIdInputCaptchaRefresh.setVisibility(View.INVISIBLE);
        gsIdEtCaptcha = findViewById(ResourceUtil.getId(this,"gs_id_et_captcha"));
        gsIdLayoutInputEmail = findViewById(ResourceUtil.getId(this,"gs_id_layout_input_email"));
        gsIdInputCaptchaImg = findViewById(ResourceUtil.getId(this,"gs_id_input_captcha_img"));
        gsIdInputCaptchaImg.setOnClickListener(this);
        gsIdInputCaptchaRefresh.setOnClickListener(this);
        // The popup is sized 260x160 dp, converted to pixels for this device, and lists the email
        // entries from the SDK config.
        gsPopupWindow = new GSPopupWindow(this,
                DensityUtil.dip2px(this,260), DensityUtil.dip2px(this,160),
                GameModel.sdkConfig.getConfigEmailList(),this);
        gsPopupWindow.setOutsideTouchable(true);
    }

    public void back(View view) {
        finish();
    }

    /**
     * The checks run in order (empty email, email format, empty captcha); the first failure shows
     * its toast and stops, and nothing is sent until all three pass.
     */
    public void nextStep(View view){
        final String email  = gsIdEtUser.getText().toString();
        final String captcha  = gsIdEtCaptcha.getText().toString();
        if(TextUtils.isEmpty(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,"gs_string_please_input_email")));
            return ;
        }
        if(!CommonUtils.checkEmail(email)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,"gs_string_please_input_correct_email")));
            return ;
        }
        if(TextUtils.isEmpty(captcha)){
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,"gs_string_please_input_image_captcha")));
            return ;
        }
        Map<String ,String>map = new HashMap<>();
        map.put("email",email);
        map.put("img_token",imgToken);
        // Email type "1" is sent here and passed on to the next screen, so its resend and check
        // requests use the same type.
        map.put("email_type","1");
        map.put("captcha",captcha);
        String mailSendUrl = GameModel.getCurrentPlatform().getMailSendUrl();

        NetworkUtil.execute(Host.loginHost, mailSendUrl, map, new BasicHttpCallback(this) {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                // A success with no data does nothing and leaves the user on this screen.
                if(data!=null){
                    String emailTicket  = (String) data.get("email_ticket");
                    Router.getInstance().build("/forgetPwd/ForgetEmailPwdCaptchaConfirmActivity")
                            .withString("email",email)
                            .withString("img_token",imgToken)
                            .withString("email_type","1")
                            .withString("email_ticket",emailTicket)
                            .withString("captcha",captcha)
                            .withBoolean("from_upgrade",getIntent().getBooleanExtra("from_upgrade",false))
                            .navigation();
                }

            }

            @Override
            public void onRequestFailed(int code, String msg) {

                ToastUtils.showToast(msg);
            }
        });

    }


    private void getCaptcha(){
        NetworkUtil.execute(Host.loginHost, "/gapi/client/img/captcha", null, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if(data!=null){
                    String url = (String)data.get("img_url");
                    // The token is stored before the image loads, so a later nextStep pairs the
                    // typed captcha with the newest token even when the image itself fails to
                    // load.
                    imgToken = (String) data.get("img_token");
                    ImageLoader.getInstance(ForgetEmailPwdActivity.this).load(url)
                            .into(gsIdInputCaptchaImg,ForgetEmailPwdActivity.this);
                }
            }

            @Override
            public void onRequestFailed(int code, String msg) {
                gsIdInputCaptchaRefresh.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemSelect(String email) {

    }

    @Override
    public void onClick(View v) {
        // Both the image and the refresh control request a fresh captcha, which also replaces
        // imgToken.
        if(v.equals(gsIdInputCaptchaImg)){
            getCaptcha();
        }else if(v.equals(gsIdInputCaptchaRefresh)) {
            getCaptcha();
        }
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        gsIdInputCaptchaRefresh.setVisibility(View.GONE);
        gsIdInputCaptchaImg.setVisibility(View.VISIBLE);
        gsIdInputCaptchaImg.setImageBitmap(bitmap);
    }

    @Override
    public void onError(Exception e) {
        gsIdInputCaptchaRefresh.setVisibility(View.VISIBLE);
        gsIdInputCaptchaImg.setVisibility(View.GONE);
    }
}
