/*
 * Searches every category for songs whose title contains the submitted text, ignoring case, and
 * replaces the activity's content with a list of the matches. Typing alone does nothing. A blank
 * submit is ignored but still consumed. After a search, showingCategories is false, so taps index
 * searchResults and a back release restores the pager.
 */
package com.zaldavio.perfectguitar.download;

import android.widget.SearchView;

import com.zaldavio.perfectguitar.ui.ListPage;

import java.util.ArrayList;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
	private final SearchView searchView;
	final DownloadMoreSongsActivity activity;

	SearchQueryListener(
			DownloadMoreSongsActivity activity, SearchView searchView) {
		this.activity = activity;
		this.searchView = searchView;
	}

	@Override
	public final boolean onQueryTextChange(String newText) {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final boolean onQueryTextSubmit(String query) {
		if (query != null && query.trim().length() > 0) {
			
			if (activity.searchResults == null) {
				activity.searchResults = new ArrayList<SongInfo>();
			} else {
				activity.searchResults.clear();
			}
			
			int count = activity.categorySongs.size();
			for (int i = 0; i < count; i++) {
				ArrayList<SongInfo> songList = activity.categorySongs.get(i);
				int songTotal = songList.size();
				
				for (int j = 0; j < songTotal; j++) {
					SongInfo song = songList.get(j);
					// Example: query "BLUE" matches the title "Moonblue Waltz".
					if (song.title.toLowerCase().contains(query.toLowerCase())) {
						activity.searchResults.add(song);
					}
				}
			}
			
			ListPage<SongInfo> songListView = new SongListView(activity);
			songListView.setCallback(activity);
			// Category -1 marks the results list and reaches onResult as args[0].
			songListView.init(activity.searchResults, -1);
			
			activity.setContentView(songListView.getView());
			activity.showingCategories = false;
			
			// Clears and collapses the search box for the next query.
			searchView.setQuery(null, false);
			searchView.setIconified(true);
		}
		return true;
	}
}
