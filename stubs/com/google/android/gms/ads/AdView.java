/*
 * Stand-in for the ads SDK's banner view (AdView) of Google Play services. No ad can load
 * here: a load reports onAdFailedToLoad to the listener, and the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    /** destroy */
    public void a() {
        listener = null;
    }

    /** pause */
    public void b() {
    }

    /** resume */
    public void c() {
    }

    /** ad size */
    public void a(d size) {
    }

    /** ad unit id */
    public void a(String adUnitId) {
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** load: reported as failed (no fill) on the main thread, as the real SDK reports it. */
    public void a(b_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(3);
                }
            }
        });
    }
}
