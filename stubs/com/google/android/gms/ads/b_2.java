/*
 * Stand-in for the ads SDK's AdRequest of Google Play services (an ad request, built by c_2).
 */
package com.google.android.gms.ads;

public final class b_2 {
    b_2() {
    }
}
