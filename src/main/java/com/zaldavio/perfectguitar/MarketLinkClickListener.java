package com.zaldavio.perfectguitar;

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
        // Needs an app that handles market: URIs; otherwise startActivity throws
        // ActivityNotFoundException, which is not caught here.
        bannerListener.activity.startActivity(intent);
    }
}
