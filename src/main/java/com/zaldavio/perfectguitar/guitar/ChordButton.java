package com.zaldavio.perfectguitar.guitar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;

/**
 * A chord button that reports its clicks, with its position, to a ChordSelectListener. Its own
 * size is chords_bt_width with margin_padding_5 on each side; a parent may give other params.
 */
final class ChordButton extends TextView implements View.OnClickListener {
	final int position;
	final ChordSelectListener listener;
	Chords chord;
	private boolean chordSelected = false;

	ChordButton(Context context, int position, ChordSelectListener listener) {
		super(context);
		this.position = position;
		this.listener = listener;
		int margin = (int) context.getResources().getDimension(R.dimen.margin_padding_5);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) context.getResources().getDimension(R.dimen.chords_bt_width),
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(margin, margin, margin, margin);
		setLayoutParams(params);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.chords_item_bt_unselect);
		setOnClickListener(this);
	}

	public final boolean isChordSelected() {
		return chordSelected;
	}

	public final void setChordSelected(boolean selected) {
		chordSelected = selected;
	}

	public final void setChord(Chords chord) {
		this.chord = chord;
	}

	@Override
	public final void onClick(View view) {
		listener.onChordClick(this, position);
	}
}
