package com.zaldavio.perfectguitar.ui;

/**
 * Told when a settings row's switch changes.
 */
public interface OnItemChangeListener {
	void onItemChanged(PreferenceItem item, boolean checked);
}
