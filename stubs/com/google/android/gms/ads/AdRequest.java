/*
 * Stand-in for the ads SDK's AdRequest of Google Play services: an ad request, made by its
 * Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
