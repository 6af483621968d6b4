package com.zaldavio.perfectguitar.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;

import com.zaldavio.perfectguitar.AppTestSupport;
import com.zaldavio.perfectguitar.NavigationMenuActivity;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class FoundActivityTest {
  @Before
  public void setUp() {
    AppTestSupport.beginBehindSignatureCheck(RuntimeEnvironment.getApplication());
  }

  private static FoundActivity open() {
    FoundActivity found = Robolectric.setupActivity(FoundActivity.class);
    // Idling runs the work that FoundActivity posts during setup, such as the install checks,
    // before tests assert on views.
    shadowOf(Looper.getMainLooper()).idle();
    return found;
  }

  @Test
  public void homeGalleryItem3OpensFound() {
    NavigationMenuActivity home = Robolectric.setupActivity(NavigationMenuActivity.class);
    AdapterView<?> gallery = (AdapterView<?>) home.findViewById(R.id.navigation_gallery);
    // Gallery position 3 of the home screen starts FoundActivity.
    gallery.performItemClick(null, 3, 3);
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(FoundActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void tabAndSwipeChangePageAndCursorAndColours() throws Exception {
    FoundActivity found = open();
    save(found, "found_plugins");
    found.perfectPianoTab.performClick();
    assertPage(found, 1);
    save(found, "found_apps");
    // Dragging from x=200 to x=700 moves back to page 0; the reverse drag moves forward to page 1.
    swipe(found, 200, 700);
    assertPage(found, 0);
    swipe(found, 700, 200);
    assertPage(found, 1);
  }

  private static void assertPage(FoundActivity found, int page) {
    int selected = found.getResources().getColor(R.color.found_top_text_color);
    int white = found.getResources().getColor(R.color.white);
    assertEquals(page, found.currentPage);
    assertEquals(page, found.viewPager.getCurrentItem());
    // The selected tab uses found_top_text_color and the other tab uses white.
    assertEquals(page == 0 ? selected : white, found.pluginTab.getCurrentTextColor());
    assertEquals(page == 1 ? selected : white, found.perfectPianoTab.getCurrentTextColor());
    Animation slide = found.cursorView.getAnimation();
    Transformation end = new Transformation();
    // The 1×1 sizes only let the animation resolve its values. Sampling at 300 ms with start time
    // 0 reads the end of the 300 ms slide.
    slide.initialize(1, 1, 1, 1);
    slide.setStartTime(0);
    slide.getTransformation(300, end);
    float[] m = new float[9];
    end.getMatrix().getValues(m);
    // m[2] is the matrix's x translation. Page 0 expects 0, and page 1 expects one tab step of 2 ×
    // cursorLeftMargin + cursorWidth, within 0.5 px.
    assertEquals(page * (2 * found.cursorLeftMargin + found.cursorWidth), m[2], 0.5f);
  }

  private static void swipe(FoundActivity found, float fromX, float toX) {
    long t = SystemClock.uptimeMillis();
    float[] xs = { fromX, (fromX + toX) / 2, toX };
    int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
    for (int i = 0; i < 3; i++) {
      // Down, move at the midpoint, then up, 50 ms apart at y=100. The idle afterwards lets the
      // pager settle on its page.
      found.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], 100, 0));
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void installedPluginIsMarkedAndSetUp() {
    String jazz = "com.perfectpiano.guitar.jazz";
    PackageInfo info = new PackageInfo();
    info.packageName = jazz;
    // Only the jazz plugin package is installed, so only its installed marker is visible.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    File folder = new File(StoragePaths.getAppDirectory() + "/plugin/" + jazz + "/");
    assertFalse(folder.exists());
    FoundActivity found = open();
    assertEquals(View.VISIBLE, found.findViewById(R.id.img_installed_jazz).getVisibility());
    assertEquals(View.INVISIBLE, found.findViewById(R.id.img_installed_distortion).getVisibility());
    // A dialog was created during setup but is no longer showing once the plugin folder exists.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertNotNull(dialog);
    assertFalse(dialog.isShowing());
    assertTrue(folder.isDirectory());
  }

  @Test
  public void tapsStartStoreIntents() {
    FoundActivity found = open();
    // ids and apps are paired by index; the first two tiles are on page 0 and the rest on page 1,
    // which the loop selects before each tap.
    int[] ids = { R.id.img_jazz, R.id.img_distortion, R.id.ll_perfectpiano, R.id.ll_walkband, R.id.ll_walkband_premium };
    String[] apps = { "com.perfectpiano.guitar.jazz", "com.perfectpiano.guitar.distortion",
        "com.zaldavio.perfectpiano", "com.zaldavio.pianoperfect", "com.zaldavio.walkbandprem" };
    for (int i = 0; i < ids.length; i++) {
      found.viewPager.setCurrentItem(i < 2 ? 0 : 1);
      assertTrue(found.findViewById(ids[i]).performClick());
      Intent intent = shadowOf(found).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals("market://details?id=" + apps[i], intent.getDataString());
    }
    // The premium row is shown in the default locale; premiumRowHiddenForZhCn checks the zh-CN
    // case.
    assertTrue(found.findViewById(R.id.ll_walkband_premium).isShown());
  }

  @Test
  public void noStoreShowsNoMarketToast() {
    FoundActivity found = open();
    // With checkActivities on, startActivity throws when no activity resolves the intent, so each
    // tap shows no_market and no started activity is recorded.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    String noMarket = found.getString(R.string.no_market);
    found.findViewById(R.id.img_jazz).performClick();
    assertEquals(noMarket, ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    found.perfectPianoTab.performClick();
    found.findViewById(R.id.ll_walkband).performClick();
    assertEquals(noMarket, ShadowToast.getTextOfLatestToast());
    assertEquals(null, shadowOf(found).getNextStartedActivity());
  }

  @Test
  @Config(qualifiers = "zh-rCN-w800dp-h480dp-land")
  public void premiumRowHiddenForZhCn() {
    FoundActivity found = open();
    found.viewPager.setCurrentItem(1);
    assertEquals(View.GONE, found.findViewById(R.id.ll_walkband_premium).getVisibility());
    assertTrue(found.findViewById(R.id.ll_walkband).isShown());
  }

  private static void save(Activity activity, String name) throws Exception {
    // One second of looper time lets layout and posted work finish before the decor view is drawn
    // at its measured size.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    Animation slide = activity.findViewById(R.id.cursor).getAnimation();
    if (slide != null) {
      slide.setStartTime(-1000); // drawn as the 300 ms slide ends (no frames run here)
    }
    root.draw(new Canvas(bitmap));
    new File("target/screens").mkdirs();
    try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
