/*
 * Robolectric tests of the song download screen, run against a local HTTP server that is started
 * once per class. The app's requests reach it because the http.proxyHost and http.proxyPort system
 * properties point at it. open builds a real DownloadService and registers its binder with the
 * shadow application, so the activity's bind reaches that instance, and tests can check its
 * activeUrls. The download allowance is kept in AppSettings as a record download index and time,
 * and is asserted around each download. Network failures are forced by pointing the proxy port at
 * a socket that has already closed.
 */
package com.zaldavio.perfectguitar.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.guitar.GuitarActivity;
import com.zaldavio.perfectguitar.guitar.GuitarSongsListActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import songserver.SongServer;

/** Runs against the song server stand-in, reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DownloadMoreSongsTest {
    /**
     * Shared by all tests; started in startServer and stopped in stopServer.
     */
    private static HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadService service;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, which setUp then reads back; songs are served from
        // the stubs/songserver/files directory.
        server = SongServer.start(0, new File("stubs/songserver/files"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        AppTestSupport.beginBehindSignatureCheck(app);
        // The proxy properties are cleared in tearDown, so later tests in the same JVM do not send
        // traffic through a server that has stopped.
        System.setProperty("http.proxyHost", "127.0.0.1");
        proxyPort(server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void proxyPort(int port) {
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * Binds an ephemeral port and closes the socket on return, so connecting to that port is most
     * likely refused, which produces the network error path.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private ActivityController<DownloadMoreSongsActivity> open(Intent intent) {
        // The service must exist before the activity is built, because setup() runs
        // onCreate/onStart, where the activity binds and receives this service's binder.
        service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
        return Robolectric.buildActivity(DownloadMoreSongsActivity.class, intent).setup();
    }

    /**
     * Up to 200 rounds: advance the main looper 50 ms, check the condition, then sleep 50 ms of
     * real time for background work. That is about 10 s before fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private static void waitForToast(int text) throws InterruptedException {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        // Compares against the newest toast only, so an earlier toast with the same text could
        // match; waitForToast resets the toasts afterwards to prevent that.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private static DownloadMoreSongsActivity loaded(ActivityController<DownloadMoreSongsActivity> c)
            throws InterruptedException {
        // The screen counts as loaded once any ListView exists under the decor view.
        waitFor(() -> find(c.get().getWindow().getDecorView(), ListView.class, null) != null);
        return c.get();
    }

    /** The first view of the class (with the text, if given) under root. */
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, pre-order search that returns the first match. When text is given, the
        // matched view is cast to TextView, so type must then be TextView or a subclass.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView songs(DownloadMoreSongsActivity activity) {
        return find(activity.getWindow().getDecorView(), ListView.class, null);
    }

    @Test
    public void songsListOpensDownloadsWhereAFreeSongDownloadsAndAPaidOneIsRefused() throws Exception {
        ActivityController<GuitarSongsListActivity> list =
                Robolectric.buildActivity(GuitarSongsListActivity.class).setup();
        list.get().findViewById(R.id.download).performClick();
        // Opens the intent that the songs list started, so the extras it sets are used exactly.
        DownloadMoreSongsActivity screen = loaded(open(shadowOf(list.get()).getNextStartedActivity()));
        View root = screen.getWindow().getDecorView();
        assertTrue(find(root, TextView.class, "Folk") != null);
        // The Folk category shows two songs.
        assertEquals(2, songs(screen).getCount());

        songs(screen).performItemClick(null, 0, 0);
        waitForToast(R.string.download_complete);
        File song = new File(StoragePaths.getLearningDir(), "Scarborough Fair.mid");
        // A complete MIDI file starts with the ASCII header "MThd".
        assertEquals("MThd", new String(Files.readAllBytes(song.toPath()), 0, 4, "US-ASCII"));
        // One successful download lowers the index by one, to 4.
        assertEquals(4, AppSettings.getRecordDownloadIndex(app));
        songs(screen).performItemClick(null, 0, 0);
        // Tapping a song that already exists gives the song_exist toast instead of a second
        // download.
        assertEquals(screen.getString(R.string.song_exist), ShadowToast.getTextOfLatestToast());

        find(root, TextView.class, "Classical").performClick();
        assertEquals("Lagrima", ((SongInfo) songs(screen).getItemAtPosition(1)).title);
        songs(screen).performItemClick(null, 1, 1);
        // The paid song in the Classical category starts no download and leaves the index at 4.
        assertTrue(service.activeUrls.isEmpty());
        assertEquals(4, AppSettings.getRecordDownloadIndex(app));

        // pause/resume makes the songs list pick up the new file: 19 entries, with the downloaded
        // song last at position 18.
        list.pause().resume();
        ListView listed = (ListView) ((ViewGroup) list.get().findViewById(R.id.content_layout)).getChildAt(0);
        assertEquals(19, listed.getCount());
        listed.performItemClick(null, 18, 18);
        Intent play = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(GuitarActivity.class.getName(), play.getComponent().getClassName());
        // The PATH extra carries the path of the downloaded file to GuitarActivity.
        assertEquals(song.getPath(), play.getStringExtra("PATH"));
        View tempo = Robolectric.buildActivity(GuitarActivity.class, play).setup().get().findViewById(R.id.bpm_control);
        // The tempo control becomes visible once GuitarActivity has loaded the song.
        waitFor(() -> tempo.getVisibility() == View.VISIBLE);
    }

    @Test
    public void usedUpAllowanceShowsCountdownAndOneInviteRefillsOnce() throws Exception {
        ActivityController<DownloadMoreSongsActivity> c = open(null);
        DownloadMoreSongsActivity screen = loaded(c);
        // Index 0 with a download time of now means the allowance is used up, so a tap shows the
        // countdown dialog instead of downloading.
        AppSettings.setRecordDownloadIndex(app, 0);
        AppSettings.setRecordDownloadTime(app, System.currentTimeMillis());
        songs(screen).performItemClick(null, 0, 0);
        Dialog wait = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wait.isShowing());
        String left = ((TextView) wait.findViewById(R.id.tv_countdowntime)).getText().toString();
        // The remaining time is mm:ss between 04:00 and 05:59, and no download is queued.
        assertTrue(left, left.matches("0[45]:[0-5][0-9]"));
        assertTrue(service.activeUrls.isEmpty());

        find(wait.getWindow().getDecorView(), TextView.class,
                screen.getString(R.string.match_invite_friends_text)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Moves the screen's quotaTimestamp 6000 earlier before the resume, after which the index
        // reads 5.
        screen.quotaTimestamp -= 6000;
        c.pause().resume();
        assertEquals(5, AppSettings.getRecordDownloadIndex(app));
        songs(screen).performItemClick(null, 0, 0);
        waitForToast(R.string.download_complete);
        c.pause().resume();
        // After one download the index is 4, and a further pause/resume does not refill it again,
        // so the invite counts once.
        assertEquals(4, AppSettings.getRecordDownloadIndex(app));
    }

    @Test
    public void onlyAFailedSongDownloadGivesItsUnitBack() throws Exception {
        AppSettings.setRecordDownloadIndex(app, 2);
        AppSettings.setRecordDownloadTime(app, System.currentTimeMillis());
        // With the proxy on a closed port, opening the screen fails to fetch the list, shows
        // network_error and spends no unit.
        proxyPort(closedPort());
        open(null);
        waitForToast(R.string.network_error);
        assertEquals(2, AppSettings.getRecordDownloadIndex(app));

        proxyPort(server.getAddress().getPort());
        DownloadMoreSongsActivity screen = loaded(open(null));
        proxyPort(closedPort());
        // Starting a download spends one unit at once (2 to 1). The failure then gives it back
        // (2), and no partial file is left behind.
        songs(screen).performItemClick(null, 1, 1);
        assertEquals(1, AppSettings.getRecordDownloadIndex(app));
        waitForToast(R.string.network_error);
        assertEquals(2, AppSettings.getRecordDownloadIndex(app));
        assertFalse(new File(StoragePaths.getLearningDir(), "red_river_valley.mid").exists());
    }

    @Test
    public void searchShowsMatchingTitlesAndTheMenuOpensTheDmcaNotice() throws Exception {
        ActivityController<DownloadMoreSongsActivity> c = open(null);
        DownloadMoreSongsActivity screen = loaded(c);
        SearchView search = (SearchView) shadowOf(screen).getOptionsMenu()
                .findItem(R.id.search_song).getActionView();
        // "ROMANCE" matches "Spanish Romance", so the search ignores case.
        search.setQuery("ROMANCE", true);
        assertEquals(1, songs(screen).getCount());
        assertEquals("Spanish Romance", ((SongInfo) songs(screen).getItemAtPosition(0)).title);
        // Back clears the search and restores the two songs of the category.
        screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(2, songs(screen).getCount());

        // The menu item with id 3 shows a dialog; its negative button starts DMCAActivity, which
        // shows the dmca_content text.
        screen.onOptionsItemSelected(new RoboMenuItem(3));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dmca = shadowOf(screen).getNextStartedActivity();
        assertEquals(DMCAActivity.class.getName(), dmca.getComponent().getClassName());
        DMCAActivity notice = Robolectric.buildActivity(DMCAActivity.class, dmca).setup().get();
        assertTrue(find(notice.getWindow().getDecorView(), TextView.class,
                notice.getString(R.string.dmca_content)) != null);
    }
}
