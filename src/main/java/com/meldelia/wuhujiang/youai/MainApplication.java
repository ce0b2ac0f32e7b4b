/*
 * Application startup: after the base class initializes, passes this application to the
 * RequestInctence singleton's initApp and installs CrashHandlerUtil with the application context.
 */
package com.meldelia.wuhujiang.youai;

import com.elang.game.application.ELApplication;
import com.elang.game.application.RequestInctence;
import com.elang.game.utils.CrashHandlerUtil;

public class MainApplication extends ELApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        RequestInctence.getInstance().initApp(this);
        CrashHandlerUtil crashHandlerUtil = CrashHandlerUtil.getInstance();
        crashHandlerUtil.init(getApplicationContext());
    }
}
