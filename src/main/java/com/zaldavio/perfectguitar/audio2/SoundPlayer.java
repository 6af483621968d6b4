/*
 * Base class for instruments. It owns the SoundPool, the 88-entry sampleIds, a PlayerHandler for
 * delayed work, and the running and loaded flags that InstrumentManager reads. startThread runs
 * loadSounds on a new thread through PlayerStarter. releaseResources undoes the load, after which
 * getPlayer builds a new player. Release-fade constants are set once per process by platform
 * version, and sustainTime follows the SUSTAINTIME2 preference.
 */
package com.zaldavio.perfectguitar.audio2;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.midi.NoteListener;

public abstract class SoundPlayer implements SharedPreferences.OnSharedPreferenceChangeListener {
	protected Context appContext;
	protected int instrumentId;
	public SoundPool soundPool;
	public Thread loadThread;
	/**
	 * Built during construction, so it uses the constructing thread's Looper. Android's
	 * no-argument Handler constructor throws when that thread has none.
	 */
	protected PlayerHandler handler = new PlayerHandler(this);
	public boolean running = false;
	public boolean loaded = false;

	protected Handler uiHandler;
	public static final int releaseDuration;
	public static final float initialVolume;
	public static final float volumeStep;
	/**
	 * Static and shared by all players. Each constructor and each matching preference change
	 * writes it again.
	 */
	protected static int sustainTime;
	static {
		

		// JELLY_BEAN and later fade for 300 ms from 0.30 in steps of 0.05. Older versions fade for
		// 100 ms from 0.25 in steps of 0.1.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
			releaseDuration = 300;
			initialVolume = 0.30f;
			volumeStep = 0.05f;
		} else {
			releaseDuration = 100;
			initialVolume = 0.25f;
			volumeStep = 0.1f;
		}
		
		
	}
	
	static boolean failToastShown = false;
	/**
	 * Indexed by key 0..87. It holds SoundPool sample IDs from load, and -1 marks an unusable
	 * entry.
	 */
	protected int[] sampleIds;
	protected NoteListener listener;
	
	protected SoundPlayer(Context context, Handler uiHandler) {
		appContext = context.getApplicationContext();
		this.uiHandler = uiHandler;
		sustainTime = AppSettings.getSustainTime(context);
		AppSettings.registerPrefListener(appContext, this);
	}

	protected abstract void loadSounds();
	
	protected abstract void fadeOutStream(int streamId);
	
	public final void setListener(NoteListener listener) {
		this.listener = listener;
	}
	
	protected abstract void releaseNote(ActiveNote note);

	public final boolean bindHandler(Handler newHandler) {
		// Takes effect only while the load thread is still alive. After loading, callers rely on
		// getPlayer's direct 102 message instead.
		if ((newHandler == null) || (this.loadThread == null) || (!this.loadThread.isAlive()))
			return false;
		if (this.uiHandler != null) {
			// The old handler gets message 2. The new one gets message 1, the same start message
			// PlayerStarter sends.
			this.uiHandler.sendEmptyMessage(2);
			this.uiHandler = null;
		}
		this.uiHandler = newHandler;
		Log.e("InstrumentsManager", "bind3");
		this.uiHandler.sendEmptyMessage(1);
		return true;
	}
	


	
	
	protected abstract void stopNote(ActiveNote note);

	
	public final void startThread() {
		this.loadThread = new Thread(new PlayerStarter(this));
		this.loadThread.start();
	}
	
	public abstract void stopAll();
	
	final void releaseResources() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		
		// Marks every slot -1 before dropping the array.
		if (sampleIds != null) {
			int k = sampleIds.length;
			for (int i = 0; i < k; i++) {
				sampleIds[i] = -1;
			}
			sampleIds = null;
		}
		
		// Clearing running makes getPlayer replace this player, and clearing loaded stops it from
		// reporting ready.
		running = false;
		loaded = false;
	}
	
	public final void clearListener() {
		listener = null;
	}
	
	public final int getInstrumentId() {
		// Reports 0 while the player is not running.
		if (!running)
			return 0;
		return instrumentId;
	}
	
	public int getProgram() {
		return InstrumentManager.toProgram(instrumentId);
	}

	public String getInstrumentKey() {
		// InstrumentManager uses this string as the map key for non-plugin players; KeyboardPlayer
		// returns its plugin sound key instead.
		return String.valueOf(instrumentId);
	}
	
	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the SUSTAINTIME2 key updates sustainTime. Changes to any other preference are
        // ignored.
        if (key.equals("SUSTAINTIME2")) {
            sustainTime = AppSettings.getSustainTime(appContext);
        }
    }

	
}
