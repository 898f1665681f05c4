package com.base.facebook;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;

/**
 * Result of a Facebook share, given by the caller of FaceBookShare.
 */
public interface IShare {
    void onSuccess(Sharer.Result result);

    void onCancel();

    /**
     * Gets the Facebook SDK's exception when the share fails.
     */
    void onError(FacebookException error);
}
