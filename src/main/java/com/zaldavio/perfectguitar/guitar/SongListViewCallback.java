package com.zaldavio.perfectguitar.guitar;

/**
 * Hides or shows the screen's action bar (download and sort) around the controller's list.
 */
interface SongListViewCallback {
	void hideActionBar();

	void showActionBar();
}
