// Stand-in for Play services' failure of a call, with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /** The message is "<statusCode>: <statusMessage>", as the callers parse it. */
    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + (statusMessage == null ? "" : statusMessage));
    }
}
