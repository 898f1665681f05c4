/*
 * Entry point for sharing an image or a link to Facebook from an Activity. init sets the app id
 * and initializes the SDK once, normally from the Application. The share methods check their
 * arguments and hand the content and callback to FaceBookShareActivity, which signs in if needed
 * and shows the share dialog.
 */
package com.base.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.facebook.FacebookSdk;

/**
 * FaceBook分享
 *
 * Application: FaceBookShare.init(this,"");
 */


public class FaceBookShare {

    private static boolean isInit;
    public static Context context;
    public static FaceBookShare FACEBOOKSHARE;

    /**
     * The app id is set before sdkInitialize so the SDK starts with it; once isInit is set, later
     * calls change nothing, including a different appId.
     */
    public static void init(Application application,String appId) {
        if (!isInit){
            FacebookSdk.setApplicationId(appId);
            FacebookSdk.sdkInitialize(application);
            isInit = true;
        }else {
            isInit = true;
        }
    }

    /**
     * Lazily creates the single shared instance under the class lock, so concurrent first calls
     * still yield one object.
     */
    public static FaceBookShare getInstance(){
        synchronized(FaceBookShare.class){
            if (FACEBOOKSHARE == null){
                FACEBOOKSHARE = new FaceBookShare();
            }
        }
        return FACEBOOKSHARE;
    }

    /**
     * 分享图片内容
     * @param context
     * @param uri
     * @param iShare
     */
    public void shareImageToFaceBook(Context context,Uri uri,IShare iShare){
        if (!checkParams(context,uri,iShare)) return;
        FaceBookShareActivity.startShare((Activity)context,uri,iShare);
    }

    /**
     * 分享连接
     * @param context
     * @param url
     * @param iShare
     */
    public void shareToFaceBook(Context context,String url,IShare iShare){
        if (!checkParams(context,url,iShare)) return;
        FaceBookShareActivity.startShare((Activity)context,url,iShare);

    }

    /**
     * A request is dropped without notifying iShare when context is not an Activity or the content
     * is null; passing the check makes the cast to Activity valid.
     */
    private boolean checkParams(Context context,Uri uri,IShare iShare){
        if (!(context instanceof Activity)){
            return false;
        }
        if (uri == null){
            return false;
        }
        return true;
    }

    private boolean checkParams(Context context,String url,IShare iShare){
        if (!(context instanceof Activity)){
            return false;
        }
        if (url == null){
            return false;
        }
        return true;
    }

}
