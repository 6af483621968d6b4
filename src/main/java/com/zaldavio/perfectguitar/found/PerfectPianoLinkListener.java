package com.zaldavio.perfectguitar.found;

import android.view.View;

final class PerfectPianoLinkListener
  implements View.OnClickListener
{
  final StoreLinksFragment fragment;

  PerfectPianoLinkListener(StoreLinksFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    // Opens the store page of com.zaldavio.perfectpiano. If no app can handle it, a toast is
    // shown.
    this.fragment.openMarket("market://details?id=com.zaldavio.perfectpiano");
  }
}
