/*
 * Checks the guitar screen's sound players and InstrumentManager. setUp clears the instance fields
 * of InstrumentManager and ChordLibrary so each test gets fresh singletons. launch builds
 * GuitarActivity, loaded waits for a player's load thread and the main looper, and choose picks an
 * entry from the instrument chooser. Playback is checked through the shadow SoundPool, where a
 * rate of 2^(n/12) means n semitones above the sample. The tests cover the four built-in guitars,
 * remembering the choice, an installed plugin whose zipped samples are extracted and played,
 * velocity as volume, and player reference counts.
 */
package com.zaldavio.perfectguitar.audio2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.Splash;
import com.zaldavio.perfectguitar.chords.ChordImage;
import com.zaldavio.perfectguitar.chords.ChordLibrary;
import com.zaldavio.perfectguitar.chords.PluginDownloadCallback;
import com.zaldavio.perfectguitar.guitar.FretboardView;
import com.zaldavio.perfectguitar.guitar.GuitarActivity;
import com.zaldavio.perfectguitar.midi.NoteListener;
import com.zaldavio.perfectguitar.midi.RecordingSession;
import com.zaldavio.perfectguitar.midifile.event.NoteEvent;
import com.zaldavio.perfectguitar.ui.InstrumentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GuitarSoundTest {
	static final String JAZZ = "com.perfectpiano.guitar.jazz";
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.beginBehindSignatureCheck(app);
		// Both singletons would otherwise carry their state from one test to the next.
		for (Class<?> c : new Class<?>[] { InstrumentManager.class, ChordLibrary.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	static GuitarActivity launch() {
		return Robolectric.buildActivity(GuitarActivity.class).setup().get();
	}

	/** The screen's player once its samples are loaded and the screen has had its messages. */
	static SoundPlayer loaded(GuitarActivity a) throws Exception {
		// addListener(null) hands back the screen's player, and joining its load thread first
		// makes the idle that follows run after loading has finished.
		SoundPlayer p = a.addListener(null);
		p.loadThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		return p;
	}

	/** Picks a grid entry of the chooser opened from the screen's instrument key. */
	static SoundPlayer choose(GuitarActivity a, int position) throws Exception {
		a.findViewById(R.id.first_left_key).performClick();
		InstrumentDialog d = (InstrumentDialog) ShadowDialog.getLatestDialog();
		// The grid is the first child of the dialog's content view, and the position is passed as
		// both position and id.
		GridView grid = (GridView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		grid.performItemClick(null, position, position);
		return loaded(a);
	}

	static ShadowSoundPool.Playback played(List<ShadowSoundPool.Playback> list) {
		// Fails unless exactly one playback was recorded.
		assertEquals(1, list.size());
		return list.get(0);
	}

	static float semis(int n) {
		return (float) Math.pow(2, n / 12.0);
	}

	@Test
	public void eachGuitarPlaysItsSamplesPitchedPerKey() throws Exception {
		GuitarActivity a = launch();
		FretboardView fretboard = (FretboardView) a.findViewById(R.id.fretboard_view);
		int[][] raws = { { R.raw.steel_e2, R.raw.steel_e5 }, { R.raw.nylon_e2, R.raw.nylon_e5 },
				{ R.raw.clean_e2, R.raw.clean_ext }, { R.raw.overdrive_e2, R.raw.overdrive_ext } };
		int[] semisOfKey62 = { 7, 7, 4, 4 }; // e5 at key 55, the electrics' ext at 58
		for (int i = 0; i < 4; i++) {
			SoundPlayer p = choose(a, i);
			// Grid position i selects instrument id 769 + i.
			assertEquals(769 + i, p.getInstrumentId());
			fretboard.playNote(5, 2, 75); // low E string, fret 2: key 21
			fretboard.playNote(0, 19, 75); // high E string, fret 19: key 62
			ShadowSoundPool pool = shadowOf(p.soundPool);
			// Key 21 is two semitones above the e2 sample, so the rate is 2^(2/12).
			assertEquals(semis(2), played(pool.getResourcePlaybacks(raws[i][0])).rate, 1e-4);
			assertEquals(semis(semisOfKey62[i]), played(pool.getResourcePlaybacks(raws[i][1])).rate, 1e-4);
		}
	}

	@Test
	public void chosenInstrumentSwitchesAndIsRemembered() throws Exception {
		GuitarActivity a = launch();
		assertEquals(769, loaded(a).getInstrumentId());
		assertEquals(770, choose(a, 1).getInstrumentId());
		ImageView key = (ImageView) a.findViewById(R.id.first_left_key);
		assertEquals(R.drawable.change_guitar_instrument_gudian,
				shadowOf(key.getDrawable()).getCreatedFromResId());
		// The choice is saved as 770 and the chooser key shows the nylon guitar's icon.
		assertEquals(770, AppSettings.getLastGuitarSound(app));
		Robolectric.buildActivity(Splash.class).setup(); // the next start preloads the steel guitar
		// After Splash runs, a fresh screen still loads 770.
		assertEquals(770, loaded(launch()).getInstrumentId());
	}

	@Test
	public void installedPluginIsListedSetUpAndPlayed() throws Exception {
		File source = new File(app.getCacheDir(), "jazz.apk");
		// The fake plugin package is a zip holding the clean_e2 bytes under ten sample names in
		// assets/.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(source));
				InputStream sample = app.getResources().openRawResource(R.raw.clean_e2)) {
			byte[] bytes = new byte[sample.available()];
			sample.read(bytes);
			for (String name : new String[] { "e2", "a2", "d3", "g3", "b3", "e4", "a4", "b4", "e5", "ext" }) {
				zip.putNextEntry(new ZipEntry("assets/" + name + ".ogg"));
				zip.write(bytes);
			}
		}
		PackageInfo info = new PackageInfo();
		info.packageName = JAZZ;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = JAZZ;
		info.applicationInfo.sourceDir = source.getPath();
		info.applicationInfo.nonLocalizedLabel = "Jazz Guitar";
		// Installing the package with sourceDir pointing at the zip makes it show up as an
		// installed plugin.
		shadowOf(app.getPackageManager()).installPackage(info);

		GuitarActivity a = launch();
		loaded(a);
		a.findViewById(R.id.first_left_key).performClick();
		InstrumentDialog d = (InstrumentDialog) ShadowDialog.getLatestDialog();
		// The chooser lists the four built-in guitars, with the plugin fifth at index 4.
		assertEquals(5, d.getCount());
		ChordImage plugin = d.getItem(4).getInstrument();
		assertEquals("Jazz Guitar", d.getItem(4).getTitle());
		d.dismiss();

		final boolean[] done = new boolean[1];
		// downloadPlugin extracts the samples, and the success callback is expected to have run by
		// the time the call returns.
		InstrumentManager.getInstance(app).downloadPlugin(plugin, new PluginDownloadCallback() {
			public void onDownloadSuccess() { done[0] = true; }
			public void onDownloadFailure() { }
		});
		assertTrue(done[0]);
		File e2 = new File(plugin.getSoundPath(), "e2.ogg");
		assertTrue(e2.length() > 0);

		SoundPlayer p = choose(a, 4);
		// The plugin plays under KEYBOARD_PLUGIN, and its package name is saved as the last plugin
		// key.
		assertEquals(InstrumentManager.KEYBOARD_PLUGIN, p.getInstrumentId());
		assertEquals(JAZZ, AppSettings.getLastGuitarPluginSoundKey(app));
		((FretboardView) a.findViewById(R.id.fretboard_view)).playNote(5, 2, 75);
		// The extracted file is played by path, with the low E string at fret 2 two semitones up.
		assertEquals(semis(2), played(shadowOf(p.soundPool).getPathPlaybacks(e2.getPath())).rate, 1e-4);
	}

	@Test
	public void savedKeyboardSoundsGetPlayersWhenTheScanEnds() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = JAZZ;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = JAZZ;
		shadowOf(app.getPackageManager()).installPackage(info);
		// Saves the plugin as the last keyboard sound, so the scan should open a player for it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lastkeyboardpluginsoundkey", JAZZ).commit();
		InstrumentManager im = InstrumentManager.getInstance(app);
		im.registerListener(im); // the default keyboard sound 257, then the saved plugin
		// The default keyboard sound 257 and the saved plugin each hold one reference.
		assertEquals(1, (int) im.refCounts.get("257"));
		assertEquals(1, (int) im.refCounts.get(JAZZ));
	}

	@Test
	public void velocitySetsVolumeAndIsRecordedAsPlayed() throws Exception {
		GuitarActivity a = launch();
		SoundPlayer p = loaded(a);
		NoteListener recorder = new RecordingSession(a).createListener();
		p.setListener(recorder);
		FretboardView fretboard = (FretboardView) a.findViewById(R.id.fretboard_view);
		fretboard.playNote(0, 0, 75); // key 43, every time: steel_e4
		fretboard.playNote(1, 5, 10);
		fretboard.playNote(2, 9, 130);
		List<ShadowSoundPool.Playback> list = shadowOf(p.soundPool).getResourcePlaybacks(R.raw.steel_e4);
		// Velocity 75 gives volume 0.55, 10 gives 0.05, and 130 is capped at full volume 1.
		assertEquals(0.55f, list.get(0).leftVolume, 1e-4);
		assertEquals(0.05f, list.get(1).leftVolume, 1e-4);
		assertEquals(1f, list.get(2).rightVolume, 1e-4);
		Field f = NoteListener.class.getDeclaredField("events");
		f.setAccessible(true);
		NoteEvent first = (NoteEvent) ((List<?>) f.get(recorder)).get(0);
		// Key 43 is recorded as note 64, 21 higher, and the velocity of 75 is kept as played.
		assertEquals(64, first.getNoteValue());
		assertEquals(75, first.getVelocity());
	}

	@Test
	public void playersLoadOnceAreCountedAndFreedAtZero() throws Exception {
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			// Message 102 is logged by its arg1, every other message by its what.
			public void handleMessage(Message m) { messages.add(m.what == 102 ? m.arg1 : m.what); }
		};
		InstrumentManager im = InstrumentManager.getInstance(app);
		SoundPlayer p = im.getPlayer(771, null, handler);
		p.loadThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// During the load, the handler sees 1, then six entries of 101, and finally the instrument
		// id 771.
		assertEquals(Arrays.asList(1, 101, 101, 101, 101, 101, 101, 771), messages);
		assertEquals(2, (int) im.refCounts.get("771")); // the caller's and the recent queue's
		// Switching to the preset a player already has returns that same player.
		assertSame(p, im.switchToPreset(p, 771, null));
		im.releasePlayer(p);
		im.releasePlayer(p);
		// Two releases match the two references; at zero the entry is removed and the pool is
		// freed.
		assertFalse(im.refCounts.containsKey("771"));
		assertNull(p.soundPool);
	}
}
