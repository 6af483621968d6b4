/*
 * Stand-in for the analytics SDK's Tracker of Google Play services: setScreenName(String) sets
 * the screen name, send(Map) sends a hit, which here is only logged; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", "hit not sent: screen " + screenName + " " + hit);
    }
}
