package com.gs.android.base.net.model;

import com.google.gson.JsonElement;

/**
 * The envelope of every API response: {"code":0,"message":"","data":{...}}; code 0 is success.
 */
public class BaseJsonResponse {
    private int code;
    private String message;
    /**
     * Left as raw JSON so each caller parses it into its own type. It may be null or JsonNull.
     */
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
