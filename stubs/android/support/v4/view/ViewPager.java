/*
 * Stand-in for the support library's ViewPager as the app's own obfuscated copy of
 * android.support.v4 names it (no registry serves these names): a small working pager that shows
 * the current page's fragment view (each page's fragment made once, when first shown), changes
 * page on a(int) and on a horizontal swipe, and tells its bn.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.q;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
  private final SparseArray<View> pages = new SparseArray<View>();
  private final int touchSlop;
  private q adapter;
  private bn listener;
  private int current;
  private float downX;
  private boolean dragging;

  public ViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /** setAdapter */
  public final void a(q adapter) {
    this.adapter = adapter;
    removeAllViews();
    pages.clear();
    show(current);
  }

  /** setCurrentItem: the bn hears of a change of page. */
  public final void a(int item) {
    if (adapter == null || item < 0 || item >= adapter.b() || item == current) {
      return;
    }
    show(item);
    if (listener != null) {
      listener.a(item);
    }
  }

  /** setOnPageChangeListener */
  public final void a(bn listener) {
    this.listener = listener;
  }

  private void show(int item) {
    current = item;
    if (adapter == null || adapter.b() == 0) {
      return;
    }
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setVisibility(GONE);
    }
    View page = pages.get(item);
    if (page == null) {
      page = adapter.a(this, item);
      pages.put(item, page);
      addView(page);
    }
    page.setVisibility(VISIBLE);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downX = event.getX();
      dragging = false;
    } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
      startDrag(event.getX() - downX);
    }
    return dragging;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float dx = event.getX() - downX;
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        dragging = false;
        break;
      case MotionEvent.ACTION_MOVE:
        startDrag(dx);
        if (dragging && listener != null && getWidth() > 0) {
          float offset = -dx / getWidth();
          listener.a(offset < 0 ? current - 1 : current, offset < 0 ? 1 + offset : offset);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (dragging) {
          dragging = false;
          // A drag past a quarter of the width turns the page.
          if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4) {
            a(dx < 0 ? current + 1 : current - 1);
          }
          if (listener != null) {
            listener.b(0);
          }
        }
        break;
    }
    return true;
  }

  private void startDrag(float dx) {
    if (!dragging && Math.abs(dx) > touchSlop) {
      dragging = true;
      if (listener != null) {
        listener.b(1);
      }
    }
  }
}
