/*
 * Exercises the settings screen and the help screen under Robolectric. Each settings test builds a
 * fresh PreferenceSettings activity and drives one preference, either by setting its value or by
 * clicking the list row at the preference's order. It then lets the main looper run and reads the
 * result back through AppSettings, the summary or the intent the click started. helpPages swaps
 * the default locale and catches the WebViews as the inflater creates them. It returns the asset
 * file names the three tabs loaded and restores the locale whether or not an assertion fails.
 */
package com.zaldavio.perfectguitar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {
    @Before
    public void setUp() {
        // Runs before every test, ahead of any activity being built.
        AppTestSupport.beginBehindSignatureCheck(RuntimeEnvironment.getApplication());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void metronomeModeIsSavedAndReadBack() {
        PreferenceSettings settings = Robolectric.buildActivity(PreferenceSettings.class).setup().get();
        ListPreference mode = (ListPreference) settings.findPreference("METRONOME_MODE");
        // Before any change the summary shows 4/4.
        assertEquals("4/4", mode.getSummary());
        // The stored value is "6"; AppSettings is expected to return it as the int 6 and the
        // summary to turn into "6/8".
        mode.setValue("6");
        // Idling the main looper lets posted change handling and summary updates run before
        // anything is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, AppSettings.getMetronomeMode(settings));
        assertEquals("6/8", mode.getSummary());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void sliderSettingIsSavedAndReadBack() {
        PreferenceSettings settings = Robolectric.buildActivity(PreferenceSettings.class).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        Preference bpm = settings.findPreference("METRONOME_BMP");
        // Only the end of the summary is checked, so the label text in front of the number can
        // change; 88 is the starting value.
        assertTrue(bpm.getSummary().toString().endsWith("88"));
        // Passing the preference's order as the list position opens its dialog the way a tap on
        // that row would; the parent view and item view are passed as null.
        screen.onItemClick(null, null, bpm.getOrder(), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows 208 as its top value, and the seek bar counts up from 40, so the next
        // line sets progress 120 - 40 = 80 to pick 120 bpm.
        assertEquals("208", ((TextView) dialog.findViewById(R.id.max_value)).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(120 - 40);
        // The value is committed only through the positive button, and the idle that follows lets
        // the save and the summary refresh run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120, AppSettings.getMetronomeBpm(settings));
        assertTrue(bpm.getSummary().toString().endsWith("120"));
    }

    @SuppressWarnings("deprecation")
    @Test
    public void tellFriendsInvitesThroughAChooser() {
        PreferenceSettings settings = Robolectric.buildActivity(PreferenceSettings.class).setup().get();
        Preference tell = settings.findPreference("TELLFRIENDS");
        settings.getPreferenceScreen().onItemClick(null, null, tell.getOrder(), 0);
        // The click starts a chooser rather than the send intent itself, so the send intent is
        // read from the chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    /** The help pages the three tabs load; the WebViews are caught as they are inflated. */
    private String[] helpPages(Locale locale) throws Exception {
        // The old default is kept so the finally block can restore it, which keeps a failing
        // assertion from leaving later tests on the wrong locale.
        Locale old = Locale.getDefault();
        Locale.setDefault(locale);
        try {
            ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class);
            final List<WebView> tabs = new ArrayList<WebView>();
            // The factory must be set before setup inflates the layout. It returns null for every
            // other tag so normal inflation goes on, and it records each WebView in inflation
            // order, which the loop below takes as the tab order.
            LayoutInflater.from(controller.get()).setFactory(new LayoutInflater.Factory() {
                @Override
                public View onCreateView(String name, Context context, AttributeSet attrs) {
                    if (!name.equals("WebView")) {
                        return null;
                    }
                    tabs.add(new WebView(context, attrs));
                    return tabs.get(tabs.size() - 1);
                }
            });
            HelpActivity help = controller.setup().get();
            assertEquals("guitar", help.getTabHost().getCurrentTabTag());
            // The about tab's content view is expected to be R.id.webview8.
            assertEquals(R.id.webview8, shadowOf(shadowOf(help.getTabHost()).getSpecByTag("about")).getContentViewId());
            String[] pages = new String[3];
            for (int i = 0; i < 3; i++) {
                String url = shadowOf(tabs.get(i)).getLastLoadedUrl();
                pages[i] = url.substring("file:///android_asset/helpRes/".length());
                // Opening the asset throws if the page is not packaged, which fails the test; the
                // stream is closed at once.
                help.getAssets().open("helpRes/" + pages[i]).close();
            }
            return pages;
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void helpTabsLoadTheLocalesPages() throws Exception {
        assertArrayEquals(new String[] { "guitar_help_en.html", "device_management_help_en.html", "about_en.html" },
                helpPages(Locale.US));
        assertArrayEquals(new String[] { "guitar_help_cn.html", "device_management_help_cn.html", "about_cn.html" },
                helpPages(Locale.SIMPLIFIED_CHINESE));
        // Traditional Chinese has its own guitar and device pages but uses the English about page.
        assertArrayEquals(new String[] { "guitar_help_tw.html", "device_management_help_tw.html", "about_en.html" },
                helpPages(Locale.TRADITIONAL_CHINESE));
    }
}
