package com.zaldavio.perfectguitar;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.util.Log;

import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.f;

public class GoogleAnalyticsApplication extends Application {

  private com.google.android.gms.analytics.k tracker;
  
  public GoogleAnalyticsApplication() {
    super();
    tracker = null;
  }

  /**
   * Created once on first use; synchronized so concurrent first calls from activities and services
   * end up with one tracker.
   */
  synchronized private com.google.android.gms.analytics.k getTracker() {
    if (tracker == null) {
	    tracker = c.a(this).c();
        Log.e("GoogleAnalyticsApplication", "Initialize Tracker");
    }
	return tracker;
  }
  
  /**
   * Casts getApplication(), so the manifest must name this class as the application or this throws
   * ClassCastException.
   */
  public static void sendScreen(Activity activity, String name) {
	  com.google.android.gms.analytics.k tracker = ((GoogleAnalyticsApplication) activity.getApplication()).getTracker();
	  tracker.a(name);
	  tracker.a(new f().a());
  }
  
  public static void sendScreen(Service service, String name) {
	  com.google.android.gms.analytics.k tracker = ((GoogleAnalyticsApplication) service.getApplication()).getTracker();
	  tracker.a(name);
	  tracker.a(new f().a());
  }
}
