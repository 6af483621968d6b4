/*
 * Sets up a two-page screen: a ViewPager filled by FoundPagerAdapter, two tab labels that switch
 * pages through TabClickListener, and a cursor image under the tabs that PageChangeListener slides
 * to the selected tab. onCreate measures the cursor first, because PageChangeListener reads
 * cursorWidth and cursorLeftMargin in its constructor.
 */
package com.zaldavio.perfectguitar.found;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.screen.ImageUtils;

public class FoundActivity extends FragmentActivity {
  TextView pluginTab;
  TextView perfectPianoTab;
  ViewPager viewPager;
  ImageView cursorView;
  int cursorWidth;
  int cursorLeftMargin = 0;
  int currentPage = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.found_activity);
    this.cursorView = ((ImageView)findViewById(R.id.cursor));
    Bitmap cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor);
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    // slotWidth is one sixth of the screen width, and each of the two tabs spans three of them.
    int slotWidth = metrics.widthPixels / 6;
    Bitmap scaledCursor = ImageUtils.resizeBitmap(cursorBitmap, slotWidth, cursorBitmap.getHeight());
    this.cursorWidth = scaledCursor.getWidth();
    // Centres the cursor in a tab three slots wide. On a 1080 px screen slotWidth is 180, and if
    // the resized cursor is 180 wide the margin is (540 - 180) / 2 = 180.
    this.cursorLeftMargin = ((int)((slotWidth * 3 - this.cursorWidth) / 2.0F));
    Matrix matrix = new Matrix();
    // The cursor starts at x = slotWidth, which in that example equals the centred offset of 180
    // inside the first tab.
    matrix.postTranslate(slotWidth, 0.0F);
    this.cursorView.setImageBitmap(scaledCursor);
    this.cursorView.setImageMatrix(matrix);
    this.pluginTab = ((TextView)findViewById(R.id.tv_plugin));
    this.perfectPianoTab = ((TextView)findViewById(R.id.tv_perfectpiano));
    this.viewPager = ((ViewPager)findViewById(R.id.viewpager));
    this.viewPager.setAdapter(new FoundPagerAdapter(this, getSupportFragmentManager()));
    this.viewPager.setCurrentItem(0);
    this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
    this.pluginTab.setOnClickListener(new TabClickListener(this, 0));
    this.perfectPianoTab.setOnClickListener(new TabClickListener(this, 1));
  }
}
