/*
 * Walks registration by e-mail from the login menu through the confirm and success screens into
 * the game, using the LoginSteps helpers. The confirm step will not go on until
 * LoginSteps.openMail has opened the link sent to the address. That address is the chosen name
 * with @gmail.com appended, and it becomes the username.
 */
package com.gs.android.accountreg.activity;

import static org.junit.Assert.assertTrue;

import com.gs.android.usercenterlib.LoginSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class EmailRegistrationTest {

    @Test
    public void registersByMailThenEntersTheGame() throws Exception {
        Device d = LoginSteps.menu();
        d.click("gs_layout_id_account_login");
        d.click("Create an account");
        String name = "reg" + System.nanoTime();
        d.type("gs_id_et_user", name);
        d.type("gs_id_et_pwd", "secret12");
        d.click("Next");
        assertTrue(d.waitUntil(() -> d.top() instanceof EmailRegConfirmActivity, 5));
        d.click("Next");
        // Pressing Next before the mail link is opened gives only a toast.
        assertTrue(d.waitForLine("toast Please open the link in the e-mail first", 5));
        LoginSteps.openMail(d, name + "@gmail.com");
        d.click("Next");
        assertTrue(d.waitUntil(() -> d.top() instanceof EmailRegSuccessActivity, 5));
        d.click("Enter the game");
        LoginSteps.agreed(d);
        assertTrue(d.drain().toString().contains("username=" + name + "@gmail.com"));
    }
}
