/*
 * Runs widget actions one message at a time on the service's background looper, so playback and
 * reloads stay off the main thread. It reads and writes the service's chord list and selection
 * fields directly.
 */
package com.zaldavio.perfectguitar.appwidget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PlayHandler extends Handler {

	final AppWidgetGuitarPlayService service;

	public PlayHandler(AppWidgetGuitarPlayService service, Looper looper) {
        super(looper);
        this.service = service;
    }
    
    // 1: 初始化播放器 2: 选中/取消和弦 3: 拨单弦 4、5: 扫弦 6: 刷新和弦
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            WidgetSoundPlayer.getInstance(service).init();
            break;
        
        case 2:
        	// Tapping the selected chord again clears the selection; tapping another chord selects
        	// it. For example, with 1 selected, tapping 1 gives -1 and tapping 2 gives 2.
        	// loadChords then re-reads the list and repaints the highlight.
        	if (service.selectedIndex == message.arg1) {
        		service.selectedIndex = -1;
        		service.selectedChord = null;
        	} else {
        		service.selectedIndex = message.arg1;
        		service.selectedChord = service.chords.get(service.selectedIndex);
        	}
        	service.loadChords();
            break;
        
        case 3:
            // selectedChord is null when nothing is selected, and it is passed to the player as
            // is.
            WidgetSoundPlayer.getInstance(service).playString(service.selectedChord, message.arg1);
            break;
        
        case 4:
            WidgetSoundPlayer.getInstance(service).strum(service.selectedChord, false);
            break;
        
        case 5:
            WidgetSoundPlayer.getInstance(service).strum(service.selectedChord, true);
            break;
        case 6:
            service.loadChords();
            break;
        }
    }
	
	

}
