/*
 * Stand-in for the analytics SDK's GoogleAnalytics of Google Play services: a(Context) gives the
 * instance, c() a tracker. Hits are logged, nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class c {
    private static c instance;

    private c() {
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    public k c() {
        return new k();
    }
}
