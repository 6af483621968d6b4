/*
 * Lists three store links and opens each one through openMarket when its row is tapped. The
 * premium row can be hidden depending on the device locale.
 */
package com.zaldavio.perfectguitar.found;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zaldavio.perfectguitar.R;

import java.util.Locale;

public final class StoreLinksFragment extends Fragment {
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.found_layout_second, container, false);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    LinearLayout perfectPianoLayout = (LinearLayout)view.findViewById(R.id.ll_perfectpiano);
    LinearLayout walkbandLayout = (LinearLayout)view.findViewById(R.id.ll_walkband);
    LinearLayout walkbandPremiumLayout = (LinearLayout)view.findViewById(R.id.ll_walkband_premium);
    Locale locale = Locale.getDefault();
    String language = locale.getLanguage();
    // Country is lowercased so the check matches the "CN" that Locale reports; language is
    // compared ignoring case.
    String country = locale.getCountry().toLowerCase();
    // The premium entry is hidden for the zh-CN locale
    if (("zh".equalsIgnoreCase(language)) && ("cn".equals(country))) {
      // GONE, so the row takes no space.
      walkbandPremiumLayout.setVisibility(View.GONE);
    }
    // Each row gets its own listener, which passes a fixed market URL to openMarket.
    perfectPianoLayout.setOnClickListener(new PerfectPianoLinkListener(this));
    walkbandLayout.setOnClickListener(new PianoPerfectLinkListener(this));
    walkbandPremiumLayout.setOnClickListener(new WalkbandPremiumLinkListener(this));
  }

  /**
   * Package-private so the row listeners can call it. It opens the URL with ACTION_VIEW and shows
   * the no_market toast if no activity handles it.
   */
  final void openMarket(String url)
  {
    try {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
    	Toast.makeText(getActivity(), R.string.no_market, Toast.LENGTH_SHORT).show();
    }
  }
}
