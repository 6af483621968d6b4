/*
 * Draws a vertical fretboard for one chord: six strings as columns, 21 bars bounding 20 fret
 * spaces, position dots, and per string a finger marker, grey circle or mute mark taken from the
 * chord's capo and fingers arrays. onMeasure derives the spacing that onDraw and setChords use, so
 * a chord set before the first measure scrolls by zero. setScrollView must be called before
 * setChords, which scrolls that ScrollView to just above the lowest pressed fret. Bitmaps are
 * decoded once in the constructor and released by recycleBitmaps.
 */
package com.zaldavio.perfectguitar.guitar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.zaldavio.perfectguitar.R;

public class ShowChordsView extends FrameLayout{

	private Context context;	
	private Paint paint;
	ScrollView scrollView;

	int paddingTop;
	int paddingLeft;
	int paddingRight;
	int paddingBottom;
	int fretSpacingY;
	int stringSpacing;

	int viewHeight;
	int viewWidth;

	int gridHeight;
	int gridWidth;

	private int stringColor;
	private int fretColor;

	private Bitmap stringBitmap;
	private Bitmap capoBitmap;
	private Bitmap thumbBitmap;
	private Bitmap fingerBitmap;
	private Bitmap noSoundBitmap;

	int capoWidth;

	private Rect drawRect;
	private Chords chords = null;

	/**
	 * Frets that get a dot; entry 4, fret 12, gets a pair of dots, and the others get one centred
	 * dot.
	 */
	int[] fretMarkers = { 3, 5, 7, 9, 12, 15, 17, 19 };

	int[] stringWidthRes = new int[] { R.dimen.string_6, R.dimen.string_5,
			R.dimen.string_4, R.dimen.string_3, R.dimen.string_2,
			R.dimen.string_1 };

	int[] stringWidths = new int[6];

	/**
	 * This 20 is replaced in the constructor by the rivet_radius dimension.
	 */
	private int rivetRadius = 20;
	private int fingerRadius;
	int noSoundHalfWidth;

