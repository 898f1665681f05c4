// Stand-in for the Adjust SDK's event: its token and parameters.
package com.adjust.sdk;

import java.util.Map;
import java.util.TreeMap;

public class AdjustEvent {
    final String eventToken;
    final Map<String, String> callbackParameters = new TreeMap<>();
    final Map<String, String> partnerParameters = new TreeMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * Adjust skips a null or empty key or value with an error log; this stub stores it, and a null
     * key throws.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }
}
