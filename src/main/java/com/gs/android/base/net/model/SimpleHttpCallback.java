package com.gs.android.base.net.model;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonElement;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.Map;

import okhttp3.Request;

/**
 * The typed twin of BasicHttpCallback, whose progress dialog and transport-error texts it shares:
 * code 0 hands on data parsed into T (null when absent); other codes hand on code, message and
 * data as a map (numbers as Double). Transport errors and unreadable bodies fail with a null map.
 */
public abstract class SimpleHttpCallback<T> extends BasicHttpCallback {

    private final Class<T> dataClass;

    public SimpleHttpCallback(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    public SimpleHttpCallback(Class<T> dataClass, Activity dialogContext) {
        super(dialogContext);
        this.dataClass = dataClass;
    }

    @Override
    public void onSuccess(Request request, String response) {
        BaseJsonResponse baseResponse;
        T data;
        try {
            baseResponse = JsonUtils.fromJson(response, BaseJsonResponse.class);
            JsonElement dataElement = baseResponse.getData();
            // Data is parsed into T only on code 0. A failure response never has its data fitted
            // to T.
            data = baseResponse.getCode() != 0 || dataElement == null || dataElement.isJsonNull()
                    ? null : JsonUtils.fromJson(dataElement, dataClass);
        } catch (Throwable e) {
            Context context = SDKLoader.applicationContext;
            onRequestFailed(-1, context.getString(ResourceUtil.getStringId(context, "gs_string_unknown_error")), null);
            return;
        }
        // These calls are outside the try, so an exception from the subclass's own handler is not
        // turned into a failure call.
        if (baseResponse.getCode() == 0) {
            onRequestSuccess(data);
        } else {
            onRequestFailed(baseResponse.getCode(), baseResponse.getMessage(), JsonUtils.jsonToMaps(baseResponse.getData()));
        }
    }

    /**
     * Final and empty, because the typed onRequestSuccess(T) replaces the map form.
     */
    @Override
    public final void onRequestSuccess(Map<String, Object> successMap) {
    }

    @Override
    public final void onRequestFailed(int errorCode, String msg) {
        // Failures raised by the base class, such as transport errors, reach the three-argument
        // form with null data.
        onRequestFailed(errorCode, msg, null);
    }

    public abstract void onRequestSuccess(T data);

    public abstract void onRequestFailed(int code, String msg, Map<String, Object> data);
}
