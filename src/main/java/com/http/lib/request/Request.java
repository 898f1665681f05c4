/*
 * Collects method, path and params through chained setters, then execute sends the request to each
 * base URL in turn until one answers. A failure on line i leads to line i + 1 through lineFailed,
 * called from OkHttp's callback thread or, when the URL can't be built, from the thread that made
 * the attempt; the last failure ends the request. All callback methods run on the main thread
 * through runOnMain, in the order onStart, any switchLines, onSuccess or onError, then onFinish.
 */
package com.http.lib.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request to a path on a list of base URLs: a POST sends its params as a form, a GET as a
 * query. When a base URL gives no answer (no connection or an HTTP error status) the next one is
 * tried. The callback runs on the main thread.
 */
public class Request {

    public static final String GET = "GET";
    public static final String POST = "POST";

    private static final String TAG = "Request";

    private final String method;
    private final List<String> baseUrls;
    /**
     * Keeps the order in which params were set, so the query or form lists them in that order;
     * setting a key again replaces its value in place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean alreadyEncoded;
    private String requestPath = "";
    private RequestBody requestBody;

    public Request(String method, List<String> baseUrls) {
        this.method = method;
        // The list is copied, so later changes to the caller's list don't affect a running
        // request; null becomes an empty list and ends in onError.
        this.baseUrls = baseUrls == null ? Collections.<String>emptyList() : new ArrayList<>(baseUrls);
    }

    /**
     * With true the names and values go in as they are; with false they are encoded.
     */
    public Request setAlreadyEncoded(boolean alreadyEncoded) {
        this.alreadyEncoded = alreadyEncoded;
        return this;
    }

    public Request setRequestPath(String requestPath) {
        this.requestPath = requestPath == null ? "" : requestPath;
        return this;
    }

    /**
     * A null value leaves the param out.
     */
    public Request setParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * A POST sends this body instead of the params.
     */
    public Request setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    /**
     * Needs a non-null callback, since every step calls it. With no base URLs, onStart is still
     * followed by onError with NULL_POINTER_ERROR and a null request, then onFinish.
     */
    public void execute(StringCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        runOnMain(mainHandler, new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        if (baseUrls.isEmpty()) {
            finish(mainHandler, callback, null, null,
                    new HttpException(HttpException.NULL_POINTER_ERROR, "no base url for " + requestPath));
            return;
        }
        executeLine(0, mainHandler, callback);
    }

    private void executeLine(final int index, final Handler mainHandler, final StringCallback callback) {
        final okhttp3.Request request;
        try {
            // HttpUrl.get throws IllegalArgumentException when the base URL plus the path isn't a
            // valid http or https URL, such as "example.com/x" with no scheme; that line then
            // counts as failed, with no request.
            request = buildRequest(baseUrls.get(index));
        } catch (IllegalArgumentException e) {
            lineFailed(index, mainHandler, callback, null, new HttpException(e));
            return;
        }
        HttpClientUtils.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                lineFailed(index, mainHandler, callback, request, new HttpException(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every exit, including the failed-status
                // and read-error ones.
                try (ResponseBody body = response.body()) {
                    // Only a 2xx status counts; a 404 or 500 moves on to the next line just like a
                    // lost connection.
                    if (!response.isSuccessful()) {
                        lineFailed(index, mainHandler, callback, request, new HttpException(
                                HttpException.NETWORK_ERROR, "HTTP " + response.code() + " from " + request.url()));
                        return;
                    }
                    String text = body == null ? "" : body.string();
                    // switchLines with SUCCESS is reported only when a later line answered; an
                    // answer from the first line reports none.
                    if (index > 0) {
                        switchLines(mainHandler, callback, Collections.singletonList(baseUrls.get(index)),
                                SwitchState.SUCCESS);
                    }
                    finish(mainHandler, callback, request, text, null);
                } catch (IOException e) {
                    lineFailed(index, mainHandler, callback, request, new HttpException(e));
                }
            }
        });
    }

    private void lineFailed(int index, Handler mainHandler, StringCallback callback,
                            okhttp3.Request request, HttpException e) {
        // Example with lines A, B and C: A fails, switchLines gets [A, B] with SWITCHING and B is
        // tried. If C, the last, also fails, finish gets C's request and error, and the earlier
        // errors are not reported.
        if (index + 1 < baseUrls.size()) {
            switchLines(mainHandler, callback, Arrays.asList(baseUrls.get(index), baseUrls.get(index + 1)),
                    SwitchState.SWITCHING);
            executeLine(index + 1, mainHandler, callback);
        } else {
            finish(mainHandler, callback, request, null, e);
        }
    }

    private okhttp3.Request buildRequest(String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl + requestPath);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // Any method other than GET is sent as a POST.
        if (GET.equals(method)) {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // With alreadyEncoded the names and values are used as given, so "a%20b" stays
                    // so; otherwise OkHttp encodes them and it becomes "a%2520b".
                    if (alreadyEncoded) {
                        urlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                    } else {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        // A set body wins over the params, which are then not sent; a GET ignores the body.
        if (requestBody != null) {
            return builder.url(url).post(requestBody).build();
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                if (alreadyEncoded) {
                    formBuilder.addEncoded(entry.getKey(), entry.getValue());
                } else {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.url(url).post(formBuilder.build()).build();
    }

    private static void switchLines(Handler mainHandler, final StringCallback callback,
                                    final List<String> lines, final SwitchState state) {
        runOnMain(mainHandler, new Runnable() {
            @Override
            public void run() {
                callback.switchLines(lines, state);
            }
        });
    }

    /**
     * onSuccess with the text, or onError; then onFinish. An exception that onSuccess throws
     * while handling the text ends in onError with its code.
     */
    private static void finish(Handler mainHandler, final StringCallback callback, final okhttp3.Request request,
                               final String text, final HttpException error) {
        runOnMain(mainHandler, new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    // onSuccess runs inside try so that an exception thrown while handling the
                    // answer, such as a ClassCastException, becomes onError with CLASS_CAST_ERROR
                    // instead of crashing the main thread; onFinish follows in both cases.
                    try {
                        callback.onSuccess(request, text);
                    } catch (RuntimeException e) {
                        Log.w(TAG, "answer of " + request.url() + " not handled", e);
                        callback.onError(request, new HttpException(e));
                    }
                } else {
                    callback.onError(request, error);
                }
                callback.onFinish();
            }
        });
    }

    private static void runOnMain(Handler mainHandler, Runnable task) {
        // On the main thread the task runs at once, so onStart runs before execute returns; from
        // any other thread it is posted, and posts run in the order they were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
