/*
 * Stand-in for the support library's FragmentManager as the app's own obfuscated copy of
 * android.support.v4 names it (no registry serves these names): it adds the pager's fragments to
 * its FragmentActivity and runs their lifecycle with the activity's.
 */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class l {
  private final FragmentActivity activity;
  private final ArrayList<Fragment> added = new ArrayList<Fragment>();
  private boolean resumed;

  l(FragmentActivity activity) {
    this.activity = activity;
  }

  /** Makes the fragment's view (view made, a(View, Bundle), then m() if the activity runs). */
  View add(Fragment fragment, ViewGroup container) {
    fragment.activity = activity;
    View view = fragment.a(activity.getLayoutInflater(), container);
    fragment.a(view, null);
    added.add(fragment);
    if (resumed) {
      fragment.m();
    }
    return view;
  }

  void setResumed(boolean resumed) {
    this.resumed = resumed;
    if (resumed) {
      for (Fragment fragment : added) {
        fragment.m();
      }
    }
  }

  void destroyAll() {
    for (Fragment fragment : added) {
      fragment.n();
    }
    added.clear();
  }
}
