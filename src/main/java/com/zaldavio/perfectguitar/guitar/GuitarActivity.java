/*
 * Runs the guitar screen. It wires the fretboard, strum pads, control bar, bottom keys and
 * sidebar, and routes menu choices into chord selection, instrument switching, song playback and
 * MIDI or audio recording. The int playMode is the state these paths share: 0 means idle, 1 means
 * a song is playing through playbackController, and 2 means recording, with recordMode choosing
 * the MIDI session (0) or the audio recorder (1). Starting playback or recording swaps the record
 * key for a stop key, and stopPlayback ends either one, saving at once or asking for a name. The
 * user's chords live in the static chordList, loaded from a saved JSON file or a bundled default
 * and written back by saveChords.
 */
package com.zaldavio.perfectguitar.guitar;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.BaseInstrumentActivity;
import com.zaldavio.perfectguitar.HelpActivity;
import com.zaldavio.perfectguitar.PreferenceSettings;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.RecordingsListActivity;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.audio.AudioRecorder;
import com.zaldavio.perfectguitar.check.PackageNameCheck;
import com.zaldavio.perfectguitar.check.VersionCheck;
import com.zaldavio.perfectguitar.device.DeviceManager;
import com.zaldavio.perfectguitar.device.listener.DeviceChangeListener;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;
import com.zaldavio.perfectguitar.metronome.MetronomeController;
import com.zaldavio.perfectguitar.midifile.event.BaseEvent;
import com.zaldavio.perfectguitar.midifile.event.ChordEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOnEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOffEvent;
import com.zaldavio.perfectguitar.midifile.event.meta.TempoEvent;
import com.zaldavio.perfectguitar.midifile.playback.PlayStateListener;
import com.zaldavio.perfectguitar.chords.ChordImage;
import com.zaldavio.perfectguitar.chords.ChordLibrary;
import com.zaldavio.perfectguitar.midi.MidiRecorder;
import com.zaldavio.perfectguitar.midi.PlaybackController;
import com.zaldavio.perfectguitar.midi.RecordingSession;
import com.zaldavio.perfectguitar.screen.DisplayUtils;
import com.zaldavio.perfectguitar.ui.AlertDialogBuilder;
import com.zaldavio.perfectguitar.ui.InstrumentDialog;
import com.zaldavio.perfectguitar.ui.InstrumentItem;
import com.zaldavio.perfectguitar.ui.LoadingDialog;
import com.zaldavio.perfectguitar.ui.TipPopup;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Listens to preference changes, touches on the strum pads, the tempo seek bar and device changes.
 * The static helpers below take the activity as an argument instead of using this.
 */
public class GuitarActivity extends BaseInstrumentActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, DeviceChangeListener {
	
	private LinearLayout sweepChordsLayout;
	/**
	 * 0 idle, 1 playing a song, 2 recording. Most start and stop paths test this before acting, so
	 * it must be reset to 0 whenever a mode ends.
	 */
	private int playMode = 0;
	/**
	 * Tempo in beats per minute. It is set from the seek bar (clamped to 20..185) or from tempo
	 * events in a played song.
	 */
	int bpm;
	private static final int[] stringOffsets = new int[] { 12, 6, 9, 4,10, 8, 3,
			11 };

	private static final int[] menuTitles = new int[] {
		R.string.menu_select_chords,
		R.string.menu_instrument,
		R.string.menu_rec,
		R.string.menu_rec_list,
		R.string.menu_sample_list,
		R.string.menu_open_metronome,
		R.string.menu_settings,
		R.string.is_show_press_point
	};
	
	private static final int[] menuIcons = new int[] {
		R.drawable.ic_action_select_chord,
		R.drawable.ic_action_instrument,
		R.drawable.record,
		R.drawable.ic_recordslist,
		R.drawable.guitar_songs,
		R.drawable.metronome_off,
		R.drawable.settings,
		R.drawable.touch_pointer
	};
	
	/**
	 * Static, so the last chosen list outlives this activity. onPause hands it to the control bar,
	 * and loadChords replaces it only with a non-empty list.
	 */
	public static ArrayList<Chords> chordList = new ArrayList<Chords>();

	String[] chordNames = new String[] { "Am", "F", "C", "G", "Em", "Dm" };

	InstrumentDialog instrumentDialog;

	private GuitarContentView contentView;
	private TextView sweepChordsUp;
	private TextView sweepChordsDown;
	private TextView cuttingStringView;
	
	FretboardView fretboard;
	ChordImage currentPlugin;
	
	LoadingDialog loadingDialog;
	
	SeekBar bpmSeekBar;
	TextView bpmText;

	/**
	 * Fractions of the background's width. updateBackground rescales them when it crops the image
	 * and resets them to 0.33 and 0.09 when it does not.
	 */
	public static float backgroundSplitRatio = 0.33f;
	public static float backgroundOffsetRatio = 0.09f;
	
	/**
	 * True shows the chord strum pads and chord background; false hides them for solo play.
	 * onCreate may override it from the "guitar_mode" extra.
	 */
	private boolean guitarMode = true;
	
