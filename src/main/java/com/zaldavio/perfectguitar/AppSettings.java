/*
 * Static wrapper over the app's default SharedPreferences. Most methods first call initPrefs,
 * which loads and caches the preferences instance once, then read one key with a fixed default or
 * write one value and commit it synchronously. The first initPrefs call also checks the hash of
 * the package's first signing signature against two accepted values, and it calls
 * AdUrlGuard.exitApp when the hash differs, the signature array is empty, or the package lookup
 * fails. Listener registration uses the same cached instance, so registered listeners see writes
 * made by these setters.
 */
package com.zaldavio.perfectguitar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Build;
import android.preference.PreferenceManager;

import com.zaldavio.perfectguitar.check.AdUrlGuard;

public final class AppSettings {
    /**
     * Null until the first initPrefs call, then shared by every caller; because it is non-null
     * from then on, the signature check runs only once.
     */
    private static SharedPreferences prefs = null;
    
    /**
     * Doesn't touch preferences: it returns 258 below Jelly Bean and 257 on Jelly Bean or later,
     * and getLastKeyboardSounds uses it as its default.
     */
    public static int getSoundFlags() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
            return 258;
        } else {
            return 257;
        }
    }
    /**
     * Returns 600 when SUSTAINTIME2 has never been written.
     */
    public static int getSustainTime(Context context) {
        initPrefs(context);
        return prefs.getInt("SUSTAINTIME2", 600);
    }
    public static void setLastGuitarSound(Context context, int soundKey) {
        initPrefs(context);
        Editor ed = prefs.edit();
        ed.putInt("LASTGUITARSOUND", soundKey);
        // commit writes to disk before returning and reports success as a boolean that these
        // setters ignore; every setter here uses this same edit, put, commit sequence.
        ed.commit();        
    }
    public static void setRecordDownloadTime(Context context, long targetTime) {
        initPrefs(context);
        Editor ed = prefs.edit();
        ed.putLong("record_download_time", targetTime);
        ed.commit(); 
    }
    /**
     * Callers should pair this with unregisterPrefListener on the same listener object, since both
     * go through the one cached instance.
     */
    public static void registerPrefListener(Context context, OnSharedPreferenceChangeListener l) {
        initPrefs(context);
        prefs.registerOnSharedPreferenceChangeListener(l);
    }
    public static void setOpenMetronome(Context context, boolean x) {
        initPrefs(context);
        Editor ed = prefs.edit();
        ed.putBoolean("OPEN_METRONOME", x);
        ed.commit();        
    }
    /**
     * Any key that was never stored returns false; a key that holds a non-boolean value makes
     * getBoolean throw ClassCastException.
     */
    public static boolean getBooleanPref(Context context, String key) {
        initPrefs(context);       
        return prefs.getBoolean(key, false);
    }
    /**
     * Only two keys are routed: METRONOME_BMP goes to getMetronomeBpm (default 88) and
     * SUSTAINTIME2 goes to getSustainTime (default 600), so on a fresh install they give 88 and
     * 600; any other key returns 0 without loading prefs, and a null key throws from key.equals.
     */
    public static int getPrefValue(Context context, String key) {
        int ret = 0; 
        if (key.equals("METRONOME_BMP")) {
            ret = getMetronomeBpm(context);        		
        } else if (key.equals("SUSTAINTIME2")) {
            ret = getSustainTime(context);
        }
        return ret;
    }
    public static void setRecordDownloadIndex(Context context, int index) {
        initPrefs(context);
        Editor ed = prefs.edit();
        ed.putInt("record_download_index", index);
        ed.commit();                
    }
    public static void unregisterPrefListener(Context context, 
            OnSharedPreferenceChangeListener l) {
        initPrefs(context);
        prefs.unregisterOnSharedPreferenceChangeListener(l);
    }
    public static void setGuitarMode(Context context, boolean x) {
        initPrefs(context);
        Editor ed = prefs.edit();
        ed.putBoolean("guitar_mode", x);
        ed.commit();
    }
    /**
     * With both defaults in place (managed_remove_ad false, SUSTAINSTATUS true) this returns true,
     * and setting either flag the other way turns ads off.
     */
    public static boolean shouldShowAds(Context context) {
    	return !getBooleanPref(context, "managed_remove_ad") && isSustainStatus(context);
    }
    /**
     * Only the key PRESSURERATIO is read from storage; any other key returns 0.19 without loading
     * prefs.
     */
    public static float getPressureRatio(Context context, String key) {
        float ret = 0.19f;
        if (key.equals("PRESSURERATIO")) {
            initPrefs(context);
            ret = prefs.getFloat("PRESSURERATIO", 0.19f);            
        }
        return ret;
    }
    public static int getMetronomeMode(Context context) {
        initPrefs(context);
        // The mode is stored as a string and parsed, so the default "4" gives 4, and a non-numeric
        // stored value throws NumberFormatException.
        return Integer.parseInt(prefs.getString("METRONOME_MODE", "4"));
    }
    public static void setShowPressPoint(Context context, boolean x) {
        initPrefs(context);
        Editor ed = prefs.edit();
        ed.putBoolean("is_show_press_point", x);
        ed.commit();
    }
    public static int getMetronomeBpm(Context context) {
        initPrefs(context);
        return prefs.getInt("METRONOME_BMP", 88);
    }
    public static void setLastGuitarPluginSoundKey(Context context, String key) {
        initPrefs(context);
        Editor ed = prefs.edit();
        ed.putString("lastguitarpluginsoundkey", key);
        ed.commit();
    }
    public static void setPitchBendEnabled(Context context, boolean x) {
        initPrefs(context);
        Editor ed = prefs.edit();
        ed.putBoolean("is_enable_pitch_bend", x);
        ed.commit();
    }
    public static int getLastGuitarSound(Context context) {
        initPrefs(context);
        // Returns 769 until setLastGuitarSound has stored a value.
        return prefs.getInt("LASTGUITARSOUND", 769);
    }
    public static void setMidiDeviceResponse(Context context, boolean x) {
        initPrefs(context);
        Editor ed = prefs.edit();
        ed.putBoolean("midi_device_is_response", x);
        ed.commit();
    }
    public static int getLastKeyboardSounds(Context context) {
        initPrefs(context);
        // The default depends on the platform level through getSoundFlags, so it is 258 or 257.
        return prefs.getInt("LASTKEYBOARDSOUNDS1", getSoundFlags());
    }
    public static void setRecording(Context context, boolean isRec) {
    	initPrefs(context);
    	Editor ed = prefs.edit();
        ed.putBoolean("IS_RECORDING", isRec);
        ed.commit();
    }
    public static String getLastKeyboardPluginSoundKey(Context context) {
        initPrefs(context);
        // Null means no plugin sound key has been saved for the keyboard.
        return prefs.getString("lastkeyboardpluginsoundkey", null);
    }
    public static boolean isMetronomeOn(Context context) {
        initPrefs(context);
        return prefs.getBoolean("OPEN_METRONOME", false);
    }
    public static boolean isGuitarMode(Context context) {
        initPrefs(context);
        return prefs.getBoolean("guitar_mode", true);
    }
    public static boolean isShowPressPoint(Context context) {
        initPrefs(context);
        return prefs.getBoolean("is_show_press_point", true);
    }
    public static boolean isPitchBendEnabled(Context context) {
        initPrefs(context);
        return prefs.getBoolean("is_enable_pitch_bend", false);
    }
    public static boolean isMidiDeviceResponse(Context context) {
        initPrefs(context);
        return prefs.getBoolean("midi_device_is_response", true);
    }
    public static boolean isRecording(Context context) {
    	initPrefs(context);
    	return prefs.getBoolean("IS_RECORDING", false);
    }
    public static String getLastGuitarPluginSoundKey(Context context) {
        initPrefs(context);
        // Null means setLastGuitarPluginSoundKey has not run yet.
        return prefs.getString("lastguitarpluginsoundkey", null);
    }
    public static int getRecordDownloadIndex(Context context) {
        initPrefs(context);
        // Returns 5 until setRecordDownloadIndex stores a value.
        return prefs.getInt("record_download_index", 5);
    }
    public static long getRecordDownloadTime(Context context) {
        initPrefs(context);
        // Returns 0 until setRecordDownloadTime stores a time.
        return prefs.getLong("record_download_time", 0);
    }
    public static boolean isRecordCountDown(Context context) {
        initPrefs(context);
        return prefs.getBoolean("RECORD_COUNT_DOWN", false);
    }
    public static boolean followsSelectedInstrument(Context context) {
        initPrefs(context);
        return prefs.getBoolean("follow_selected_instrument", false);
    }
    /**
     * Can only set the flag to true; no method here clears it.
     */
    public static void setNotifyAppUpdate(Context context) {
        initPrefs(context);
        Editor ed = prefs.edit();
        ed.putBoolean("notify_app_update", true);
        ed.commit();
    }
    /**
     * Uses the application context, so the static cached instance keeps no reference to an
     * Activity. prefs is assigned before the signature check runs, so later calls skip the check
     * even if this first call ends in exitApp.
     */
    private static void initPrefs(Context context) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            //检查签名
            String pkg = context.getPackageName();
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(
						pkg, PackageManager.GET_SIGNATURES);
				Signature[] signs = info.signatures;
				if (signs.length <= 0) {
					AdUrlGuard.exitApp();
				}
				// These two values are compared with signs[0].hashCode(); a first signature whose
				// hash matches neither value leads to exitApp.
				int releaseKey = -1760696124;
				int altReleaseKey = 1807909229;
				int signKey = signs[0].hashCode();
				if (signKey != releaseKey && signKey != altReleaseKey) {						
					AdUrlGuard.exitApp();
				}
			} catch (NameNotFoundException e) {
				// If the package manager cannot find the app's own package, the outcome is the
				// same as a signature mismatch.
				AdUrlGuard.exitApp();
			}
        }
    }
    
    /**
     * SUSTAINSTATUS defaults to true; only shouldShowAds reads it here.
     */
    private static boolean isSustainStatus(Context context) {
        initPrefs(context);
        return prefs.getBoolean("SUSTAINSTATUS", true);
    }
}
