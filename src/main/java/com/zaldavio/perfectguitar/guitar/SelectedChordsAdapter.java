/*
 * Backs a grid with ChordsLibraryActivity.selectedChordsList: count, items and names are read from
 * that list at each call. One adapter instance is the click listener of every remove button, and
 * each button's tag carries the position it was last bound to, so a click removes that entry and
 * posts UPDATE_SELECTED_CHORDS to the activity's handler.
 */
package com.zaldavio.perfectguitar.guitar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;

/**
 * Grid cells of the user's chord list (read at bind time, as loadChordsList may replace it); each
 * cell's remove button takes its chord out.
 */
final class SelectedChordsAdapter extends BaseAdapter implements View.OnClickListener {
	final ChordsLibraryActivity activity;

	SelectedChordsAdapter(ChordsLibraryActivity chordsLibraryActivity) {
		activity = chordsLibraryActivity;
	}

	@Override
	public int getCount() {
		return activity.selectedChordsList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.selectedChordsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.chords_library_selected_item, parent, false);
			// The listener is set only when a cell is inflated; recycled cells keep it.
			convertView.findViewById(R.id.remove_chords_bt).setOnClickListener(this);
		}
		((TextView) convertView.findViewById(R.id.selected_chords_name)).setText(activity.selectedChordsList.get(position).getName());
		// Reset on every bind, because a recycled cell may now show another position.
		convertView.findViewById(R.id.remove_chords_bt).setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The cast to int picks remove(int index) rather than remove(Object); the change is
		// announced by the handler message, not by notifyDataSetChanged here.
		activity.selectedChordsList.remove((int) (Integer) v.getTag());
		activity.handler.sendEmptyMessage(ChordsLibraryActivity.UPDATE_SELECTED_CHORDS);
	}
}
