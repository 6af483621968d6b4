/*
 * Stand-in for the support library's Fragment as the app's own obfuscated copy of
 * android.support.v4 names it (no registry serves these names). Its fragment manager (l) calls
 * a(LayoutInflater, ViewGroup), then a(View, Bundle), then m() on each resume, and n() at the end.
 */
package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
  FragmentActivity activity;

  /** onCreateView */
  public View a(LayoutInflater inflater, ViewGroup container) {
    return null;
  }

  /** onViewCreated */
  public void a(View view, Bundle savedInstanceState) {
  }

  /** onResume */
  public void m() {
  }

  /** onDestroy */
  public void n() {
  }

  /** getActivity() */
  public final FragmentActivity c() {
    return activity;
  }

  /** startActivity(Intent): an ActivityNotFoundException goes to the caller. */
  public final void a(Intent intent) {
    activity.startActivity(intent);
  }
}
