/*
 * Tests a fixed URL string for two substrings. It returns true when both are present; otherwise it
 * ends the whole process through System.exit.
 */
package com.zaldavio.perfectguitar.check;

public final class AdUrlGuard {
	
	private static String adUrl = "http://api.admob.com";

	// 判断广告URL是否含有预期的片段，不含则退出程序
	public static boolean isAdUrlValid() {
		if (adUrl.contains("i.a") && adUrl.contains("b.c")) {
			return true;
		} else {
			exitApp();
			return false;
		}
	}
	
	public static void exitApp() {
		// Runs pending finalizers before the JVM exit.
		System.runFinalization();
		System.exit(0);
	}
}
