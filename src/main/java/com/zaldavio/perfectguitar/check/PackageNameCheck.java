/*
 * Checks this app's package name and version code, finishing the calling Activity on a mismatch.
 * The context must be an Activity, or the casts throw ClassCastException. The length test, the
 * "tar." test and the three-segment test return false. The "cat" test and the version test finish
 * the Activity but still return true.
 */
package com.zaldavio.perfectguitar.check;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageNameCheck {

	public static boolean isPackageNameValid(Context context) {
		String pname = context.getPackageName();
		int len = pname.length();

		// "com.zaldavio.perfectguitar" is 3+1+8+1+13 = 26 characters and contains "tar." through
		// "zaldavio.".
		if (!pname.contains("tar.") || len != 26) {
			((Activity) context).finish();
			
			return false;
		}

		// 解析后的包名必须是三段，且第二段以"game"开头
		String[] segs = pname.split("\\.");
		int num = segs.length;
		if (num != 3 || !segs[1].startsWith("game")) {
			((Activity) context).finish();
			
			return false;
		}
		
		// 包名若含有"cat"则结束当前Activity
		if (pname.contains("cat")) {
			((Activity) context).finish();
		}
		
		// 获取当前安装包的版本号，看是否是合法的。
		try {
			// Compares against one fixed version code. A failed package lookup also finishes the
			// Activity.
			int versionCode = context.getPackageManager().getPackageInfo(pname, 0).versionCode;
			if (versionCode != 1200610) {
				((Activity) context).finish();
			}
		} catch (PackageManager.NameNotFoundException e) {
			((Activity) context).finish();
		}
		
		return true;
	}
}
