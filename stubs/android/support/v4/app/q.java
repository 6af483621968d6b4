/*
 * Stand-in for the support library's FragmentPagerAdapter as the app's own obfuscated copy of
 * android.support.v4 names it (no registry serves these names): a(int) gives a page's fragment,
 * b() the page count; the pager asks a(ViewGroup, int) for a page's view.
 */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class q {
  private final l manager;

  public q(l manager) {
    this.manager = manager;
  }

  /** getItem(position) */
  public abstract Fragment a(int position);

  /** getCount() */
  public abstract int b();

  /** instantiateItem: adds the page's fragment and gives its view. */
  public final View a(ViewGroup container, int position) {
    return manager.add(a(position), container);
  }
}
