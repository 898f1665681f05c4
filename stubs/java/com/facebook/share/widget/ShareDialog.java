// Stand-in for the Facebook SDK's share dialog: it opens the stand-in dialog with the content, and its answer is the share's result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    /**
     * Only AUTOMATIC exists here, unlike the SDK, which also has NATIVE, WEB and FEED.
     */
    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
                        if (resultCode != Activity.RESULT_OK) {
                            callback.onCancel();
                        } else if (error != null) {
                            callback.onError(new FacebookException(error));
                        } else {
                            callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
                        }
                    }
                });
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        if (content instanceof ShareLinkContent) {
            intent.putExtra("link", String.valueOf(((ShareLinkContent) content).getContentUrl()));
        } else if (content instanceof SharePhotoContent) {
            ArrayList<String> photos = new ArrayList<>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                photos.add(String.valueOf(photo.getImageUrl()));
            }
            intent.putStringArrayListExtra("photos", photos);
        }
        System.out.println("[Facebook] share dialog " + intent.getExtras());
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
