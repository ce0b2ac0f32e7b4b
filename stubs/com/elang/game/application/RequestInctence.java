package com.elang.game.application;

import android.app.Application;

/**
 * Stand-in for the channel SDK's request singleton (not part of this project): it keeps the
 * application it is handed and sends nothing.
 */
public class RequestInctence {
    private static final RequestInctence INSTANCE = new RequestInctence();
    private Application application;

    public static RequestInctence getInstance() {
        return INSTANCE;
    }

    public void initApp(Application application) {
        this.application = application;
    }
}
