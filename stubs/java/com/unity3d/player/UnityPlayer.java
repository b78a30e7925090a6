/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here).
 * UnitySendMessage records and logs each message that the game's scripts would receive.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Each message as "gameObject.method(message)", in the order sent. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Recorded and logged only; Unity delivers it to scripts.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        Log.i("Unity", line);
    }
}
