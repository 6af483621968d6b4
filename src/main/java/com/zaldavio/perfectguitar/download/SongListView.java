/*
 * List page of songs wired to the song adapter and row click listener. init hands its arguments to
 * the base class, takes args[1] as the category index, copies the base items into the adapter and
 * attaches it; reset clears the adapter.
 */
package com.zaldavio.perfectguitar.download;

import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;

import com.zaldavio.perfectguitar.ui.ListPage;

public final class SongListView extends ListPage<SongInfo> {
	int selectedCategory;
	
	public SongListView(Context context) {
		super(context);
		listView.setOnItemClickListener(new SongItemClickListener(this));
	}
	
	private ArrayAdapter<SongInfo> songAdapter = new SongListAdapter(this);
	
	@Override
	public final void reset() {
		super.reset();
		songAdapter.clear();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final void init(Object ...args) {
		super.init(args);
		// args[1] must be an Integer; a null value fails on unboxing.
		selectedCategory = (Integer) args[1];
		if (items != null) {
			// addAll is used only above API 11; API 11 and earlier add items one at a time.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				songAdapter.addAll(items);
			} else {
				for (int i = 0; i < items.size(); i++) {
					songAdapter.add(items.get(i));
				}
			}
		}
		listView.setAdapter(songAdapter);
	}
}
