package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's Java-to-Lua bridge (the engine is not part of this project):
 * it logs the Lua function id and the string it would hand to Lua.
 */
public class Cocos2dxLuaJavaBridge {
    /**
     * The engine's version is a native call that runs the Lua function and returns an int, while
     * this stub calls no Lua and returns nothing.
     */
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + " " + value);
    }
}
