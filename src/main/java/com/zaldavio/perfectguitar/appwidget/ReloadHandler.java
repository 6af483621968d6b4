/*
 * Bound to the looper of the thread that constructs it. A message with what 1 asks the owning
 * WidgetSoundPlayer to load the sound given by arg1; all other values are ignored.
 */
package com.zaldavio.perfectguitar.appwidget;

import android.os.Handler;
import android.os.Message;

final class ReloadHandler extends Handler {
	final WidgetSoundPlayer owner;

	ReloadHandler(WidgetSoundPlayer owner) {
		super();
		this.owner = owner;
	}
	
	@Override
    public final void handleMessage(Message message) {
        switch (message.what)
        {
        default:
            break;
        case 1:
            owner.loadSound(message.arg1);
            break;
        }
    }
}
