/*
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here): a plain view group
 * that the plug-in adds its views to. UnitySendMessage records and logs each message that the
 * game would receive, so a run can read them back.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Each message as "object.method(message)", in the order sent. */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        Log.i("UnityPlayer", line);
    }
}
