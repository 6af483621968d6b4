package com.zaldavio.perfectguitar.guitar;

import android.view.View;

/**
 * Told by a ChordButton that it was clicked, with its position.
 */
interface ChordSelectListener {
	void onChordClick(View button, int position);
}
