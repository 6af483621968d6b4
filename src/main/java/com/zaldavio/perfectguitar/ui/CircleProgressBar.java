/*
 * Draws a circular progress indicator: a full track circle, a progress arc or wedge starting at
 * the top, and optionally a centred percentage. Attributes set the colors, stroke width, text
 * size, max, text visibility and style. setProgress clamps the value and requests a redraw, and
 * onDraw turns progress over max into both the percentage and the sweep angle.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavio.perfectguitar.StyleableAttrs;

public class CircleProgressBar extends View {
	private Paint paint;
	private int trackColor;
	private int progressColor;
	private int textColor;
	private float textSize;
	private float strokeWidth;
	private int max;
	private int progress;
	private boolean showText;
	private int style = 0;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.paint = new Paint();
		// Indices into knobAttrs: 0 track color, 1 progress color, 2 stroke width, 3 text color, 4
		// text size, 5 max, 6 show text, 7 style (0 outlined arc, 1 filled wedge).
		TypedArray attrsArray = context.obtainStyledAttributes(attrs,
				StyleableAttrs.knobAttrs);
		this.trackColor = attrsArray.getColor(0, Color.RED);
		this.progressColor = attrsArray.getColor(1, Color.GREEN);
		this.textColor = attrsArray.getColor(3, Color.GREEN);
		this.textSize = attrsArray.getDimension(4, 15.0f);
		this.strokeWidth = attrsArray.getDimension(2, 5.0f);
		this.max = attrsArray.getInteger(5, 30);
		this.showText = attrsArray.getBoolean(6, true);
		style = attrsArray.getInt(7, 0);
		attrsArray.recycle();
	}

	public final synchronized int getProgress() {
		return this.progress;
	}

	public final synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * Negative values throw, and values above max are clamped, so progress 40 with max 30 stores
	 * 30. postInvalidate lets this run off the UI thread.
	 */
	public final synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > this.max) {
			progress = this.max;
		}
		if (progress <= this.max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	/**
	 * A step that makes the total negative throws through setProgress; a total past max is
	 * clamped.
	 */
	public final synchronized void incrementProgress(int incrementDegree) {
		int new_progress = this.progress + incrementDegree;
		setProgress(new_progress);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getWidth() / 2;
		// Pulling the radius in by half the stroke keeps the stroke inside the view. Both centre
		// coordinates use half the width, so the circle assumes a square view.
		int radius = (int) (center - this.strokeWidth / 2.0f);

		this.paint.setColor(this.trackColor);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(this.strokeWidth);
		this.paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, this.paint);

		this.paint.setStrokeWidth(0.0f);
		this.paint.setColor(this.textColor);
		this.paint.setTextSize(this.textSize);
		this.paint.setTypeface(Typeface.DEFAULT_BOLD);
		// Float division: progress 15 of max 30 gives 50, and max 0 divides without throwing.
		int percent = (int) ((float) this.progress / this.max * 100.0f);
		float textWidth = this.paint.measureText(percent + "%");

		// The percentage is hidden at 0 percent and in style 1.
		if ((this.showText && percent != 0) && style == 0) {
			canvas.drawText(percent + "%", center - textWidth / 2.0f, center
					+ this.textSize / 2.0f, this.paint);
		}

		this.paint.setStrokeWidth(this.strokeWidth);
		this.paint.setColor(this.progressColor);

		RectF rect = new RectF(center - radius, center - radius, center
				+ radius, center + radius);
		// Any style other than 0 or 1 draws only the track.
		switch (style) {
		case 0:
			this.paint.setStyle(Paint.Style.STROKE);
			// Float division as above, so progress 15 of 30 gives 180.
			canvas.drawArc(rect, -90.0f, this.progress * 360.0f / this.max, false,
					this.paint);
			break;
		case 1:
			this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (this.progress != 0) {
				canvas.drawArc(rect, -90.0f, this.progress * 360.0f / this.max, true,
						this.paint);
			}
		}
	}
}
