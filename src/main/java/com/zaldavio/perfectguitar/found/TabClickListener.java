/*
 * Switches FoundActivity's ViewPager to a fixed page on a tab click; 0 is the plugin page and 1 is
 * the store links page.
 */
package com.zaldavio.perfectguitar.found;

import android.view.View;

final class TabClickListener implements View.OnClickListener
{
  final FoundActivity activity;
  private int tabIndex = 0;

  public TabClickListener(FoundActivity activity, int tabIndex)
  {
    this.activity = activity;
    this.tabIndex = tabIndex;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.viewPager.setCurrentItem(this.tabIndex);
  }
}
