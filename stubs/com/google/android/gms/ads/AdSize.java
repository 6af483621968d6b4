/*
 * Stand-in for the ads SDK's AdSize of Google Play services: BANNER is the phone banner,
 * FULL_BANNER the tablet banner.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize FULL_BANNER = new AdSize();

    private AdSize() {
    }
}
