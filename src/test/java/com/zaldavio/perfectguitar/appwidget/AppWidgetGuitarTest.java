/*
 * Drives the home-screen guitar widget through its play service. addWidget creates a widget, takes
 * the service intent the provider starts, and builds the service from it; send then delivers
 * further commands as an action_key plus one int extra. The widget is read back by applying the
 * service's private RemoteViews to a throwaway frame and rendering the four chord buttons as text.
 * Sounds are checked through the shadow of WidgetSoundPlayer's shared SoundPool. setUp clears the
 * shared chord list, the saved chord file and the sound player, so each test starts from the
 * default chords.
 */
package com.zaldavio.perfectguitar.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.Splash;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.guitar.ChordsLibraryActivity;
import com.zaldavio.perfectguitar.guitar.GuitarActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetGuitarTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private ServiceController<AppWidgetGuitarPlayService> service;

  @Before
  public void setUp() {
    AppTestSupport.beginBehindSignatureCheck(app);
    // chordList is static and outlives a test, so it is cleared together with the saved file;
    // otherwise chords from an earlier test would show.
    GuitarActivity.chordList.clear();
    new File(StoragePaths.getLastChordsFile()).delete();
    // Releasing the singleton's pool means each test starts with no recorded playbacks.
    WidgetSoundPlayer.getInstance(app).release();
  }

  /** Adds the widget: the provider's update starts the service, which then runs. */
  private void addWidget() {
    shadowOf(AppWidgetManager.getInstance(app)).createWidget(AppWidgetGuitarProvider.class, R.layout.appwidget_guitar_layout);
    // The provider's update is expected to start the service with action 1. The list is cleared so
    // later getNextStartedService calls see only newer starts.
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(1, started.getIntExtra("action_key", 0));
    shadowOf(app).clearStartedServices();
    // The first command uses start id 1; send uses 2 and the library test uses 3.
    service = Robolectric.buildService(AppWidgetGuitarPlayService.class, started).create().startCommand(0, 1);
    idle();
  }

  private void send(int action, String extra, int value) {
    Intent i = new Intent(app, AppWidgetGuitarPlayService.class).putExtra("action_key", action).putExtra(extra, value);
    service.withIntent(i).startCommand(0, 2);
    idle();
  }

  private static void idle() {
    // Every looper is idled, not only the main one, so work posted to any of them has run before
    // the assertions.
    for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
  }

  private View widget() throws Exception {
    // The service keeps its RemoteViews in a private field named views; apply inflates it into
    // real views that can be inspected.
    Field f = AppWidgetGuitarPlayService.class.getDeclaredField("views");
    f.setAccessible(true);
    return ((RemoteViews) f.get(service.get())).apply(app, new FrameLayout(app));
  }

  private String chords(View w) {
    StringBuilder sb = new StringBuilder();
    // Each button becomes its shown text, with * when it is selected, or "-" when hidden; for
    // example "Am* E - -" means two chords with the first selected.
    for (int id : new int[] {R.id.chord_1, R.id.chord_2, R.id.chord_3, R.id.chord_4}) {
      TextView b = w.findViewById(id);
      // Matching constant states tells whether the background came from the selected-chord
      // drawable.
      boolean sel = b.getBackground().getConstantState() == app.getDrawable(R.drawable.chords_item_bt_select).getConstantState();
      // Applies the button's transformation method, if any, so the text compared is what the user
      // sees.
      CharSequence shown = b.getTransformationMethod() == null ? b.getText() : b.getTransformationMethod().getTransformation(b.getText(), b);
      sb.append(b.getVisibility() == View.VISIBLE ? shown + (sel ? "*" : "") : "-").append(' ');
    }
    return sb.toString().trim();
  }

  private static ShadowSoundPool pool() {
    // The shadow of the singleton's pool records every playback, keyed by raw resource.
    return shadowOf(WidgetSoundPlayer.getInstance(RuntimeEnvironment.getApplication()).soundPool);
  }

  private static void saveChords(String json) throws Exception {
    // Writes the last-chords file directly; it must be written before addWidget or a reload
    // command for the service to pick it up.
    try (FileOutputStream out = new FileOutputStream(StoragePaths.getLastChordsFile())) {
      out.write(json.getBytes("UTF-8"));
    }
  }

  @Test
  public void addingTheWidgetShowsFirstFourChordsFirstSelected() throws Exception {
    addWidget();
    assertEquals("Am* F C G", chords(widget()));
  }

  @Test
  public void chordTapSelectsAndSecondTapDeselects() throws Exception {
    addWidget();
    send(2, "chord_index", 2);
    assertEquals("Am F C* G", chords(widget()));
    send(2, "chord_index", 2);
    assertEquals("Am F C G", chords(widget()));
  }

  @Test
  public void stringTapAndStrumPlayTheSelectedChord() {
    addWidget(); // Am: x02210
    send(3, "string_index", 1); // B string, fret 1
    assertEquals(1, pool().getResourcePlaybacks(R.raw.steel_b3).size());
    // Fret 1 is one semitone up, so the open B sample plays at rate 2^(1/12), about 1.0595.
    assertEquals(Math.pow(2, 1 / 12.0), pool().getResourcePlaybacks(R.raw.steel_b3).get(0).rate, 1e-4);
    pool().clearPlayed();
    // Action 5 strums the selected chord: the A and high E strings each sound once.
    send(5, "x", 0);
    assertEquals(1, pool().getResourcePlaybacks(R.raw.steel_a2).size());
    assertEquals(1, pool().getResourcePlaybacks(R.raw.steel_e4).size());
    assertEquals(0, pool().getResourcePlaybacks(R.raw.steel_e2).size()); // low E muted
  }

  @Test
  public void capoValuesMutedTwentyAndAboveTwenty() throws Exception {
    // The capo array runs from high E downward: 23 on high E, 20 on B, -1 on G.
    saveChords("[{\"name\":\"X\",\"fingers\":[1,0,0,0,0,0],\"capo\":[23,20,-1,0,0,0]}]");
    addWidget();
    send(3, "string_index", 1);
    send(3, "string_index", 2);
    // The B string at 20 plays nothing, just as -1 does.
    assertEquals(0, pool().getResourcePlaybacks(R.raw.steel_b3).size());
    // A value above 20 has 20 taken off, so 23 plays fret 3 at rate 2^(3/12).
    send(3, "string_index", 0); // 23 = fret 3
    assertEquals(Math.pow(2, 3 / 12.0), pool().getResourcePlaybacks(R.raw.steel_e4).get(0).rate, 1e-4);
    send(4, "x", 0);
    // Action 4 plays the high E a second time, while the G string at -1 stays silent.
    assertEquals(2, pool().getResourcePlaybacks(R.raw.steel_e4).size());
    assertEquals(0, pool().getResourcePlaybacks(R.raw.steel_g3).size());
  }

  @Test
  public void shortcutsOpenTheAppAndTheLibraryWhoseBackReloads() throws Exception {
    saveChords("[{\"name\":\"Am\",\"capo\":[0,1,2,2,0,-1]},{\"name\":\"E\",\"capo\":[0,0,1,2,2,0]}]");
    addWidget();
    View w = widget();
    assertEquals("Am* E - -", chords(w));
    // The app shortcut starts Splash.
    w.findViewById(R.id.inter_system).performClick();
    assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    w.findViewById(R.id.open_chordslibrary).performClick();
    Intent library = shadowOf(app).getNextStartedActivity();
    // The library is built from the intent the widget started, and one second of virtual time lets
    // its list fill.
    Activity lib = Robolectric.buildActivity(ChordsLibraryActivity.class, library).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    ((ListView) lib.findViewById(R.id.child_chords_listView)).getChildAt(0).findViewById(R.id.add_chords_bt).performClick();
    // Back, after the first listed chord is added (A, going by the last assertion), makes the
    // library start the service with action 6.
    lib.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    Intent reload = shadowOf(app).getNextStartedService();
    assertEquals(6, reload.getIntExtra("action_key", 0));
    // Robolectric only records the start, so the reload intent is delivered to the service by
    // hand.
    service.withIntent(reload).startCommand(0, 3);
    idle();
    assertEquals("Am* E A -", chords(widget()));
  }

  @Test
  public void afterAReloadTheHighlightedChordPlays() throws Exception {
    saveChords("[{\"name\":\"Am\",\"capo\":[0,1,2,2,0,-1]},{\"name\":\"E\",\"capo\":[0,0,1,2,2,0]},{\"name\":\"Bm7\",\"capo\":[2,3,2,4,2,-1]}]");
    addWidget();
    // Selects the second chord, E.
    send(2, "chord_index", 1);
    saveChords("[{\"name\":\"Am\",\"capo\":[0,1,2,2,0,-1]},{\"name\":\"D\",\"capo\":[2,3,2,0,-1,-1]}]");
    send(6, "x", 0); // E removed: D moves under the selection
    assertEquals("Am D* - -", chords(widget()));
    send(3, "string_index", 2); // G string: D's fret 2, not E's fret 1
    // D's fret 2 on the G string gives rate 2^(2/12).
    assertEquals(Math.pow(2, 2 / 12.0), pool().getResourcePlaybacks(R.raw.steel_g3).get(0).rate, 1e-4);
    saveChords("[{\"name\":\"Am\",\"capo\":[0,1,2,2,0,-1]}]");
    send(6, "x", 0); // the list shrinks below the selection
    assertEquals("Am - - -", chords(widget()));
    pool().clearPlayed();
    send(3, "string_index", 2);
    // With the selection past the end of the list, the G string sounds open at rate 1.
    assertEquals(1.0, pool().getResourcePlaybacks(R.raw.steel_g3).get(0).rate, 1e-4);
  }

  @Test
  public void removingTheLastWidgetStopsTheService() {
    addWidget();
    // The disabled broadcast is what arrives when the last widget is removed, and the provider
    // answers it by stopping the service.
    new AppWidgetGuitarProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    assertEquals(AppWidgetGuitarPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    // Destroying the service releases the shared pool and leaves soundPool null.
    service.destroy();
    assertNull(WidgetSoundPlayer.getInstance(app).soundPool);
  }
}