	private ImageView menuKey;
	private ImageView firstLeftKey;
	private ImageView secondLeftKey;
	private ImageView secondRightKey;
	
	int recordType;
	
	/**
	 * Set from recordType when recording starts. stopPlayback and showSaveDialog read it to pick
	 * the MIDI or the audio recorder.
	 */
	int recordMode;
	
	private int screenWidth;
	
	private PlaybackController playbackController;
	
	private MetronomeController metronome;
	
	AudioRecorder audioRecorder = null;
	MidiRecorder midiRecorder;
	
	private TipPopup tipPopup;
	
	GuitarControlBar controlBar;
	
	Handler handler = new GuitarHandler(this);
	
	/**
	 * Guards handleSongIntent so a song passed in the launching intent starts only once.
	 */
	boolean songIntentHandled = false;
	
	/**
	 * Request 5 carries a full path in "PATH". Request 6 carries "SONGTYPE": type 2 picks a
	 * bundled asset, and type 4 joins "learning_songs_path" with the file name in "SONGKEY". Other
	 * types, a null result or a non-OK result start nothing.
	 */
	final void handleSongResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (requestCode == 5) {
				if (resultCode == RESULT_OK) {
					String filePath = data.getStringExtra("PATH");
					if (filePath != null) {
						startPlayback(filePath);
					}
				}
			} else if (requestCode == 6) {
				if (resultCode == RESULT_OK) {
					int songType = data.getIntExtra("SONGTYPE", -1);
					if (songType != -1) {
						String file = null;
						// Type 2 is an index into a bundled asset array, and screen types 1 and 2
						// use the Chinese file list. SONGKEY defaults to 1, so the index must be
						// valid for both arrays.
						if (songType == 2) {
							int key = data.getIntExtra("SONGKEY", 1);
							int type = ScreenType.getType();
							if(type == 1 || type == 2){
								file = "file:///android_asset/learning/"
										+ GuitarSongsListActivity.chineseMidiFileNames[key];
							}else{
								file = "file:///android_asset/learning/"
										+ GuitarSongsListActivity.midiFileNames[key];
							}
						} else if (songType == 4) {
							String fileKey = data.getStringExtra("SONGKEY");
							file = data.getStringExtra("learning_songs_path")
									+ File.separator + fileKey;
						}

						if (file != null) {
							startPlayback(file);
						}
					}
				}
			}
		}
	}

	/**
	 * Converts a launch intent into a song result: SONGTYPE 4, also the default when the extra is
	 * missing, is replayed as request 5 using "PATH", and SONGTYPE 2 as request 6. The flag is set
	 * even for other types, so later calls do nothing.
	 */
	static void handleSongIntent(GuitarActivity activity, Intent intent) {
		if (!activity.songIntentHandled && intent != null) {
			int songType = intent.getIntExtra("SONGTYPE", 4);
			if (songType == 4) {
				activity.handleSongResult(5, RESULT_OK, intent);
			} else if (songType == 2) {
				activity.handleSongResult(6, RESULT_OK, intent);
			}
			activity.songIntentHandled = true;
		}
	}

	// Forwards a played MIDI event to the fretboard or the tempo display
	static void onMidiEvent(GuitarActivity activity, BaseEvent event) {
		if (event instanceof NoteOnEvent) {
			NoteOnEvent noteOn = (NoteOnEvent) event;
			// Subtracting 21 makes MIDI note 21 pitch index 0. For example, note 60 becomes 39.
			// The note-off branch uses the same shift, so a note-on and its note-off reach the
			// same index.
			activity.fretboard.playPitch(noteOn.getNoteValue() - 21, noteOn.velocity, noteOn.channel);
		} else if (event instanceof ChordEvent) {
			ChordEvent chordEvent = (ChordEvent) event;
			activity.fretboard.setStringFret(chordEvent.getStringIndex(), chordEvent.getFret());
		} else if (event instanceof NoteOffEvent) {
			NoteOffEvent noteOff = (NoteOffEvent) event;
			activity.fretboard.stopMidiNote(noteOff.getNoteValue() - 21);
		} else if (event instanceof TempoEvent) {
			activity.bpm = (int) ((TempoEvent) event).getBpm();
			// The text view is updated through post so the change runs on the UI thread, while the
			// bpm field is written directly.
			activity.bpmText.post(new BpmTextUpdater(activity));
		}
	}

	// Writes the chord list as JSON, or deletes the file when the list is empty
	public static void saveChords(ArrayList<Chords> list) {
		// A null list or a null storage path leaves the file untouched. An empty list deletes the
		// file, so the next loadChords falls back to the bundled default.
		if (list != null) {
			int size = list.size();
			String path = StoragePaths.getLastChordsFile();
			if (path != null) {
				if (size > 0) {
					Gson gson = new Gson();
					String json = gson.toJson(list);
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(path);
						// Written as UTF-8 because loadChords decodes with UTF-8. Write or
						// encoding errors are only printed, which can leave a partial file behind.
						outStream.write(json.getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (outStream != null) {
							try {
								outStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	// Publishes the user's chord list and saves it for the next start and the widget
	public static void setSelectedChords(ArrayList<Chords> list) {
		chordList = list;
		saveChords(list);
	}

	static void finishPlayback(GuitarActivity activity) {
		activity.stopPlayback(true);
	}
	
	/**
	 * Shows the tempo controls, reuses or creates the controller, and marks playMode 1 before
	 * updateRecordKey. That order matters because updateRecordKey acts only when playMode is
	 * non-zero. It ends by switching to solo mode, hiding the strum pads.
	 */
	private void startPlayback(String file) {
		setControlsVisible(true);
		if (playbackController == null) {
			playbackController = new PlaybackController();
		}
		playbackController.play(this,file,playbackListener);
		playMode = 1;
		showBanner(1);
		updateRecordKey();
		applyGuitarMode(false);
	}

	/**
	 * Adds one step to the loading dialog's progress; it does nothing while the dialog has not
	 * been created.
	 */
	static void increaseLoadingProgress(GuitarActivity activity) {
		if (activity.loadingDialog != null) {
			int progress = activity.loadingDialog.getLoadingProgress();
			activity.loadingDialog.setLoadingProgress(progress + 1);
		}
	}
	
	/**
	 * Both branches redraw the background because the image depends on the mode. The mode is also
	 * persisted through AppSettings, so changing it here changes the stored setting.
	 */
	private void applyGuitarMode(boolean guitarMode){
		this.guitarMode = guitarMode;
		if(guitarMode == true){
			sweepChordsLayout.setVisibility(View.VISIBLE);
			cuttingStringView.setVisibility(View.VISIBLE);
			updateBackground();
		}else{
			sweepChordsLayout.setVisibility(View.GONE);
			cuttingStringView.setVisibility(View.GONE);
			updateBackground();
		}
		controlBar.setModeVisible(guitarMode);
		AppSettings.setGuitarMode(GuitarActivity.this, guitarMode);
	}

	private final  PlayStateListener playbackListener = new PlaybackEventListener(this);
	
	/**
	 * Returns true only when something was playing or recording, which lets the back key consume
	 * the press. isFinish true saves a recording under its default name (used by onStop and
	 * instrument changes); false opens the save dialog so the user can name it.
	 */
	private boolean stopPlayback(boolean isFinish) {
		if (bannerShown) {
			releaseBanner();
		}
		if(playMode != 0){
			releaseBanner();
			AppSettings.setRecording(this, false);
			// Restores the record icon and click handler before playMode is cleared, undoing the
			// stop key set by updateRecordKey.
			setupRecordKey();
			if (playMode == 1) { // play mode is play
				//结束播放
				playbackController.stop();
				playbackController = null;
				setControlsVisible(false);
				Toast.makeText(this, R.string.playback_stop_prompt, Toast.LENGTH_SHORT).show();
			} else if(playMode == 2){// play mode is rec;
				if(recordMode == 0){
					DeviceManager.getInstance(GuitarActivity.this).stopRecording();
					fretboard.clearScore();
					if(midiRecorder != null){
						if(isFinish == true){
							// Saves using the session's start time as the name, the same default
							// the save dialog offers.
							midiRecorder.saveMidi(midiRecorder.getStartTime(),"Guitar");
						}else{
							showSaveDialog();
						}
					}
				}else if(recordMode == 1){
					audioRecorder.stopRecording();
					if(audioRecorder != null) {
						if(isFinish){
							audioRecorder.renameFile(audioRecorder.getFileName());
						}else{
							showSaveDialog();
						}
					}
				}
				Toast.makeText(this, R.string.recording_stop_prompt, Toast.LENGTH_SHORT).show();
			}
			// Reset last so the checks above still see which mode was active.
			playMode = 0;
			return true;
		}
		return false;
	}
	
	private void setControlsVisible(boolean visible) {
		if (visible) {
			bpmSeekBar.setVisibility(View.VISIBLE);
			bpmText.setVisibility(View.VISIBLE);
		} else {
			bpmSeekBar.setVisibility(View.INVISIBLE);
			bpmText.setVisibility(View.INVISIBLE);
		}
	}

	static boolean stopPlaybackWithPrompt(GuitarActivity activity) {
		return activity.stopPlayback(false);
	}

	/**
	 * Dropping midiRecorder discards the MIDI take. An audio take exists as a file, so it is
	 * deleted only in audio mode.
	 */
	static void discardRecording(GuitarActivity activity) {
		activity.midiRecorder = null;
		if (activity.recordMode == 1 && activity.audioRecorder != null) {
			activity.audioRecorder.deleteFile();
		}
	}
	
	// 设置背景图片
	final static int BACKGROUND_OF_SOLO = R.drawable.guitar_solo_bg1;
	final static int BACKGROUND_OF_SOLO_JK = R.drawable.guitar_solo_bg;
	
	final static int BACKGROUND_OF_CHORDS = R.drawable.guitar_chords_mode_bg1;
	final static int BACKGROUND_OF_CHORDS_JK = R.drawable.guitar_chords_mode_bg;

	public static float getBackgroundSplitRatio() {
		return backgroundSplitRatio;
	}

	public static float getBackgroundOffsetRatio() {
		return backgroundOffsetRatio;
	}
	
	/**
	 * Picks one of four backgrounds from the mode and whether the instrument is nylon or steel
	 * guitar. It then crops the right-hand part of the bitmap to match the screen's aspect ratio,
	 * with the height reduced by the action bar.
	 */
	private void updateBackground() {
		int bg;
		int id = getCurrentInstrumentId();
		if(guitarMode){
			if(id == InstrumentManager.NYLON_GUITAR || id == InstrumentManager.STEEL_GUITAR){
				bg = BACKGROUND_OF_CHORDS_JK;
			}else{
				bg = BACKGROUND_OF_CHORDS;
			}
		}else{
			if(id == InstrumentManager.NYLON_GUITAR || id == InstrumentManager.STEEL_GUITAR){
				bg = BACKGROUND_OF_SOLO_JK;
			}else{
				bg = BACKGROUND_OF_SOLO;
			}
		}
		BitmapDrawable bgDrawable;
		// The false-flag size (stored as screenWidth in onCreate) divided by the true-flag size
		// minus the action bar height.
		float screenRatio = (float)DisplayUtils.getScreenSize(this, false)/(DisplayUtils.getScreenSize(this, true) - (int)getResources().getDimension(R.dimen.action_bar_height));
		Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(), bg);
		int srcWidth = srcBitmap.getWidth();
		int srcHeight = srcBitmap.getHeight();
		int partWidth = (int)(screenRatio * srcHeight);
		int offsetX = srcWidth - partWidth;
		 
		// Example: a ratio of 1.778 and a 2000x900 source give partWidth 1600 and offsetX 400, so
		// columns 400..2000 are kept. The split ratio becomes (660-400)/1600 = 0.1625 and the
		// offset ratio 180/1600 = 0.1125. An offsetX of 5 or less, including a negative one, keeps
		// the whole image.
		if(offsetX > 5){
			Bitmap bgBitmap = Bitmap.createBitmap(srcBitmap, offsetX, 0, partWidth, srcHeight);
			backgroundSplitRatio = (0.33f*srcWidth - offsetX)/partWidth;
			
			backgroundOffsetRatio = 0.09f*srcWidth/partWidth;
			
			// The source is recycled only after createBitmap has copied the cropped part out of
			// it.
			if(!srcBitmap.isRecycled()){
				srcBitmap.recycle();
			}
			bgDrawable = new BitmapDrawable(getResources(), bgBitmap);
		}else{
			backgroundSplitRatio = 0.33f;
			backgroundOffsetRatio = 0.09f;
			bgDrawable = new BitmapDrawable(getResources(), srcBitmap);
		}
		
		contentView.setBackgroundDrawable(bgDrawable);
	}
	
	/**
	 * Only large screens have this key. The view is looked up once and cached, and a new record
	 * listener replaces any stop listener.
	 */
	private void setupRecordKey() {
		if(largeScreen){
			if(secondLeftKey == null){
				secondLeftKey = (ImageView) findViewById(R.id.second_left_key);
			}
			secondLeftKey.setVisibility(View.VISIBLE);
			secondLeftKey.setImageResource(R.drawable.feature_record);	
			secondLeftKey.setOnClickListener(new RecordKeyClickListener(this));
		}
	}
	
	private void updateRecordKey() {
		// Applies to playback as well as recording, so the persisted recording flag is true in
		// both cases until stopPlayback clears it.
		if(playMode != 0){
			if(largeScreen){
				secondLeftKey.setImageResource(R.drawable.stop);
				secondLeftKey.setOnClickListener(new StopKeyClickListener(this));
			}
			AppSettings.setRecording(this, true);
		}
	}
	
	private void showSaveDialog() {
		LayoutInflater factory = LayoutInflater.from(this);
        LinearLayout dialogLayout = (LinearLayout)factory.inflate(R.layout.save_drum_tune_view, null);
        EditText editText = (EditText)dialogLayout.findViewById(R.id.tune_name_edit);
        // If the active recorder yields no name, no dialog is shown and nothing is saved or
        // deleted here.
        String defaultName = null;
        if(recordMode == 0){
        	defaultName = midiRecorder.getStartTime();
        }else if(recordMode == 1){
        	defaultName = audioRecorder.getFileName();
        }
        
		if(defaultName != null){
			editText.setText(defaultName);

	        new AlertDialogBuilder(this)
	        .setTitle(R.string.save_as_text)
	        .setView(dialogLayout)
	        .setPositiveButton(R.string.ok, new SaveNameClickListener(this, editText))
	        .setOnCancelListener(new SaveDialogCancelListener(this))
	        .setDismissListener(new SaveDialogDismissListener(this))
	        .create()
	        .show();
		}
	}

	@Override
	public final void onDeviceChanged() {
		if (fretboard != null) {
			fretboard.registerDevice();
		}
	}

	/**
	 * Maps sidebar items to handleMenuItem codes. The sidebar is closed only for the chord,
	 * instrument and record items.
	 */
	@Override
	public final void selectPage(int itemId) {
		switch (itemId) {
		case R.id.menu_select_chord:
			handleMenuItem(12);
			closeSidebar();
			break;
		case R.id.menu_instrument:
			handleMenuItem(6);
			closeSidebar();
			break;
		case R.id.menu_record_sample_list:
			handleMenuItem(10);
			break;
		case R.id.menu_record_list:
			handleMenuItem(4);
			break;
		case R.id.menu_record_sound:
			handleMenuItem(9);
			closeSidebar();
			break;
		case R.id.menu_setting:
			handleMenuItem(3);
			break;
		case R.id.menu_help:
			handleMenuItem(13);
			break;
		}
	}

	@Override
	public final void onChordImageLoaded(ChordImage image) {
		if(instrumentDialog != null){
			// Only plugin instruments are added, and only while the instrument dialog exists. Each
			// load appends one item and refreshes the list.
			if(image.getInstrumentId() == InstrumentManager.KEYBOARD_PLUGIN){
				Bitmap leftIcon = image.getLeftIcon();
				Bitmap rightIcon = image.getRightIcon();
				String pluginSoundKey = image.getSoundKey();
				InstrumentItem item = new InstrumentItem(leftIcon, rightIcon, image.getTitle(), pluginSoundKey);
				item.setInstrument(image);
				instrumentDialog.addItem(item);
				
				instrumentDialog.refresh();// 刷新列表
			}
		}
	}

	final void setDialogCancelable(boolean cancelable) {
		if(loadingDialog != null){
			loadingDialog.setCancelable(cancelable);
		}
	}
	
	@Override
	public final void onDownloadFailure() {
		handler.sendEmptyMessage(3);
	}
	
	/**
	 * Returns false for unknown codes. Codes 4, 10 and 12 open activities whose results come back
	 * as requests 5, 6 and 1 in onActivityResult.
	 */
	final boolean handleMenuItem(int type) {
		Uri uri;
		switch(type){
		case 2:
			uri = Uri.parse("market://search?q=pub:EXAMPLE PUBLISHER");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			return true;
		case 3:// 打开设置
			startActivity(new Intent(getApplicationContext(),PreferenceSettings.class));
			return true;
		case 4:
			Intent recordingsIntent = new Intent(this,RecordingsListActivity.class);
			if (guitarMode) {
				// Key 8 is sent in guitar mode and 9 in solo mode, so the list can tell which
				// recordings to show.
				recordingsIntent.putExtra("RECORD_INS_KEY", 8);
			} else {
				recordingsIntent.putExtra("RECORD_INS_KEY", 9);
			}
			startActivityForResult(recordingsIntent, 5);
			return true;
		// The dialog is created before plugins are loaded because onChordImageLoaded only adds
		// items while instrumentDialog is non-null.
		case 6: {
			if (instrumentDialog != null) {
				instrumentDialog = null;
			}
			// The listener is registered before the dialog is shown, so plugin items can arrive
			// through onChordImageLoaded while it is open.
			instrumentDialog = new InstrumentDialog(this,getCurrentInstrumentId());
			instrumentManager.registerListener(this);
			instrumentDialog.setOnDismissListener(this);
			instrumentDialog.setOnItemClickListener(new InstrumentItemClickListener(this));
			VersionCheck.checkVersion(this);
			instrumentDialog.show();
			return true;
		}
		case 8:
			if (AppSettings.isMetronomeOn(this)) {
				metronome.disableSound();
			} else {
				metronome.enableSound();
			}
			return true;
		case 9: 
			// Works as a toggle: when idle it asks for MIDI or audio recording (only when the app
			// directory exists), otherwise it stops the current playback or recording and prompts
			// to save.
			if(playMode == 0){
				
				if(StoragePaths.getAppDirectory() != null){
					int[] names = {R.string.records_menu_midi,R.string.records_menu_audio};
					int[] icons = {R.drawable.common_icon_glance_camcorder_on,R.drawable.common_icon_glance_search_voice_on};
					new AlertDialogBuilder(this)
					.setItems(names, icons, new RecordTypeClickListener(this))
					.show()
					.setOnDismissListener(this);
					VersionCheck.checkVersion(this);
				}else{
					Toast.makeText(this, R.string.sdcard_not_exist, Toast.LENGTH_SHORT).show();
				}
			}else{
				stopPlayback(false);
			}
			return true;
		case 10:
			Intent songsIntent = new Intent(getApplicationContext(), GuitarSongsListActivity.class);
			startActivityForResult(songsIntent,6);
			return true;
		case 11:
			// Flips the persisted press-point setting. The display itself reacts elsewhere through
			// preferences.
			if(AppSettings.isShowPressPoint(this)){
				AppSettings.setShowPressPoint(this,false);
			}else{
				AppSettings.setShowPressPoint(this,true);
			}
			return true;
		case 12:
			Intent intent = new Intent(this,ChordsLibraryActivity.class);
			startActivityForResult(intent, 1);
			return true;
		case 13:
			Intent helpIntent = new Intent(this,HelpActivity.class);
			helpIntent.putExtra("type", 0);
			startActivity(helpIntent);
			return true;
		}
		return false;
	}

	@Override
	public final void onDownloadSuccess() {
		handler.sendEmptyMessage(2);
	}

	@Override
	public final void onRecordTypeSelected(int position) {
		// Only position 4 starts recording. The recorder kind comes from the recordType field, not
		// from the position, so recordType must be set before this call.
		bannerShown = false;
		switch (position) {
		case 4: {
			int type = recordType;
			if (playMode == 0) {
				if(StoragePaths.getAppDirectory() != null){
					// playMode and recordMode are set before the recorder starts. If the audio
					// start fails, playMode goes back to 0 and the method returns before the
					// record key changes.
					playMode = 2;
					recordMode = type;
					if (type == 0) {
						RecordingSession session = new RecordingSession(this);
						session.restart();
						
						// The fretboard writes notes into the session. A connected external device
						// is given it too, so its notes are recorded as well.
						fretboard.setScore(session);
						DeviceManager deviceManager = DeviceManager.getInstance(this);
						if(deviceManager.isConnected()) {
							deviceManager.setRecorder(session);
						}
						midiRecorder = session;
					} else if (type == 1) {
						if(audioRecorder == null){
							audioRecorder = new AudioRecorder(this);
						}
						if(!audioRecorder.startRecording()){
							playMode = 0;
							return;
						}
					}
					updateRecordKey();
					Toast.makeText(this, R.string.record_start,Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, R.string.sdcard_not_exist,Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		}
	}

	@Override
	public final void onChordsLoaded() {
		// Acts only when the current instrument id is 0 and the last saved sound is a plugin,
		// restoring the plugin by its saved key.
		int id = getCurrentInstrumentId();
		if (id == 0) {
			int savedSoundId = AppSettings.getLastGuitarSound(this);
			if (savedSoundId == InstrumentManager.KEYBOARD_PLUGIN) {
				String pluginSoundKey = AppSettings.getLastGuitarPluginSoundKey(this);
				ChordLibrary library = ChordLibrary.getInstance(this);
				currentPlugin = library.findByKey(pluginSoundKey);

				if (currentPlugin != null) {
					if (id != InstrumentManager.KEYBOARD_PLUGIN) {
						setPlaybackState(currentPlugin, handler);
					}
					updateChordImage();
				} else{
					// When the saved plugin is not found, the code falls back to steel guitar and
					// clears currentPlugin, so updateChordImage does not show a stale icon.
					setTrack(InstrumentManager.STEEL_GUITAR, handler);
					currentPlugin = null;
				}
			}
		}
		
	}
	
	@Override
	protected final void initPlayback() {
		// A saved plugin cannot be set until plugins are loaded, so the code registers for the
		// loaded callback; any other sound is set at once.
		int soundId = AppSettings.getLastGuitarSound(this);
		if(soundId == InstrumentManager.KEYBOARD_PLUGIN){
			instrumentManager.registerListener(this);
		}else{
			setTrack(soundId, handler);
		}
	}

	@Override
	protected final void refreshInstrument() {
		stopPlayback(true);
	}

	// 从上次保存的文件或assets/guitarchords下的json导入和弦数据
	public final void loadChords(){		
		
		// Prefers the saved file when it exists, otherwise reads the bundled default. Either
		// stream is copied in 1024-byte chunks into memory before parsing.
		String path = StoragePaths.getLastChordsFile();
		File file = null;
		FileInputStream fileStream = null;
		InputStream assetStream = null;
		ByteArrayOutputStream outStream = null; 
		byte[] buffer = null ;
		
		try{
			
			if(path != null){
				file = new File(path);
			}
			
			if(file != null && file.exists()){
				fileStream = new FileInputStream(path);
			}else{
				assetStream = getAssets().open("guitarchords/default_chords_list.json");
			}
			
			outStream = new ByteArrayOutputStream();
	        buffer = new byte[1024];
	        int len = -1;
	        
	        if(fileStream != null){
	        	 while( (len = fileStream.read(buffer)) != -1){  
	                 outStream.write(buffer, 0, len); 
	        	 }
	        }else if(assetStream != null){
	        	 while( (len = assetStream.read(buffer)) != -1){  
	                 outStream.write(buffer, 0, len); 
	        	 }
	        }
		     
		    String jsonText = outStream.toString("UTF-8").trim();
		    Gson gson = new Gson();
		    
		    ArrayList<Chords> loaded = gson.fromJson(jsonText, new ChordsTypeToken(this).getType());
		    // A null or empty result keeps the previous chordList rather than clearing it.
		    if(loaded != null && loaded.size() > 0){
		    	chordList = loaded;
		    }
		    
		    // Reached only when reading and parsing succeed; any exception skips this message and
		    // is only printed.
		    handler.sendEmptyMessage(4);
		    
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(fileStream != null){
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(assetStream != null){
				try {
					assetStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(outStream != null){
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * showDialog(1) builds the dialog through onCreateDialog the first time and reuses it later,
	 * so the progress is reset to 0 on each show.
	 */
	final void showLoadingDialog() {
		showDialog(1);
		if(loadingDialog != null){
			loadingDialog.setLoadingProgress(0);
		}
		setDialogCancelable(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chord selection always returns to guitar mode so the new chords can be strummed. Every
		// other result goes to handleSongResult.
		if (resultCode == RESULT_OK && requestCode == 1) { // 选择指法返回时
			applyGuitarMode(true);
			handler.sendEmptyMessage(2);
		} else {
			handleSongResult(requestCode, resultCode, data);
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		if(intent.hasExtra("guitar_mode")){
			guitarMode = intent.getBooleanExtra("guitar_mode", true);
		}
		
		// The views looked up below must exist before applyGuitarMode, because it touches the
		// strum layout, the cutting view, the control bar and, through updateBackground,
		// contentView.
		setContentView(R.layout.perfect_guitar_layout);
		
		screenWidth = DisplayUtils.getScreenSize(this, false);
		
		AppSettings.registerPrefListener(this, this);
		
		// 获取节拍器实例
		metronome = MetronomeController.getInstance(this);
		
		// 初始化控制条
		controlBar = (GuitarControlBar) findViewById(R.id.guitar_control_bar);
		
		fretboard = (FretboardView) findViewById(R.id.fretboard_view);
		
		sweepChordsLayout = (LinearLayout) findViewById(R.id.sweep_chords_layout);
		
		contentView = (GuitarContentView) findViewById(R.id.guitar_content_view);
		
		// 设置模拟拨弦键盘
		sweepChordsUp = (TextView) findViewById(R.id.sweep_chords_up);
		sweepChordsDown = (TextView) findViewById(R.id.sweep_chords_down);

		cuttingStringView = (TextView) findViewById(R.id.cutting_string);
		controlBar.setModeVisible(guitarMode);
		controlBar.setFretboard(fretboard);

		sweepChordsUp.setOnTouchListener(this);
		sweepChordsDown.setOnTouchListener(this);
		cuttingStringView.setOnTouchListener(this);
		
		applyGuitarMode(guitarMode);

		// 节拍控件
		bpmSeekBar = (SeekBar) findViewById(R.id.bpm_control);
		bpmSeekBar.setOnSeekBarChangeListener(this);
		bpmText = (TextView) findViewById(R.id.bpm_text);

		// Registration follows the view lookups, and onDeviceChanged repeats it whenever the
		// device manager reports a change.
		fretboard.registerDevice();
		
		loadAds("YOUR_AD_UNIT_ID");
		
		setSidebarCotentView(new GuitarSidebarLayout(this,isGuitarMode()));
		
		//设置底部状态栏
		menuKey = (ImageView) findViewById(R.id.menu_key);
		menuKey.setOnClickListener(new ActionClickListener(this));
		
		firstLeftKey = (ImageView) findViewById(R.id.first_left_key);
		firstLeftKey.setVisibility(View.VISIBLE);
		firstLeftKey.setImageResource(R.drawable.change_guitar_instrument);
		firstLeftKey.setOnClickListener(new InstrumentKeyClickListener(this));
		
		updateChordImage();
		
		setupRecordKey();
		
		// Extra bottom keys appear only on larger screens: the records list on extra-large, and
		// the metronome toggle (its icon reflecting the saved state) on large.
		if(xLargeScreen){
			ImageView thirdLeftKey = (ImageView) findViewById(R.id.third_left_key);
			thirdLeftKey.setVisibility(View.VISIBLE);
			thirdLeftKey.setImageResource(R.drawable.records_list_icon);
			thirdLeftKey.setOnClickListener(new RecordsListKeyClickListener(this));
		}
		
		findViewById(R.id.third_left_key);
		
		if(largeScreen){
			boolean isStarted = AppSettings.isMetronomeOn(getApplicationContext());
			secondRightKey = (ImageView) findViewById(R.id.second_right_key);
			secondRightKey.setImageResource(isStarted? R.drawable.metronome_on_icon : R.drawable.metronome_off_icon);
			secondRightKey.setVisibility(View.VISIBLE);
			secondRightKey.setOnClickListener(new MetronomeKeyClickListener(this));
		}

		metronome.bindActivity(this);
		handler.sendEmptyMessage(2);

		DeviceManager manager = DeviceManager.getInstance(this);
		// Registered last, so onDeviceChanged cannot run before the fretboard is assigned;
		// onDestroy clears it.
		manager.setDeviceChangeListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Stored in a field so showLoadingDialog, increaseLoadingProgress and
			// dismissLoadingDialog can reach the same instance.
			loadingDialog = new LoadingDialog(this);
			loadingDialog.applyStyle();
			loadingDialog.setMessage(getText(R.string.loading));
			loadingDialog.setCancelable(false);
			loadingDialog.setOnDismissListener(this);
			VersionCheck.checkVersion(this);
			dialog = loadingDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		metronome.onDestroy();// 停止节拍器
		
		// The null check keeps teardown from failing if creation ended before the fretboard was
		// found.
		if (fretboard != null) {
			fretboard.shutdownExecutor();
			fretboard.releaseResources();
		}
		
		// Clears the background so the view stops holding the cropped bitmap after the activity is
		// gone.
		contentView.setBackgroundDrawable(null);
		DeviceManager.getInstance(this).setDeviceChangeListener(null);
		if (tipPopup != null) {
			tipPopup.dismiss();
		}
		
		AppSettings.unregisterPrefListener(getApplicationContext(), this);
		currentPlugin = null;
	}
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the sidebar is open, every key, back included, goes to the base class.
		if (sidebarOpen) {
			return super.onKeyDown(keyCode, event);
		}
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back first stops any playback or recording with a save prompt, and leaves the screen
			// only when nothing was running.
			if (stopPlayback(false)) {
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override protected void onPause() {
		super.onPause();
		fretboard.setChords(null);
		controlBar.setChords(chordList);
		metronome.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The bar's progress is shifted up by 20 and clamped. Progress 100 gives 120 bpm, and 170
		// would give 190, which is capped at 185.
		progress = progress + 20;
		if (progress < 20) {
			bpm = 20;
		} else if (progress > 185) {
			bpm = 185;
		} else {
			bpm = progress;
		}

		// bpm is stored in every mode, but the controller and label are updated only during
		// playback.
		if (playMode == 1) {
			playbackController.setBpm(bpm);
			bpmText.setText(bpm + "bpm");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override protected void onResume() {
		super.onResume();
		updateChordImage();
		// 开启节拍器
		metronome.onResume();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if(key.equals("managed_remove_ad")){
			if(AppSettings.getBooleanPref(this, "managed_remove_ad")){
				removeAds();
			}
		}else if(key.equals("OPEN_METRONOME")){
			if(secondRightKey != null){
				secondRightKey.setImageResource(AppSettings.isMetronomeOn(this)? R.drawable.metronome_on_icon : R.drawable.metronome_off_icon);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends any session without prompting, so a recording is saved under its
		// default name.
		stopPlayback(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down presses strum with the touch pressure and show the pressed image; up and cancel
		// both stop all strings and restore the image. Cancel is handled the same as up so a pad
		// does not keep sounding when the gesture is taken away.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float pressure = event.getPressure();
			switch (v.getId()) {
			case R.id.sweep_chords_up: {// 上拨弦
				fretboard.strumChord(true,pressure);
				sweepChordsUp.setBackgroundResource(R.drawable.sweep_chords_up_press);
				break;
			}
			case R.id.sweep_chords_down: {// 下拨弦
				fretboard.strumChord(false,pressure);
				sweepChordsDown.setBackgroundResource(R.drawable.sweep_chords_down_press);
				break;
			}
			case R.id.cutting_string: {
				fretboard.showHead();
				break;
			}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.sweep_chords_up: {
				fretboard.stopAllStrings();
				sweepChordsUp.setBackgroundResource(R.drawable.sweep_chords_up_unpress);
				break;
			}
			case R.id.sweep_chords_down: {
				fretboard.stopAllStrings();
				sweepChordsDown.setBackgroundResource(R.drawable.sweep_chords_down_unpress);
				break;
			}
			case R.id.cutting_string: {
				fretboard.hideHead();
				break;
			}
			}
		}

		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			switch (v.getId()) {
			case R.id.sweep_chords_up: {
				fretboard.stopAllStrings();
				sweepChordsUp.setBackgroundResource(R.drawable.sweep_chords_up_unpress);
				break;
			}

			case R.id.sweep_chords_down: {
				fretboard.stopAllStrings();
				sweepChordsDown.setBackgroundResource(R.drawable.sweep_chords_down_unpress);
				break;
			}
			case R.id.cutting_string: {
				fretboard.hideHead();
				break;
			}
			}
		}
		// Returning true consumes the touch, which is what makes the view receive the later up or
		// cancel events.
		return true;
	}

	final void dismissLoadingDialog() {
		try {
			// dismissDialog throws IllegalArgumentException for a dialog id never shown through
			// showDialog, so that case is caught and logged.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				dismissDialog(1);
			}
		}catch(IllegalArgumentException ex){
			Log.e("DrumMachineActivity", ex.toString());
		}
	}

	final void dismissInstrumentDialog() {
		if (instrumentDialog != null) {
			instrumentDialog.dismiss();
		}
	}

	/**
	 * For id 1023 the key shows the plugin's left icon, falling back to its right icon, and is left
	 * as is when no plugin is set. The background is redrawn too because it depends on ids 769 and
	 * 770.
	 */
	final void updateChordImage() {
		if (firstLeftKey != null) {
			int id = getCurrentInstrumentId();
			if (id == InstrumentManager.KEYBOARD_PLUGIN) {
				if (currentPlugin != null) {
					Bitmap icon = currentPlugin.getLeftIcon();
					if (icon == null) {
						icon = currentPlugin.getRightIcon();
					}
					firstLeftKey.setImageBitmap(icon);
				}
			} else {
				// Built-in instruments use a fixed drawable; a plugin keeps the last icon shown
				// when currentPlugin is null.
				int resId = InstrumentManager.getDrawableForInstrument(id);
				firstLeftKey.setImageResource(resId);
			}
			updateBackground();
		}
		
		// Runs even when the key view is not yet found.
		PackageNameCheck.isPackageNameValid(this);
	}
	
	public final boolean isGuitarMode() {
		return guitarMode;
	}
}
