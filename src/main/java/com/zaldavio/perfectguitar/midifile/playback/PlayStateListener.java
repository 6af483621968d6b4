package com.zaldavio.perfectguitar.midifile.playback;

import com.zaldavio.perfectguitar.midifile.event.BaseEvent;

public interface PlayStateListener {
	/**
	 * Called on the player's thread for each event of a registered class.
	 */
	void onEvent(BaseEvent event);

	/**
	 * finished is true at the end of the song, false after stop().
	 */
	void onStop(boolean finished);
}
