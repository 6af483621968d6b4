/*
 * Runs a player's delayed work on the thread whose Looper the handler was built on. Message 1
 * releases a note with a fade, 3 fades out a stream, 4 stops a note, and 2 shows a failure toast.
 * The player is held weakly, so queued messages don't keep it alive and are dropped once it is
 * collected.
 */
package com.zaldavio.perfectguitar.audio2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zaldavio.perfectguitar.R;

import java.lang.ref.WeakReference;

public final class PlayerHandler extends Handler {

	WeakReference<SoundPlayer> ownerRef;

	public PlayerHandler( SoundPlayer owner ) {
		ownerRef = new WeakReference( owner );
	}

	public final void handleMessage( Message msg ) {

		SoundPlayer player = ownerRef.get();
		if ( player == null )
			return;
		switch ( msg.what ) {
			default:
				return;
			case 1:
				// A NullPointerException during the release becomes message 2 instead of crashing
				// the handler thread.
				try {
					player.releaseNote( (ActiveNote) msg.obj );
					break;
				} catch ( NullPointerException e ) {
					sendEmptyMessage( 2 );
				}
				break;
			case 2:
				// failToastShown is static, so all players share it and the toast is shown once
				// per process.
				if ( !SoundPlayer.failToastShown ) {
					Toast.makeText( player.appContext, R.string.fail, Toast.LENGTH_LONG ).show();
					SoundPlayer.failToastShown = true;
				}
				break;
			case 3:
				try {
					player.fadeOutStream( msg.arg1 );
					break;
				} catch ( NullPointerException e ) {
					sendEmptyMessage( 2 );
				}
				break;
			case 4:
				player.stopNote( (ActiveNote) msg.obj );
				break;
		}

	}
}
