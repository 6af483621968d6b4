/*
 * Opens the store page for the premium row of StoreLinksFragment, a row that is hidden for the
 * zh-CN locale.
 */
package com.zaldavio.perfectguitar.found;

import android.view.View;

final class WalkbandPremiumLinkListener
  implements View.OnClickListener
{
  final StoreLinksFragment fragment;

  WalkbandPremiumLinkListener(StoreLinksFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.fragment.openMarket("market://details?id=com.zaldavio.walkbandprem");
  }
}
