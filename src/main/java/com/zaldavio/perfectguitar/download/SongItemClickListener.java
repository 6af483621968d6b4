/*
 * Forwards a row tap to the list's callback as (selectedCategory, position), where position
 * indexes the list the view was initialized with; it does nothing when no callback is set.
 */
package com.zaldavio.perfectguitar.download;

import android.view.View;
import android.widget.AdapterView;

final class SongItemClickListener implements AdapterView.OnItemClickListener {
	
	final SongListView songListView;

	SongItemClickListener(SongListView songListView) {
		this.songListView = songListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (songListView.callback != null) {
			songListView.callback.onResult(songListView.selectedCategory, position);
		}
	}
}
