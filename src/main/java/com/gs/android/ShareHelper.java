/*
 * Facebook shares go through the FaceBookShare singleton with a FacebookResult listener that turns
 * success, cancel and error into GSCallbackHelper reports. Twitter shares build an ACTION_SEND
 * intent, pin it to the Twitter app's package and report success or failure right away. The
 * platform and failure codes below are the values the game receives in those reports.
 */
package com.gs.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.base.facebook.FaceBookShare;
import com.base.facebook.IShare;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.utils.ResourceUtil;

/**
 * Shares to Facebook through FaceBookShare and to Twitter by a send intent; results go to
 * GSCallbackHelper.onShareSuccess(platform, content) and onShareFailed(code, platform, message).
 */
public class ShareHelper {
    /**
     * Platform values passed as the platform argument of every share report, so the game can tell
     * which share finished.
     */
    public static final int PLATFORM_FACEBOOK = 1;
    public static final int PLATFORM_TWITTER = 2;
    /** Failure codes: the user cancelled, or the share could not be done. */
    public static final int SHARE_CANCEL = 1;
    public static final int SHARE_ERROR = 2;
    private static final String TWITTER_PACKAGE = "com.twitter.android";

    /**
     * Looks up the string resource named facebook_app_id by name and passes its text, with the
     * application, to FaceBookShare.init.
     */
    public static void init(Activity activity, Application application) {
        FaceBookShare.init(application, activity.getString(ResourceUtil.getStringId(activity, "facebook_app_id")));
    }

    /** Shares a link. */
    public static void facebookShare(Activity activity, String imageUrl) {
        FaceBookShare.getInstance().shareToFaceBook(activity, imageUrl, new FacebookResult(activity, imageUrl));
    }

    /** Shares a local image. */
    public static void facebookShare(Activity activity, Uri uri) {
        // String.valueOf turns a null uri into the text "null", which is then what a success
        // report carries as content.
        FaceBookShare.getInstance().shareImageToFaceBook(activity, uri, new FacebookResult(activity, String.valueOf(uri)));
    }

    public static void twitterShare(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text);
        shareToTwitter(activity, intent, text);
    }

    public static void twitterShareImage(Activity activity, String text, Uri uri) {
        // The read-URI grant lets the Twitter app open a content uri it has no permission of its
        // own to read.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareToTwitter(activity, intent, text);
    }

    /**
     * The Twitter app gives no result back, so handing the content to it counts as success.
     */
    private static void shareToTwitter(Activity activity, Intent intent, String content) {
        // Pinning the package keeps the system chooser from offering other apps. resolveActivity
        // then returns null when the Twitter app is not installed.
        intent.setPackage(TWITTER_PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // The failure message is a localized string looked up by resource name, and the intent
            // is never started.
            GSCallbackHelper.onShareFailed(SHARE_ERROR, PLATFORM_TWITTER,
                    activity.getString(ResourceUtil.getStringId(activity, "gs_string_twitter_not_installed")));
            return;
        }
        activity.startActivity(intent);
        // Reported right after startActivity returns, before the user has posted anything or could
        // cancel.
        GSCallbackHelper.onShareSuccess(PLATFORM_TWITTER, content);
    }

    /**
     * Keeps the activity to look up the localized cancel text, and the content to echo back on
     * success.
     */
    private static class FacebookResult implements IShare {
        private final Activity activity;
        private final String content;

        FacebookResult(Activity activity, String content) {
            this.activity = activity;
            this.content = content;
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            GSCallbackHelper.onShareSuccess(PLATFORM_FACEBOOK, content);
        }

        @Override
        public void onCancel() {
            GSCallbackHelper.onShareFailed(SHARE_CANCEL, PLATFORM_FACEBOOK,
                    activity.getString(ResourceUtil.getStringId(activity, "gs_string_share_cancel")));
        }

        @Override
        public void onError(FacebookException error) {
            // The failure message is whatever the Facebook exception carries, which may be null.
            GSCallbackHelper.onShareFailed(SHARE_ERROR, PLATFORM_FACEBOOK, error.getMessage());
        }
    }
}
