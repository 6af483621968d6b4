/*
 * Reads this package's PackageInfo twice, comparing versionName and then versionCode against fixed
 * values. Either mismatch calls killProcess on the current pid, ending the app. A
 * NameNotFoundException is swallowed, and the process keeps running.
 */
package com.zaldavio.perfectguitar.check;

import android.content.Context;
import android.content.pm.PackageManager;

public final class VersionCheck {
	/**
     * 检查软件版本名是否为1.1.0、版本号是否为1200610，不符则结束进程
     */
    public static void checkVersion(Context context) {
        try {
        	String pkName = context.getPackageName();
            String versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
            if (!versionName.equals("1.1.0")) {
			    android.os.Process.killProcess(android.os.Process.myPid());
            }
            
            int versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            if (versionCode != 1200610) {
            	android.os.Process.killProcess(android.os.Process.myPid());
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
