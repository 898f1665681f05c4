/*
 * Tests the game-terms screen that showGameTerms opens after init. Accepting the required terms
 * reports true and stores the agreement flags, and a second call then reports false without the
 * screen. Leaving a required term unticked is refused and names that term. Leaving with back
 * reports that the terms were ignored.
 */
package com.gs.android.menu;

import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gs.android.base.constant.AgreementConstant;
import com.gs.android.weblib.AgreementFullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class PreLoginContractsActivityTest {
    private static final String SDK = "com.gs.android.common.GameSDKImpl.";

    /** A fresh app, initialised, with the terms the server gives on screen. */
    private static Device terms() {
        Device d = Device.boot();
        init(d);
        d.call(SDK + "showGameTerms");
        assertTrue(d.waitForLine("top PreLoginContractsActivity", 5));
        // A one-second wait lets the screen settle before the test taps.
        d.waitFor(1);
        return d;
    }

    @Test
    public void acceptedTermsReachTheGameAndAreNotAskedAgain() {
        Device d = terms();
        d.click("Details");
        assertTrue(d.waitForLine("top AgreementFullActivity", 2));
        d.back();
        d.click("I accept the user agreement");
        d.click("I accept the privacy policy");
        d.click("Also between 21:00 and 08:00");
        d.click("Confirm");
        assertTrue(d.waitForLine("callback GSCallback.onGameTermsSuccess(true)", 5));
        // The flags are read in the order user, privacy, third and night. The third-party term is
        // never ticked, so the expected text is "1 1 0 1".
        assertEquals("1 1 0 1", AgreementConstant.ENABLE__USER_AGREEMENT_STATUS + " " + AgreementConstant.ENABLE__PRIVACY_AGREEMENT_STATUS
                + " " + AgreementConstant.ENABLE__THIRD_AGREEMENT_STATUS + " " + AgreementConstant.ENABLE__NIGHT_AGREEMENT_STATUS);
        d.call(SDK + "showGameTerms");
        // The terms were accepted once, so the second call answers false through the callback.
        assertTrue(d.waitForLine("callback GSCallback.onGameTermsSuccess(false)", 5));
    }

    @Test
    public void aRequiredTermLeftUntickedIsRefused() {
        Device d = terms();
        d.click("I accept the user agreement");
        d.click("Confirm");
        // The refusal carries code 2 and the label of the first unticked required term, and the
        // terms screen closes back to MainActivity.
        assertTrue(d.waitForLine("callback GSCallback.onGameTermsRefuse(2, I accept the privacy policy)", 5));
        assertTrue(d.waitForLine("top MainActivity", 2));
    }

    @Test
    public void leavingTheTermsIsReported() {
        Device d = terms();
        d.back();
        assertTrue(d.waitForLine("callback GSCallback.onGameTermsIgnore()", 5));
    }
}
