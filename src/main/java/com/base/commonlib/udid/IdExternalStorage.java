package com.base.commonlib.udid;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.buvid.MiscHelper;

import org.json.JSONObject;

import java.io.File;

/**
 * Reads the udid kept in the app's external files: one line of JSON with "udid" in the file
 * ".udid".
 */
public class IdExternalStorage {
    private static final String FILE_NAME = ".udid";

    /** Null when there is no context, nothing is stored or the storage can't be read. */
    public static IdEnv load(Context ctx) {
        try {
            // getExternalFilesDir gives null when the storage is not available, so that case is
            // checked before the file is opened.
            if (ctx == null || ctx.getExternalFilesDir(null) == null) {
                return null;
            }
            String line = MiscHelper.fileGetLine(new File(ctx.getExternalFilesDir(null), FILE_NAME));
            if (TextUtils.isEmpty(line)) {
                return null;
            }
            IdEnv env = new IdEnv();
            env.udid = new JSONObject(line).optString("udid");
            return env;
        } catch (Throwable e) {
            // Bad JSON and unreadable storage both end here as null.
            return null;
        }
    }
}
