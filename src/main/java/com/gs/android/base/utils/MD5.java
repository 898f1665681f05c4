package com.gs.android.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request signature shared with the server.
 */
public class MD5 {

    /**
     * @return lowercase hex MD5 of the UTF-8 bytes of content followed by key
     */
    public static String sign(String content, String key) {
        try {
            // content and key are joined with no separator. A null in either becomes the text
            // "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest((content + key).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits: 0x0a gives "0a" and -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
