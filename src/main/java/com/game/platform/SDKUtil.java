/*
 * Builds, on the first call, the platform class that the meta-data entry PlatformSDK names, or
 * BasePlatform if that fails. It initializes that platform with the first call's context and
 * returns the same object on every later call.
 */
package com.game.platform;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.youai.platform.BasePlatform;

/**
 * Makes the platform that the application meta-data PlatformSDK names, once, and keeps it.
 */
public class SDKUtil {
    private static SDKAbstract platformSDK;

    public static SDKAbstract getPlatformSDK(Context context) {
        if (platformSDK == null) {
            try {
                String name = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("PlatformSDK");
                platformSDK = (SDKAbstract) Class.forName(name).newInstance();
            } catch (Exception e) {
                // No PlatformSDK, or it can't be made: the platform with no channel SDK.
                platformSDK = new BasePlatform();
            }
            // This runs only on the first call, for either branch, so the contexts of later calls
            // never reach initSDK.
            platformSDK.initSDK(context);
        }
        return platformSDK;
    }
}
