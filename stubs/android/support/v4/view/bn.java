/*
 * Stand-in for the support library's ViewPager.OnPageChangeListener as the app's own obfuscated
 * copy of android.support.v4 names it (no registry serves these names).
 */
package android.support.v4.view;

public interface bn {
  /** onPageSelected(position) */
  void a(int position);

  /** onPageScrolled(position, positionOffset) */
  void a(int position, float positionOffset);

  /** onPageScrollStateChanged(state): 0 idle, 1 dragging */
  void b(int state);
}
