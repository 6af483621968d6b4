/*
 * Slides a content layer sideways to reveal a sidebar. smoothScrollBy animates the offset over 450
 * ms and sets the scrolling flag, smoothScrollHome returns the offset to 0 and clears the flag,
 * and computeScroll applies the Scroller's position each frame. While the flag is set, a
 * touch-down on the uncovered area asks the hosting BaseActivity to close the sidebar.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.zaldavio.perfectguitar.BaseActivity;

public class HorizontalScrollLayout extends FrameLayout {
	private int measuredWidth;
	private boolean scrolling;
	private Scroller scroller;
	private Context context;
	
	public HorizontalScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scrolling = false;
	    this.context = context;
		this.scroller = new Scroller(context);
	}

	public final void smoothScrollBy(int dx) {
		this.scroller.startScroll(this.getScrollX(), 0, dx, 0, 450);
	    this.invalidate();
	    this.scrolling = true;
	}
	
	public final void smoothScrollHome(boolean animate) {
		int dx = -this.getScrollX();
		int duration = animate ? 450 : 0;
		
		this.scroller.startScroll(this.getScrollX(), 0, dx, 0, duration);
	    this.invalidate();
	    this.scrolling = false;
	}
	
	public final boolean isScrolling() {
		return this.scrolling;
	}
	
	@Override
	public void computeScroll() {
		if(this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			this.postInvalidate();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A touch counts as uncovered area when its x lies left of
		// measuredWidth minus the scroll offset.
		boolean intercepted;
		// a touch on the uncovered area closes the sidebar
		if(ev.getAction() == MotionEvent.ACTION_DOWN && this.scrolling && (float)(this.measuredWidth - this.getScrollX()) - ev.getX() > 0.0f) {
			((BaseActivity)this.context).closeSidebar();
			intercepted = true;
		} else {
			intercepted = super.onInterceptTouchEvent(ev);
		}

		return intercepted;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Read before super.onMeasure, so this holds the previous pass's width, and 0 before the
		// first pass.
		this.measuredWidth = this.getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
