/*
 * Stand-in for the support library's FragmentActivity as the app's own obfuscated copy of
 * android.support.v4 names it (no registry serves these names): an Activity whose d() gives its
 * fragment manager, which resumes its fragments with it and destroys them with it.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
  private final l fragments = new l(this);

  /** getSupportFragmentManager() */
  public final l d() {
    return fragments;
  }

  @Override
  protected void onResume() {
    super.onResume();
    fragments.setResumed(true);
  }

  @Override
  protected void onPause() {
    fragments.setResumed(false);
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    fragments.destroyAll();
    super.onDestroy();
  }
}
