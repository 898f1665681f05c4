/*
 * Forwards each lifecycle event of the engine's activity to the single hook object: onCreate
 * creates it for this activity, the other events reach it through Instance(), and onDestroy tears
 * it down after its last call. Start-type events run the engine first and the hook second. Pause,
 * stop and destroy run the hook before the engine's own handling.
 */
package com.hello.stella;

import android.content.Intent;
import android.os.Bundle;

import com.calvotor.sgn.sgnfw.common.actplugin.ActivityPluginHook;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity: the engine's activity, with the plug-ins of ActivityPluginHook
 * (declared in the manifest) joined to its lifecycle.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPluginHook.Create(this).onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityPluginHook.Instance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityPluginHook.Instance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityPluginHook.Instance().onResume();
    }

    @Override
    protected void onPause() {
        ActivityPluginHook.Instance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        ActivityPluginHook.Instance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ActivityPluginHook.Instance().onDestroy();
        // Destroy comes after the hook's onDestroy, and no later call on Instance() is made here.
        ActivityPluginHook.Destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the hook returns true the result stops there; otherwise the engine's handler gets
        // it.
        if (!ActivityPluginHook.Instance().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the launch
        // intent.
        setIntent(intent);
        ActivityPluginHook.Instance().handleIntent(intent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ActivityPluginHook.Instance().onLowMemory();
    }
}
