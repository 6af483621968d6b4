/*
 * Records MIDI on the guitar screen in solo mode, saves it and plays files and bundled songs back.
 * launch() builds the activity from an intent and waits until it has handled it. record() starts
 * MIDI recording from the sidebar, taps open strings, stops and saves the take under the app
 * directory's Guitar folder. sounds() lists every resource play as sound@rate/volume and sorts the
 * list, so live playing and playback compare as the same plays in any order. await() polls a
 * condition while advancing the main looper and fails if it never holds.
 */
package com.zaldavio.perfectguitar.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.midi.RecordingSession;
import com.zaldavio.perfectguitar.midi2.MidiFile;
import com.zaldavio.perfectguitar.midi2.MidiTrack;
import com.zaldavio.perfectguitar.midifile.event.BaseEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteOnEvent;
import com.zaldavio.perfectguitar.midifile.event.ProgramChangeEvent;
import com.zaldavio.perfectguitar.midifile.event.meta.TempoEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** MIDI recording and playback on the guitar screen (solo mode, as the home screen opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MidiRecordPlaybackTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void await(BooleanSupplier done) throws Exception {
        // Allows up to 500 rounds, each a 20 ms real sleep plus 20 ms of looper time (about 10 s),
        // before the final assert fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private GuitarActivity launch(Intent intent) throws Exception {
        AppTestSupport.beginBehindSignatureCheck(app);
        GuitarActivity activity = Robolectric.buildActivity(GuitarActivity.class,
                intent.setClass(app, GuitarActivity.class).putExtra("guitar_mode", false)).setup().get();
        await(() -> activity.songIntentHandled);
        return activity;
    }

    /** Every play the fretboard's sound engine got: sound, rate and volume, sorted. */
    private static List<String> sounds(GuitarActivity activity, boolean clear) throws Exception {
        ShadowSoundPool pool = shadowOf(activity.fretboard.player.soundPool);
        List<String> played = new ArrayList<>();
        // The shadow records plays per resource id, so every R.raw field's id is queried.
        for (Field raw : R.raw.class.getFields()) {
            for (ShadowSoundPool.Playback p : pool.getResourcePlaybacks(raw.getInt(null)))
                played.add(p.soundId + "@" + p.rate + "/" + p.leftVolume);
        }
        // Clearing after reading lets the next call see only newer plays.
        if (clear) pool.clearPlayed();
        Collections.sort(played);
        return played;
    }

    /** Records the open strings touched, stops from the sidebar entry and saves as "take". */
    private File record(GuitarActivity activity, int... strings) throws Exception {
        activity.findViewById(R.id.menu_record_sound).performClick();
        // Item 0 of the record chooser is MIDI, which toasts the start prompt.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // MIDI
        assertEquals(app.getString(R.string.record_start), ShadowToast.getTextOfLatestToast());
        FretboardView board = activity.fretboard;
        for (int string : strings) {
            // y is the middle of the string's band between bodyTop and the board's bottom; x = 1
            // is in the first column, so each tap is the open string.
            float y = board.bodyTop + (board.getHeight() - board.bodyTop) * (string + 0.5f) / 6;
            long t = SystemClock.uptimeMillis();
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, y, 0));
            Thread.sleep(100);
            // Advancing the looper a second after each tap separates the notes in time and runs
            // the work they post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Pressing the key again stops recording and opens the save dialog.
        activity.findViewById(R.id.menu_record_sound).performClick();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.tune_name_edit)).setText("take");
        save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return new File(StoragePaths.getAppDirectory(), "Guitar/take.mid");
    }

    @Test
    public void recordingIsSavedAsMidiFileUnderTheGivenName() throws Exception {
        GuitarActivity activity = launch(new Intent());
        MidiFile midi = new MidiFile(record(activity, 5, 2, 0));
        // The file has 120 ticks per quarter and two tracks: the tempo track, then the notes
        // track.
        assertEquals(120, midi.getTicksPerQuarterNote());
        assertEquals(2, midi.getTracks().size());
        TempoEvent tempo = (TempoEvent) midi.getTracks().get(0).getEvents().get(0);
        // The tempo written is the metronome's bpm.
        assertEquals(AppSettings.getMetronomeBpm(activity), Math.round(tempo.getBpm()));
        MidiTrack notes = midi.getTracks().get(1);
        // The notes track opens with the player's program.
        assertEquals(activity.fretboard.player.getProgram(),
                ((ProgramChangeEvent) notes.getEvents().get(0)).getProgram());
        List<Integer> played = new ArrayList<>();
        for (BaseEvent event : notes.getEvents())
            if (event instanceof NoteOnEvent) played.add(((NoteOnEvent) event).getNoteValue());
        int[] open = FretTables.openStringNotes;
        // MIDI notes are keys plus 21: strings 5, 2 and 0 give 19+21=40, 34+21=55 and 43+21=64.
        assertEquals(Arrays.asList(open[5] + 21, open[2] + 21, open[0] + 21), played);
    }

    @Test
    public void recordingPlaysBackAtThePlayedPitchesAndStopsAtItsEnd() throws Exception {
        GuitarActivity recorder = launch(new Intent());
        sounds(recorder, true);
        File take = record(recorder, 4, 1);
        // The two live plays are kept to compare against playback.
        List<String> live = sounds(recorder, true);
        assertEquals(2, live.size());
        // as the file manager opens a .mid file
        GuitarActivity player = launch(new Intent().putExtra("NAME", take.getName()).putExtra("PATH", take.getPath()));
        // Playback is over once the bpm bar is hidden; it must reproduce the same sounds, rates
        // and volumes and then toast the stop prompt.
        await(() -> player.bpmSeekBar.getVisibility() != View.VISIBLE);
        assertEquals(live, sounds(player, false));
        assertEquals(app.getString(R.string.playback_stop_prompt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assetSongFollowsTheBpmBarAndStopsAtItsEnd() throws Exception {
        GuitarActivity activity = launch(new Intent());
        sounds(activity, true);
        activity.findViewById(R.id.menu_record_sample_list).performClick();
        // The songs list is started for a result, and the test returns that result itself.
        Intent songsList = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the songs list returns its first bundled song: C4 to C5 in quarters at 120 bpm
        shadowOf(activity).receiveResult(songsList, Activity.RESULT_OK,
                new Intent().putExtra("SONGTYPE", 2).putExtra("SONGKEY", 0));
        // The label shows the song's 120 bpm once the song is running.
        await(() -> "120bpm".contentEquals(activity.bpmText.getText()));
        activity.bpmSeekBar.setProgress(1); // 21 bpm: notes 2.9 s apart, not 0.5 s
        int before = sounds(activity, false).size();
        Thread.sleep(1200);
        // At 21 bpm, at most one more note may sound within 1.2 s.
        assertTrue(sounds(activity, false).size() - before <= 1);
        activity.bpmSeekBar.setProgress(165); // 185 bpm: the rest takes 2.3 s, not 20 s
        assertEquals("185bpm", activity.bpmText.getText().toString());
        long start = System.currentTimeMillis();
        await(() -> activity.bpmSeekBar.getVisibility() != View.VISIBLE);
        // At 185 bpm the song has to end well within 8 s.
        assertTrue(System.currentTimeMillis() - start < 8000);
        assertEquals(app.getString(R.string.playback_stop_prompt), ShadowToast.getTextOfLatestToast());
        List<String> song = sounds(activity, true);
        for (int fret : new int[] { 1, 3, 5, 6, 8, 10, 12, 13 })
            activity.fretboard.playNote(1, fret, 80); // B string: C4 D4 E4 F4 G4 A4 B4 C5
        // Playing the same notes by hand on the B string at velocity 80 must give exactly the
        // sounds the song played.
        assertEquals(sounds(activity, false), song);
    }

    @Test
    public void saveThatCannotWriteTheFileReturnsNoName() throws Exception {
        // The session is built directly on a launched activity, and createListener runs before any
        // save.
        RecordingSession session = new RecordingSession(launch(new Intent()));
        session.createListener();
        // A failed write gives null instead of a name, while a writable name comes back as given.
        assertNull(session.saveMidi("rock/blues", "Guitar")); // there is no folder "rock"
        assertEquals("take", session.saveMidi("take", "Guitar"));
    }

    @Test
    public void aSongPickedDuringAnotherReplacesIt() throws Exception {
        GuitarActivity activity = launch(new Intent());
        // The same song is picked twice, 300 ms apart, so the second pick starts while the first
        // is still playing.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.menu_record_sample_list).performClick();
            Intent songsList = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(songsList, Activity.RESULT_OK,
                    new Intent().putExtra("SONGTYPE", 2).putExtra("SONGKEY", 0));
            Thread.sleep(300);
        }
        // The back key must be handled, returning true, and stop playback. Since 1.2 s at 120 bpm
        // would hold about two notes, no plays at all means neither song is left running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Thread.sleep(100);
        sounds(activity, true);
        Thread.sleep(1200); // 120 bpm: a note every 0.5 s while any song plays
        assertEquals(0, sounds(activity, false).size());
    }
}