	public ShowChordsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);

		stringColor = Color.parseColor("#9a9890");
		fretColor = Color.parseColor("#c6905f");

		drawRect = new Rect();

		stringBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.show_chords_string_img);
		capoBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.show_chords_capo_img);
		thumbBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.guitar_solo_seekbar_thumb);
		fingerBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.finger_point_img);
		noSoundBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.no_sound_img);

		for (int i = 0; i < 6; i++) {
			stringWidths[i] = (int) context.getResources().getDimension(
					stringWidthRes[i]);
		}
		capoWidth = (int) context.getResources().getDimension(
				R.dimen.show_chords_capo_width);
		rivetRadius = (int) context.getResources().getDimension(
				R.dimen.rivet_radius);
		fingerRadius = (int) context.getResources().getDimension(
				R.dimen.finger_press_redius);
		
		// This half-width is also used vertically, so the mute mark is drawn square.
		noSoundHalfWidth = noSoundBitmap.getWidth() /2;
		
		// FrameLayout skips onDraw by default; without this call the board is never painted.
		setWillNotDraw(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewHeight = getMeasuredHeight();
		viewWidth = getMeasuredWidth();

		paddingTop = getPaddingTop();
		paddingBottom = getPaddingBottom();
		paddingLeft = getPaddingLeft();
		paddingRight = getPaddingRight();

		// Example: a 500-pixel-wide view with 25 padding on each side gives gridWidth 450 and
		// stringSpacing 90. Integer division drops remainders, so the last string or bar can fall
		// a few pixels short of the grid edge.
		gridHeight = viewHeight - paddingTop - paddingBottom;
		gridWidth = viewWidth - paddingLeft - paddingRight;

		stringSpacing = gridWidth / 5;// 6个弦之间有5个空间
		fretSpacingY = gridHeight / 20;// 20个格
	}

	public void setChords(Chords chords) {
		this.chords = chords;
		invalidate();
		//矫正图片显示位置
		int[] capo = this.chords.getCapo();
		// Capo values 1 to 19 are pressed frets, and values above 20 count as fret value minus 20.
		// Values 0 and 20 and negative values are skipped, so a chord with none of these ends at
		// 20 - 2 = 18.
		int minFret = 20;
		for (int fret : capo) {
			if (fret > 0 && fret < 20 ) {
				if (fret < minFret) {
					minFret = fret;
				}
			} else if (fret > 20){
				if (fret - 20 < minFret) {
					minFret = fret - 20;
				}
			}
		}
		// This leaves two frets of margin, floored at 0: a lowest fret of 5 scrolls to 3 ×
		// fretSpacingY pixels, and a lowest fret of 1 scrolls to the top.
		if ((minFret - 2) >= 0) {
			minFret = minFret - 2;
		} else {
			minFret = 0;
		}
		scrollView.scrollTo(0, minFret * fretSpacingY);
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void recycleBitmaps() {
		// Each field becomes null after its recycle, so the view must not draw again or call this
		// a second time afterwards.
		if (!stringBitmap.isRecycled()) {
			stringBitmap.recycle();
			stringBitmap = null;
		}
		if (!capoBitmap.isRecycled()) {
			capoBitmap.recycle();
			capoBitmap = null;
		}
		if (!thumbBitmap.isRecycled()) {
			thumbBitmap.recycle();
			thumbBitmap = null;
		}
		if (!fingerBitmap.isRecycled()) {
			fingerBitmap.recycle();
			fingerBitmap = null;
		}
		if (!noSoundBitmap.isRecycled()) {
			noSoundBitmap.recycle();
			noSoundBitmap = null;
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(stringColor);
		// 先画琴弦
		for (int i = 0; i < 6; i++) {
			// String i is centred on paddingLeft + i × stringSpacing, with its own thickness.
			drawRect.left = paddingLeft + i * stringSpacing - stringWidths[i]
					/ 2;
			drawRect.right = paddingLeft + i * stringSpacing + stringWidths[i]
					/ 2;
			drawRect.top = paddingTop;
			drawRect.bottom = paddingTop + gridHeight;
			canvas.drawBitmap(stringBitmap, null, drawRect, paint);
		}

		// 画品
		paint.setStrokeWidth(10);
		// Rows 0 to 20 give 21 bars, each spanning from the outer edge of the first string to the
		// outer edge of the last.
		for (int i = 0; i < 21; i++) {
			drawRect.left = paddingLeft - stringWidths[0] / 2;
			drawRect.right = paddingLeft + gridWidth + stringWidths[5]
					/ 2;
			drawRect.top = paddingTop + i * fretSpacingY - capoWidth / 2;
			drawRect.bottom = paddingTop + i * fretSpacingY + capoWidth
					/ 2;
			canvas.drawBitmap(capoBitmap, null, drawRect, paint);

			// 画小圆点
			if (i == fretMarkers[0] || i == fretMarkers[1]
					|| i == fretMarkers[2] || i == fretMarkers[3]
					|| i == fretMarkers[5] || i == fretMarkers[6]
					|| i == fretMarkers[7]) {
				// A single dot is centred on the whole view's width and halfway between bars i - 1
				// and i. With paddingTop 0 and fretSpacingY 100, fret 3 centres at y 250.
				drawRect.left = viewWidth / 2 - rivetRadius / 2;
				drawRect.right = viewWidth / 2 + rivetRadius / 2;
				drawRect.top = paddingTop + i * fretSpacingY - fretSpacingY / 2
						- rivetRadius / 2;
				drawRect.bottom = paddingTop + i * fretSpacingY - fretSpacingY
						/ 2 + rivetRadius / 2;
				canvas.drawBitmap(thumbBitmap, null, drawRect, paint);
			} else if (i == fretMarkers[4]) {
				// 画品上的两个小原点
				drawRect.left = paddingLeft + 2 * stringSpacing - stringSpacing
						/ 2 - rivetRadius / 2;
				drawRect.right = paddingLeft + 2 * stringSpacing - stringSpacing
						/ 2 + rivetRadius / 2;
				drawRect.top = paddingTop + i * fretSpacingY - fretSpacingY / 2
						- rivetRadius / 2;
				drawRect.bottom = paddingTop + i * fretSpacingY - fretSpacingY
						/ 2 + rivetRadius / 2;
				canvas.drawBitmap(thumbBitmap, null, drawRect, paint);

				drawRect.left = paddingLeft + 4 * stringSpacing - stringSpacing
						/ 2 - rivetRadius / 2;
				drawRect.right = paddingLeft + 4 * stringSpacing - stringSpacing
						/ 2 + rivetRadius / 2;
				drawRect.top = paddingTop + i * fretSpacingY - fretSpacingY / 2
						- rivetRadius / 2;
				drawRect.bottom = paddingTop + i * fretSpacingY - fretSpacingY
						/ 2 + rivetRadius / 2;
				canvas.drawBitmap(thumbBitmap, null, drawRect, paint);
			}

		}

		// 画手指位置
		if (chords != null) {
			// capo and fingers are read at the same index, so fingers must be at least as long as
			// capo; capo[j] is drawn on column 5 - j, which puts index 0 in the rightmost column.
			int[] capo = chords.getCapo();
			int[] fingers = chords.getFingers();
			for (int j = 0, count = capo.length; j < count; j++) {
				if (capo[j] > 0 && capo[j] < 20) {
					int centerX = paddingLeft + (5 - j) * stringSpacing;
					int centerY = paddingTop + (capo[j]) * fretSpacingY
							- (fretSpacingY / 2);
					drawRect.left = centerX - fingerRadius;
					drawRect.right = centerX + fingerRadius;
					drawRect.top = centerY - fingerRadius;
					drawRect.bottom = centerY + fingerRadius;
					canvas.drawBitmap(fingerBitmap, null, drawRect, paint);
					paint.setColor(Color.BLACK);
					paint.setTextSize(30);
					paint.setFakeBoldText(true);
					// The text is shifted left by half its measured width, and that half-width ×
					// 1.5 is reused as the downward baseline offset.
					int textHalfOffset = (int) paint.measureText(""
							+ fingers[j]) / 2;
					canvas.drawText("" + fingers[j], centerX - textHalfOffset,
							centerY + textHalfOffset * 3 / 2, paint);

				} else if (capo[j] > 20) {
					// 先画背景圆
					int centerX = paddingLeft + (5 - j) * stringSpacing;
					// A value above 20 draws a grey filled circle in space value - 20, e.g. 23
					// lands in fret space 3, with the finger number on it.
					int centerY = paddingTop + (capo[j] - 20) * fretSpacingY
							- (fretSpacingY / 2);
					paint.setColor(Color.GRAY);
					canvas.drawCircle(centerX, centerY,
							fingerRadius, paint);
					paint.setColor(Color.BLACK);
					paint.setTextSize(30);
					int textHalfOffset = (int) paint.measureText(""
							+ fingers[j]) / 2;
					canvas.drawText("" + fingers[j], centerX - textHalfOffset,
							centerY + textHalfOffset * 3 / 2, paint);
					
				} else if (capo[j] == -1) {
					// A value of -1 centres the mute mark on bar 0 at paddingTop, above the first
					// fret space; values 0 and 20 draw nothing.
					int centerX = paddingLeft + (5 - j) * stringSpacing;
					int centerY = paddingTop + (1) * fretSpacingY
							- fretSpacingY;
					drawRect.left = centerX - noSoundHalfWidth;
					drawRect.right = centerX + noSoundHalfWidth;
					drawRect.top = centerY - noSoundHalfWidth;
					drawRect.bottom = centerY + noSoundHalfWidth;
					canvas.drawBitmap(noSoundBitmap, null, drawRect, paint);
				}
			}
		}
	}
}
