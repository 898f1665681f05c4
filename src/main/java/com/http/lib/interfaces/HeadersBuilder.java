package com.http.lib.interfaces;

import java.util.Map;

/**
 * Gives the headers that every request of a client carries.
 */
public interface HeadersBuilder {
    /**
     * A map gives one value per header name.
     */
    Map<String, String> buildHeaders();
}
