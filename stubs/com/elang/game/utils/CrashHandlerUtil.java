package com.elang.game.utils;

import android.content.Context;

/**
 * Stand-in for the channel SDK's crash reporter (not part of this project): it reports nothing.
 */
public class CrashHandlerUtil {
    private static final CrashHandlerUtil INSTANCE = new CrashHandlerUtil();

    public static CrashHandlerUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
