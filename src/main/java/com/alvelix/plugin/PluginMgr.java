/*
 * The game's activity: the Unity activity that the plug-in's managers use as their Activity and
 * context, and whose UnityPlayer holds the views they add.
 */
package com.alvelix.plugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alvelix.plugin.customize.AIHelp.AIHelpMgr;
import com.alvelix.plugin.customize.account.CloudStorage;
import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.customize.facebook.FBLoginMgr;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;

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
        // Assigned before super.onCreate, so that from here on getInstance returns this activity,
        // including for the managers set up below; until the first onCreate it returns null.
        instance = this;
        super.onCreate(savedInstanceState);
        // The application-level setups come first, and FineAdsMgr gets the activity itself only
        // after its ApplicationInit, followed by the Facebook login setup.
        EASProMgr.getInstance().onApploctionCreated(getApplication());
        CloudStorage.getInstance().onApploctionCreated(getApplication());
        AIHelpMgr.getInstance().ApplicationInit(getApplication());
        FineAdsMgr.getInstance().ApplicationInit(getApplication());
        FineAdsMgr.getInstance().onCreate(this);
        FBLoginMgr.getInstance().onCreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unity handles the result first, then the Facebook login manager receives the same
        // request code, result code and data.
        super.onActivityResult(requestCode, resultCode, data);
        FBLoginMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FineAdsMgr.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FineAdsMgr.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Ads are torn down before super.onDestroy, while the activity and its player view still
        // exist for the managers to remove their views from.
        FineAdsMgr.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is passed on after the activity has applied it.
        FineAdsMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After Unity's own handling, the same intent goes to EASProMgr and then to FineAdsMgr.
        EASProMgr.getInstance().onIntent(intent);
        FineAdsMgr.getInstance().onNewIntent(intent);
    }
}
