package com.gs.android.base.net.model;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonElement;
import com.gs.android.base.bussnessUtils.DialogUtils;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.Map;

import okhttp3.Request;

/**
 * The typed twin of BasicHttpCallback: code 0 hands on data parsed into T (null when absent);
 * other codes hand on code, message and data as a map (numbers as Double). Transport errors and
 * unreadable bodies fail with a null map.
 */
public abstract class SimpleHttpCallback<T> extends StringCallback {

    private final Class<T> dataClass;
    private Activity dialogContext;

    public SimpleHttpCallback(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    /**
     * With an Activity, a progress dialog is shown from onStart until onFinish.
     */
    public SimpleHttpCallback(Class<T> dataClass, Activity dialogContext) {
        this.dataClass = dataClass;
        this.dialogContext = dialogContext;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dialogContext != null) {
            DialogUtils.getInstance().createProgress(dialogContext);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (dialogContext != null) {
            DialogUtils.getInstance().closeProgressDialog();
        }
    }

    @Override
    public void onSuccess(Request request, String response) {
        super.onSuccess(request, response);
        BaseJsonResponse baseResponse;
        T data;
        try {
            baseResponse = JsonUtils.fromJson(response, BaseJsonResponse.class);
            JsonElement dataElement = baseResponse.getData();
            data = baseResponse.getCode() != 0 || dataElement == null || dataElement.isJsonNull()
                    ? null : JsonUtils.fromJson(dataElement, dataClass);
        } catch (Throwable e) {
            onRequestFailed(-1, getString("gs_string_unknown_error"), null);
            return;
        }
        if (baseResponse.getCode() == 0) {
            onRequestSuccess(data);
        } else {
            onRequestFailed(baseResponse.getCode(), baseResponse.getMessage(), JsonUtils.jsonToMaps(baseResponse.getData()));
        }
    }

    @Override
    public void onError(Request request, HttpException e) {
        super.onError(request, e);
        String name;
        switch (e.getErrorCode()) {
            case 0:
                name = "gs_string_unknown_error";
                break;
            case 2:
                name = "gs_string_null_pointer_exception";
                break;
            case 3:
                name = "gs_string_certificate_verify_error";
                break;
            case 4:
                name = "gs_string_class_cast_error";
                break;
            case 5:
                name = "gs_string_json_parse_error";
                break;
            default:
                name = "gs_string_network_error";
                break;
        }
        onRequestFailed(e.getErrorCode(), getString(name), null);
    }

    private static String getString(String name) {
        Context context = SDKLoader.applicationContext;
        return context.getString(ResourceUtil.getStringId(context, name));
    }

    public abstract void onRequestSuccess(T data);

    public abstract void onRequestFailed(int code, String msg, Map<String, Object> data);
}
