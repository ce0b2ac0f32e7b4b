/*
 * Runs the Cocos2d-x game activity and forwards each lifecycle step, activity result, permission
 * result, new intent and key press to the single platform that SDKUtil keeps. Each override calls
 * super first, so the engine sees the event before the platform does. The live instance is
 * published in the static myGameScene from onCreate until deallocInstance clears it.
 */
package com.meldelia.wuhujiang;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.platform.SDKUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: hands its lifecycle to the platform, and keeps a static reference to the
 * running instance in myGameScene.
 */
public class GameActivity extends Cocos2dxActivity {
    public static GameActivity myGameScene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myGameScene = this;
    }

    /**
     * Releases myGameScene only; the activity itself goes on.
     */
    public static void deallocInstance() {
        myGameScene = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If no earlier caller built the platform, this first getPlatformSDK call builds it and
        // initializes it with this activity as its context.
        SDKUtil.getPlatformSDK(this).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtil.getPlatformSDK(this).stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKUtil.getPlatformSDK(this).resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKUtil.getPlatformSDK(this).pause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtil.getPlatformSDK(this).restart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKUtil.getPlatformSDK(this).onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKUtil.getPlatformSDK(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtil.getPlatformSDK(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the platform returns true, the key is consumed. The || short-circuits, so super only
        // handles keys the platform declined.
        return SDKUtil.getPlatformSDK(this).onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
