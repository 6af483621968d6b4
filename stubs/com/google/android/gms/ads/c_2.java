/*
 * Stand-in for the ads SDK's AdRequest.Builder of Google Play services: a() builds the request.
 */
package com.google.android.gms.ads;

public final class c_2 {
    public b_2 a() {
        return new b_2();
    }
}
