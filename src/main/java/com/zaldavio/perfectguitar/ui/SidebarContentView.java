/*
 * A sidebar panel that slides a third of its width in or out by animating its scroll offset with a
 * Scroller.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SidebarContentView extends FrameLayout {
	Context context;
	private Scroller scroller;
	
	public SidebarContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.scroller = new Scroller(context);
	}
	
	public final void open() {
		int offset = this.getMeasuredWidth() / 3;
		// Example: width 900 gives offset 300; open moves scroll x from -300 to 0 in 450 ms, and
		// close moves it from 0 to -300, instantly when not animated.
		this.scroller.startScroll(-offset, 0, offset, 0, 450);
		this.invalidate();
	}
	
	public final void close(boolean animate) {
		int offset = this.getMeasuredWidth() / 3;
		int duration = animate ? 450 : 0;
		this.scroller.startScroll(0, 0, -offset, 0, duration);
		this.invalidate();
	}
	
	@Override
	public void computeScroll() {
		if(this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			this.postInvalidate();
		}
	}
}
