/*
 * Application subclass that lazily creates one analytics Tracker and offers static helpers that
 * record a screen view under a given name from an Activity or a Service.
 */
package com.zaldavio.perfectguitar;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsApplication extends Application {

  private Tracker tracker;
  
  public GoogleAnalyticsApplication() {
    super();
    tracker = null;
  }

  /**
   * Synchronized so that concurrent first callers create only one Tracker; later calls return the
   * cached one.
   */
  synchronized private Tracker getTracker() {
    if (tracker == null) {
	    tracker = GoogleAnalytics.getInstance(this).newTracker();
        Log.e("GoogleAnalyticsApplication", "Initialize Tracker");
    }
	return tracker;
  }
  
  public static void sendScreen(Activity activity, String name) {
	  // The cast requires this class to be the app's Application; otherwise it throws
	  // ClassCastException.
	  Tracker tracker = ((GoogleAnalyticsApplication) activity.getApplication()).getTracker();
	  tracker.setScreenName(name);
	  tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
  
  public static void sendScreen(Service service, String name) {
	  Tracker tracker = ((GoogleAnalyticsApplication) service.getApplication()).getTracker();
	  tracker.setScreenName(name);
	  tracker.send(new HitBuilders.ScreenViewBuilder().build());
  }
}
