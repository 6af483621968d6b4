package com.zaldavio.perfectguitar.found;

import android.support.v4.app.Fragment;
import android.support.v4.app.l;
import android.support.v4.app.q;

public final class FoundPagerAdapter extends q
{
  final FoundActivity activity;

  public FoundPagerAdapter(FoundActivity paramFoundActivity, l paraml)
  {
    super(paraml);
    this.activity = paramFoundActivity;
  }

  @Override
  public final Fragment a(int paramInt)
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
  public final int b()
  {
    return 2;
  }
}
