package com.zaldavio.perfectguitar.audio2;

import android.os.CountDownTimer;

/**
 * Starts from initialVolume regardless of the stream's current volume and subtracts volumeStep
 * every 50 ms. The stream is stopped when the duration ends, and errors from a released pool are
 * swallowed.
 */
final class ReleaseFadeTimer extends CountDownTimer {

	private final int streamId;
	float volume = SoundPlayer.initialVolume;
	private final float volumeStep;
	final SampledPlayer player;

	ReleaseFadeTimer( SampledPlayer paramSampledPlayer, long paramLong1,
	        int paramInt, float paramFloat ) {
		super( paramLong1, 50L );
		this.player = paramSampledPlayer;
		this.streamId = paramInt;
		this.volumeStep = paramFloat;
	}

	public final void onFinish() {
		try {
			this.player.soundPool.stop( this.streamId );
		} catch ( NullPointerException localNullPointerException ) {}

	}

	public final void onTick( long millis ) {
		try {

			this.volume -= this.volumeStep;
			this.player.soundPool
			        .setVolume( this.streamId, this.volume, this.volume );

		} catch ( NullPointerException localNullPointerException ) {}

	}
}
