/*
 * Supplies the two pages of FoundActivity's ViewPager: position 0 is a PluginFragment and any
 * other position is a StoreLinksFragment.
 */
package com.zaldavio.perfectguitar.found;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class FoundPagerAdapter extends FragmentPagerAdapter
{
  final FoundActivity activity;

  public FoundPagerAdapter(FoundActivity activity, FragmentManager fragmentManager)
  {
    super(fragmentManager);
    this.activity = activity;
  }

  @Override
  public final Fragment getItem(int position)
  {
    // FragmentPagerAdapter calls this only when the manager holds no fragment for the position
    // yet.
    Fragment fragment;
    switch (position)
    {
    default:
      fragment = new StoreLinksFragment();
      break;
    case 0:
      fragment = new PluginFragment();
    }
    return fragment;
  }

  @Override
  public final int getCount()
  {
    return 2;
  }
}
