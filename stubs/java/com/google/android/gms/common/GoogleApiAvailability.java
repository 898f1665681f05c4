// Stand-in for Play services' availability check: the services are there when the stand-in account picker is installed.
package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.AccountPickerActivity;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        Intent picker = new Intent(context, AccountPickerActivity.class);
        // Only the picker counts here, not the Play services install.
        return context.getPackageManager().resolveActivity(picker, 0) != null
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
