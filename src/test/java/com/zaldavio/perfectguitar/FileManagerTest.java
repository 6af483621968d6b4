/*
 * Robolectric tests of the file screens: setUp mounts external storage and creates take1.mid and
 * take2.aac in the guitar recordings folder. Each test opens a screen, taps list rows by name,
 * then checks the intent started, the result set or the toast shown. The category list has two
 * rows: position 0 opens the recordings, position 1 the MIDI file browser.
 */
package com.zaldavio.perfectguitar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldavio.perfectguitar.audio.AudioPlayerFloatingActivity;
import com.zaldavio.perfectguitar.guitar.GuitarActivity;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private File recordings;

    @Before
    public void setUp() throws Exception {
        // Must run before any activity is built, so that the app reads the preferences it puts in
        // place.
        AppTestSupport.beginBehindSignatureCheck(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        recordings = new File(StoragePaths.getGuitarDir());
        new File(recordings, "take1.mid").createNewFile();
        new File(recordings, "take2.aac").createNewFile();
    }

    /** Taps the row showing name. */
    private static void tap(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows are the maps a SimpleAdapter is given, so the row is matched on its "name"
            // value.
            if (name.equals(((Map<?, ?>) row).get("name"))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no row " + name);
    }

    private static void back(Activity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private FileManagerActivity openCategory(int position) {
        FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        ListView categories = (ListView) manager.findViewById(R.id.filemanager_listview);
        // Exactly two categories are expected; a different count means the positions 0 and 1 used
        // by the tests no longer match.
        assertEquals(2, categories.getAdapter().getCount());
        categories.performItemClick(null, position, position);
        return manager;
    }

    @Test
    public void recordingsOpenInThePlayerOrTheGuitar() {
        FileManagerActivity manager = openCategory(0);
        AdapterView<?> list = (AdapterView<?>) manager.menuHandler.getView();
        // Only the two files from setUp exist yet, one .mid and one .aac.
        assertEquals(2, list.getAdapter().getCount());
        tap(list, "take2.aac");
        Intent player = shadowOf(manager).getNextStartedActivity();
        assertEquals(AudioPlayerFloatingActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(new File(recordings, "take2.aac").getPath(), player.getStringExtra("FULLNAME"));
        tap(list, "take1.mid");
        Intent guitar = shadowOf(manager).getNextStartedActivity();
        assertEquals(GuitarActivity.class.getName(), guitar.getComponent().getClassName());
        // A .mid recording goes to the guitar screen with its full path under PATH.
        assertEquals(new File(recordings, "take1.mid").getPath(), guitar.getStringExtra("PATH"));
        back(manager);
        // Back from the recordings list returns to the category list.
        assertNotNull(manager.findViewById(R.id.filemanager_listview));
    }

    @Test
    public void midiBrowserOpensFoldersAndMidiFilesAndBackClimbs() throws Exception {
        File songs = new File(Environment.getExternalStorageDirectory(), "Songs");
        songs.mkdir();
        new File(songs, "tune.mid").createNewFile();
        new File(songs, "notes.txt").createNewFile();
        FileManagerActivity manager = openCategory(1);
        AdapterView<?> list = (AdapterView<?>) manager.pathValidator.getView();
        tap(list, "Songs");
        // Inside Songs there are two rows, .. and tune.mid, since both are tapped later; notes.txt
        // is not listed.
        assertEquals(2, list.getAdapter().getCount());
        tap(list, "tune.mid");
        Intent guitar = shadowOf(manager).getNextStartedActivity();
        assertEquals(GuitarActivity.class.getName(), guitar.getComponent().getClassName());
        assertEquals("tune.mid", guitar.getStringExtra("NAME"));
        assertEquals(new File(songs, "tune.mid").getPath(), guitar.getStringExtra("PATH"));
        back(manager);
        // Back inside Songs climbs one level instead of leaving the browser, so depth is 1 and
        // Songs can be tapped again.
        assertEquals(1, manager.depth);
        tap(list, "Songs");
        // The first .. returns from Songs; the second, at the storage root, cannot climb higher
        // and shows the toast_file_root toast.
        tap(list, "..");
        tap(list, "..");
        assertEquals(manager.getString(R.string.toast_file_root), ShadowToast.getTextOfLatestToast());
        // Back at the root leaves the browser: depth drops to 0 and the category list shows again.
        back(manager);
        assertEquals(0, manager.depth);
        assertNotNull(manager.findViewById(R.id.filemanager_listview));
    }

    @Test
    public void noStorageShowsCheckSdcard() {
        // Overrides setUp's mounted state before the activity is built, so the browser finds no
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FileManagerActivity manager = openCategory(1);
        assertEquals(manager.getString(R.string.check_sdcard), ShadowToast.getTextOfLatestToast());
        assertEquals(0, manager.depth);
    }

    @Test
    public void recordingsListReturnsMidiAndPlaysAudio() throws Exception {
        // The list shows .mid and .aac files alike, so the value of RECORD_INS_KEY does not change
        // what is checked.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RecordingsListActivity.class)
                .putExtra("RECORD_INS_KEY", 9);
        RecordingsListActivity activity = Robolectric.buildActivity(RecordingsListActivity.class, start).setup().get();
        AdapterView<?> list = (AdapterView<?>) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Created after the activity was built, so it appears only once the refresh reads the
        // folder again.
        new File(recordings, "take3.aac").createNewFile();
        // A bare RoboMenuItem is enough to make the activity read the folder again.
        activity.onOptionsItemSelected(new RoboMenuItem());
        assertEquals(3, list.getAdapter().getCount());
        tap(list, "take3.aac");
        assertEquals(AudioPlayerFloatingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(list, "take1.mid");
        // A .mid tap returns RESULT_OK with NAME and PATH and finishes, while the .aac tap above
        // only started the player.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("take1.mid", result.getStringExtra("NAME"));
        assertEquals(new File(recordings, "take1.mid").getPath(), result.getStringExtra("PATH"));
        assertTrue(activity.isFinishing());
    }
}
