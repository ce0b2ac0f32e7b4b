/*
 * Defines what every channel platform supplies: abstract calls each platform must answer, optional
 * Bundle calls that SDKGameManager reaches by name, lifecycle hooks that GameActivity forwards,
 * and a helper that returns results to Lua as JSON.
 */
package com.meldelia.wuhujiang.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * A channel platform: the game's calls come in as Bundles, and replies go back to Lua with
 * sendDataToLua. The optional calls and lifecycle hooks do nothing unless a platform overrides them.
 */
public abstract class SDKAbstract {

    public abstract int getSDKType();

    public abstract void initSDK(Context context);

    /**
     * SDKGameManager finds every Bundle-taking method with getMethod(name, Bundle.class). Renaming
     * one, or changing its parameters or visibility, makes the matching Lua call throw
     * NoSuchMethodException.
     */
    public abstract void setSDKParams(Bundle extendPram);

    public abstract void showLoginScene(Bundle extendPram);

    public abstract void loginGame(Bundle extendPram);

    public abstract void showPayScene(Bundle extendPram);

    public void loginServer(Bundle extendPram) {
    }

    public void onRoleCreate(Bundle bundle) {
    }

    public void switchAccount(Bundle bundle) {
    }

    public void setSwitchCallback(Bundle bundle) {
    }

    public void enterChannelCenter(Bundle bundle) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void restart() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * A true return tells GameActivity that the key is consumed, so the engine never sees it. This
     * default lets every key through.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Hands data, as one JSON object string, to the Lua function luaFunction on the GL thread.
     */
    public void sendDataToLua(Cocos2dxActivity activity, final int luaFunction, HashMap<String, String> data) {
        // The map is serialized here, before posting, so later changes to data don't reach Lua.
        // Every value arrives in Lua as a string.
        final String json = new JSONObject(data).toString();
        // The call is posted rather than made directly, so this method can be called from any
        // thread while the bridge call runs on the GL thread.
        activity.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, json));
    }
}
