/*
 * Click listener that BannerAdListener puts on the action bar when an ad fails to load; it opens a
 * store details page with an ACTION_VIEW market intent, started from the banner listener's
 * activity.
 */
package com.zaldavio.perfectguitar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MarketLinkClickListener implements View.OnClickListener {
    final BannerAdListener bannerListener;

    MarketLinkClickListener(BannerAdListener listener) {
        bannerListener = listener;
    }
    
    @Override
    public final void onClick(View v) {
        Uri uri = Uri.parse("market://details?id=com.zaldavio.pianoperfect");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without an app that handles market: URIs the tap is ignored.
        try {
            bannerListener.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
