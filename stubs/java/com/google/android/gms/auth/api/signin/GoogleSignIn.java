// Stand-in for Google sign-in: the account is the one the account picker's result names, never a fixed one.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class GoogleSignIn {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Options of the last sign-in intent, whose result is awaited. */
    private static GoogleSignInOptions pending;
    private static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The picker's result names the account in the extra "id"; no result or no account means cancelled. */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(AccountPickerActivity.EXTRA_ID);
        GoogleSignInOptions options = pending;
        pending = null;
        // Without an earlier getSignInIntent this counts as cancelled; Google sign-in reads the
        // result from the intent alone.
        if (TextUtils.isEmpty(id) || options == null) {
            return Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, ""));
        }
        String code = options.serverClientId == null ? null : "4/" + Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        signedIn = new GoogleSignInAccount(id, code);
        System.out.println("[GoogleSignIn] signed in " + id);
        return Tasks.forResult(signedIn);
    }

    static synchronized void request(GoogleSignInOptions options) {
        pending = options;
    }

    static synchronized void signOut() {
        if (signedIn != null) {
            System.out.println("[GoogleSignIn] signed out " + signedIn.getId());
        }
        signedIn = null;
    }
}
