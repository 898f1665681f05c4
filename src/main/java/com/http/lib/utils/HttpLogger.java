package com.http.lib.utils;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Writes the lines of the logging interceptor to the Android log.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {

    private static final String TAG = "HttpLogger";

    @Override
    public void log(String message) {
        // Every line goes to debug level under one fixed tag.
        Log.d(TAG, message);
    }
}
