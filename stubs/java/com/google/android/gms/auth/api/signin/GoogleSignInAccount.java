// Stand-in for Google sign-in's signed-in account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String serverAuthCode) {
        this.id = id;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    /** One-time code for the backend; null unless the options asked for it. */
    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
