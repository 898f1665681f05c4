/*
 * Both methods are synchronized on the store, since OkHttp may call the cookie jar from several
 * request threads at once.
 */
package com.http.lib.cookie.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies in memory for the life of the process. A cookie replaces one of the same name, domain
 * and path; expired ones are dropped.
 */
public class MemoryCookieStore implements CookieStore {

    private final List<Cookie> mCookies = new ArrayList<>();

    @Override
    public synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
        // Each new cookie first removes any stored one with the same name, domain and path, so
        // saving a second "sid" for the same domain and path leaves one "sid", the newer one. An
        // expired cookie is stored too and is only dropped by loadCookies.
        for (Cookie cookie : cookies) {
            Iterator<Cookie> iterator = mCookies.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            mCookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Cookie> iterator = mCookies.iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            // Expiry is checked only here, lazily, so the list shrinks only when a request asks
            // for cookies.
            if (cookie.expiresAt() < now) {
                iterator.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
