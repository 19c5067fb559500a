/*
 * The game's activity: the Unity activity that the plug-in's managers use as their Activity and
 * context, and whose UnityPlayer holds the views they add.
 */
package com.alvelix.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.alvelix.plugin.customize.account.CloudStorage;
import com.alvelix.plugin.customize.easPro.EASProMgr;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class PluginMgr extends UnityPlayerActivity {
    private static PluginMgr instance = null;

    public static PluginMgr getInstance() {
        return instance;
    }

    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
        EASProMgr.getInstance().onApploctionCreated(getApplication());
        CloudStorage.getInstance().onApploctionCreated(getApplication());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EASProMgr.getInstance().onIntent(intent);
    }
}
