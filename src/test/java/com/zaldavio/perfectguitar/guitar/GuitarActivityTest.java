/*
 * Drives the guitar screen under Robolectric in a fixed landscape layout and checks what reaches
 * the sound pool, the views and the stored settings. Each test calls open(), which builds the
 * activity, joins the player's sample-loading thread and runs the main looper until the chord bar
 * fills; the helpers then share the controller, activity and board fields it sets. touch() turns a
 * string and fret into a point on the fretboard. keys() turns the shadow sound pool's recorded
 * plays back into note keys and clears them, so each assertion sees only the plays since the
 * previous call. setUp resets static state so one test's instruments and chords do not reach the
 * next.
 */
package com.zaldavio.perfectguitar.guitar;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.HelpActivity;
import com.zaldavio.perfectguitar.PreferenceSettings;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.RecordingsListActivity;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;
import com.zaldavio.perfectguitar.chords.ChordLibrary;
import com.zaldavio.perfectguitar.midifile.event.NoteOnEvent;
import com.zaldavio.perfectguitar.screen.KeyedList;
import com.zaldavio.perfectguitar.ui.CircleProgressBar;
import com.zaldavio.perfectguitar.ui.InstrumentDialog;
import com.zaldavio.perfectguitar.ui.WeightedLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Native graphics mode makes drawing produce real pixels for the background and screenshot checks,
 * and the 800x480dp landscape qualifier fixes the layout that the touch coordinates and pixel
 * offsets rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class GuitarActivityTest {
	/** The steel guitar's samples in load order (sound ids 1..10), as sound-engine keys. */
	static final int[] REFS = { 19, 24, 29, 34, 38, 43, 48, 50, 55, 63 };
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<GuitarActivity> controller;
	GuitarActivity a;
	FretboardView board;
	/**
	 * Holds the snapshot taken by the last keys() call, so a test can still read each play's
	 * volume after keys() has cleared the pool.
	 */
	List<ShadowSoundPool.Playback> played;

	@Before
	public void setUp() {
		AppTestSupport.beginBehindSignatureCheck(app);
		// Static instance fields outlive a single test; nulling them keeps one test's instrument
		// manager and chord library, with whatever instrument or chords it picked, out of the
		// next.
		ReflectionHelpers.setStaticField(InstrumentManager.class, "instance", null);
		ReflectionHelpers.setStaticField(ChordLibrary.class, "instance", null);
		// The chord list is static as well, so it starts each test empty.
		GuitarActivity.chordList = new ArrayList<Chords>();
	}

	/** Opens the screen with the home screen's intent; waits for its sound and chord list. */
	void open(boolean chordMode) throws Exception {
		// guitar_mode true opens chord mode and false opens solo mode, as the isGuitarMode asserts
		// in the mode test show.
		Intent intent = new Intent(app, GuitarActivity.class).putExtra("guitar_mode", chordMode);
		controller = Robolectric.buildActivity(GuitarActivity.class, intent).setup();
		a = controller.get();
		board = a.fretboard;
		// Sound ids exist only after the loader thread has finished, so waiting here comes before
		// any touch or sweep whose plays are asserted.
		loaded();
		// The chord bar fills asynchronously. This polls up to 100 times, 20 ms apart (about 2 s),
		// running queued main-thread work each round, and stops once the bar has a child. If the
		// bar stays empty, the loop simply runs out and open() returns without failing.
		for (int i = 0; i < 100 && chordBar().getChildCount() == 0; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	void loaded() throws Exception {
		// Joining first means anything the loader posts to the main thread is already queued when
		// idle() runs it.
		board.player.loadThread.join();
		idle();
	}

	static void idle() {
		// Main-thread tasks run only when the test idles the looper, so every helper that expects
		// posted work to be done calls this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	LinearLayout chordBar() {
		return (LinearLayout) a.findViewById(R.id.chords_content_view);
	}

	/** The keys (MIDI note - 21) the sound pool was asked for since the last call, in order. */
	List<Integer> keys(int n) throws Exception {
		ShadowSoundPool pool = shadowOf(board.player.soundPool);
		// The shadow's playedSounds list is private, so it is read by reflection and copied; the
		// copy survives the clearPlayed call below.
		played = new ArrayList<>(ReflectionHelpers.<List<ShadowSoundPool.Playback>>getField(pool, "playedSounds"));
		// Plays can arrive from other threads, so this re-reads up to 100 times, 20 ms apart,
		// until at least n plays are recorded. The 50 ms sleep afterwards lets late plays land
		// before clearPlayed drops them, so they cannot leak into the next call.
		for (int i = 0; i < 100 && played.size() < n; i++, Thread.sleep(20)) {
			played = new ArrayList<>(ReflectionHelpers.<List<ShadowSoundPool.Playback>>getField(pool, "playedSounds"));
		}
		Thread.sleep(50);
		pool.clearPlayed();
		List<Integer> keys = new ArrayList<>();
		for (ShadowSoundPool.Playback p : played) {
			// Maps a play back to a key: the sample's base key (sound id 1 is REFS[0]) plus the
			// semitones implied by the rate, round(12·log2(rate)). For example, sound id 2 (key
			// 24) at rate 2^(3/12) ≈ 1.189 gives 24 + 3 = 27.
			keys.add(REFS[p.soundId - 1] + Math.round((float) (12 * Math.log(p.rate) / Math.log(2))));
		}
		return keys;
	}

	/** A touch on a string; x is a fret column's middle (capo_distence 64dp, mdpi). */
	void touch(int action, int string, int fret) {
		// Strings start below the head in basic mode and below the body top otherwise. Each string
		// gets a band neckHeight/6 tall, and y is the middle of that band. The x value is the
		// middle of a 64 px column, so fret 7 is at x = 480.
		int top = board.basicMode ? board.headHeight : board.bodyTop;
		float y = top + (string + 0.5f) * (board.neckHeight / 6);
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fret * 64 + 32, y, 0));
	}

	void press(int pad) {
		// The pads act on a touch down, so a single ACTION_DOWN at (1,1) is enough to trigger one.
		a.findViewById(pad).dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, 1, 1, 0));
	}

	int playing() {
		// Counts held notes through the player's private playingNotes list.
		return ReflectionHelpers.<KeyedList<?>>getField(board.player, "playingNotes").size();
	}

	@Test
	public void chordModeBarPadsMuteAndStringTaps() throws Exception {
		open(true);
		// With no chords picked in the library, chord mode shows six chords on the bar, and the
		// third is C.
		assertEquals(6, chordBar().getChildCount());
		assertEquals("C", ((TextView) chordBar().getChildAt(2)).getText().toString());
		press(R.id.sweep_chords_down); // nothing selected: the six open strings, 1st to 6th
		// The open-string keys from the 1st string to the 6th match FretTables.openStringNotes.
		assertEquals(asList(43, 38, 34, 29, 24, 19), keys(6));
		chordBar().getChildAt(2).performClick(); // C {0,1,0,2,3,-1}
		press(R.id.sweep_chords_up);
		// C's frets run from the 1st string to the 6th, so the up sweep skips the muted 6th string
		// and plays 24+3=27, 29+2=31, 34, 38+1=39 and 43.
		assertEquals(asList(27, 31, 34, 39, 43), keys(5));
		assertEquals(R.drawable.sweep_chords_up_press,
				shadowOf(a.findViewById(R.id.sweep_chords_up).getBackground()).getCreatedFromResId());
		// The sweep leaves notes held, which gives the mute pad something to stop.
		assertTrue(playing() > 0);
		press(R.id.cutting_string);
		assertEquals(0, playing());
		touch(ACTION_DOWN, 1, 7); // the chord's fret, wherever the touch
		touch(ACTION_UP, 1, 7);
		touch(ACTION_DOWN, 5, 0); // muted
		touch(ACTION_UP, 5, 0);
		chordBar().getChildAt(2).performClick(); // second tap deselects
		touch(ACTION_DOWN, 1, 7);
		// While C is selected, the 2nd string sounds its chord fret (38+1=39) even though the
		// touch is at fret 7, and the muted 6th string adds nothing. After C is deselected, the
		// same touch plays the open string, 38.
		assertEquals(asList(39, 38), keys(2));
	}

	@Test
	public void afterAPauseTheChordBarAndTheStringsAgree() throws Exception {
		open(true);
		chordBar().getChildAt(2).performClick(); // C
		// After the pause the bar shows C deselected. The strings must agree with it: the open
		// string (38) plays first, and once C is tapped again the same touch plays 39.
		controller.pause().resume();
		touch(ACTION_DOWN, 1, 7); // shown deselected: the open string
		touch(ACTION_UP, 1, 7);
		chordBar().getChildAt(2).performClick(); // the next tap selects C again
		touch(ACTION_DOWN, 1, 7);
		assertEquals(asList(38, 39), keys(2));
	}

	/**
	 * Makes MediaRecorder.start throw IllegalStateException, so any audio recording fails the
	 * moment it starts.
	 */
	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			throw new IllegalStateException("in use");
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void aMicrophoneThatCannotStartLeavesTheRecordKeyIdle() throws Exception {
		open(false);
		a.findViewById(R.id.menu_record_sound).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // audio
		// Since the start failed, the record key must not think it is recording: pressing it again
		// reopens the chooser rather than the save dialog, which is the one holding
		// tune_name_edit.
		a.findViewById(R.id.menu_record_sound).performClick(); // the chooser again, no save dialog
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tune_name_edit));
	}

	/**
	 * Opens the instrument chooser from the first left key and returns its GridView, the first
	 * child of the dialog's content.
	 */
	GridView chooser() {
		a.findViewById(R.id.first_left_key).performClick();
		return (GridView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void theChooserMarksTheOverdriveGuitar() throws Exception {
		open(false);
		// Picks entry 3 and waits for its samples to load, then reopens the chooser to check that
		// this entry now carries the marked background.
		chooser().performItemClick(null, 3, 3);
		loaded();
		GridView grid = chooser();
		View entry = grid.getAdapter().getView(3, null, grid);
		assertEquals(R.drawable.sound_light_bg, shadowOf(entry.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aPluginPickedBeforeItIsSetUpIsSetUpAndPlays() throws Exception {
		String jazz = "com.perfectpiano.guitar.jazz";
		File apk = new File(app.getCacheDir(), "jazz.apk");
		// Writes a zip with ten .ogg entries under assets/, each holding its own name as bytes,
		// and installs it as a package. The chooser then lists it after the four built-in guitars.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (String name : new String[] { "e2", "a2", "d3", "g3", "b3", "e4", "a4", "b4", "e5", "ext" }) {
				zip.putNextEntry(new ZipEntry("assets/" + name + ".ogg"));
				zip.write(name.getBytes());
			}
		}
		PackageInfo info = new PackageInfo();
		info.packageName = jazz;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = jazz;
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
		open(true);
		chordBar().getChildAt(2).performClick(); // C
		chooser().performItemClick(null, 4, 4); // the plugin, after the four guitars
		loaded();
		// Setting up the plugin reloads the chord bar with nothing selected. This polls for up to
		// about 2 s until the board's chord is cleared.
		for (int i = 0; i < 100 && board.chords != null; i++, Thread.sleep(20)) {
			idle(); // the set-up reloads the chord bar, where no chord is selected
		}
		assertNull(board.chords);
		File folder = new File(StoragePaths.getAppDirectory() + "/plugin/" + jazz);
		// Setup copies every asset into the plugin's folder under the app directory.
		assertEquals(10, folder.list().length);
		touch(ACTION_DOWN, 0, 0); // high E, open: the e4 sample
		// The plugin's samples are played by file path rather than from resources, so the check
		// uses the copied e4 file.
		assertTrue(shadowOf(board.player.soundPool).wasPathPlayed(new File(folder, "e4.ogg").getPath()));
	}

	@Test
	public void chordsChosenInTheLibraryAreSavedAndShownOnTheBar() throws Exception {
		Chords chord = new Chords();
		chord.name = "E7";
		// Chords chosen in the library are set before the screen opens, and the bar then shows
		// only those chords.
		GuitarActivity.setSelectedChords(new ArrayList<>(asList(chord)));
		GuitarActivity.chordList = new ArrayList<Chords>();
		open(true);
		assertEquals(1, chordBar().getChildCount());
		assertEquals("E7", ((TextView) chordBar().getChildAt(0)).getText().toString());
	}

	@Test
	public void strumSkipsMutedStringsAndPlaysFretsAbove20LessTwenty() throws Exception {
		open(true);
		board.chords = new Chords();
		// capo lists frets from the 1st string to the 6th, with -1 muting a string.
		board.chords.capo = new int[] { 25, -1, 0, 2, 2, 0 };
		press(R.id.sweep_chords_down);
		// The down sweep runs from the 1st string to the 6th: 43+(25-20)=48, the muted 2nd string
		// is skipped, then 34, 29+2=31, 24+2=26 and 19.
		assertEquals(asList(48, 34, 31, 26, 19), keys(5));
	}

	@Test
	public void soloTouchPlaysStringAndFretAndSeekBarScrollsTheNeck() throws Exception {
		open(false);
		touch(ACTION_DOWN, 5, 3); // low E, fret 3
		touch(ACTION_UP, 5, 3);
		((SeekBar) a.findViewById(R.id.fretboard_seek_bar)).setProgress(128); // two columns
		touch(ACTION_DOWN, 0, 3); // high E, fret 5
		// Low E at fret 3 is 19+3=22. After the neck scrolls by two columns, a touch in column 3
		// is fret 5, so high E gives 43+5=48.
		assertEquals(asList(22, 48), keys(2));
	}

	@Test
	public void soloSwitchesBendThePitchAndHideThePressPoint() throws Exception {
		open(false);
		touch(ACTION_DOWN, 4, 2);
		// Child 4 is the 5th string. Its press rect is filled while the press point is shown.
		assertFalse(((BowstringView) board.getChildAt(4)).capoRect.isEmpty());
		touch(ACTION_MOVE, 3, 2); // no bend: a new string sounds
		touch(ACTION_UP, 3, 2);
		// The 5th string at fret 2 gives 24+2=26, and the 4th string at fret 2 gives 29+2=31.
		assertEquals(asList(26, 31), keys(2));
		// Each row's first child is its switch; clicking both turns pitch bend on and the press
		// point off.
		for (int id : new int[] { R.id.menu_is_pitch_bend, R.id.menu_is_show_press }) {
			((ViewGroup) a.findViewById(id)).getChildAt(0).performClick();
		}
		assertTrue(AppSettings.isPitchBendEnabled(a) && !AppSettings.isShowPressPoint(a));
		touch(ACTION_DOWN, 2, 4);
		assertTrue(((BowstringView) board.getChildAt(2)).capoRect.isEmpty());
		touch(ACTION_MOVE, 3, 4); // a vertical drag bends the held note
		// With bend on, the drag plays no new note, so the only play recorded is the first touch:
		// the 3rd string at fret 4, 34+4=38.
		assertEquals(asList(38), keys(1));
	}

	@Test
	public void menuKeyOpensSidebarAndInstrumentKeyTheChooser() throws Exception {
		open(true);
		a.findViewById(R.id.menu_key).performClick();
		assertTrue(a.sidebarOpen);
		a.findViewById(R.id.first_left_key).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof InstrumentDialog);
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land")
	public void largeScreenKeysRecordListAndMetronome() throws Exception {
		open(false);
		a.findViewById(R.id.second_left_key).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		a.findViewById(R.id.third_left_key).performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(RecordingsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(9, list.getIntExtra("RECORD_INS_KEY", 0));
		// Reading the state first lets the check hold whether the metronome started on or off.
		boolean on = AppSettings.isMetronomeOn(a);
		a.findViewById(R.id.second_right_key).performClick();
		assertEquals(!on, AppSettings.isMetronomeOn(a));
	}

	@Test
	public void sidebarRowsAndMetronomeSwitch() throws Exception {
		open(true);
		int[] rows = { R.id.menu_select_chord, R.id.menu_record_list, R.id.menu_record_sample_list,
				R.id.menu_setting, R.id.menu_help };
		Class<?>[] screens = { ChordsLibraryActivity.class, RecordingsListActivity.class,
				GuitarSongsListActivity.class, PreferenceSettings.class, HelpActivity.class };
		// getNextStartedActivity consumes each intent, so every row is clicked and checked against
		// its own screen in turn.
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		a.findViewById(R.id.menu_instrument).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof InstrumentDialog);
		a.findViewById(R.id.menu_record_sound).performClick();
		// The record row opens the record-type chooser, not the instrument dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof InstrumentDialog);
		boolean on = AppSettings.isMetronomeOn(a);
		((ViewGroup) a.findViewById(R.id.menu_metronome)).getChildAt(0).performClick();
		assertEquals(!on, AppSettings.isMetronomeOn(a));
	}

	int background() {
		View content = a.findViewById(R.id.guitar_content_view);
		// Samples one pixel of the content view's background bitmap; the mode and the instrument
		// decide which background is set.
		return ((BitmapDrawable) content.getBackground()).getBitmap().getPixel(10, 10);
	}

	@Test
	public void modeIsKeptAndBackgroundFollowsModeAndInstrument() throws Exception {
		open(true);
		assertTrue(AppSettings.isGuitarMode(a));
		assertEquals(0xFF6B4423, background()); // chord mode, steel
		// Opening in solo mode overwrites the stored mode that chord mode saved.
		open(false);
		assertFalse(AppSettings.isGuitarMode(a));
		assertEquals(0xFF8B5A2B, background()); // solo mode, steel
		chooser().performItemClick(null, 2, 2); // electric
		loaded();
		assertEquals(0xFF4C566A, background());
	}

	@Test
	public void midiAndDeviceNotesSoundAtTheirPitchAndVelocity() throws Exception {
		open(false);
		GuitarActivity.onMidiEvent(a, new NoteOnEvent(0, 45, 100)); // A2: 5th string open
		board.onNoteOn(new NoteOnEvent(0, 62, 70)); // D4: 2nd string, fret 3
		// A2 is 45-21=24 and D4 is 62-21=41; the static MIDI entry and the board's direct call
		// both reach the same sound pool.
		assertEquals(asList(24, 41), keys(2));
		// Velocity 100 plays at volume 0.8 and velocity 70 at 0.5.
		assertEquals(0.8f, played.get(0).leftVolume, 1e-4);
		assertEquals(0.5f, played.get(1).leftVolume, 1e-4);
	}

	@Test
	public void aStringFromALayoutTakesItsTagsLookAndTheBarTakesNoList() throws Exception {
		// Builds a string as layout inflation would. Its tag "5" picks the string_6 height.
		BowstringView string = new BowstringView(app, Robolectric.buildAttributeSet().build());
		string.setTag("5");
		string.onFinishInflate();
		assertEquals((int) app.getResources().getDimension(R.dimen.string_6), string.stringHeight);
		open(true);
		// A null chord list leaves the bar empty.
		a.controlBar.setChords(null);
		assertEquals(0, chordBar().getChildCount());
	}

	@Test
	public void viewsMadeInCodeMeasureAndDraw() {
		CircleProgressBar ring = new CircleProgressBar(app);
		// A maximum of 0 is drawn too; the test passes only if drawing does not throw.
		ring.setMax(0);
		ring.layout(0, 0, 40, 40);
		ring.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		WeightedLinearLayout panel = new WeightedLinearLayout(app);
		// An unconstrained measure (spec 0) still yields 55% of the screen width.
		panel.measure(0, 0);
		assertEquals((int) (app.getResources().getDisplayMetrics().widthPixels * 0.55f), panel.getMeasuredWidth());
	}

	@Test
	public void fretTablesHoldTheStandardTuning() {
		assertArrayEquals(new int[] { 43, 38, 34, 29, 24, 19 }, FretTables.openStringNotes);
		// fretNotes is indexed by string and then fret, with string 0 being the 1st: fret 20 gives
		// 19+20=39 on the 6th string and 43+20=63 on the 1st.
		assertEquals(39, FretTables.fretNotes[5][20]);
		assertEquals(63, FretTables.fretNotes[0][20]);
	}

	Bitmap shot;

	/**
	 * Reads the screenshot pixel at an offset from the view's position in the window; shot must
	 * already be drawn.
	 */
	int at(View v, int dx, int dy) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return shot.getPixel(xy[0] + dx, xy[1] + dy);
	}

	@Test
	public void screenshotsShowNeckStringsAndChordBar() throws Exception {
		for (boolean chordMode : new boolean[] { true, false }) {
			open(chordMode);
			View root = a.getWindow().getDecorView();
			for (int i = 0; i < 2; i++, idle()) { // the first draw moves the strings below the head
				shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(shot));
			}
			// The PNGs are written under target/screens for viewing only; the asserts read the
			// bitmap in memory.
			new File("target/screens").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/screens/guitar_" + (chordMode ? "chord" : "solo") + ".png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			for (int i = 1; i < 6; i++) { // string 0 (string_1, 1.5dp) is 1 px at mdpi: its rect is empty
				View string = board.getChildAt(i);
				assertEquals(0xFFEDE3C8, at(string, 400, string.getHeight() / 2));
			}
			View first = board.getChildAt(0);
			if (chordMode) {
				assertEquals(0xFF6B4423, at(first, 400, 5)); // the neck
				int button = BitmapFactory.decodeResource(a.getResources(), R.drawable.chords_item_bt_unselect)
						.getPixel(1, 1); // the chord bar's first button
				// Only the red channel is compared, within 4, against a pixel from the unselected
				// button drawable.
				assertEquals(Color.red(button), Color.red(at(chordBar().getChildAt(0), 1, 1)), 4);
			} else {
				assertEquals(0xFFE8D9B5, at(first, 10, 5)); // the head strip
				assertEquals(0xFF8B5A2B, at(first, 100, 5)); // the neck
			}
		}
	}
}
