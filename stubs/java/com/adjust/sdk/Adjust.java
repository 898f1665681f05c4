// Stand-in for the Adjust SDK: it records and prints the events it is given; an event without a token is dropped.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final List<String> RECORDED = new ArrayList<>();

    public static void trackEvent(AdjustEvent event) {
        String entry = event == null || event.eventToken == null || event.eventToken.isEmpty()
                ? "trackEvent dropped: no event token"
                : "trackEvent " + event.eventToken + " callback=" + event.callbackParameters + " partner=" + event.partnerParameters;
        synchronized (RECORDED) {
            RECORDED.add(entry);
        }
        System.out.println("[Adjust] " + entry);
    }

    /** Stand-in only: what the SDK was given so far, as printed. */
    public static List<String> recorded() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }
}
