/*
 * Hands each plug-in event to the game: UnitySendMessage to the game object "PluginMgr", method
 * "OnReceiveEvent", with the message "<event id>|<data>".
 */
package com.alvelix.plugin.system;

import com.unity3d.player.UnityPlayer;

public class EventSystem {
    public static final String GAME_OBJECT = "PluginMgr";
    public static final String GAME_METHOD = "OnReceiveEvent";
    private static EventSystem instance = null;

    public static EventSystem getInstance() {
        if (instance == null) {
            instance = new EventSystem();
        }
        return instance;
    }

    public void onReceiveEvent(int eventId, String data) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, eventId + "|" + data);
    }
}
