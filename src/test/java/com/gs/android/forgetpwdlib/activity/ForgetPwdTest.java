/*
 * Tests the password reset by mail, end to end. It registers a user on the device's server and
 * opens the reset screen from the account login. A wrong captcha is answered with a toast. A tap
 * on the captcha image must load a new picture, and the server's last captcha then gets through.
 * The test then opens the mailed link, sets a new password, and logs in with it.
 */
package com.gs.android.forgetpwdlib.activity;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.gs.android.accountloginlib.activity.EmailLoginActivity;
import com.gs.android.usercenterlib.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {

    /** The captcha picture shown; the token of the picture is kept before it shows. */
    private static Bitmap captcha(Device d) {
        // Returns null while the image view has no drawable yet, that is, before the captcha has
        // loaded.
        Drawable shown = LoginSteps.<ImageView>view(d, "gs_id_input_captcha_img").getDrawable();
        return shown == null ? null : ((BitmapDrawable) shown).getBitmap();
    }

    @Test
    public void resetsThePasswordByMailThenLogsInWithIt() throws Exception {
        Device d = LoginSteps.menu();
        // nanoTime gives each run a fresh address, so registering it does not meet an account left
        // by an earlier run.
        String email = "fp" + System.nanoTime() + "@yahoo.com";
        d.server().register(email, "before12");
        d.click("gs_layout_id_account_login");
        d.click("Forgot password?");
        // The reset screen alone is not enough: the captcha picture must also have loaded, because
        // the test compares pictures later.
        assertTrue(d.waitUntil(() -> d.top() instanceof ForgetEmailPwdActivity && captcha(d) != null, 5));
        d.type("gs_id_et_user", email);
        d.type("gs_id_et_captcha", "abcd");
        d.click("Next");
        assertTrue(d.waitForLine("toast Wrong captcha", 5));
        // The old bitmap is kept only for the reference check below, so a newly decoded bitmap
        // counts as a new captcha even when its pixels match.
        Bitmap used = captcha(d);
        d.click("gs_id_input_captcha_img");
        assertTrue(d.waitUntil(() -> captcha(d) != used, 5));
        // The server's most recent captcha is the one issued for the reload just awaited.
        d.type("gs_id_et_captcha", d.server().lastCaptcha());
        d.click("Next");
        assertTrue(d.waitUntil(() -> d.top() instanceof ForgetEmailPwdCaptchaConfirmActivity, 5));
        // Fetching the link in the last mail to this address is what the second Next press depends
        // on to reach the reset screen.
        LoginSteps.openMail(d, email);
        d.click("Next");
        assertTrue(d.waitUntil(() -> d.top() instanceof ForgetPwdResetPwdActivity, 5));
        d.type("gs_id_pwd1", "after123");
        d.type("gs_id_pwd2", "after123");
        d.click("Confirm");
        assertTrue(d.waitUntil(() -> d.top() instanceof ForgetPwdResetSuccessActivity, 5));
        d.click("Back to login");
        assertTrue(d.waitUntil(() -> d.top() instanceof EmailLoginActivity, 5));
        d.type("gs_id_et_username", email);
        d.type("gs_id_et_pwd", "after123");
        d.click("Log in");
        // The new password must lead to the agreement screen and a login callback, which proves
        // the old password was replaced.
        LoginSteps.agreed(d);
    }
}
