/*
 * Control strip above the fretboard, showing one of two alternatives chosen by setModeVisible. One
 * is a chord bar of selectable chord buttons with library and scroll buttons; the other is a seek
 * bar that scrolls the fret neck. onFinishInflate looks up and wires the child views. setFretboard
 * must be called before chords are set or clicked, since both push the selection into the
 * FretboardView. Chord buttons act as a single choice: clicking one selects it and deselects the
 * rest, and clicking the selected one clears the fretboard's chord. Seek bar progress goes
 * straight to the fretboard as a pixel scroll offset, within the range computed in onMeasure.
 */
package com.zaldavio.perfectguitar.guitar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.screen.DisplayUtils;

import java.util.ArrayList;

public class GuitarControlBar extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ChordSelectListener{
	
	private LinearLayout chordsContainer;
	HorizontalScrollView chordsScrollView;
	boolean scrolling = false;
	private Context context;
	LinearLayout chordsModeBar;
	SeekBar fretSeekBar;	
	ChordSelectListener chordListener;
	private ArrayList<Chords> chordList;
	FretboardView fretboard;
	/**
	 * Same dimension as FretboardView's fret column width, which keeps the scroll range in step
	 * with the drawn neck.
	 */
	int capoDistance;
	int chordButtonWidth;
	int rhythmButtonWidth;
	ImageButton libraryButton;
	ImageButton scrollButton;
	int margin;
	/**
	 * Room for seven buttons, each with a margin on both sides, plus the outer margins. Example:
	 * button width 100 and margin 5 give 110 * 7 + 10 = 780.
	 */
	int chordsViewWidth;
	/**
	 * Seek range in pixels, set in onMeasure.
	 */
	int maxProgress;
	

	public GuitarControlBar(Context context, AttributeSet attrs) {    	
		super(context, attrs);		
		this.context = context;
		chordListener = this;
		capoDistance = (int)this.context.getResources().getDimension(R.dimen.capo_distence);
		rhythmButtonWidth = (int)this.context.getResources().getDimension(R.dimen.select_guitar_rhythm_bt_width)*2;
		chordButtonWidth = (int)this.context.getResources().getDimension(R.dimen.chords_bt_width);
		margin = (int) this.context.getResources().getDimension(R.dimen.margin_padding_5);
		chordsViewWidth = (chordButtonWidth + margin*2)*7 + margin*2;
	}
	
	@Override
	public final void onChordClick(View v, int position) {
		ChordButton button = (ChordButton) v;
		if (button.isChordSelected()) {
			button.setBackgroundResource(R.drawable.chords_item_bt_unselect);
			button.setTextColor(context.getResources().getColor(R.color.chord_item_text_color_unselect));
			button.setChordSelected(false);
			fretboard.setChords(null);
		} else {
			button.setBackgroundResource(R.drawable.chords_item_bt_select);
			button.setTextColor(context.getResources().getColor(R.color.chord_item_text_color_select));
			button.setChordSelected(true);
			fretboard.setChords(chordList.get(position));
		}
		// Every other button is reset, so at most one stays selected.
		int count = chordsContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i != position) {
				ChordButton otherButton = (ChordButton)chordsContainer.getChildAt(i);
				otherButton.setBackgroundResource(R.drawable.chords_item_bt_unselect);
				otherButton.setTextColor(context.getResources().getColor(R.color.chord_item_text_color_unselect));
				otherButton.setChordSelected(false);
			}
		}
	}
	
	public final void setFretboard(FretboardView board) {
		fretboard = board;
	}
	
	/**
	 * Rebuilds one button per chord, none selected, so the fretboard plays no chord.
	 */
	public final void setChords(ArrayList<Chords> list) {
		chordList = list;
		// Clearing here stops the fretboard from playing a chord from the previous list.
		fretboard.setChords(null);
		chordsContainer.removeAllViews();
		if (list != null && list.size() > 0) {
			int index = 0;
			int count = list.size();
			for (index = 0; index < count; index++) {
				ChordButton button = new ChordButton(context, index, chordListener);
				button.setText(list.get(index).getName());
				button.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);  
				button.setTextColor(context.getResources().getColor(R.color.chord_item_text_color_unselect));
				button.setChord(list.get(index));
				button.setSoundEffectsEnabled(false);
				chordsContainer.setGravity(Gravity.CENTER_VERTICAL);
				chordsContainer.addView(button);
			}
			chordsContainer.invalidate();
		}

		// Fewer than seven chords fit without scrolling, so the view wraps its content and the
		// scroll button hides. Seven or more get the fixed seven-button width and the scroll
		// button.
		if (list == null || list.size() < 7) {
			scrollButton.setVisibility(View.GONE);
			chordsScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		} else {
			scrollButton.setVisibility(View.VISIBLE);
			chordsScrollView.setLayoutParams(new LinearLayout.LayoutParams(chordsViewWidth, LayoutParams.MATCH_PARENT));
		}
	}
	
	public final void setModeVisible(boolean visible) {
		// Exactly one of the chord bar and the seek bar is visible after each call.
		if (visible) {
			chordsModeBar.setVisibility(View.VISIBLE);
			fretSeekBar.setVisibility(View.GONE);
		} else {
			chordsModeBar.setVisibility(View.GONE);
			fretSeekBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scroll_chords_list:
			// Moves focus one step right within the chord list.
			chordsScrollView.arrowScroll(FOCUS_RIGHT);
			break;
		case R.id.open_chordslibrary:
			Intent intent = new Intent(context, ChordsLibraryActivity.class);
			((GuitarActivity) context).startActivityForResult(intent, 1);
			break;
		}

	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		chordsContainer = (LinearLayout)findViewById(R.id.chords_content_view);
		chordsModeBar = (LinearLayout)findViewById(R.id.chords_mode_bar);
		fretSeekBar = (SeekBar)findViewById(R.id.fretboard_seek_bar);
		chordsScrollView = (HorizontalScrollView)findViewById(R.id.chords_content_scrollview);
		libraryButton = (ImageButton)findViewById(R.id.open_chordslibrary);
		scrollButton = (ImageButton)findViewById(R.id.scroll_chords_list);
		// Starts at the seven-button width; setChords narrows it for short lists.
		chordsScrollView.setLayoutParams(new LinearLayout.LayoutParams(chordsViewWidth, LayoutParams.MATCH_PARENT)); 
		
		fretSeekBar.setOnSeekBarChangeListener(this);
		libraryButton.setOnClickListener(this);
		scrollButton.setOnClickListener(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int screenWidth = DisplayUtils.getScreenWidth((GuitarActivity)context, false);
		// The range covers 21 fret columns (the head plus frets 1 to 20) minus one screen width,
		// so full progress brings the last column to the screen's right edge. Example:
		// capoDistance 100 and a screen width of 1280 give 820.
		maxProgress = capoDistance*21 - screenWidth;
		fretSeekBar.setMax(maxProgress);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress becomes the scroll offset for programmatic and user changes alike. Before
		// setFretboard is called, changes are ignored.
		if (fretboard != null) {
			fretboard.setScrollOffset(progress);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
