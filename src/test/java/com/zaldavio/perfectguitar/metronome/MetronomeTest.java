/*
 * Robolectric tests of the metronome, played through the guitar screen or a MetronomeEngine built
 * directly, that check which click sounds the shared player's SoundPool recorded. setUp clears the
 * InstrumentManager singleton, switches the open-metronome setting off and stores 120 bpm and mode
 * "4". clicks() waits for the player's load thread before handing back the shadow pool, so
 * playback counts are read only after loading. Timing checks use real sleeps against the 500 ms
 * beat.
 */
package com.zaldavio.perfectguitar.metronome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;
import com.zaldavio.perfectguitar.audio2.SoundPlayer;
import com.zaldavio.perfectguitar.guitar.GuitarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land")
public class MetronomeTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.beginBehindSignatureCheck(app);
		// Clears the static instance field by reflection, so a player from an earlier test does
		// not carry over into this one.
		Field f = InstrumentManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		AppSettings.setOpenMetronome(app, false);
		// At 120 bpm one beat lasts 60000 / 120 = 500 ms, the spacing the sleeps below rely on.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("METRONOME_BMP", 120)
				.putString("METRONOME_MODE", "4").commit();
	}

	/** The shared click player, loaded. */
	ShadowSoundPool clicks() throws Exception {
		SoundPlayer p = InstrumentManager.getInstance(app).getPlayer(InstrumentManager.METRONOME, null, null);
		// Joining the load thread first keeps a still-loading pool from showing zero playbacks.
		p.loadThread.join();
		return shadowOf(p.soundPool);
	}

	@Test
	public void keyStartsTickThenTocksAndClosingStops() throws Exception {
		ActivityController<GuitarActivity> c = Robolectric.buildActivity(GuitarActivity.class).setup();
		ShadowSoundPool pool = clicks();
		c.get().findViewById(R.id.second_right_key).performClick(); // beats at 0, 500, 1000 ms
		// At 250 ms only the beat at 0 ms has sounded, as a tick. At 1250 ms the beats at 500 and
		// 1000 ms have followed, as tocks.
		Thread.sleep(250);
		assertEquals(1, pool.getResourcePlaybacks(R.raw.tick).size());
		assertEquals(0, pool.getResourcePlaybacks(R.raw.tock).size());
		Thread.sleep(1000);
		assertEquals(1, pool.getResourcePlaybacks(R.raw.tick).size());
		assertEquals(2, pool.getResourcePlaybacks(R.raw.tock).size());
		c.pause().stop().destroy();
		// The first 600 ms lets any beat already under way finish. A further 600 ms, longer than
		// one beat, with no tock shows the clicks stopped.
		Thread.sleep(600);
		pool.clearPlayed();
		Thread.sleep(600);
		assertFalse(pool.wasResourcePlayed(R.raw.tock));
	}

	@Test
	public void sixBeatModeKeepsItsHalfBeatWhileItPlays() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("METRONOME_MODE", "6").commit();
		MetronomeEngine engine = new MetronomeEngine(app);
		engine.start();
		Thread.sleep(100);
		// At 60 bpm a beat is 1000 ms. The test expects six-beat mode to keep its halved interval,
		// 500 ms, after a tempo change made while playing.
		engine.setBpm(60);
		engine.stop();
		assertEquals(500, engine.intervalMs);
	}

	@Test
	public void laterScreenStillFollowsSettings() throws Exception {
		// A first screen is fully torn down before a second opens, and turning the setting on must
		// then start clicks within 250 ms.
		Robolectric.buildActivity(GuitarActivity.class).setup().pause().stop().destroy();
		Robolectric.buildActivity(GuitarActivity.class).setup();
		ShadowSoundPool pool = clicks();
		AppSettings.setOpenMetronome(app, true);
		Thread.sleep(250);
		assertTrue(pool.wasResourcePlayed(R.raw.tick));
		// Resets the setting so it does not stay on after the test.
		AppSettings.setOpenMetronome(app, false);
	}
}
