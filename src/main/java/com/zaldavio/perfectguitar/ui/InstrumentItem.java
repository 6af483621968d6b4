/*
 * Holds one grid entry: icon and preview bitmaps, a title, a package name used for the installed
 * check, a built-in flag, and an optional ChordImage. The adapter compares that ChordImage's
 * instrument id against the dialog's selected id. The resource-id constructor decodes both bitmaps
 * and marks the entry not built in, while the four-argument bitmap constructor marks it built in.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zaldavio.perfectguitar.chords.ChordImage;

public final class InstrumentItem {

	private Bitmap iconBitmap;
	private Bitmap previewBitmap;
	private ChordImage instrument;

	private String title;
	private String packageName;
	private boolean builtIn;

	/**
	 * The key argument becomes the package name.
	 */
	public InstrumentItem(Resources resources, int iconId, int previewIconId,
			String title, String key) {
		this(BitmapFactory.decodeResource(resources, iconId), BitmapFactory
				.decodeResource(resources, previewIconId), title, key, false);
	}

	public InstrumentItem(Bitmap iconBitmap, Bitmap previewBitmap,
			String title, String key) {
		this(iconBitmap, previewBitmap, title, key, true);
	}

	public InstrumentItem(Bitmap iconBitmap, Bitmap previewBitmap, String title,
			String packageName, boolean builtIn) {

		this.iconBitmap = iconBitmap;
		this.previewBitmap = previewBitmap;
		this.title = title;
		this.builtIn = builtIn;
		this.packageName = packageName;
	}

	public String getTitle() {
		return this.title;
	}

	public void setInstrument(ChordImage instrument) {
		this.instrument = instrument;
	}
	
	/**
	 * False until setInstrument has been given a non-null ChordImage, so such items never match a
	 * selected id.
	 */
	public boolean hasInstrumentId(int id) {
		return instrument != null && id == instrument.getInstrumentId();
	}

	public Bitmap getPreviewBitmap() {
		return previewBitmap;
	}

	public ChordImage getInstrument() {
		return instrument;
	}

	public String getPackageName() {
		return this.packageName;
	}

}
