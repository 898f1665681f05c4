// Stand-in for Google sign-in's client: its sign-in intent opens the stand-in account picker.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        GoogleSignIn.request(options);
        return new Intent(context, AccountPickerActivity.class)
                .putStringArrayListExtra(AccountPickerActivity.EXTRA_SCOPES, options.scopes)
                .putExtra(AccountPickerActivity.EXTRA_EMAIL, options.email)
                .putExtra(AccountPickerActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut();
        return Tasks.forResult(null);
    }
}
