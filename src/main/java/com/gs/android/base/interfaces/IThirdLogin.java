package com.gs.android.base.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * A third-party sign-in (Google, Apple) driven by an activity.
 */
public interface IThirdLogin {
    /**
     * Takes the activity that starts the sign-in screen and receives its result.
     */
    void init(Activity activity);

    /**
     * Handles the result of the sign-in screen; false when the request code is not its own.
     */
    boolean handleLoginResult(int requestCode, int resultCode, Intent data, boolean isSignIn);

    /**
     * Ends the third-party sign-in.
     */
    void signOut();
}
