/*
 * Runs one Facebook share inside a transparent step: startShare launches the activity and stores
 * the content and the IShare callback in static fields. onCreate registers a login callback, then
 * either signs in or goes straight to share. Login and share-dialog results both arrive through
 * onActivityResult and the shared CallbackManager. Each outcome except a successful login finishes
 * the activity and reports to IShare; a successful login goes on to share.
 */
package com.base.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class FaceBookShareActivity extends Activity {

    private CallbackManager callbackManager;
    /**
     * Static so startShare can hand them to the instance that onCreate builds; only one share can
     * be pending, since a new startShare replaces both.
     */
    private static ShareContent shareContent;
    private ShareDialog shareDialog;

    private static IShare mIShare;

    /**
     * The launch uses no transition animation, and content and callback are stored right after it
     * so onCreate finds them set.
     */
    public static void startShare(Activity activity, Uri uri,IShare iShare){
        Intent intent = new Intent();
        intent.setClass(activity, FaceBookShareActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        // The image is given to the SDK as a URI instead of a loaded bitmap.
        SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).build();
        shareContent = new SharePhotoContent.Builder().addPhoto(photo).build();
        mIShare = iShare;
    }

    public static void startShare(Activity activity,String url,IShare iShare){
        Intent intent = new Intent();
        intent.setClass(activity, FaceBookShareActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        mIShare = iShare;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback manager must exist before either callback is registered; share reuses it
        // for the dialog.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        share();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                        mIShare.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        finish();
                        mIShare.onError(error);
                    }
                });
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        // Login is requested when there is no token, the token has expired, or no profile is
        // loaded; otherwise sharing starts at once.
        if (accessToken == null || accessToken.isExpired() || profile == null) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        }else {
            share();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward, neither the login callback nor the share callback would ever fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each dialog outcome finishes the activity first, then reports the result or error to IShare.
     */
    private void share() {
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        finish();
                        mIShare.onSuccess(result);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                        mIShare.onCancel();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        finish();
                        mIShare.onError(error);
                    }
                });
        // AUTOMATIC lets the SDK choose how the dialog is shown for this content.
        shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
    }

}
