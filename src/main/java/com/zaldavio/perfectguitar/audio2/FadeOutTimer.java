/*
 * Gives a stream a short fade. A 120 ms countdown that ticks every 40 ms lowers both channel
 * volumes by 0.04, starting from 0.12, and onFinish stops the stream. A NullPointerException from
 * a released player (soundPool set to null) is swallowed.
 */
package com.zaldavio.perfectguitar.audio2;

import android.os.CountDownTimer;

final class FadeOutTimer extends CountDownTimer {

	private final int streamId;
	float volume = 0.12f;
	final SampledPlayer player;

	FadeOutTimer( SampledPlayer player, int streamId ) {
		super( 120L, 40L );
		this.player = player;
		this.streamId = streamId;
	}

	public final void onFinish() {
		try {
			this.player.soundPool.stop( this.streamId );
		} catch ( NullPointerException e ) {}
	}

	public final void onTick( long millis ) {
		try {
			this.volume -= 0.04f;
			this.player.soundPool
			        .setVolume( this.streamId, this.volume, this.volume );
		} catch ( NullPointerException e ) {}
	}
}
