/*
 * Turns numbered messages into changes to PluginFragment's install dialog on the handler's thread.
 * Message 2 shows the dialog and runs a version check, while 0 and 1, which PluginDownloadListener
 * sends on success and failure, both close it. Other codes change nothing.
 */
package com.zaldavio.perfectguitar.found;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.check.VersionCheck;

final class DialogHandler extends Handler
{
  final PluginFragment owner;

  DialogHandler(PluginFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      break;
    case 2:
      // A dialog that is still showing is reused, so repeated 2 messages during a download open
      // only one. A dialog the user cancelled is no longer showing and gets replaced.
      if ((this.owner.installDialog == null) || (!this.owner.installDialog.isShowing()))
      {
        this.owner.installDialog = new Dialog(this.owner.getActivity(), R.style.customDialogStyle);
        View dialogView = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.init_plugin_dialog, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.owner.installDialog.addContentView(dialogView, layoutParams);
        this.owner.installDialog.setCancelable(true);
        this.owner.installDialog.show();
        VersionCheck.checkVersion(this.owner.getActivity());
      }
      break;
    case 0:
      if ((this.owner.installDialog != null) && (this.owner.installDialog.isShowing()))
      {
        this.owner.installDialog.dismiss();
        // Cleared so the next 2 builds a new dialog.
        this.owner.installDialog = null;
      }
      break;
    case 1:
      if ((this.owner.installDialog != null) && (this.owner.installDialog.isShowing()))
      {
        this.owner.installDialog.dismiss();
        this.owner.installDialog = null;
      }
      break;
    }
    super.handleMessage(msg);
  }
}
