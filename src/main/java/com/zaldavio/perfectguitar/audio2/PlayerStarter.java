/*
 * The load-thread body started by SoundPlayer.startThread. It marks the player running, sends 1 to
 * the UI handler and runs loadSounds. loaded becomes true only if loadSounds finishes without
 * throwing; exceptions are swallowed.
 */
package com.zaldavio.perfectguitar.audio2;

final class PlayerStarter implements Runnable {

	final SoundPlayer player;

	PlayerStarter(SoundPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		this.player.running = true;

		if ( this.player.uiHandler != null ) {
			this.player.uiHandler.sendEmptyMessage(1);
		}

		try {
			this.player.loadSounds();
			this.player.loaded = true;
		} catch ( Exception e ) {}
	}
}
