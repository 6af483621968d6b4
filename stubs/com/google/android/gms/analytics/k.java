/*
 * Stand-in for the analytics SDK's Tracker of Google Play services: a(String) sets the screen
 * name, a(Map) sends a hit, which here is only logged; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class k {
    private String screenName;

    k() {
    }

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(Map<String, String> hit) {
        Log.i("Analytics", "hit not sent: screen " + screenName + " " + hit);
    }
}
