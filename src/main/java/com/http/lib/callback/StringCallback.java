package com.http.lib.callback;

import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.util.List;

import okhttp3.Request;

/**
 * Answer of a request as text, on the main thread: onStart, then onSuccess or onError, then
 * onFinish; switchLines in between when the request moves to another base URL. Each method does
 * nothing here, so a request whose answer nobody needs takes a plain StringCallback.
 */
public class StringCallback {

    public void onStart() {
    }

    /**
     * request is the one that answered. response is "" when there was no body.
     */
    public void onSuccess(Request request, String response) {
    }

    /**
     * request is the last one tried, or null when none could be built.
     */
    public void onError(Request request, HttpException e) {
    }

    public void onFinish() {
    }

    /**
     * Called only for requests with more than one base URL. The meaning of lines depends on state.
     */
    public void switchLines(List<String> lines, SwitchState state) {
    }
}
