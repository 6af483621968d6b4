/*
 * Handler bound to one Splash activity, which ignores every message code other than 1.
 */
package com.zaldavio.perfectguitar;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Message 1 opens the home screen and closes the splash.
 */
final class SplashHandler extends Handler {
    final Splash activity;

    SplashHandler(Splash activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.startActivity(new Intent(activity, NavigationMenuActivity.class));
            // Finishing right after starting the menu keeps the splash off the back stack.
            activity.finish();
        }
    }
}
