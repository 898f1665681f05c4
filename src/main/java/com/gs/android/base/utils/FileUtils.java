package com.gs.android.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small text files in the app's private files directory.
 */
public class FileUtils {

    /**
     * @return the file's text, or "" when the file does not exist or cannot be read
     */
    public static String readFileData(Context context, String fileName) {
        try (FileInputStream in = context.openFileInput(fileName)) {
            return readText(in);
        } catch (FileNotFoundException e) {
            return "";
        } catch (Exception e) {
            // Other read errors also give "", so callers cannot tell a failed read from an empty
            // file.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return the stream's whole content as UTF-8 text
     */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // The bytes are decoded once at the end, so a multi-byte character split across two reads
        // stays intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Replaces the file's content with data.
     */
    public static void writeFileData(Context context, String fileName, String data) {
        // MODE_PRIVATE replaces the content. A null data throws inside the try, after the open has
        // already emptied the file. Failures are only printed.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
