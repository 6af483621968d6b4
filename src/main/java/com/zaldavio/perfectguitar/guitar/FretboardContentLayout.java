/*
 * Splits a frame into three regions from its own measured size. onMeasure computes a top band, a
 * content area and a right column from the height, the width and GuitarActivity's background split
 * ratio. On the first layout onLayout fetches child 0 for top padding, child 1 for the bottom-left
 * content area and child 2 for the bottom-right column, and applies those sizes. The children are
 * cached after that pass, so later measurements do not reach them.
 */
package com.zaldavio.perfectguitar.guitar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.zaldavio.perfectguitar.AppSettings;

public class FretboardContentLayout extends FrameLayout {
    LayoutParams unusedParams = null;
    LayoutParams bottomParams = null;
    LayoutParams rightParams = null;
    View topView = null;
    View bottomView = null;
    View rightView = null;

    /**
     * Computed in onMeasure and read in onLayout, which runs after it.
     */
    private int contentHeight;
    private int topHeight;
    private int paddingTop;
    private int contentWidth;
    private int rightWidth;
    private int rightMargin;
    /**
     * Read once at construction, so a later settings change needs a new view.
     */
    private boolean guitarMode;

    public FretboardContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        guitarMode = AppSettings.isGuitarMode(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Needs at least three children: getChildAt returns null past the count, and the calls on
        // the result would throw.
        if(topView == null) {
            topView = getChildAt(0);
            topView.setPadding(0, paddingTop, 0, 0);
        }
        if(bottomView == null) {
            bottomView = getChildAt(1);
            bottomParams = (LayoutParams) bottomView.getLayoutParams();
            if(bottomParams == null) {
                bottomParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
                bottomParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                bottomView.setLayoutParams(bottomParams);
            } else {
                // setLayoutParams requests another layout, so it is called only when the size
                // differs, which keeps layout passes from repeating.
                if(bottomParams.width != (contentWidth) || bottomParams.height != contentHeight) {
                    bottomParams.width = contentWidth;
                    bottomParams.height = contentHeight;
                    bottomParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    bottomParams.leftMargin = 0;
                    bottomView.setLayoutParams(bottomParams);
                }
            }
        }
        if(rightView == null) {
            rightView = getChildAt(2);
            rightParams = (LayoutParams) rightView.getLayoutParams();
            if(rightParams == null) {
                rightParams = new FrameLayout.LayoutParams(rightWidth,
                        contentHeight);
                rightParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                rightParams.rightMargin = rightMargin;
                rightView.setLayoutParams(rightParams);
            } else {
                if(rightParams.width != (rightWidth) || rightParams.height != contentHeight) {
                    rightParams.width = rightWidth;
                    rightParams.height = contentHeight;
                    rightParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    rightParams.rightMargin = rightMargin;
                    rightView.setLayoutParams(rightParams);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The top band is 1/5.447 of the height and the content the rest: a height of 1089 gives
        // topHeight 199 and contentHeight 889.
        contentHeight = (int) (getMeasuredHeight() / 5.447f * 4.447f);

        rightWidth = (int) (contentHeight/3.0f);
        // Centres the right column in the width*ratio strip: with width 2000 and ratio 0.25 the
        // strip is 500, rightWidth 296, rightMargin 102 and contentWidth 1500.
        rightMargin = (((int)(getMeasuredWidth() * GuitarActivity.getBackgroundSplitRatio())) - rightWidth)/2;
        contentWidth = (int) (getMeasuredWidth() * (1 - GuitarActivity.getBackgroundSplitRatio()));
        topHeight = (int) (getMeasuredHeight() / 5.447f);
        // Outside guitar mode the top child also skips 5.1% of the content height: 199 + 45 = 244
        // in the example above.
        if(!guitarMode) {
            paddingTop = topHeight + (int) (contentHeight * 0.051f);
        } else {
            paddingTop = topHeight;
        }
    }
}
