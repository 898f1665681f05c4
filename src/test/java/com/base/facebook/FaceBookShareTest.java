/*
 * Drives FaceBookShare through Device. With no token or profile, a link share first starts
 * FacebookActivity for the login request code. Only after that login is answered does it start the
 * share request, whose post id arrives in IShare.onSuccess. A following image share, now logged
 * in, goes straight to the share request, and a cancelled answer reaches onCancel. A null link or
 * image starts nothing.
 */
package com.base.facebook;

import static com.facebook.CallbackManagerImpl.LOGIN_REQUEST_CODE;
import static com.facebook.CallbackManagerImpl.SHARE_REQUEST_CODE;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import standin.Device;

@RunWith(RobolectricTestRunner.class)
public class FaceBookShareTest {

    @Test
    public void linkShareLogsInFirstThenAnImageShareGoesStraightToTheDialog() {
        // Clears any token and profile left from earlier runs, so the link share must log in
        // first.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        Device d = Device.boot();
        d.call("com.base.facebook.FaceBookShare.init", "4242");
        IShare result = d.proxy(IShare.class);
        FaceBookShare.getInstance().shareToFaceBook(d.top(), "https://example.com/event", result);
        assertTrue(d.waitForLine("outside FacebookActivity for result " + LOGIN_REQUEST_CODE, 2));
        // A positive answer carrying a user id and name completes the login step.
        d.answer(true, Map.of(FacebookActivity.EXTRA_USER_ID, "fb-1", FacebookActivity.EXTRA_NAME, "Ann"));
        assertTrue(d.waitForLine("outside FacebookActivity for result " + SHARE_REQUEST_CODE, 2));
        d.answer(true, Map.of(FacebookActivity.EXTRA_POST_ID, "post-9"));
        assertTrue(d.waitForLine("callback IShare.onSuccess(Sharer.Result{postId=post-9})", 2));

        FaceBookShare.getInstance().shareImageToFaceBook(d.top(), Uri.parse("content://media/image/7"), result);
        assertTrue(d.waitForLine("outside FacebookActivity for result " + SHARE_REQUEST_CODE, 2));
        // false with no extras is the cancelled result.
        d.answer(false, Collections.emptyMap());
        assertTrue(d.waitForLine("callback IShare.onCancel()", 2));
    }

    @Test
    public void aShareWithoutItsContentStartsNothing() {
        Device d = Device.boot();
        FaceBookShare.getInstance().shareToFaceBook(d.top(), null, d.proxy(IShare.class));
        FaceBookShare.getInstance().shareImageToFaceBook(d.top(), null, d.proxy(IShare.class));
        d.waitFor(0.2);
        String lines = d.drain().toString();
        // Neither a Facebook activity start nor an IShare callback may have been logged.
        assertTrue(lines, !lines.contains("Facebook") && !lines.contains("IShare"));
    }
}
