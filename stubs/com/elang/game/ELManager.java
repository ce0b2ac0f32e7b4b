package com.elang.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elang.game.listener.SDKListener;
import com.elang.game.model.CallbackInfo;
import com.elang.game.model.ELPayInfo;
import com.elang.game.model.RoleInfos;
import com.elang.game.model.SdkInitInfo;

import java.util.UUID;

/**
 * Stand-in for the channel SDK's manager, a sign-in and payment service that is not part of this
 * project. It logs each call with what it was handed and answers through the SDKListener that init
 * got, posted to the main thread as the SDK answers later. Sign-in makes its own uid and token;
 * payment is never granted here.
 */
public class ELManager {
    private static final String TAG = "ELManager";
    private static final ELManager INSTANCE = new ELManager();
    private SDKListener listener;

    public static ELManager getInstace() {
        return INSTANCE;
    }

    private void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void init(SdkInitInfo sdkInitInfo, SDKListener sdkListener) {
        Log.i(TAG, "init");
        listener = sdkListener;
        answer(() -> listener.onInit(0, 0, 0));
    }

    public void login() {
        Log.i(TAG, "login");
        CallbackInfo callbackInfo = new CallbackInfo();
        callbackInfo.uid = UUID.randomUUID().toString();
        callbackInfo.token = UUID.randomUUID().toString();
        callbackInfo.time = String.valueOf(System.currentTimeMillis() / 1000L);
        answer(() -> listener.onLogin(callbackInfo, 0));
    }

    public void logout() {
        Log.i(TAG, "logout");
        answer(() -> listener.onLogout(0));
    }

    public void sdkExit() {
        Log.i(TAG, "sdkExit");
        answer(() -> listener.onExit(0));
    }

    public void pay(ELPayInfo payInfo) {
        Log.i(TAG, "pay " + payInfo);
        answer(() -> listener.onPay(-1, null));
    }

    public void sdkRoleInfo(RoleInfos roleInfos) {
        Log.i(TAG, "sdkRoleInfo " + roleInfos);
        answer(() -> listener.onUPRole(0));
    }

    public void sdkDestroy() {
        Log.i(TAG, "sdkDestroy");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onReStart(Activity activity) {
        Log.i(TAG, "onReStart");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
