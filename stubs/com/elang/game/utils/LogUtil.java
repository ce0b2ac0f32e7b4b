package com.elang.game.utils;

import android.util.Log;

/**
 * Stand-in for the channel SDK's logger (not part of this project).
 */
public class LogUtil {
    public static void log(String msg) {
        Log.d("LogUtil", msg);
    }
}
