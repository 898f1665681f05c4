// Stand-in for the haptics SDK's check of a haptic content URL (obfuscated name): an HTTP HEAD through app.haptics.UrlValidator.
package com.immersion.a;

import java.net.MalformedURLException;

import app.haptics.UrlValidator;

public class d {
    private final String url;
    private volatile int responseCode = -1;

    public d(String url) {
        this.url = url;
    }

    /**
     * Checks the URL on a thread of its own; gives the response code (500 when the request
     * failed), or -1 when none came within timeoutMs.
     */
    public int a(long timeoutMs) throws MalformedURLException, InterruptedException {
        UrlValidator validator = new UrlValidator(this, url);
        synchronized (validator) {
            responseCode = -1;
            new Thread(validator, "ValidateURL").start();
            long end = System.nanoTime() + timeoutMs * 1000000L;
            while (responseCode == -1) {
                long left = (end - System.nanoTime()) / 1000000L;
                if (left <= 0) {
                    break;
                }
                validator.wait(left);
            }
            return responseCode;
        }
    }

    /** The validator's result. */
    public static void a(d target, int responseCode) {
        target.responseCode = responseCode;
    }
}
