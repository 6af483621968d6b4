/*
 * Stand-in for the ads SDK's AdActivity of Google Play services, the activity the SDK shows
 * full-screen ads in. Declared in the manifest as the SDK requires; no ad ever opens it here.
 */
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}
