/*
 * Fades out a released stream. It starts at SoundPlayer.initialVolume, and every 50 ms tick lowers
 * both channels by volumeStep until onFinish stops the stream. With 300 ms, 0.30 and 0.05 there
 * are at most about six steps, ending near zero. NullPointerException from a released player is
 * swallowed.
 */
package com.zaldavio.perfectguitar.audio2;

import android.os.CountDownTimer;

final class ReleaseFadeTimer extends CountDownTimer {

	private final int streamId;
	float volume = SoundPlayer.initialVolume;
	private final float volumeStep;
	final SampledPlayer player;

	ReleaseFadeTimer( SampledPlayer player, long duration,
	        int streamId, float volumeStep ) {
		super( duration, 50L );
		this.player = player;
		this.streamId = streamId;
		this.volumeStep = volumeStep;
	}

	public final void onFinish() {
		try {
			this.player.soundPool.stop( this.streamId );
		} catch ( NullPointerException e ) {}

	}

	public final void onTick( long millis ) {
		try {

			this.volume -= this.volumeStep;
			this.player.soundPool
			        .setVolume( this.streamId, this.volume, this.volume );

		} catch ( NullPointerException e ) {}

	}
}
