/*
 * Receives InstrumentManager's plugin scan results for PluginFragment. Each loaded ChordImage is
 * stored by package name, and once loading ends each listed plugin package is checked for
 * installation. An installed plugin gets its mark shown, and if its data folder is missing, the
 * install dialog and a download are started.
 */
package com.zaldavio.perfectguitar.found;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.chords.ChordImage;
import com.zaldavio.perfectguitar.chords.ChordLoadListener;

import java.io.File;

final class PluginScanListener
  implements ChordLoadListener
{
  final PluginFragment owner;

  PluginScanListener(PluginFragment owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onChordImageLoaded(ChordImage image)
  {
    this.owner.pluginInfos.put(image.getPackageName(), image);
  }

  @Override
  public final void onChordsLoaded()
  {
    for (int i = 0; i < this.owner.pluginPackages.length; i++)
    {
      String packageName = this.owner.pluginPackages[i];
      ApplicationInfo appInfo;
      try
      {
        // Throws NameNotFoundException when the package is not installed, which leaves appInfo
        // null and the mark unchanged.
        appInfo = this.owner.getActivity().getPackageManager().getApplicationInfo(packageName, 0);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        appInfo = null;
      }
      if (appInfo != null)
      {
        // Index i must follow the order of pluginPackages.
        this.owner.installedMarks[i].setVisibility(View.VISIBLE);
        ChordImage image = this.owner.pluginInfos.get(packageName);
        if (image != null)
        {
          // Installed plugin whose local folder is missing: show the dialog and fetch its data
          File pluginDir = new File(new StringBuilder(String.valueOf(StoragePaths.getAppDirectory())).append(File.separator).append("plugin").append(File.separator).append(packageName).append(File.separator).toString());
          if (!pluginDir.exists())
          {
            // Sent before the download starts, so the show message is queued ahead of the 0 or 1
            // that closes the dialog.
            this.owner.handler.sendEmptyMessage(2);
            this.owner.pluginManager.downloadPlugin(image, this.owner.downloadCallback);
          }
        }
      }
    }
  }
}
