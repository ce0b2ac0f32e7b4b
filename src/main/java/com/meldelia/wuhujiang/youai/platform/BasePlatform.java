/*
 * Minimal SDK implementation that logs in without any channel SDK. initSDK keeps the given context
 * as an Activity, and showLoginScene answers right away with a map holding only the SDK type.
 * Parameter, game-login and payment requests do nothing.
 */
package com.meldelia.wuhujiang.youai.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.meldelia.wuhujiang.platform.SDKAbstract;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BasePlatform extends SDKAbstract {

    /**
     * Set by initSDK; showLoginScene casts it to Cocos2dxActivity, so it must be set before any
     * login request.
     */
    private Activity activity = null;

    @Override
    public int getSDKType() {
        return 1;
    }

    @Override
    public void initSDK(Context activity) {
        this.activity = (Activity) activity;
    }

    @Override
    public void setSDKParams(Bundle extendPram) {

    }

    @Override
    public void showLoginScene(Bundle extendPram) {
        try {
            // Waits 100 ms before answering. An interrupt is only printed, and the reply is still
            // sent.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        HashMap<String, String> loginInfo = new HashMap<String, String>();
        loginInfo.put("sdktype", String.valueOf(getSDKType()));
        // If the bundle has no luaCallbackFunction key, handler id 0 is passed.
        sendDataToLua((Cocos2dxActivity) activity,
                extendPram.getInt("luaCallbackFunction", 0), loginInfo);
    }

    @Override
    public void loginGame(Bundle extendPram) {

    }

    @Override
    public void showPayScene(Bundle extendPram) {

    }
}
