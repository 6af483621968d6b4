package com.zaldavio.perfectguitar.guitar;

/**
 * Told by LearnSongListController whether the sort action applies: 1 shows it, any other value
 * hides it.
 */
interface SongListCallback {
	void setSortVisible(int visible);
}
