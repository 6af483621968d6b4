/*
 * Forwards plugin download results to PluginFragment's handler as message 1 on failure and 0 on
 * success; both close the install dialog.
 */
package com.zaldavio.perfectguitar.found;

import com.zaldavio.perfectguitar.chords.PluginDownloadCallback;

final class PluginDownloadListener
  implements PluginDownloadCallback
{
  final PluginFragment owner;

  PluginDownloadListener(PluginFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onDownloadFailure()
  {
    this.owner.handler.sendEmptyMessage(1);
  }

  @Override
  public final void onDownloadSuccess()
  {
    this.owner.handler.sendEmptyMessage(0);
  }
}
