package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity player (the engine is not part of this project): each message that
 * the Android side sends to the game's scripts is logged under the tag "Unity".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
    }
}
