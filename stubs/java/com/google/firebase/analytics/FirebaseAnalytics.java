// Stand-in for Firebase Analytics: it records and prints the events it is given.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static final List<String> RECORDED = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Firebase uploads the event; this stub only records and prints it, with params sorted by key.
     */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        String event = "logEvent " + name + " " + values;
        synchronized (RECORDED) {
            RECORDED.add(event);
        }
        System.out.println("[Firebase] " + event);
    }

    /** Stand-in only: the events logged so far, as printed. */
    public static List<String> recorded() {
        synchronized (RECORDED) {
            return new ArrayList<>(RECORDED);
        }
    }
}
