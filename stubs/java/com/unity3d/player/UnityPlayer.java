// Stand-in for the Unity engine's player (no engine here): the current activity, and messages to the game's scripts, which it prints.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[Unity] UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
