package com.elang.game.application;

import android.app.Application;

/**
 * Stand-in for the channel SDK's Application base class (not part of this project).
 */
public class ELApplication extends Application {
}
