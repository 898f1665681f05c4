package com.gs.android.base.widget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.utils.ResourceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Base of the screens from which a guest can take back an old guest account: the document picker
 * opened with TOUR_FILE_REQUEST_CODE returns the saved guest file, whose access key is then
 * logged in through the cache login screen.
 */
public class BaseTouristCacheLoginActivity extends BaseActivity {
    public static final int TOUR_FILE_REQUEST_CODE = 0x7001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker that carries a Uri is handled. Cancelled or
        // other results leave the screen as it is.
        if (requestCode != TOUR_FILE_REQUEST_CODE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String accessKey = readAccessKey(data.getData());
        // An unreadable file, an empty file or a first line that is only whitespace all end here
        // with the wrong-file toast.
        if (TextUtils.isEmpty(accessKey)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_guest_account_wrong_file")));
            return;
        }
        // The key is passed as read; the cache login screen does the actual login.
        Router.getInstance().build("/emailLogin/CacheLoginActivity")
                .withString("access_key", accessKey)
                .withInt("login_type", 3)
                .withBoolean("fromRetrieveUsers", true)
                .navigation();
    }

    /**
     * The guest file holds the raw access key (first line); null when it cannot be read.
     */
    private String readAccessKey(Uri uri) {
        // Only the first line is read, and it is trimmed. Any read error is printed and treated
        // like a missing key.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            String line = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine();
            return line == null ? null : line.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
