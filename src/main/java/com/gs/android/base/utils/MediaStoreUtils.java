/*
 * Saves, reads and deletes named text files in a Documents subfolder, addressing them through the
 * Files collection of the primary external volume. Reads and deletes first locate the row through
 * find, by display name and relative path, and then act on that row's content URI. Saving inserts
 * a new row on every call and writes the text into it. Every failure is logged and reported as
 * false or null instead of being thrown.
 */
package com.gs.android.base.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small text files in the shared "Documents/<app name>/" folder through MediaStore (Android 10
 * and later), so that they outlive a reinstall.
 */
@TargetApi(Build.VERSION_CODES.Q)
public class MediaStoreUtils {
    private static final String TAG = "MediaStoreUtils";

    /**
     * Used both as the insert target and as the base for the URIs of rows that find locates.
     */
    private static Uri collection() {
        return MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }

    /**
     * find compares RELATIVE_PATH for equality with this same string, so if the app label changes,
     * files saved under the old label are no longer found.
     */
    private static String relativePath(Context context) {
        return Environment.DIRECTORY_DOCUMENTS + "/" + PackageUtils.getAppName(context) + "/";
    }

    public static boolean saveDataToMediaStore(Context context, String fileName, String data) {
        // An empty name or null data is refused before any row is created; empty text is still
        // written.
        if (TextUtils.isEmpty(fileName) || data == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/octet-stream");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath(context));
        ContentResolver resolver = context.getContentResolver();
        try {
            // insert returns null when the provider refuses the row, which counts as failure.
            Uri uri = resolver.insert(collection(), values);
            if (uri == null) {
                return false;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    return false;
                }
                // Written as UTF-8, which matches the decoding of FileUtils.readText on the read
                // side.
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "save failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * @return the file's text, or null when there is no such file
     */
    public static String readDataFromMediaStore(Context context, String fileName) {
        Uri uri = find(context, fileName);
        if (uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // FileUtils.readText reads to the end of the stream and decodes the bytes as UTF-8.
            return FileUtils.readText(in);
        } catch (Exception e) {
            LogUtils.e(TAG, "read failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return true when a file was deleted
     */
    public static boolean deleteDataFromMediaStore(Context context, String fileName) {
        Uri uri = find(context, fileName);
        if (uri == null) {
            return false;
        }
        try {
            // delete returns the number of rows removed, so zero reports false.
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "delete failed: " + e.getMessage());
            return false;
        }
    }

    private static Uri find(Context context, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // The name and path are bound as arguments and not spliced into the selection text, so
        // quotes in a file name need no escaping.
        String selection = MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
        String[] args = {fileName, relativePath(context)};
        try (Cursor cursor = context.getContentResolver().query(collection(),
                new String[]{MediaStore.MediaColumns._ID}, selection, args, null)) {
            // When several rows share the name and path, only the first one returned is used.
            if (cursor != null && cursor.moveToFirst()) {
                // The item URI is the collection URI with the row's _ID appended.
                return Uri.withAppendedPath(collection(), String.valueOf(cursor.getLong(0)));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "query failed: " + e.getMessage());
        }
        return null;
    }
}
