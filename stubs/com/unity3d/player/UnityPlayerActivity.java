/*
 * Stand-in for the Unity engine's activity (the engine is not rebuilt here): it only creates a
 * UnityPlayer and shows it as its content, as the game's activity does, and keeps the newest intent.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    /** The engine keeps the newest intent, so that the game reads it from getIntent(). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
