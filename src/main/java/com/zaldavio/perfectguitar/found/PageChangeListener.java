/*
 * Slides FoundActivity's tab cursor and recolors the two tab labels when a page is selected. It
 * keeps no page state of its own and uses currentPage on the activity instead.
 */
package com.zaldavio.perfectguitar.found;

import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

import com.zaldavio.perfectguitar.R;

public final class PageChangeListener
  implements ViewPager.OnPageChangeListener
{
  final FoundActivity activity;
  int startX;
  int endX;

  public PageChangeListener(FoundActivity activity)
  {
    this.activity = activity;
    // This is one tab's width: margin, cursor, margin. With a margin of 180 and a cursor of 180 it
    // is 540, the distance the cursor moves per page.
    this.startX = (2 * activity.cursorLeftMargin + activity.cursorWidth);
    this.endX = (2 * this.startX);
  }

  @Override
  public final void onPageSelected(int position)
  {
    // Built before currentPage is updated, so it starts from the old page's offset; going from
    // page 0 to 1 runs from 0 to 540. Fill-after holds the cursor at the end position.
    TranslateAnimation animation = new TranslateAnimation(this.startX * this.activity.currentPage, position * this.startX, 0.0F, 0.0F);
    this.activity.currentPage = position;
    animation.setFillAfter(true);
    animation.setDuration(300L);
    this.activity.cursorView.startAnimation(animation);
    if (this.activity.currentPage == 0)
    {
      this.activity.pluginTab.setTextColor(this.activity.getResources().getColor(R.color.found_top_text_color));
      this.activity.perfectPianoTab.setTextColor(this.activity.getResources().getColor(R.color.white));
    }
    else
    {
    	this.activity.pluginTab.setTextColor(this.activity.getResources().getColor(R.color.white));
    	this.activity.perfectPianoTab.setTextColor(this.activity.getResources().getColor(R.color.found_top_text_color));
    }
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }
}
