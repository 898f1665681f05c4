/*
 * Times HTTP calls made to the login and pay hosts and reports each duration to the collection
 * API. OkHttp asks FACTORY for a listener per call, so every call gets its own start-time map.
 * callStart records the time keyed by the full URL. callEnd or callFailed then reads that time
 * back, reports success or failure with the elapsed milliseconds, and drops the entry. Calls to
 * any other host are ignored.
 */
package com.gs.android.base.net;

import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.EventListener;

public class CustomHttpEventListener extends EventListener {

    public static final Factory FACTORY = new Factory() {
        @Override
        public EventListener create(Call call) {

            return new CustomHttpEventListener();
        }
    };


    private final String TAG = CustomHttpEventListener.class.getSimpleName();

    private final HashMap<String, Long> mRequestCache;

    public CustomHttpEventListener(){
        mRequestCache = new HashMap<>();
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        String cUrl = getCacheUrl(call);
        if (!TextUtils.isEmpty(cUrl)) {
            requestStart(cUrl);
        }

    }


    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        String cUrl = getCacheUrl(call);
        if (!TextUtils.isEmpty(cUrl)) {
            requestEnd(cUrl);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);

        String cUrl = getCacheUrl(call);
        if (!TextUtils.isEmpty(cUrl)) {
            requestFail(cUrl);
        }
    }

    private String getCacheUrl(Call call) {
        if (null == call || null == call.request() || null == call.request().url()) {
            return "";
        }
        String host = call.request().url().host();
        String url = call.request().url().scheme()+"://"+host;

        if (null != Host.loginHost && !Host.loginHost.isEmpty() && Host.loginHost.contains(url)) {
            return call.request().url().toString();
        }
        if (null != Host.payHost && !Host.payHost.isEmpty() && Host.payHost.contains(url)) {
            return call.request().url().toString();
        }


        return "";
    }

    private synchronized void requestStart(String key) {
        if (null == mRequestCache) {
            return;
        }
        // A second start for the same URL is ignored, so the first recorded time is kept.
        if (mRequestCache.containsKey(key)){
            //1次请求中，有可能会出现多次回调，可以考虑筛选排除

            return;
        }
        mRequestCache.put(key, System.currentTimeMillis());

        LogUtils.d(TAG, "request start ,put in cache ");
    }

    private synchronized void requestEnd(String key) {
        this.reportToCollection(true, key);
    }

    private synchronized void requestFail(String key) {
        this.reportToCollection(false, key);
    }

    /**
     * 上报请求时间数据到采集接口
     *
     * @param isSuccess
     * @param key
     */
    private void reportToCollection(boolean isSuccess, String key) {
        if (null != mRequestCache && mRequestCache.containsKey(key)) {
            Long sTime = mRequestCache.get(key);
            if (null != sTime) {
                // Example: a start stored at 1000 and an end at 1350 report 350 ms. An end with no
                // stored start reports nothing.
                long cTime = System.currentTimeMillis()-sTime;
                CollectionApi.newIntervalTime(isSuccess, key, cTime);
                LogUtils.d(TAG, "request finish ,url  "+key);
                LogUtils.d(TAG, "request finish ,cost  "+cTime);
            }
            mRequestCache.remove(key);
        }
    }

}
