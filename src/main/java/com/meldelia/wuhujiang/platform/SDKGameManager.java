/*
 * Receives string-only calls from Lua, turns the JSON parameter text into a Bundle, and runs the
 * matching SDKAbstract method on the main thread against the platform stored by setSDK.
 */
package com.meldelia.wuhujiang.platform;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the platform that MainActivity sets, and takes the game's Lua calls to it through the
 * engine's Lua-Java bridge, which passes only strings and ints.
 */
public class SDKGameManager {
    private static SDKAbstract sdk;

    public static void setSDK(SDKAbstract platform) {
        sdk = platform;
    }

    /**
     * Runs the platform call named method (setSDKParams, showLoginScene, loginGame, loginServer,
     * showPayScene, onRoleCreate, switchAccount, setSwitchCallback or enterChannelCenter) on the UI
     * thread, with params, a JSON object, as a Bundle of strings and luaCallbackFunction as the int
     * "luaCallbackFunction".
     */
    public static void callSDK(String method, String params, int luaCallbackFunction)
            throws JSONException, NoSuchMethodException {
        // The method is looked up before anything is posted, so an unknown name throws to the
        // caller at once. Only public methods taking exactly one Bundle match.
        final Method call = SDKAbstract.class.getMethod(method, Bundle.class);
        final Bundle bundle = new Bundle();
        JSONObject json = new JSONObject(params);
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // getString turns numbers into text; for example, {"roleLevel":20} arrives as "20", so
            // platforms read every field as a string.
            bundle.putString(key, json.getString(key));
        }
        bundle.putInt("luaCallbackFunction", luaCallbackFunction);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // sdk is read when the post runs, not when callSDK is called, so setSDK must
                // happen before the queue runs. Failures surface as a RuntimeException on the main
                // thread, not to the Lua caller.
                call.invoke(sdk, bundle);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
