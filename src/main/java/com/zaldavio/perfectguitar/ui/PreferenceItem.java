package com.zaldavio.perfectguitar.ui;

/**
 * A settings row, known by its view id.
 */
public interface PreferenceItem {
	int getItemId();
}
