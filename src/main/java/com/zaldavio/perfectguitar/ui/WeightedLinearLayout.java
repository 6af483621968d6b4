/*
 * A LinearLayout whose width is fixed to a share of the display width: 85 percent in portrait, 55
 * percent in landscape.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

public class WeightedLinearLayout extends LinearLayout {
	private float landscapeRatio;
	private float portraitRatio;

    public WeightedLinearLayout(Context context) {
        this(context, null);
    }

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.landscapeRatio = 0.55F;
        this.portraitRatio = 0.85F;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Resources resources = this.getContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        // Portrait means the display is strictly taller than it is wide, so a square display uses
        // the landscape ratio.
        boolean portraitMode = displayWidth < displayMetrics.heightPixels;
        float viewWidth = (float)displayWidth * 
        		(portraitMode ? this.portraitRatio : this.landscapeRatio);
        
        // Example: a 1080 px wide portrait screen gives 918 px.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)viewWidth, View.MeasureSpec.EXACTLY);
        // Replaces the parent's width spec with an exact size and passes the height spec through
        // unchanged; a 1920 px landscape screen gives 1056 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
