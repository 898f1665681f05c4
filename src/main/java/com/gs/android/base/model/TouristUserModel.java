package com.gs.android.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.foreignsdk.base.api.model.TouristUserParceable;
import com.gs.android.base.utils.JsonUtils;

/**
 * The tourist record that the older SDK left on the device, kept as JSON in its "foreign_tourist"
 * store.
 */
public class TouristUserModel extends Model {
    private static final String SP_NAME = "foreign_tourist";
    private static final String KEY_TOURIST = "tourist_userinfo";

    public TouristUserModel(Context context) {
        // Reads and writes the same "foreign_tourist" store and key that the class comment
        // describes.
        super(context, SP_NAME, false);
    }

    public TouristUserParceable getTouristUserinfo() {
        String json = get(KEY_TOURIST);
        // An empty or missing record reads as null. Malformed JSON is not caught here, so Gson's
        // parse exception reaches the caller.
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, TouristUserParceable.class);
    }

    /**
     * null removes the record.
     */
    public void putTouristUserinfo(TouristUserParceable tourist) {
        // A null clears the key instead of storing the JSON text "null".
        if (tourist == null) {
            remove(KEY_TOURIST);
        } else {
            put(KEY_TOURIST, JsonUtils.toJson(tourist));
        }
    }
}
