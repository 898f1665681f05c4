package com.base.commonlib.buvid;

import android.os.Environment;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

/**
 * Reads the buvids kept in external storage: one line of JSON with "buvid" and "buvid2" in the
 * file ".buvid" at the storage's root.
 */
public class ExternalStorage {
    private static final String FILE_NAME = ".buvid";

    /** Null when nothing is stored or the storage can't be read. */
    public static PersistEnv load() {
        try {
            // Only the first line of the file is read; anything after it is ignored.
            String line = MiscHelper.fileGetLine(new File(Environment.getExternalStorageDirectory(), FILE_NAME));
            if (TextUtils.isEmpty(line)) {
                return null;
            }
            JSONObject json = new JSONObject(line);
            PersistEnv env = new PersistEnv();
            // optString gives "" for a missing key, so a field may be empty while the returned
            // object is not null.
            env.buvid = json.optString("buvid");
            env.buvid2 = json.optString("buvid2");
            return env;
        } catch (Throwable e) {
            // Bad JSON and unreadable storage both end here as null.
            return null;
        }
    }
}
