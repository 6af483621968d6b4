/*
 * Sizes its second child as the control bar: full width, top-aligned, and as tall as the measured
 * height divided by 5.447. This is the same ratio FretboardView uses for its head band. onMeasure
 * computes the height before onLayout applies it.
 */
package com.zaldavio.perfectguitar.guitar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zaldavio.perfectguitar.R;

public class GuitarContentView extends FrameLayout {

	View controlBar = null;
	FrameLayout.LayoutParams controlBarParams = null;
	private int controlBarHeight;
	
	public GuitarContentView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	controlBar = findViewById(R.id.guitar_control_bar);
    }

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Adjusts the bar only while controlBar is unset; once it is assigned, later layouts leave
		// the bar alone.
		if (controlBar == null) {
			controlBar = getChildAt(1);
			controlBarParams = (FrameLayout.LayoutParams)controlBar.getLayoutParams();
			if (controlBarParams != null) {
				// Params are rewritten only when the height differs, because setLayoutParams
				// requests another layout pass.
				if (controlBarParams.height != controlBarHeight) {
					controlBarParams.width = LayoutParams.MATCH_PARENT;
					controlBarParams.height = controlBarHeight;
					controlBarParams.gravity = Gravity.TOP;
					controlBar.setLayoutParams(controlBarParams);
				}
			} else {
				controlBarParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						controlBarHeight);
				controlBarParams.gravity = Gravity.TOP;
				controlBar.setLayoutParams(controlBarParams);
			}
			
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		controlBarHeight = (int)(getMeasuredHeight()/5.447f);
	}
}
