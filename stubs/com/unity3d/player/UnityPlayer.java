package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the game engine's player (the host, not rebuilt): each message sent to the engine
 * is written as one log line under the tag UnityPlayer.
 */
public class UnityPlayer {
    /**
     * Unity calls the named method on the named GameObject; this stub only logs the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
