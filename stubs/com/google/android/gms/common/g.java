/*
 * Stand-in for GooglePlayServicesUtil of Google Play services: a(Context) is the availability
 * code, here always 1 (SERVICE_MISSING), as no Play services exist on this host.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class g {
    public static int a(Context context) {
        return 1;
    }
}
