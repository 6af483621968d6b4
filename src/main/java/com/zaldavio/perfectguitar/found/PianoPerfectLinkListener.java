package com.zaldavio.perfectguitar.found;

import android.view.View;

final class PianoPerfectLinkListener
  implements View.OnClickListener
{
  final StoreLinksFragment fragment;

  PianoPerfectLinkListener(StoreLinksFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    // Bound to the ll_walkband row. Opens the store page of com.zaldavio.pianoperfect.
    this.fragment.openMarket("market://details?id=com.zaldavio.pianoperfect");
  }
}
