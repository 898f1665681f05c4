package com.base.imageloader;

import android.graphics.Bitmap;

/**
 * Result of ImageLoader...into(...), on the main thread.
 */
public interface Callback {

    void onSuccess(Bitmap bitmap);

    /**
     * e comes from the fetch, for example an IOException for a bad HTTP status or a body that is
     * not an image.
     */
    void onError(Exception e);
}
