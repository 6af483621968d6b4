/*
 * Adapter over ChordsLibraryActivity.childChords, read fresh on every call, so replacing that list
 * needs a new adapter or notifyDataSetChanged. The selection is only stored here, so whoever sets
 * it must refresh the list to repaint.
 */
package com.zaldavio.perfectguitar.guitar;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;

/**
 * Rows of the chosen root's variants; the selected row is highlighted and each row's add button
 * appends its chord to the user's list.
 */
final class ChildChordsAdapter extends BaseAdapter implements View.OnClickListener {
	final ChordsLibraryActivity activity;
	/**
	 * -1 means that no row is highlighted.
	 */
	private int selectedPosition = -1;

	ChildChordsAdapter(ChordsLibraryActivity chordsLibraryActivity) {
		activity = chordsLibraryActivity;
	}

	int getSelectedPosition() {
		return selectedPosition;
	}

	void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return activity.childChords.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.childChords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.chords_library_child_item, parent, false);
			// The click listener is attached once per inflated row, and recycled rows keep it.
			convertView.findViewById(R.id.add_chords_bt).setOnClickListener(this);
		}
		((TextView) convertView.findViewById(R.id.child_chords_name)).setText(activity.childChords.get(position).getName());
		// The tag carries this row's position to the shared onClick, and it is reset on every bind
		// because rows are recycled.
		convertView.findViewById(R.id.add_chords_bt).setTag(position);
		// The background is set in both cases because a recycled row may still carry another
		// position's highlight.
		convertView.setBackgroundColor(position == selectedPosition
				? activity.getResources().getColor(R.color.chordslibrary_item_bg_color) : Color.TRANSPARENT);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Chords chord = activity.childChords.get((Integer) v.getTag());
		// contains uses Chords.equals, so a chord already in the list is not added twice and no
		// refresh is sent.
		if (!activity.selectedChordsList.contains(chord)) {
			activity.selectedChordsList.add(chord);
			// The handler then calls notifyDataSetChanged on the selected-chords adapter.
			activity.handler.sendEmptyMessage(ChordsLibraryActivity.UPDATE_SELECTED_CHORDS);
		}
	}
}
