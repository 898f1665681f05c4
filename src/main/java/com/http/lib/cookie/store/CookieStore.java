package com.http.lib.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies that responses set and gives back those that a request URL matches.
 */
public interface CookieStore {

    void saveCookies(HttpUrl url, List<Cookie> cookies);

    /**
     * Returns the cookies to send with a request to url.
     */
    List<Cookie> loadCookies(HttpUrl url);
}
