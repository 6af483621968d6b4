/*
 * Draws a white label, measured once from a string resource, over the ImageView content. The label
 * is centred horizontally with its baseline at four fifths of the height. onSizeChanged records
 * the size onDraw uses, and before the first size change both sizes are 0.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.ImageView;

import com.zaldavio.perfectguitar.R;

/**
 * Navigation item view that draws its label text.
 * 
 */
public final class NavItemView extends ImageView {

	private float viewHeight, viewWidth;
	private float textWidth;
	private String text;

	private Paint paint;

	public NavItemView(Context context, int stringId) {
		super(context);
        Resources resets = context.getResources();
        float textRawSize= resets.getDimension(R.dimen.nav_item_text);
        
		paint = new Paint();
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setTextSize(textRawSize);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setColor(Color.WHITE);

		text = context.getResources().getString(stringId);
		// Measured once here; onDraw uses this width for centring, so changing the paint or text
		// later would leave it stale.
		textWidth = paint.measureText(text);
	}

	public void offsetLeftAndRight(int offset) {
		super.offsetLeftAndRight(offset);
        
        // On API level 16 and above the view is also invalidated after the shift so it redraws;
        // below that only the shift happens.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
        	this.invalidate();
        }
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// x centres the text: a width of 200 and text width of 80 give 60. y is the baseline: a
		// height of 50 gives 40.
		canvas.drawText(text, (viewWidth - textWidth) / 2, 4.0f * viewHeight / 5, paint);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		viewWidth = w;
		viewHeight = h;
	}
}
