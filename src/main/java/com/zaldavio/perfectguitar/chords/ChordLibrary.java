package com.zaldavio.perfectguitar.chords;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.zaldavio.perfectguitar.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds the installed plugin guitars. A plugin is an installed package whose file holds the
 * samples; downloadPlugin copies them to <app dir>/plugin/<package>/.
 */
public final class ChordLibrary {

	static final String[] PLUGIN_PACKAGES = { "com.perfectpiano.guitar.jazz",
			"com.perfectpiano.guitar.overdrive", "com.perfectpiano.guitar.distortion" };
	/** GM programs (jazz, overdriven, distortion guitar), in PLUGIN_PACKAGES order. */
	static final int[] PLUGIN_PROGRAMS = { 26, 29, 30 };

	private static ChordLibrary instance = null;
	private Context appContext;
	private HashMap<String, ChordImage> images = new HashMap<String, ChordImage>();

	private ChordLibrary(Context context) {
		appContext = context.getApplicationContext();
	}

	public static ChordLibrary getInstance(Context context) {
		if (instance == null) {
			instance = new ChordLibrary(context);
		}
		return instance;
	}

	static String getPluginDir(String packageName) {
		return StoragePaths.getAppDirectory() + File.separator + "plugin" + File.separator
				+ packageName;
	}

	/**
	 * Scans on the caller's thread: each installed plugin is reported, then the end of the scan.
	 */
	public void registerListener(ChordLoadListener listener) {
		PackageManager pm = appContext.getPackageManager();
		images.clear();
		for (int i = 0; i < PLUGIN_PACKAGES.length; i++) {
			ApplicationInfo info;
			try {
				info = pm.getApplicationInfo(PLUGIN_PACKAGES[i], 0);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			Drawable drawable = pm.getApplicationIcon(info);
			Bitmap icon = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, 64, 64);
			drawable.draw(new Canvas(icon));
			ChordImage image = new ChordImage(PLUGIN_PACKAGES[i], String.valueOf(pm
					.getApplicationLabel(info)), icon, PLUGIN_PROGRAMS[i],
					getPluginDir(PLUGIN_PACKAGES[i]));
			images.put(image.getSoundKey(), image);
			listener.onChordImageLoaded(image);
		}
		listener.onChordsLoaded();
	}

	/**
	 * Null when no plugin with this key was found by the last scan.
	 */
	public ChordImage findByKey(String soundKey) {
		return images.get(soundKey);
	}

	/**
	 * Copies the sample entries of the installed package's file into the plugin folder.
	 */
	public void downloadPlugin(ChordImage image, PluginDownloadCallback callback) {
		int copied = 0;
		try {
			ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(
					image.getPackageName(), 0);
			File dir = new File(image.getSoundPath());
			dir.mkdirs();
			ZipFile zip = new ZipFile(info.sourceDir);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = new File(entry.getName()).getName();
				if (entry.isDirectory() || !Arrays.asList(image.getSoundFiles()).contains(name)) {
					continue;
				}
				InputStream in = zip.getInputStream(entry);
				FileOutputStream out = new FileOutputStream(new File(dir, name));
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				copied++;
			}
			zip.close();
		} catch (Exception e) {
			e.printStackTrace();
			copied = 0;
		}
		if (copied == image.getSampleCount()) {
			callback.onDownloadSuccess();
		} else {
			callback.onDownloadFailure();
		}
	}

	public void release() {
		images.clear();
	}
}
