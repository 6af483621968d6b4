/*
 * Robolectric tests for ChordsLibraryActivity. A row of root buttons fills childChordsList with
 * that root's variants; a row's add button copies a chord into selectedChordsGrid, and a cell's
 * remove button drops it. Back saves the grid to the last-chords file, updates
 * GuitarActivity.chordList and returns the list. setUp clears the static chordList and deletes the
 * saved file, so each test starts from the default grid "Am F C G Em Dm".
 */
package com.zaldavio.perfectguitar.guitar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.appwidget.AppWidgetGuitarPlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class ChordsLibraryActivityTest {
  @Before
  public void setUp() {
    AppTestSupport.beginBehindSignatureCheck(RuntimeEnvironment.getApplication());
    // chordList is static, so without this a list saved by one test would carry into the next.
    GuitarActivity.chordList.clear();
    new File(StoragePaths.getLastChordsFile()).delete();
  }

  static ChordsLibraryActivity open(Intent intent) {
    ChordsLibraryActivity a = Robolectric.buildActivity(ChordsLibraryActivity.class, intent).setup().get();
    idle();
    return a;
  }

  static void idle() {
    // One second of looper time lets the posted list and diagram updates run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private static String names(AdapterView<?> list) {
    StringBuilder sb = new StringBuilder();
    // Reads the adapter, so every item is listed, including rows that are off screen.
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      sb.append(((Chords) list.getAdapter().getItem(i)).getName()).append(' ');
    }
    return sb.toString().trim();
  }

  /** Clicks button id in the on-screen row of list at position. */
  static void clickInRow(AdapterView<?> list, int position, int id) {
    // getChildAt indexes only on-screen rows, so the first visible position is subtracted; the row
    // must be visible or the lookup gets null.
    list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id).performClick();
    idle();
  }

  @Test
  public void rootButtonListsItsVariants() {
    ChordsLibraryActivity a = open(new Intent());
    // The first root button is selected when the screen opens, so its three variants are listed.
    assertEquals("A Am A7", names(a.childChordsList));
    a.baseChordsLayout.getChildAt(4).performClick();
    idle();
    assertEquals("C# C#m C#7", names(a.childChordsList));
  }

  @Test
  public void tappingAVariantPreviewsDiagramAndName() throws Exception {
    ChordsLibraryActivity a = open(new Intent());
    // The fourth root button lists the C variants, with Cm at position 1.
    a.baseChordsLayout.getChildAt(3).performClick();
    idle();
    a.childChordsList.performItemClick(null, 1, 1);
    idle();
    assertEquals("Cm", a.currentChordsName.getText().toString());
    // Barre at fret 3: the diagram scrolls to show it from fret 1.
    assertEquals(a.showChordsView.fretSpacingY, a.chordScrollView.getScrollY());
    assertTrue(a.showChordsView.fretSpacingY > 0);
    a.childChordsList.performItemClick(null, 0, 0);
    assertEquals("C", a.currentChordsName.getText().toString());
    // Choosing C after Cm scrolls the diagram back to the top.
    assertEquals(0, a.chordScrollView.getScrollY());
    idle();
    View root = a.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    new File("target/screens").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/screens/chords_library.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  @Test
  public void addAndRemoveInTheGrid() {
    ChordsLibraryActivity a = open(new Intent());
    assertEquals("Am F C G Em Dm", names(a.selectedChordsGrid));
    // Row 2 of the A variants is A7, which is appended. Row 1, Am, is already in the grid, so it
    // adds nothing.
    clickInRow(a.childChordsList, 2, R.id.add_chords_bt);
    clickInRow(a.childChordsList, 1, R.id.add_chords_bt); // Am is already in the list
    assertEquals("Am F C G Em Dm A7", names(a.selectedChordsGrid));
    clickInRow(a.selectedChordsGrid, 0, R.id.remove_chords_bt);
    assertEquals("F C G Em Dm A7", names(a.selectedChordsGrid));
    // The first on-screen cell now shows F, so the grid rebinds its views after the removal.
    assertEquals("F", ((TextView) a.selectedChordsGrid.getChildAt(0).findViewById(R.id.selected_chords_name)).getText());
  }

  @Test
  public void backSavesTheListAndReturnsIt() throws Exception {
    ChordsLibraryActivity a = open(new Intent());
    // Position 5 of the default grid is Dm.
    clickInRow(a.selectedChordsGrid, 5, R.id.remove_chords_bt);
    a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(a.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    ArrayList<?> result = (ArrayList<?>) shadowOf(a).getResultIntent().getSerializableExtra("selected_chords_list");
    // The regex turns each {"name":X ...} entry of the list's string form into X, leaving just the
    // chord names in order.
    assertEquals("[Am, F, C, G, Em]", result.toString().replaceAll("\\{\"name\":(\\w+)[^}]*}", "$1"));
    String saved = new String(Files.readAllBytes(new File(StoragePaths.getLastChordsFile()).toPath()), "UTF-8");
    // The saved file keeps Em and no longer contains Dm.
    assertTrue(saved.contains("\"Em\"") && !saved.contains("\"Dm\""));
    assertEquals(5, GuitarActivity.chordList.size());
  }

  @Test
  public void backFromTheWidgetReloadsTheWidget() {
    ChordsLibraryActivity a = open(new Intent("start_by_widget_service"));
    a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    Intent started = shadowOf(a).getNextStartedService();
    assertEquals(AppWidgetGuitarPlayService.class.getName(), started.getComponent().getClassName());
    // Back from the widget starts AppWidgetGuitarPlayService with action_key 6, and no result is
    // set, so the result code stays RESULT_CANCELED.
    assertEquals(6, started.getIntExtra("action_key", 0));
    assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
  }
}
