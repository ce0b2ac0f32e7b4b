package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project). There is
 * no GL view here, so work for the GL thread runs on the UI thread.
 */
public class Cocos2dxActivity extends Activity {
    /**
     * In the engine this queues the runnable for the GL render thread, but here
     * Activity.runOnUiThread runs it at once when called from the UI thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
