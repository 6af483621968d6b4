/*
 * Stand-in for the analytics SDK's HitBuilders.ScreenViewBuilder of Google Play services:
 * a() builds a screen-view hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class f {
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "screenview");
        return hit;
    }
}
