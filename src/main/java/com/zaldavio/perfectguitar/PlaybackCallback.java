/*
 * Callback that is notified with a SoundPlayer when that player's playback changes.
 */
package com.zaldavio.perfectguitar;

import com.zaldavio.perfectguitar.audio2.SoundPlayer;

public interface PlaybackCallback {
	void onPlaybackChanged(SoundPlayer player);
}
