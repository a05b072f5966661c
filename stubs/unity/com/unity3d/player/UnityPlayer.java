/*
 * Stand-in for Unity's player (the host program that loads the plug-ins): it holds the game's
 * current activity and, in place of delivering a message to a game object, logs it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + " " + method + " " + message);
    }
}
