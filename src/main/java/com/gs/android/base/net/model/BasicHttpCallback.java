/*
 * Turns the string HTTP callback into two outcomes for subclasses: onRequestSuccess with the
 * decoded data map, or onRequestFailed with a code and a message. When built with an Activity, it
 * shows a progress dialog in onStart and closes it in onFinish. onSuccess parses the body as a
 * BaseJsonResponse and treats code 0 as success. Any other code, an unparseable body, or a
 * transport error passed to onError ends in onRequestFailed.
 */
package com.gs.android.base.net.model;

import android.app.Activity;

import com.gs.android.base.bussnessUtils.DialogUtils;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.Map;

import okhttp3.Request;

public abstract class BasicHttpCallback extends StringCallback {

    /**
     * Null when the no-argument constructor is used, which turns off the progress dialog.
     */
    private Activity dialogContext;

    public BasicHttpCallback() {
    }

    public BasicHttpCallback(Activity dialogContext) {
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
        try {
            baseResponse = JsonUtils.fromJson(response, BaseJsonResponse.class);
        } catch (Throwable e) {
            onRequestFailed(
                    -1,
                    SDKLoader.applicationContext.getString(ResourceUtil.getStringId(
                            SDKLoader.applicationContext, "gs_string_unknown_error")));
            return;
        }

        int code = baseResponse.getCode();
        String msg = baseResponse.getMessage();

        // Only code 0 counts as success, and the server message is dropped on that path.
        if (code == 0) {
            // The data payload is converted into a map, and that map is all the subclass receives.
            onRequestSuccess(JsonUtils.jsonToMaps(baseResponse.getData()));
        } else {
            onRequestFailed(code, msg);
        }
    }

    @Override
    public void onError(Request request, HttpException e) {
        super.onError(request, e);

        // Five HttpException codes each map to their own localized string, and any other code
        // falls back to the generic network error. The raw code is still passed on unchanged.
        String error = e.getErrorCode() == HttpException.UNKNOWN_ERROR ? SDKLoader.applicationContext
                .getString(ResourceUtil.getStringId(
                        SDKLoader.applicationContext, "gs_string_unknown_error")) :
                e.getErrorCode() == HttpException.NULL_POINTER_ERROR ?
                        SDKLoader.applicationContext
                                .getString(ResourceUtil.getStringId(
                                        SDKLoader.applicationContext, "gs_string_null_pointer_exception")) :
                        e.getErrorCode() == HttpException.CERTIFICATE_ERROR ?
                                SDKLoader.applicationContext
                                        .getString(ResourceUtil.getStringId(
                                                SDKLoader.applicationContext, "gs_string_certificate_verify_error")) :
                                e.getErrorCode() == HttpException.CLASS_CAST_ERROR ?
                                        SDKLoader.applicationContext
                                                .getString(ResourceUtil.getStringId(
                                                        SDKLoader.applicationContext, "gs_string_class_cast_error")) :
                                        e.getErrorCode() == HttpException.JSON_PARSE_ERROR ?
                                                SDKLoader.applicationContext
                                                        .getString(ResourceUtil.getStringId(
                                                                SDKLoader.applicationContext, "gs_string_json_parse_error")) :
                                                SDKLoader.applicationContext
                                                        .getString(ResourceUtil.getStringId(
                                                                SDKLoader.applicationContext, "gs_string_network_error"));

        onRequestFailed(e.getErrorCode(), error);

    }

    public abstract void onRequestFailed(int errorCode, String msg);

    public abstract void onRequestSuccess(Map<String, Object> stringObjectMap);


}
