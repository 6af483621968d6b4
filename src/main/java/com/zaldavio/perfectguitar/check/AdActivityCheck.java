/*
 * Finds the first activity in this package's manifest whose class name contains "AdActivity", and
 * reports whether it is enabled. That first match alone decides the result. It returns false when
 * no such activity is listed or the package lookup fails.
 */
package com.zaldavio.perfectguitar.check;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class AdActivityCheck {

	public static boolean isAdActivityEnabled(Context context) {
        String pkName = context.getPackageName();
        boolean isEnabled = true;
        try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
			  pkName, PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activities = packageInfo.activities;
			int len = activities.length;
			for (int i = 0; i < len; i++) {
			    String activityName = activities[i].name;
			    if (activityName.contains("AdActivity")) {
			    	ComponentName cn = new ComponentName(context, activityName);
			    	// The runtime component setting is checked first because it overrides the
			    	// manifest. Any disabled state gives false. The default state falls back to
			    	// the manifest enabled flag.
			    	int state = context.getPackageManager().getComponentEnabledSetting(cn);
			    	if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
			    			|| state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                            || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
			    		Log.e("CheckAdsExist", "fuck state: " + state);
			    		return false;
                    } else if (!packageInfo.activities[i].enabled) {
			    		isEnabled = false;
                    }
			    	return isEnabled;
			    }
			}
            return false;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
