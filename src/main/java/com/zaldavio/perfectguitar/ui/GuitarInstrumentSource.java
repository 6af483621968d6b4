/*
 * Supplies one guitar entry for InstrumentDialog when its instrument set is 4096. The same icon
 * serves as preview, and the title is read from the dialog's resources.
 */
package com.zaldavio.perfectguitar.ui;

import com.zaldavio.perfectguitar.R;

final class GuitarInstrumentSource implements InstrumentSource {

	final InstrumentDialog dialog;

	GuitarInstrumentSource(InstrumentDialog dialog) {
		this.dialog = dialog;
	}
	

	public int[] getIconIds() {
		return new int[] { R.drawable.add_guitar_icon };
	}

	public int[] getPreviewIconIds() {
		return new int[] { R.drawable.add_guitar_icon };
	}

	public String[] getTitles() {
		return new String[] { dialog.resources.getString(R.string.nav_guitar)};
	}

	/**
	 * Returns four names for a single title, but loadItems reads only as many entries as there are
	 * titles, so only the first is used.
	 */
	public String[] getPackageNames() {
		return new String[] {"null","null","null","null"};
	}
}
