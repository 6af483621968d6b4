/*
 * Robolectric tests of the home screen in a landscape 800x480dp configuration: setUp prepares the
 * preferences, builds NavigationMenuActivity and runs the main looper's pending tasks. Tests press
 * gallery items, buttons, keys and sidebar rows, then read the next started intent, the latest
 * dialog or the sidebar state. next() takes one started intent per call and gives null when none
 * was started.
 */
package com.zaldavio.perfectguitar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.zaldavio.perfectguitar.device.MidiDeviceListActivity;
import com.zaldavio.perfectguitar.found.FoundActivity;
import com.zaldavio.perfectguitar.guitar.GuitarActivity;
import com.zaldavio.perfectguitar.guitar.GuitarSongsListActivity;
import com.zaldavio.perfectguitar.screen.FriendInviter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class HomeScreenTest {
    private NavigationMenuActivity home;

    @Before
    public void setUp() {
        AppTestSupport.beginBehindSignatureCheck(RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(NavigationMenuActivity.class).setup().get();
        // Runs the tasks posted during setup, so each test starts from a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensHomeAndFinishes() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advances the main looper clock by one second so a start the splash delays by up to that
        // long has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NavigationMenuActivity.class.getName(), target(shadowOf(splash).getNextStartedActivity()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void galleryTapsOpenTheFiveModes() {
        // The gallery repeats five modes; first, one before the selected position, must fall on a
        // multiple of 5, so first + 5 + i reaches mode i of the next cycle, e.g. selected 11 gives
        // first 10 and taps 15 to 19.
        int first = home.gallery.getSelectedItemPosition() - 1;
        assertEquals("chord mode is centred first", 0, first % 5);
        Class<?>[] screens = { GuitarActivity.class, GuitarActivity.class, GuitarSongsListActivity.class,
                FoundActivity.class, FileManagerActivity.class };
        for (int i = 0; i < 5; i++) {
            home.gallery.performItemClick(null, first + 5 + i, first + 5 + i);
            Intent intent = next();
            assertEquals(screens[i].getName(), target(intent));
            if (i < 2) {
                // The default is the opposite of the expected value, so a missing extra fails:
                // mode 0 needs guitar_mode false and mode 1 true.
                assertEquals(i == 1, intent.getBooleanExtra("guitar_mode", !(i == 1)));
            }
        }
    }

    @Test
    public void setButtonAndMenuKeyToggleTheSidebar() {
        // A non-zero measured width shows the sidebar was laid out before it is toggled.
        assertTrue(home.sidebarView.getMeasuredWidth() > 0);
        home.findViewById(R.id.nav_set_bt).performClick();
        assertTrue(home.sidebarOpen);
        // The menu key flips the same state the set button turned on.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(home.sidebarOpen);
    }

    @Test
    public void rateOpensTheStoreLink() {
        home.findViewById(R.id.nav_rate_bt).performClick();
        assertEquals("market://details?id=com.zaldavio.perfectguitar", next().getDataString());
    }

    @Test
    public void rateWithoutAStoreIsIgnored() {
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, so the press must catch it and record no started intent.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.nav_rate_bt).performClick();
        assertNull(next());
    }

    @Test
    public void chordModeAdsReloadOnceAndItsStoreLinkNeedsNoStore() {
        // The selected position lies in the same place of the cycle as mode 1, so this starts
        // GuitarActivity with guitar_mode true, which is then built from that intent.
        home.gallery.performItemClick(null, home.gallery.getSelectedItemPosition(), 0);
        GuitarActivity guitar = Robolectric.buildActivity(GuitarActivity.class, next()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        guitar.loadAds("YOUR_AD_UNIT_ID");
        guitar.removeAds();
        // Checks by view id that removeAds takes away the view loadAds added.
        assertNull("no ad view is left behind", guitar.findViewById(4660));
        // From here the action bar's store link has no activity to resolve it, so its start must
        // be caught and nothing recorded.
        shadowOf(guitar.getApplication()).checkActivities(true);
        guitar.findViewById(R.id.cus_action_bar).performClick();
        assertNull(shadowOf(guitar).getNextStartedActivity());
    }

    @Test
    public void backAsksToExitAndOkFinishes() {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.really_exit), shadowOf(dialog).getMessage().toString());
        // The dialog only asks; the activity finishes after the positive button and a looper run.
        assertFalse(home.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWithTheSidebarOpenOnlyClosesIt() {
        home.toggleSidebar();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.sidebarOpen);
        // No exit dialog appeared: the back press was used up by closing the sidebar.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eachSidebarRowDoesItsAction() {
        ListView rows = (ListView) home.findViewById(R.id.menu_list_view);
        // Six rows, checked in order: device list, like page, feedback mail, share chooser,
        // settings and help.
        assertEquals(6, rows.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            // The sidebar is opened again before each row, and each row click must close it.
            home.toggleSidebar();
            rows.performItemClick(null, i, i);
            assertFalse(home.sidebarOpen);
            Intent intent = next();
            switch (i) {
            case 0: assertEquals(MidiDeviceListActivity.class.getName(), target(intent)); break;
            // Compared by data only, since the like intent names no component.
            case 1: assertEquals(FriendInviter.newLikeIntent(home).getData(), intent.getData()); break;
            case 2:
                assertEquals(Intent.ACTION_SENDTO, intent.getAction());
                assertEquals("mailto:feedback@mail.example", intent.getDataString());
                break;
            case 3:
                assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
                // The chooser carries the ACTION_SEND intent under EXTRA_INTENT.
                Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                break;
            case 4: assertEquals(PreferenceSettings.class.getName(), target(intent)); break;
            default:
                assertEquals(HelpActivity.class.getName(), target(intent));
                // Help must open with type 0; the default -1 makes a missing extra fail.
                assertEquals(0, intent.getIntExtra("type", -1));
            }
        }
    }
}
