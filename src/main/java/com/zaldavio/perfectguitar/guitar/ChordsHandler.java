/*
 * Runs on the activity's looper. The bundled JSON is parsed on the first UPDATE_CHILD_CHORDS and
 * cached for later roots.
 */
package com.zaldavio.perfectguitar.guitar;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * What 0 lists the variants of root noteNames[arg1] from the bundled chord list; what 3 refreshes
 * the user's grid.
 */
final class ChordsHandler extends Handler {
	final ChordsLibraryActivity activity;
	private ArrayList<Chords> allChords;

	ChordsHandler(ChordsLibraryActivity chordsLibraryActivity) {
		super();
		activity = chordsLibraryActivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case ChordsLibraryActivity.UPDATE_CHILD_CHORDS:
			if (allChords == null) {
				try {
					allChords = new Gson().fromJson(new InputStreamReader(activity.getAssets().open(
							"guitarchords/all_chords_list.json"), "UTF-8"), new ChordsTypeToken().getType());
				} catch (Exception e) {
					e.printStackTrace();
					// On a read or parse failure the cache becomes an empty list, so later
					// messages find no variants and the load is not retried.
					allChords = new ArrayList<Chords>();
				}
			}
			// arg1 indexes noteNames, and a chord matches only when its base chord string equals
			// that name exactly.
			String root = activity.noteNames[message.arg1];
			activity.childChords = new ArrayList<Chords>();
			for (Chords chord : allChords) {
				if (root.equals(chord.getBaseChords())) {
					activity.childChords.add(chord);
				}
			}
			// A fresh adapter is built for the new list, so any earlier row selection is dropped.
			activity.childChordsAdapter = new ChildChordsAdapter(activity);
			activity.childChordsList.setAdapter(activity.childChordsAdapter);
			break;
		case ChordsLibraryActivity.UPDATE_SELECTED_CHORDS:
			activity.selectedChordsAdapter.notifyDataSetChanged();
			break;
		}
	}
}
