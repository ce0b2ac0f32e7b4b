package com.elang.game.model;

import android.content.Context;

/**
 * Stand-in for the channel SDK's init settings (not part of this project).
 */
public class SdkInitInfo {
    private boolean debugModle;
    private Context mCtx;

    public void setDebugModle(boolean debugModle) {
        this.debugModle = debugModle;
    }

    public void setmCtx(Context mCtx) {
        this.mCtx = mCtx;
    }
}
