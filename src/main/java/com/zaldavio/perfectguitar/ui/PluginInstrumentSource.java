/*
 * Supplies three plugin sound entries for InstrumentDialog when instrumentSet is 4095, with icons
 * reused as previews. Each entry's package name is what InstrumentAdapter looks for among
 * installed packages for the badge. In plugin mode the adapter also compares it with the last
 * plugin key stored in AppSettings.
 */
package com.zaldavio.perfectguitar.ui;

import com.zaldavio.perfectguitar.R;

final class PluginInstrumentSource implements InstrumentSource {

	final InstrumentDialog dialog;

	PluginInstrumentSource(InstrumentDialog dialog) {
		this.dialog = dialog;
	}

	public int[] getIconIds() {
		return new int[] { 
				R.drawable.add_plugin_jazz,
				R.drawable.add_plugin_overdrive,
				R.drawable.add_plugin_distortion, };
	}

	public int[] getPreviewIconIds() {
		return new int[] {
				R.drawable.add_plugin_jazz,
				R.drawable.add_plugin_overdrive,
				R.drawable.add_plugin_distortion, };
	}

	public String[] getTitles() {
		return new String[] { 
				dialog.resources.getString(R.string.add_plugin_jazz),
				dialog.resources.getString(R.string.add_plugin_overdrive),
				dialog.resources.getString(R.string.add_plugin_distortion),
				};
	}

	/**
	 * Thirteen names are listed, but loadItems reads only as many as there are titles, so only the
	 * first three reach the dialog. They must stay in the same order as the titles.
	 */
	public String[] getPackageNames() {
		return new String[] { 
				"com.perfectpiano.guitar.jazz", 
				"com.perfectpiano.guitar.overdrive",
				"com.perfectpiano.guitar.distortion",
				"com.perfectpiano.drum.larsulrich", 
				"com.perfectpiano.drum.analogkit",
				"com.perfectpiano.keyboards.elepiano", 
				"com.perfectpiano.keyboards.stringensemble",
				"com.perfectpiano.keyboards.yamahap200", 
				"com.perfectpiano.guitar.acousticbass",
				"com.perfectpiano.keyborad.cello",
				"com.perfectpiano.keyboards.flute", 
				"com.perfectpiano.keyboards.saporanosax",
				"com.perfectpiano.keyboards.violin", };
	}
}
