/*
 * Tests the SDK's web screens after init. Each screen must load the expected URL, which page reads
 * from the web view through its Robolectric shadow. Notice, user agreement, privacy policy and
 * questionnaire each append the game's language. The questionnaire opens only after a login.
 */
package com.gs.android.weblib;

import static com.gs.android.accountloginlib.activity.EmailLoginJobTest.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String SDK = "com.gs.android.common.GameSDKImpl.";

    private static Device boot() {
        Device d = Device.boot();
        init(d);
        return d;
    }

    /** The page that the screen on top, of that class, loaded. */
    private static String page(Device d, Class<?> screen) {
        // The half-second wait lets the screen start and its web view load before the checks.
        d.waitFor(0.5);
        assertEquals(screen, d.top().getClass());
        ViewGroup frame = d.top().findViewById(d.top().getResources().getIdentifier("gs_layout_id_web_view", "id", d.top().getPackageName()));
        // The web view is taken as the first child of the frame, and the shadow returns the last
        // URL it was asked to load.
        return shadowOf((WebView) frame.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void noticeOpensTheGameUrlWithTheLanguageAndCloses() {
        Device d = boot();
        d.call(SDK + "showNotice", "http://localhost:18877/notice.html?id=7");
        // The game's URL keeps its own query, and &lang= is appended to it.
        assertEquals("http://localhost:18877/notice.html?id=7&lang=" + GameModel.getLang(), page(d, NotificationActivity.class));
        d.click("Close");
        assertTrue(d.waitForLine("top MainActivity", 2));
    }

    @Test
    public void agreementAndPrivacyOpenTheContractPagesOfTheArea() {
        Device d = boot();
        String lang = "&lang=" + GameModel.getLang();
        d.call(SDK + "showUserAgreement", "2");
        // The area argument becomes cp_server_area. The agreement uses type=3 and the privacy
        // policy type=4, both on the same page with game_id a1.
        assertEquals("http://localhost:18877/userAgreement.html?game_id=a1&type=3&cp_server_area=2" + lang, page(d, AgreementFullActivity.class));
        d.back();
        d.call(SDK + "showPrivacyPolicy", "5");
        assertEquals("http://localhost:18877/userAgreement.html?game_id=a1&type=4&cp_server_area=5" + lang, page(d, AgreementFullActivity.class));
    }

    @Test
    public void questionnaireAfterLoginOpensForTheRole() {
        Device d = boot();
        d.call(SDK + "questionnaire", "r9", "s3");
        d.waitFor(0.5);
        assertEquals("MainActivity", d.top().getClass().getSimpleName()); // not logged in: nothing opens
        // The login below clicks no agreement screen, and the finally restores the setting even if
        // the login fails.
        d.server().setAgreement(0, "1.0");
        try {
            d.call(SDK + "login");
            d.waitFor(1);
            d.click("gs_layout_id_tourist_login");
            d.click("gs_id_message_dialog_ok");
            assertTrue(d.waitForLine("callback GSCallback.onLoginSuccess", 10));
        } finally {
            d.server().setAgreement(1, "1.0");
        }
        d.call(SDK + "questionnaire", "r9", "s3");
        // The URL carries the uid of the logged-in user, then the role and server ids as given,
        // then the language.
        assertEquals("http://localhost:18877/questionnaire.html?uid=" + UserModel.getInstance().getUser().getUid()
                + "&role_id=r9&cp_server_id=s3&lang=" + GameModel.getLang(), page(d, QuestionnaireActivity.class));
    }
}
