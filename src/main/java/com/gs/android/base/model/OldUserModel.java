package com.gs.android.base.model;

import android.content.Context;
import android.text.TextUtils;

import com.foreignsdk.base.api.model.UserParcelable;
import com.gs.android.base.utils.JsonUtils;

/**
 * The account that the older SDK left on the device, kept as JSON in its "foreign_user" store.
 */
public class OldUserModel extends Model {
    /**
     * The store name and key must match what the older SDK wrote, or its account is no longer
     * found.
     */
    private static final String SP_NAME = "foreign_user";
    private static final String KEY_USERINFO = "userinfo";

    public OldUserModel(Context context) {
        super(context, SP_NAME, false);
    }

    /**
     * @return the old account, or null when there is none
     */
    public UserParcelable getUserinfo() {
        String json = get(KEY_USERINFO);
        // Empty or missing data returns null without any parsing.
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, UserParcelable.class);
    }
}
