package com.http.lib.constant;

/**
 * Static values only. DEFAULT_CACHE_PATH alone is not final, as it is set at run time.
 */
public class HttpConstants {

    /** Name of the response cache folder, appended to the cache dir. */
    public static final String CACHE_FILE_NAME = "/http_cache";

    /** Path of the response cache; HttpConfig sets it from the external cache dir. */
    public static String DEFAULT_CACHE_PATH = "";
}
