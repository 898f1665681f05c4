// Stand-in for the Unity engine's player (no engine here): the current activity, and messages to the game's scripts, which it prints.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    /** The messages sent so far, "object method message" each, for the device stand-in to read. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(gameObject + " " + method + " " + message);
        System.out.println("[Unity] UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
