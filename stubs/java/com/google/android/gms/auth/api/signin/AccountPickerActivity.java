// Stand-in for Google's account picker, started for a result: whoever answers it (the console's "answer", a test) names the account in the extra "id".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class AccountPickerActivity extends Activity {
    /** Result extra: the Google account id that was picked. */
    public static final String EXTRA_ID = "id";
    /** Request extras: what the app asks of the account. */
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_EMAIL = "request_email";
    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
}
