/*
 * Stand-in for the ads SDK's AdSize of Google Play services: a is the phone banner, b the
 * tablet banner.
 */
package com.google.android.gms.ads;

public final class d {
    public static final d a = new d();
    public static final d b = new d();

    private d() {
    }
}
