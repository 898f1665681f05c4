/*
 * Turns any failure of a request into one of six integer codes. The two-argument constructor takes
 * the code as given; the cause constructor works it out with codeOf and keeps both the cause's
 * message and the cause itself.
 */
package com.http.lib.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Why a request ended without a usable answer, as one of the codes below.
 */
public class HttpException extends Exception {

    public static final int UNKNOWN_ERROR = 0;
    public static final int NETWORK_ERROR = 1;
    public static final int NULL_POINTER_ERROR = 2;
    public static final int CERTIFICATE_ERROR = 3;
    public static final int CLASS_CAST_ERROR = 4;
    public static final int JSON_PARSE_ERROR = 5;

    private final int errorCode;

    public HttpException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Takes the code from the kind of the cause.
     */
    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.errorCode = codeOf(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    private static int codeOf(Throwable e) {
        if (e instanceof NullPointerException) {
            return NULL_POINTER_ERROR;
        }
        // Tested before the IOException case because SSLHandshakeException and
        // SSLPeerUnverifiedException are IOExceptions, so a failed handshake gives 3 and not 1. An
        // exception whose own cause is a CertificateException also gives 3.
        if (e instanceof SSLHandshakeException || e instanceof SSLPeerUnverifiedException
                || e.getCause() instanceof CertificateException) {
            return CERTIFICATE_ERROR;
        }
        if (e instanceof ClassCastException) {
            return CLASS_CAST_ERROR;
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return JSON_PARSE_ERROR;
        }
        // Any other IOException, such as a refused connection, gives NETWORK_ERROR; anything
        // unmatched gives 0.
        if (e instanceof IOException) {
            return NETWORK_ERROR;
        }
        return UNKNOWN_ERROR;
    }
}
