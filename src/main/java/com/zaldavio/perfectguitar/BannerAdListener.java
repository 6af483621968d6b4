/*
 * Ad listener for the banner in a BaseInstrumentActivity. When the ad fails to load, the custom
 * action bar becomes a tap target that opens a store page through MarketLinkClickListener; when an
 * ad loads, that click handler is removed again.
 */
package com.zaldavio.perfectguitar;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class BannerAdListener extends AdListener {
    /**
     * MarketLinkClickListener reads this field to start its intent.
     */
    final BaseInstrumentActivity activity;

    BannerAdListener(BaseInstrumentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.e("BaseInstrumentActivity", "onAdFailedToLoad");
        activity.findViewById(R.id.cus_action_bar).setOnClickListener(
                new MarketLinkClickListener(this));
    }
    
    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        Log.e("BaseInstrumentActivity", "onAdLoaded");
        activity.findViewById(R.id.cus_action_bar).setOnClickListener(null);
    }
}
