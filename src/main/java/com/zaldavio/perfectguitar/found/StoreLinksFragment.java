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
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    // attachToRoot is false, so the caller adds the view to its container.
    return paramLayoutInflater.inflate(R.layout.found_layout_second, paramViewGroup, false);
  }

  @Override
  public final void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    LinearLayout perfectPianoLayout = (LinearLayout)paramView.findViewById(R.id.ll_perfectpiano);
    LinearLayout walkbandLayout = (LinearLayout)paramView.findViewById(R.id.ll_walkband);
    LinearLayout walkbandPremiumLayout = (LinearLayout)paramView.findViewById(R.id.ll_walkband_premium);
    Locale localLocale = Locale.getDefault();
    String str1 = localLocale.getLanguage();
    // The country is lowercased and the language is compared ignoring case, so "CN" and "ZH" also
    // match.
    String str2 = localLocale.getCountry().toLowerCase();
    // The premium entry is hidden for the zh-CN locale
    if (("zh".equalsIgnoreCase(str1)) && ("cn".equals(str2))) {
      // 8 is View.GONE, so the row takes no space.
      walkbandPremiumLayout.setVisibility(8);
    }
    perfectPianoLayout.setOnClickListener(new PerfectPianoLinkListener(this));
    walkbandLayout.setOnClickListener(new PianoPerfectLinkListener(this));
    walkbandPremiumLayout.setOnClickListener(new WalkbandPremiumLinkListener(this));
  }

  /**
   * Only a missing handler for the link is caught, and that case shows a short toast.
   */
  final void openMarket(String paramString)
  {
    try {
      Uri uri = Uri.parse(paramString);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
    	Toast.makeText(getActivity(), R.string.no_market, Toast.LENGTH_SHORT).show();
    }
  }
}
