/*
 * Checks the songs list screen, both when it is reached from the home screen and when it is opened
 * for a result by the guitar screen. rows() finds the list as the first child of content_layout,
 * and title() builds a row through the adapter to read its title. The first test follows home,
 * then the list, then the guitar screen through the started intents. The second adds a downloaded
 * .mid file and checks sorting and the returned result. The third checks that the download tip
 * shows until it is closed once, and that its button opens the downloads screen.
 */
package com.zaldavio.perfectguitar.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.NavigationMenuActivity;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.download.DownloadMoreSongsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GuitarSongsListTest {
    @Before
    public void setUp() {
        AppTestSupport.beginBehindSignatureCheck(RuntimeEnvironment.getApplication());
    }

    static ListView rows(GuitarSongsListActivity list) {
        return (ListView) ((LinearLayout) list.findViewById(R.id.content_layout)).getChildAt(0);
    }

    static String title(ListView rows, int position) {
        // Passing a null convertView makes the adapter build a fresh row for the position.
        View row = rows.getAdapter().getView(position, null, rows);
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void homeOpensSongsListAndASongPlaysOnTheGuitarScreen() throws Exception {
        NavigationMenuActivity home = Robolectric.setupActivity(NavigationMenuActivity.class);
        ((AdapterView<?>) home.findViewById(R.id.navigation_gallery)).performItemClick(null, 2, 2);
        Intent open = shadowOf(home).getNextStartedActivity();
        GuitarSongsListActivity list = Robolectric.buildActivity(GuitarSongsListActivity.class, open)
                .setup().get();
        // Opened from home, the list holds the 18 bundled songs and hides the sort key.
        assertEquals(18, rows(list).getCount());
        assertEquals("Ode to Joy", title(rows(list), 0));
        assertEquals(View.GONE, list.findViewById(R.id.sort_abc).getVisibility());

        rows(list).performItemClick(null, 1, 1);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(GuitarActivity.class.getName(), play.getComponent().getClassName());
        // SONGTYPE 2 marks a bundled song and SONGKEY is its index, so row 1 sends key 1.
        assertEquals(2, play.getIntExtra("SONGTYPE", -1));
        assertEquals(1, play.getIntExtra("SONGKEY", -1));
        GuitarActivity guitar = Robolectric.buildActivity(GuitarActivity.class, play).setup().get();
        // Polls for up to about 10 s, sleeping 20 ms and advancing the looper clock 20 ms each
        // round, until the song intent is handled; the bpm bar is visible while the song plays.
        for (int i = 0; i < 500 && !guitar.songIntentHandled; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(View.VISIBLE, guitar.bpmSeekBar.getVisibility());
    }

    @Test
    public void sortOrdersByNameAndAPickGoesBackToTheGuitarScreen() throws Exception {
        // A file in the learning folder is listed after the 18 bundled songs, at row 18, until the
        // list is sorted.
        File downloaded = new File(StoragePaths.getLearningDir(), "aa.mid");
        assertTrue(downloaded.createNewFile());
        ActivityController<GuitarSongsListActivity> controller =
                Robolectric.buildActivity(GuitarSongsListActivity.class);
        // The calling activity is set before setup, so the list sees it was opened by the guitar
        // screen; in that case it shows the sort key and returns picks as a result.
        shadowOf(controller.get()).setCallingActivity(
                new ComponentName(RuntimeEnvironment.getApplication(), GuitarActivity.class));
        GuitarSongsListActivity list = controller.setup().get();
        assertEquals("aa", title(rows(list), 18));
        View sort = list.findViewById(R.id.sort_abc);
        assertEquals(View.VISIBLE, sort.getVisibility());

        sort.performClick();
        assertEquals("aa", title(rows(list), 0));
        assertEquals("Albeniz Danza Espagnola", title(rows(list), 1));
        rows(list).performItemClick(null, 1, 1);
        // A pick finishes the list with a result. SONGKEY keeps the bundled index (11 for this
        // song) even after sorting moves it to row 1.
        assertTrue(list.isFinishing());
        assertEquals(11, shadowOf(list).getResultIntent().getIntExtra("SONGKEY", -1));

        rows(list).performItemClick(null, 0, 0);
        Intent result = shadowOf(list).getResultIntent();
        // A downloaded song comes back as type 4, with its folder and file name in separate
        // extras; joined, they give the file's path.
        assertEquals(4, result.getIntExtra("SONGTYPE", -1));
        assertEquals(downloaded.getPath(), result.getStringExtra("learning_songs_path")
                + File.separator + result.getStringExtra("SONGKEY"));
    }

    @Test
    public void downloadTipShowsUntilClosedOnceAndItsButtonOpensDownloads() {
        GuitarSongsListActivity list = Robolectric.setupActivity(GuitarSongsListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(list.downloadPopup);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View tip = popup.getContentView();
        // An up touch near the tip's bottom-left corner closes it without starting any screen.
        touch(tip, 1, tip.getHeight() - 1);
        assertFalse(popup.isShowing());
        assertNull(list.downloadPopup);
        assertNull(shadowOf(list).getNextStartedActivity());

        list = Robolectric.setupActivity(GuitarSongsListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Once closed, the tip stays hidden on later opens.
        assertNull(list.downloadPopup);

        // Clearing the default shared preferences makes the tip show again.
        PreferenceManager.getDefaultSharedPreferences(list).edit().clear().commit();
        list = Robolectric.setupActivity(GuitarSongsListActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] at = new int[2];
        View button = list.findViewById(R.id.download);
        button.getLocationInWindow(at);
        // The button's window position is used as a point on the popup's content, so the touch
        // lands on the download button.
        touch(popup.getContentView(), at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2);
        assertNull(list.downloadPopup);
        assertEquals(DownloadMoreSongsActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    private static void touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Only an up event is sent, which is enough for the popup to act.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}
