package com.base.commonlib.buvid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

public class MiscHelper {

    /**
     * Value of an Android system property, "" when it is not set or can't be read.
     */
    public static String getprop(String key) {
        try {
            // SystemProperties is reached by reflection; any failure in the lookup or the call
            // gives "".
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * First line of a text file, without its line break; null when the file can't be read.
     */
    public static String fileGetLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // An empty file gives null, while an empty first line gives "".
            return reader.readLine();
        } catch (Throwable e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    // A failure to close is ignored; the line already read is still returned.
                    reader.close();
                } catch (Throwable e) {
                }
            }
        }
    }
}
