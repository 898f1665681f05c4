package com.http.lib;

import android.content.Context;

import com.http.lib.config.HttpConfig;
import com.http.lib.request.Request;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Entry of the library: holds the client that requests run on and starts requests to a list of
 * base URLs ("scheme://host"), tried in order.
 */
public class HttpClientUtils {

    /**
     * volatile for the double-checked locking in getInstance, so no thread sees a half-built
     * instance.
     */
    private static volatile HttpClientUtils mInstance;

    private OkHttpClient mHttpClient;

    public static HttpClientUtils getInstance() {
        if (null == mInstance) {
            synchronized (HttpClientUtils.class) {
                // Checked again inside the lock, because two threads may pass the first check
                // together.
                if (null == mInstance) {
                    mInstance = new HttpClientUtils();
                }
            }
        }
        return mInstance;
    }

    private HttpClientUtils() {
    }

    /**
     * The library keeps no context: requests run on the client given through config().
     */
    public HttpClientUtils init(Context context) {
        return this;
    }

    /**
     * The settings of the library; the client is set on it.
     */
    public HttpClientUtils config() {
        return this;
    }

    public HttpClientUtils setHttpClient(OkHttpClient httpClient) {
        // Passing null goes back to HttpConfig's default client.
        mHttpClient = httpClient;
        return this;
    }

    /**
     * The client that was set, else HttpConfig's default one.
     */
    public OkHttpClient getHttpClient() {
        return mHttpClient != null ? mHttpClient : HttpConfig.getInstance().getHttpClient();
    }

    public static Request doPost(List<String> baseUrls) {
        // Request copies the list, so later changes to baseUrls do not reach this request.
        return new Request(Request.POST, baseUrls);
    }

    public static Request doGet(List<String> baseUrls) {
        return new Request(Request.GET, baseUrls);
    }
}
