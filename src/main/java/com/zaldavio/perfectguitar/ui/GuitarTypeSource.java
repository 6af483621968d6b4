/*
 * Supplies the four guitar sound types that InstrumentDialog shows for instrument set 1023. Each
 * method returns a parallel array indexed alike. Entry order matters: the adapter highlights
 * position i when the selected mode equals the dialog's modeTypes[i], so these entries must keep
 * that array's order.
 */
package com.zaldavio.perfectguitar.ui;

import com.zaldavio.perfectguitar.R;

final class GuitarTypeSource implements InstrumentSource {

	final InstrumentDialog dialog;

	GuitarTypeSource(InstrumentDialog dialog) {
		this.dialog = dialog;
	}

	public int[] getIconIds() {
		return new int[] { R.drawable.change_guitar_instrument_minyao,
				R.drawable.change_guitar_instrument_gudian,
				R.drawable.change_guitar_instrument,
				R.drawable.change_guitar_instrument_overdrive,};
	}

	public int[] getPreviewIconIds() {
		return new int[] { R.drawable.steel_icon, R.drawable.nylon_icon,
				R.drawable.electric_guitar, R.drawable.overdrive_guitar, };
	}

	public String[] getTitles() {
		return new String[] {
				dialog.resources.getString(R.string.guitar_steel_ins_text),
				dialog.resources.getString(R.string.guitar_nylon_ins_text),
				dialog.resources.getString(R.string.guitar_electric_ins_text),
				dialog.resources.getString(R.string.guitar_overdrive_ins_text) };
	}

	/**
	 * Five names for four titles; loadItems stops at the title count, so the fifth is never read.
	 */
	public String[] getPackageNames() {
		return new String[] { "null", "null", "null", "null", "null" };
	}
}
