package org.cocos2dx.youai;

import android.content.res.AssetManager;

/**
 * Stand-in for the engine's native extension (not part of this project): it keeps the asset
 * manager that the native side would read the game's files through.
 */
public class YouAiExtend {
    private static AssetManager assetManager;

    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }
}
