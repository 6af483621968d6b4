package com.zaldavio.perfectguitar.found;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class FoundPagerAdapter extends FragmentPagerAdapter
{
  final FoundActivity activity;

  public FoundPagerAdapter(FoundActivity paramFoundActivity, FragmentManager paramFragmentManager)
  {
    super(paramFragmentManager);
    this.activity = paramFoundActivity;
  }

  @Override
  public final Fragment getItem(int paramInt)
  {
    Object localObject;
    switch (paramInt)
    {
    // Page 0 is the plugin list. Every other position gets the store links page, created new on
    // each call.
    default:
      localObject = new StoreLinksFragment();
      break;
    case 0:
      localObject = new PluginFragment();
    }
    return (Fragment)localObject;
  }

  @Override
  public final int getCount()
  {
    return 2;
  }
}
