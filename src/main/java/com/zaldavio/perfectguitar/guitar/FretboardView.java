/*
 * Hosts six BowstringView children, one per guitar string in child order, and turns touches,
 * device MIDI notes and chord events into notes on a shared SampledPlayer. Touches go through
 * onTouchEvent. There stringAtY maps y to a string and fretAtX maps x to a fret, then
 * noteForString and playFret start the note and redraw that string's child. Lifting a finger,
 * cancelling, or moving to a new string or fret ends the note through releaseTouch. basicMode,
 * read once from the activity, switches between chord play and free fret play: in chord play a
 * touched string sounds the selected chord's fret for it, and free fret play runs over a
 * scrollable drawn neck. The geometry fields set in onMeasure are used by both drawing and
 * hit-testing, so both rely on a measure pass having run.
 */
package com.zaldavio.perfectguitar.guitar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.PlaybackCallback;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;
import com.zaldavio.perfectguitar.audio2.SampledPlayer;
import com.zaldavio.perfectguitar.audio2.SoundPlayer;
import com.zaldavio.perfectguitar.midifile.event.ChordEvent;
import com.zaldavio.perfectguitar.midifile.event.NoteEvent;
import com.zaldavio.perfectguitar.device.DeviceManager;
import com.zaldavio.perfectguitar.device.NoteEventListener;
import com.zaldavio.perfectguitar.screen.KeyedList;
import com.zaldavio.perfectguitar.midi.NoteListener;
import com.zaldavio.perfectguitar.midi.ScoreHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FretboardView extends LinearLayout implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		NoteEventListener, PlaybackCallback {

	/**
	 * The measured height divided by this gives the head band, and the remaining 4.447 parts form
	 * the neck. GuitarContentView sizes its control bar with the same ratio.
	 */
	private static final float BODY_NECK_RATIO = 5.447f;
	/**
	 * Geometry fields below are recomputed in pixels by onMeasure.
	 */
	int neckHeight;
	int bodyTop;
	private int neckLength;
	private int stringSpacing;
	
	int viewWidth;
	int headHeight;
	
	int[] stringFrets = new int[6];
	
	private Context context;
	
	SampledPlayer player;
	
	/**
	 * Live touches keyed by pointer id. An entry is created the first time a pointer is seen and
	 * removed on its up event or on cancel.
	 */
	private KeyedList<TouchPoint> touchPoints = new KeyedList<TouchPoint>();

	private Paint paint;
	/**
	 * Scratch rectangle reused as the destination of every bitmap drawn in onDraw.
	 */
	Rect headRect = new Rect();
	
	GuitarActivity activity;
	private ExecutorService executor;
	private NoteListener scoreListener;
	
	static final int[] PITCH_BASE_LOW = {50,46,42,38,34,30};
	static final int[] PITCH_BASE_MID = {65,61,57,53,49,45};
	static final int[] PITCH_BASE_HIGH = {80,76,72,68,64,60};
	static final int[] PITCH_BASE_TOP = {100,96,92,88,84,80};
	static final int[][] PITCH_BASES = {PITCH_BASE_LOW, PITCH_BASE_MID, PITCH_BASE_HIGH, PITCH_BASE_TOP};
	
	/**
	 * Width of a drawn fret bar; the constructor overwrites it from resources.
	 */
	private int capoWidth = 32;	
	/**
	 * Horizontal neck scroll in pixels, set from the control bar's seek bar. fretAtX adds it to x
	 * and onDraw subtracts it from positions.
	 */
	int scrollOffset = 0;
	/**
	 * Width of one fret column. The head fills the first column, and GuitarControlBar builds its
	 * scroll range from the same dimension.
	 */
	private int fretDistance;
			
	Bitmap headBitmap;	
	Bitmap capoBitmap;
	KeyedList<Bitmap> rivetBitmaps;
	
	int lineColor;
	
	/**
	 * Read once in the constructor; preference changes do not update it.
	 */
	boolean basicMode;
	boolean showPressPoint;
	boolean pitchBendEnabled;
	
	/**
	 * Chord selected in the control bar, or null. In basicMode its per-string frets decide what a
	 * touched string plays.
	 */
	Chords chords;

	/**
	 * The context must be a GuitarActivity or the cast fails. The player is obtained with this
	 * view as callback, so onPlaybackChanged can swap it later.
	 */
	public FretboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		activity = (GuitarActivity) this.context;
		// addListener returns the current player, and the cast assumes it is a SampledPlayer.
		player = (SampledPlayer)activity.addListener(this);
		// Cached pool handed to each BowstringView child and used by strumChord; shutdownExecutor
		// stops it.
		executor = Executors.newCachedThreadPool();
		paint = new Paint();
		rivetBitmaps = new KeyedList<Bitmap>();
		paint.setColor(Color.WHITE);
		lineColor = Color.parseColor("#C0C0C0");
		paint.setStrokeWidth(18);
		paint.setDither(true);
		paint.setAntiAlias(true);
		
		// Registered here and unregistered in releaseResources, so each constructed view must be
		// released.
		AppSettings.registerPrefListener(this.context, this);
		
		basicMode = activity.isGuitarMode();		
		
		showPressPoint = AppSettings.isShowPressPoint(context);
		pitchBendEnabled = AppSettings.isPitchBendEnabled(context);
		
		// Inlay bitmaps keyed by fret number. onDraw looks them up by fret index and only asks for
		// these keys.
		rivetBitmaps.put(3,
				BitmapFactory.decodeResource(context.getResources(), R.drawable.guitar_rivet_3));
		
		rivetBitmaps.put(5,
				BitmapFactory.decodeResource(context.getResources(), R.drawable.guitar_rivet_5));
		
		rivetBitmaps.put(7,
				BitmapFactory.decodeResource(context.getResources(), R.drawable.guitar_rivet_7));
		
		rivetBitmaps.put(9,
				BitmapFactory.decodeResource(context.getResources(), R.drawable.guitar_rivet_9));
		
		rivetBitmaps.put(12,
				BitmapFactory.decodeResource(context.getResources(), R.drawable.guitar_rivet_12));
		
		rivetBitmaps.put(15,
				BitmapFactory.decodeResource(context.getResources(), R.drawable.guitar_rivet_15));
		
		rivetBitmaps.put(17,
				BitmapFactory.decodeResource(context.getResources(), R.drawable.guitar_rivet_17));
		
		rivetBitmaps.put(19,
				BitmapFactory.decodeResource(context.getResources(), R.drawable.guitar_rivet_19));
		
		capoBitmap = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.capo_img);
		
		// The head picture follows the last chosen guitar sound; see isNotSpecialKey for how the
		// choice is made.
		loadHeadBitmap(isNotSpecialKey(AppSettings.getLastGuitarSound(this.context)));

		fretDistance = (int)context.getResources().getDimension(R.dimen.capo_distence);
		capoWidth = (int)context.getResources().getDimension(R.dimen.capo_width);

		// Children must exist before any note path calls getChildAt(string).
		addBowstrings();

		// -1 marks each string as having no fret.
		for (int i = 0; i < 6; i++) {
			stringFrets[i] = -1;
		}
	}
	
	/**
	 * Buckets a touch pressure into levels 0 to 3, with each threshold exclusive. For example, 0.6
	 * gives 2, and exactly 0.66 also gives 2.
	 */
	public static int pressureLevel(float pressure) {
		if (pressure > 0.66f) {
			return 3;
		} else if (pressure > 0.58f) {
			return 2;
		} else if (pressure > 0.49f) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Chooses the fret a touched string sounds and returns the player's note, or -1 if nothing
	 * played. In basicMode the touched fret is ignored and the selected chord's fret for that
	 * string is used instead: a negative fret mutes the string, a fret above 20 falls back to
	 * open, and with no chord the string plays open. In fret mode the touched fret is played
	 * directly.
	 */
	private int noteForString(int stringIndex, int fret, float pressure) {
		int midiNote = -1;
		if (basicMode) {
			if (chords != null) {
				int chordFret = chords.getCapo()[stringIndex];
				if (chordFret >= 0 && chordFret <= 20) {
					midiNote = playFret(stringIndex, chordFret, pressure);
				} else if (chordFret < 0){
					midiNote = -1;
				} else {
					midiNote = playFret(stringIndex, 0, pressure);
				}
			} else {
				midiNote = playFret(stringIndex, 0, pressure);
			}
		} else {
			midiNote = playFret(stringIndex, fret, pressure);
		}

		return midiNote;
	}

	/**
	 * Ends a touch's note only if one was started (note is not -1). basicMode stops the string
	 * outright, while fret mode schedules a release.
	 */
	private void releaseTouch(TouchPoint touch) {
		if (touch.note != -1 ) {
			if (basicMode) {
				player.scheduleStopNote(touch.string);
			} else {
				player.scheduleReleaseNote(touch.string);
			}
		}
	}

	/**
	 * Callers pass isNotSpecialKey, so the nylon and steel sounds get guitar_head_img and every
	 * other sound gets guitar_head_img1.
	 */
	private void loadHeadBitmap(boolean useSpecial) {		
		if (useSpecial) {
			headBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.guitar_head_img1);
		} else {
			headBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.guitar_head_img);
		}
	}
	
	/**
	 * Maps y to a string index 0 to 5 by counting bands of stringSpacing, starting from headHeight
	 * in basicMode or from bodyTop in fret mode. Above that start it returns -1, and anything past
	 * the sixth band clamps to 5. Example: headHeight 199, stringSpacing 147 and y 500 give 301 /
	 * 147 = 2.
	 */
	private int stringAtY(float y) {
		int string = -1;

		if (basicMode && y > headHeight) {
			string = (int) ((y - headHeight) / stringSpacing);
		} else if (!basicMode && y > bodyTop) {
			string = (int) ((y - bodyTop) / stringSpacing);
		}

		if (string > 5) {
			string = 5;
		}

		return string;
	}

	/**
	 * Looks up the note for a string and fret in FretTables, starts it with playPressedNote and
	 * returns what the player returns. Frets outside 0 to 20, or a null player, give -1. The
	 * string's child is redrawn, and in fret mode with showPressPoint its press marker moves to
	 * this fret.
	 */
	private int playFret(int stringIndex, int fret, float pressure) {

		int midiNote = -1;

		if (fret < 0 || fret > 20) {
			return -1;
		}

		int fretNote = FretTables.fretNotes[stringIndex][fret];
		
		if (player != null) {			
			midiNote = player.playPressedNote(stringIndex, fretNote, pressure);
			BowstringView stringView = (BowstringView) getChildAt(stringIndex);
			stringView.requestRedraw();
			if (!basicMode && showPressPoint) {
				stringView.setCapo(fret, scrollOffset, 0);
			}
		}
		
		return midiNote;
	}

	/**
	 * Touches inside the first column (the head) always give fret 0, whatever the scroll.
	 * Elsewhere the scroll offset is added before dividing by the column width, and results past
	 * 20 fall back to 0. Example: fretDistance 100, scrollOffset 250 and x 180 give 430 / 100 = 4.
	 */
	private int fretAtX(float x) {
		int fret = 0;
		
		if ((int) (x / fretDistance) > 0) {			
			fret = (int) (scrollOffset + x) / fretDistance;
			if(fret > 20) {
				fret = 0;
			}
		} else {
			fret = 0;
		}
		
		return fret;
	}
	
	/**
	 * True for every sound except the nylon and steel guitars.
	 */
	private static boolean isNotSpecialKey(int key) {
		return key != InstrumentManager.NYLON_GUITAR && key != InstrumentManager.STEEL_GUITAR;
	}
	
	/**
	 * Adds six equally weighted rows, so child index equals string index, which every
	 * getChildAt(string) cast to BowstringView relies on.
	 */
	private void addBowstrings() {
		for (int i = 0; i < 6; i++) {			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight = 1;
			BowstringView stringView = new BowstringView(context, i, executor);			
			addView(stringView, lp);
		}
	}
	
	/**
	 * Starts the note for a string and fret at the given velocity and returns it. It returns -1
	 * for a fret outside 0 to 20 or a missing player. Unlike playFret, fret mode moves the marker
	 * whether or not showPressPoint is set.
	 */
	public final int playNote(int string, int fret, int velocity) {
		int note = -1;
		if (fret >= 0 && fret <= 20 && player != null)  {
			note = FretTables.fretNotes[string][fret];
			player.startNote(string, note, velocity);
			BowstringView stringView = (BowstringView) getChildAt(string);
			stringView.requestRedraw();
			if (!basicMode) {
				stringView.setCapo(fret, scrollOffset, 0);
			}
		}
		
		return note;
	}
	
	/**
	 * Only basicMode stops strings here; in fret mode the call does nothing.
	 */
	public final void stopAllStrings() {
		if (basicMode) {
			for (int i = 0; i < 6; i++) {
				player.scheduleStopNote(i);
			}
		}
	}
	
	/**
	 * postInvalidate can be called from any thread to request the redraw.
	 */
	public final void setScrollOffset(int offset) {
		scrollOffset = offset;
		postInvalidate();
	}
	
	/**
	 * Passes the fret straight to the player's bendPitch for that string; chord events arrive
	 * here.
	 */
	public final void setStringFret(int string, int fret) {
		player.bendPitch(string, fret);
	}

	/**
	 * Device notes are shifted down by 21 before playPitch, so its 19 to 63 window accepts
	 * incoming notes 40 to 84.
	 */
	@Override
	public final void onNoteOn(NoteEvent event) {
		playPitch(event.note - 21, event.velocity, event.getChannel());
	}

	@Override
	public final void onChordEvent(ChordEvent event) {
		setStringFret(event.getStringIndex(), event.getFret());
	}
	
	/**
	 * A null score leaves the player's listener unchanged, and so does a score that yields no
	 * listener.
	 */
	public final void setScore(ScoreHolder score) {
		if (score != null) {
			scoreListener = score.createListener();
			if (scoreListener != null) {
				scoreListener.setInstrument(player.getProgram());
				player.setListener(scoreListener);
			}
		}
	}
	
	/**
	 * Swaps in the new player; the cast assumes playback always supplies a SampledPlayer.
	 */
	@Override
	public final void onPlaybackChanged(SoundPlayer player) {
		this.player = (SampledPlayer)player;
	}
	
	public final void setChords(Chords chord) {
		chords = chord;
	}
	
	/**
	 * With no chord the frets default to all zeros, so every string is strummed open. The strum
	 * runs on the executor, so this must not be called after shutdownExecutor has set it to null.
	 */
	public final void strumChord(boolean playUp, float pressure) {
		int[] chordFrets = chords != null ? chords.getCapo() : new int[6];
		executor.execute(new StrumTask(this, playUp, chordFrets, pressure));
	}
	
	public final void shutdownExecutor() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}
	
	/**
	 * Uses the same 19 to 63 window as playPitch, so only notes that playPitch could have played
	 * are stopped.
	 */
	public final void stopMidiNote(int midiNote) {
		if (midiNote <= 63 && midiNote >= 19)
			player.stopBend(midiNote);
	}
	
	/**
	 * Picks the string whose open note is closest at or below midiNote, and uses the difference as
	 * the fret. Ties keep the lower string index. Example: 5 above string 2's open note and 10
	 * above string 4's gives string 2, fret 5. velocity goes to bendChannel, and channel to setCapo
	 * as the pointer type.
	 */
	public final void playPitch(int midiNote, int velocity, int channel) {
		
		if (midiNote > 63 || midiNote < 19) { // Ignore voice ranges that aren't playable on the guitar
			return;
		}
		
		int string = 0;
		int fret = 20; // Don't ever want a fret value higher than 20, ignore the returned value of the loop if equals to fret
		int minDistance = fret;
		
		// A string qualifies only if its open note is at or below midiNote and fewer than 20 steps
		// away. The strict comparison keeps the lower index on ties. If no string qualifies,
		// string 0 and fret 20 are used.
		for (int i = 0; i < 6; i++) { 
			int dist = Math.abs(midiNote - FretTables.openStringNotes[i]);
			if (dist < minDistance && midiNote >= FretTables.openStringNotes[i]) {
				minDistance = dist;
				string = i;
			}
		}
		
		fret = minDistance;  
		
		if (fret < 0 || fret > 20 || player == null) {
			return;
		}
		
		int fretNote = FretTables.fretNotes[string][fret];
		player.bendChannel(fretNote, velocity);
		BowstringView stringView = (BowstringView) getChildAt(string);
		stringView.requestRedraw();
		if (!basicMode) {
			stringView.setCapo(fret, scrollOffset, channel);
		}
	}

	/**
	 * Applies the same shift of 21 as onNoteOn, so each note-off matches its note-on.
	 */
	@Override
	public final void onNoteOff(NoteEvent event) {
		stopMidiNote(event.note - 21);
	}

	/**
	 * Detaches the score listener from both this view and the player.
	 */
	public final void clearScore() {
		scoreListener = null;
		player.clearListener();
	}

	/**
	 * Sets this view as the device manager's note listener; releaseResources sets it back to null.
	 */
	public final void registerDevice() {
		DeviceManager manager = DeviceManager.getInstance(this.context);
		manager.setNoteEventListener(this);
	}
	
	/**
	 * Undoes the constructor. It detaches from the device, recycles the inlay, capo, head and
	 * per-string bitmaps, then unregisters the preference listener. The view must not draw in fret
	 * mode afterwards, because onDraw uses these bitmaps.
	 */
	public final void releaseResources() {		
		DeviceManager.getInstance(this.context).setNoteEventListener(null);
		if (rivetBitmaps != null) {
			int size = rivetBitmaps.size();
			for (int i = 0; i < size; i++) {
				Bitmap bmp = rivetBitmaps.valueAt(i);
				if (!bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
		
		if (capoBitmap != null && !capoBitmap.isRecycled()) {
			capoBitmap.recycle();
			capoBitmap = null;
		}
		
		if (headBitmap != null && !headBitmap.isRecycled()) {
			headBitmap.recycle();
			headBitmap = null;
		}
	
		for (int i = 0; i < 6; i++) {
			BowstringView stringView = (BowstringView) getChildAt(i);
			stringView.recycleBitmaps();
		}
		
		AppSettings.unregisterPrefListener(context, this);
	}

	/**
	 * Silences all channels, then sets every string shaking; hideHead clears only the shaking.
	 */
	public final void showHead() {
		player.stopChannels();
		for (int i = 0; i < 6; i++) {
			BowstringView stringView = (BowstringView) getChildAt(i);
			stringView.setShaking(true);
		}
	}
	
	public final void hideHead() {
		for (int i = 0; i < 6; i++) {
			BowstringView stringView = (BowstringView) getChildAt(i);
			stringView.setShaking(false);
		}
	}

	/**
	 * Fret mode pushes the string rows below bodyTop through top padding and paints the head, fret
	 * bars and inlays behind them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!basicMode) {
			
			setPadding(0, bodyTop, 0, 0);
			
			// The head picture fills the first fret column from the bottom of the head band to the
			// view's bottom, and it does not scroll.
			headRect.top = headHeight;
			headRect.left = 0;
			headRect.right = fretDistance;
			headRect.bottom = getMeasuredHeight();
			
			canvas.drawBitmap(headBitmap,
					null,
					headRect, paint);
			

			// Fret bar i is centred on the line fretDistance*(i+1), the right edge of column i. It
			// is drawn only when its left edge is right of the head column and not past viewWidth.
			// Example: fretDistance 100, capoWidth 32, scrollOffset 0 and i 1 give x 184.
			for (int i = 1; i < 21; i++) {
				int x = fretDistance*(i+1) - (capoWidth/2) - scrollOffset;
				if (x > fretDistance) {
					if (x <= viewWidth) {
						headRect.top = bodyTop;
						headRect.left = x;
						headRect.right = headRect.left + capoWidth;
						headRect.bottom = headHeight + neckLength;
						canvas.drawBitmap(capoBitmap,
								null,
								headRect, paint);
					}
				}

				// Single inlays are squares one string spacing wide, centred in column i at mid
				// neck. They are drawn only when they lie entirely right of the head and inside
				// the view.
				if (i == 3 || i == 5 || i == 7 || i == 9
						|| i == 15 || i == 17 || i == 19) {
					int x2 = fretDistance*i + fretDistance/2 - stringSpacing/2 - scrollOffset;
					if (x2 > fretDistance) {
						if (x2 + stringSpacing <= viewWidth) {
							headRect.left = x2;
							headRect.top = bodyTop + neckHeight/2 - stringSpacing/2;
							headRect.right = headRect.left + stringSpacing;
							headRect.bottom = headRect.top + stringSpacing;
															
							canvas.drawBitmap(rivetBitmaps.get(i),
									null,
									headRect, paint);
						}
					}
				} else if (i == 12) {
					int x2 = fretDistance*i + fretDistance/2 - stringSpacing/2 - scrollOffset;
					if (x2 > fretDistance) {
						if (x2 + stringSpacing <= viewWidth) {
							headRect.left = x2;
							headRect.top = bodyTop + stringSpacing*2 - stringSpacing/2;
							headRect.right = headRect.left + stringSpacing;
							headRect.bottom = headRect.top + stringSpacing;

							canvas.drawBitmap(rivetBitmaps.get(i),
									null,
									headRect, paint);
							
							headRect.top = bodyTop + stringSpacing*4 - stringSpacing/2;
							headRect.bottom = headRect.top + stringSpacing;
							
							canvas.drawBitmap(rivetBitmaps.get(i),
									null,
									headRect, paint);
						}
					}
				}

			}

		} else {
			// basicMode draws no neck; only the string rows are pushed below the head band.
			setPadding(0, headHeight, 0, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Splits the measured height into a head band and a neck, then places bodyTop 5.1% of the neck
	 * below the head. Fret mode removes that offset from the neck before dividing it into six
	 * string bands. Example: height 1089 gives headHeight 199, neckLength 884 and bodyTop 244,
	 * with stringSpacing 139 in fret mode or 147 in basicMode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);                                         
		
		headHeight = (int) (getMeasuredHeight() / BODY_NECK_RATIO);
		neckLength = (int) (headHeight * (BODY_NECK_RATIO - 1));
		viewWidth = getMeasuredWidth();
		bodyTop = (int) (headHeight + neckLength * 0.051f);
		
		if (!basicMode) {
			neckHeight = neckLength - (int) (neckLength * 0.051f); // Neck height with the distance from the headstock subtracted out
		} else {
			neckHeight = neckLength;
		}
		
		stringSpacing = neckHeight / 6;
	}

	/**
	 * Keeps the cached flags in step with settings. A new guitar sound reloads the head picture
	 * and redraws.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals("guitar_mode")) {
			// Mode changes need no update here
		} else if (key.equals("is_show_press_point")) {
			showPressPoint = AppSettings.isShowPressPoint(context);
		} else if(key.equals("is_enable_pitch_bend")) {
			pitchBendEnabled = AppSettings.isPitchBendEnabled(context);
		} else if (key.equals("LASTGUITARSOUND")) {
			loadHeadBitmap(isNotSpecialKey(AppSettings.getLastGuitarSound(context)));
			postInvalidate();
		}
	}
	
	/**
	 * Every branch returns true, so the view keeps receiving the rest of each gesture. Down events
	 * create or reuse the pointer's TouchPoint and start a note. Up events release and forget it,
	 * cancel releases all, and moves re-play or bend depending on mode.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int pointerId;
		TouchPoint touch;
		int fret;
		int string;
		float y;

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			pointerId = event.getPointerId(0);
			y = event.getY(0);
			string = stringAtY(y);
			if (string != -1) {
				fret = fretAtX(event.getX(0));
				if (!touchPoints.containsKey(pointerId)) {
					touchPoints.put(pointerId, new TouchPoint(this));
				}
				touch = touchPoints.get(pointerId);
				touch.string = string;
				touch.fret = fret;
				
				// downY is the reference point for measuring vertical bend travel during moves.
				touch.downY = y;
				if (touch.string >= 0) {
					touch.note = noteForString(string, fret, event.getPressure(0));
				}
			}

			return true;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			// The shift extracts the index of the pointer that went down, and its id is then
			// looked up from that index.
			int pointerIndex = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			pointerId = event.getPointerId(pointerIndex);
			y = event.getY(pointerIndex);
			string = stringAtY(y);
			if (string != -1) {
				fret = fretAtX(event.getX(pointerIndex));
				if (!touchPoints.containsKey(pointerId)) {
					touchPoints.put(pointerId, new TouchPoint(this));
				}
				touch = touchPoints.get(pointerId);

				touch.string = string;
				touch.fret = fret;
				
				touch.downY = y;
				if (touch.string >= 0) {
					touch.note = noteForString(string, fret, event.getPressure(pointerIndex));
				}
			}
			
			return true;
		}
		case MotionEvent.ACTION_UP: {
			// On ACTION_UP the only remaining pointer is at index 0.
			pointerId = event.getPointerId(0);
			touch = touchPoints.get(pointerId);
			if (touch != null) {
				releaseTouch(touch);
				touchPoints.remove(pointerId);
			}
			
			return true;
		}
		case MotionEvent.ACTION_CANCEL: {
			// Releases every tracked note, because no up events will follow a cancel.
			for (int i = 0; i < touchPoints.size(); i++) {
				releaseTouch(touchPoints.valueAt(i));
			}
			touchPoints.clear();
			return true;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			int pointerIndex = action >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			pointerId = event.getPointerId(pointerIndex);
			touch = touchPoints.get(pointerId);
			if (touch != null) {
				releaseTouch(touch);
				touchPoints.remove(pointerId);
			}
			
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			
			int numPointers = event.getPointerCount();
						
			for (int i = 0; i < numPointers; i++) {
				pointerId = event.getPointerId(i);
				y = event.getY(i);
				
				string = stringAtY(y);
				// A pointer above the strings ends the loop, so pointers after it in this event
				// are not processed.
				if (string == -1) {
					break;
				}
				fret = fretAtX(event.getX(i));
				if (!touchPoints.containsKey(pointerId)) {
					touchPoints.put(pointerId, new TouchPoint(this));
				}
				touch = touchPoints.get(pointerId);
				
				// basicMode re-plucks only when the finger crosses onto another string, so sliding
				// across the strings strums them.
				if (basicMode) {
					if (string >= 0) {
						if (string != touch.string) {
							releaseTouch(touch);
							touch.string = string;
							touch.fret = fret;
							if (touch.string >= 0) {
								touch.note = noteForString(string, fret, event.getPressure(i));
							}
						}
					}
				} else if (string >= 0) {
					// With pitch bend on, a fret change plays the new fret. Staying on the same
					// fret turns vertical travel from downY into a bend of 10 to 20: one step per
					// quarter string spacing, capped at 10 steps. Example: stringSpacing 139 gives
					// steps of 34 px, so 80 px of travel gives 2 steps and a bend of 12.
					if (pitchBendEnabled) {
						if (fret != touch.fret) {							
							releaseTouch(touch);
							
							touch.string = string;
							touch.fret = fret;
							if (touch.string >= 0) {
								touch.note = noteForString(string, fret, event.getPressure(i));
							}
						} else {
							
							int currentMidiNote = FretTables.fretNotes[touch.string][touch.fret];
							int bend;
							if (!basicMode && y > bodyTop) {
								bend = (int)(Math.abs(y - touch.downY)/(stringSpacing/4));
							} else {
								bend = 0;
							}
							
							if (bend > 10) {
								bend = 10;
							} 
							
							bend += 10;
						
							player.setVolumeBend(touch.note, currentMidiNote, bend);
						}
							
					} else if (fret != touch.fret || string != touch.string) {
						releaseTouch(touch);
						
						touch.string = string;
						touch.fret = fret;
						if (touch.string >= 0) {
							touch.note = noteForString(string, fret, event.getPressure(i));
						}
					}
				}
			}

			return true;
		}
		}

		return true;
	}
}
