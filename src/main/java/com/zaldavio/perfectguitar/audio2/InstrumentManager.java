/*
 * Keeps one shared SoundPlayer per sound key, counted by references. The key is the instrument id
 * as a string, or a plugin's sound key. getPlayer creates or reuses a player and adds a reference,
 * and releasePlayer or releaseKey removes one, freeing the player at zero. A RecentKeyQueue pins
 * up to two recently used keys with one extra reference each and unpins the oldest when a third
 * key is requested. The chosen sound is saved to AppSettings, and onChordsLoaded restores the
 * saved instruments once the chord library is ready.
 */
package com.zaldavio.perfectguitar.audio2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.chords.ChordImage;
import com.zaldavio.perfectguitar.chords.ChordLibrary;
import com.zaldavio.perfectguitar.chords.ChordLoadListener;
import com.zaldavio.perfectguitar.chords.PluginDownloadCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class InstrumentManager implements ChordLoadListener {

	/**
	 * KEYBOARD_PLUGIN is 0x3FF, so its low byte is 255 (the plugin test in getPlayer) and its
	 * 0xf00 bits equal 768, like the guitar ids 769..772.
	 */
	public static final int KEYBOARD_PLUGIN = 1023;
	public static final int STEEL_GUITAR = 769;
	public static final int NYLON_GUITAR = 770;
	public static final int CLEAN_ELEC_GUITAR = 771;
	public static final int OVERDRIVE_GUITAR = 772;
	public static final int METRONOME = 1536;

	private Context appContext;
	private static InstrumentManager instance = null;
	private HashMap<String, SoundPlayer> playersByKey;
	/**
	 * Number of holders per key. logState requires this map and playersByKey to have the same
	 * size.
	 */
	HashMap<String, Integer> refCounts; // <SoundName,
	// ReferenceCount>
	private RecentKeyQueue recentKeys;

	private InstrumentManager( Context context ) {
		this.appContext = context.getApplicationContext();

		this.playersByKey = new HashMap();
		this.refCounts = new HashMap();
		this.recentKeys = new RecentKeyQueue( this );

	}

	/**
	 * Turns a sound id into the number that SoundPlayer.getProgram reports. Ids not listed here,
	 * including OVERDRIVE_GUITAR, METRONOME and KEYBOARD_PLUGIN, return 0.
	 */
	public static int toProgram( int soundID ) {
		int program = 0;
		switch ( soundID ) {
			case 258:
				program = 1;
				break;
			case 259:
				program = 10;
				break;
			case 260:
				program = 19;
				break;
			case 261:
				program = 5;
				break;
			case 262:
				program = 80;
				break;
			case STEEL_GUITAR:
				program = 25;
				break;
			case NYLON_GUITAR:
				program = 24;
				break;
			case CLEAN_ELEC_GUITAR:
				program = 27;
				break;
			case 1025:
				program = 32;
				break;
			case 1026:
				program = 34;
				break;
			case 1027:
				program = 36;
				break;
			default:
				break;
		}
		return program;
	}
	


	/**
	 * Created on the first call. Only that call's context supplies the application context;
	 * contexts passed later are ignored.
	 */
	public static InstrumentManager getInstance( Context context ) {

		if ( instance == null ) {
			instance = new InstrumentManager( context );
		}
		return instance;
	}

	/**
	 * getPlayer adds a reference and markRecent may add a second one. Forcing the count back to 1
	 * leaves the restored player with a single holder, so one release frees it.
	 */
	private void setCurrentInstrument( int soundId, ChordImage chordImageItem ) {
		getPlayer( soundId, chordImageItem, null );
		String key = null;

		if ( chordImageItem == null ) {
			key = String.valueOf( soundId );
		} else {
			key = chordImageItem.getSoundKey();
		}

		// Set the reference count to 1
		if ( this.refCounts.containsKey( key ) ) {
			this.refCounts.put( key, 1 );
		}
		logState();
	}
	
	/**
	 * Any id other than nylon, clean and overdrive gets the default icon.
	 */
	public static int getDrawableForInstrument( int soundId ) {
		int leftSoundIcon = R.drawable.change_guitar_instrument_minyao;
		switch ( soundId ) {
			default:
				break;
			case NYLON_GUITAR:
				leftSoundIcon = R.drawable.change_guitar_instrument_gudian;
				break;

			case CLEAN_ELEC_GUITAR:
				leftSoundIcon = R.drawable.change_guitar_instrument;
				break;

			case OVERDRIVE_GUITAR:
				leftSoundIcon = R.drawable.change_guitar_instrument_overdrive;
				break;
		}
		return leftSoundIcon;
	}

	/**
	 * Throws when the two maps differ in size. getPlayer wraps this call in a catch; releaseKey,
	 * setCurrentInstrument and preloadDefault do not.
	 */
	private void logState() {
		if ( this.playersByKey.size() != this.refCounts.size() ) {
			throw new RuntimeException();
		}
		Log.w( "InstrumentsSoundManager", "PlayerMap - Size"
		        + this.playersByKey.size() + "" );
		Log.w( "InstrumentsSoundManager", "RefCount - Size"
		        + this.refCounts.size() + "" );
		Log.w( "InstrumentsSoundManager", "PlayerMap: " + this.playersByKey.toString() );
		Log.w( "InstrumentsSoundManager", "RefCount: " + this.refCounts.toString() );
		Log.w( "InstrumentsSoundManager", "mSoundCacher: " + this.recentKeys.toString() );
	}

	public final SoundPlayer getPlayer( int soundId, ChordImage chordImageItem,
	        Handler handler ) {

		String key = String.valueOf( soundId );

		// A plugin id uses the ChordImage's own sound key as the map key, so each plugin gets its
		// own player. Without a ChordImage it falls back to the numeric key.
		boolean pluginSound = ( soundId & 0xff ) == 255 && chordImageItem != null;
		String pluginKey = null;
		if ( pluginSound ) {
			pluginKey = chordImageItem.getSoundKey();
		}
		if ( pluginSound ) {
			key = chordImageItem.getSoundKey();
		}

		// Runs before the lookup. If the key is new and two keys are already recent, the oldest
		// loses its pin reference, which may free that player.
		this.recentKeys.evictOldest( key );

		SoundPlayer soundPlayer = this.playersByKey.get( key );
		// A cached player that is no longer running (its resources were released) is replaced
		// rather than reused.
		if ( soundPlayer == null || soundPlayer.running != true ) {
			// Player has not been created so create it

			switch ( soundId ) {
				default:
					// Any other ID, such as a saved keyboard sound ID, falls back to the steel
					// guitar.
					soundPlayer = new SteelGuitarPlayer( appContext, handler );
					break;
				case STEEL_GUITAR:
					soundPlayer = new SteelGuitarPlayer( appContext, handler );
					break;
				case NYLON_GUITAR:
					soundPlayer = new NylonGuitarPlayer( appContext, handler );
					break;
				case CLEAN_ELEC_GUITAR:
					soundPlayer = new CleanElectricPlayer( appContext, handler );
					break;
				case OVERDRIVE_GUITAR:
					soundPlayer = new OverdriveGuitarPlayer( appContext,
					        handler );
					break;
				case METRONOME:
					soundPlayer = new MetronomePlayer( appContext, handler );
					break;
				case KEYBOARD_PLUGIN:
					soundPlayer = new KeyboardPlayer( appContext,
					        chordImageItem, handler );
					break;
			}
			// Create Active Sound Player Asynchronously
			soundPlayer.startThread();

			// Save One Player
			this.playersByKey.put( key, soundPlayer );
		} else if ( soundPlayer.loaded ) {
			// Already loaded: report it as ready right away
			if ( handler != null ) {
				// Sends the same 102 message the players send after loadSounds, so the caller gets
				// its completion message without waiting.
				Message msg = Message.obtain();
				msg.what = 102;
				msg.arg1 = soundId;
				handler.sendMessage( msg );
			}
		} else {
			// The player is still loading, so the new handler takes over its progress and
			// completion messages. bindHandler sends message 2 to the old handler.
			soundPlayer.bindHandler( handler );
		}

		// Counts this caller. A missing entry starts at 1.
		Integer refCount = this.refCounts.get( key );
		if ( refCount == null ) {
			this.refCounts.put( key, 1 );
		} else {
			this.refCounts.put( key, refCount.intValue() + 1 );
		}

		// Saves the choice as the last guitar sound: the plugin id together with its key, or any
		// id in the 0x300 group (769..772). METRONOME (0x600) is not saved.
		if ( soundId == KEYBOARD_PLUGIN ) {
			AppSettings.setLastGuitarSound( appContext, soundId );
			AppSettings.setLastGuitarPluginSoundKey( appContext, pluginKey );
		} else if ( ( soundId & 0xf00 ) == 768 ) {
			AppSettings.setLastGuitarSound( appContext, soundId );
		}

		// Done after the count is updated. markRecent needs the key in refCounts before it will
		// add the key with its extra pin reference.
		this.recentKeys.markRecent( key );
		try {
			logState();
			Log.e( "InstrumentsSoundManager", "Get Player: "
			        + soundPlayer.toString() );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return soundPlayer;
	}

	public final SoundPlayer switchToPreset( SoundPlayer switchedPlayer,
	        int soundId, Handler handler ) {

		// A null player or a different instrumentId leads to a switch. The old reference is
		// dropped before getPlayer takes a new one; releasePlayer ignores null.
		if ( switchedPlayer == null
		        || soundId != switchedPlayer.instrumentId ) {
			Log.e( "InstrumentSoundPlayer", "swith to preload sound: "
			        + soundId );
			releasePlayer( switchedPlayer );
			switchedPlayer = this.getPlayer( soundId, null, handler );

		}
		return switchedPlayer;
	}

	public final SoundPlayer switchToSoundFile( SoundPlayer switchedPlayer,
	        ChordImage chordImageItem,
	        final Handler handler ) {
		Log.e( "InstrumentSoundPlayer", "fuck u" );
		boolean switchSoundPlayer = true;
		// The player is kept when its instrument key matches the image's sound key, ignoring case.
		// chordImageItem is dereferenced whenever switchedPlayer is not null.
		if ( switchedPlayer != null
		        && switchedPlayer.getInstrumentKey().equalsIgnoreCase(
		                chordImageItem.getSoundKey() ) ) {
			switchSoundPlayer = false;
		}
		if ( switchSoundPlayer ) {
			releasePlayer( switchedPlayer );
			switchedPlayer = getPlayer( InstrumentManager.KEYBOARD_PLUGIN,
			        chordImageItem, handler );
		}
		return switchedPlayer;
	}

	public final void registerListener( ChordLoadListener listener ) {
		ChordLibrary.getInstance( appContext ).registerListener( listener );
	}

	@Override
	public final void onChordImageLoaded( ChordImage image ) {
	}

	public final void downloadPlugin( ChordImage soundItem,
	        PluginDownloadCallback listener ) {
		ChordLibrary.getInstance( appContext ).downloadPlugin( soundItem, listener );
	}

	public final void releasePlayer( SoundPlayer player ) {
		if ( player == null ) {
			return;
		}

		releaseKey( player.getInstrumentKey() );
	}

	/**
	 * Removes one reference. At zero or below, the player's resources are released and both map
	 * entries are removed. An unknown key changes nothing. A tracked player with no count returns
	 * before logState runs.
	 */
	public final void releaseKey( String key ) {

		SoundPlayer player = this.playersByKey.get( key );

		Integer refCountInt = -1;

		if ( player != null ) {
			refCountInt = this.refCounts.get( key );
			if ( refCountInt == null ) {
				return;
			}
			refCountInt = refCountInt - 1;
			if ( refCountInt <= 0 ) {
				// reference count of zero means no one is referencing so we must
				// release resources
				this.refCounts.remove( key );
				player.releaseResources();
				this.playersByKey.remove( key );
			} else {
				this.refCounts.put( key, refCountInt );
			}
		}

		logState();
	}

	/**
	 * Loads the steel guitar with a single reference. getPlayer overwrites the saved last sound
	 * with STEEL_GUITAR, so the earlier value is written back afterwards.
	 */
	public final void preloadDefault() {
		int savedSoundId = AppSettings.getLastGuitarSound( appContext );
		getPlayer( STEEL_GUITAR, null, null );
		String key = String.valueOf( STEEL_GUITAR );
		if ( this.refCounts.containsKey( key ) ) {
			this.refCounts.put( key, 1 );
		}
		logState();
		AppSettings.setLastGuitarSound( appContext, savedSoundId );
	}

	/**
	 * Frees every player and clears the counts and recent keys, then releases the chord library.
	 * The maps are emptied, not set to null, so getPlayer still works afterwards.
	 */
	public final void releaseAll() {
		this.refCounts.clear();
		this.recentKeys.clearRecent();

		Iterator<Map.Entry<String, SoundPlayer>> iterator = this.playersByKey.entrySet().iterator();

		while ( iterator.hasNext() ) {
			SoundPlayer player = iterator.next().getValue();
			player.releaseResources();
		}

		this.playersByKey.clear();

		ChordLibrary.getInstance( appContext ).release();
	}

	@Override
	public void onChordsLoaded() {
		int savedSoundId = AppSettings
		        .getLastKeyboardSounds( appContext );
		// A saved id of 511 skips this restore.
		if ( savedSoundId != 511 ) {
			setCurrentInstrument( savedSoundId, null );
		}

		String pluginKey = AppSettings
		        .getLastKeyboardPluginSoundKey( appContext );

		ChordImage pluginChordImage = ChordLibrary.getInstance(
		        appContext ).findByKey( pluginKey );

		// The saved plugin is restored when the library still has its key. Otherwise
		// AppSettings.getSoundFlags supplies the id.
		if ( pluginChordImage != null ) {
			setCurrentInstrument( KEYBOARD_PLUGIN, pluginChordImage );
		} else {
			int defaultSoundId = AppSettings
			        .getSoundFlags();
			setCurrentInstrument( defaultSoundId, null );
		}
	}
}
