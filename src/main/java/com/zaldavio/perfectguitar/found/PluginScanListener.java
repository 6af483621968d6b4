package com.zaldavio.perfectguitar.found;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.chords.ChordImage;
import com.zaldavio.perfectguitar.chords.ChordLoadListener;

import java.io.File;

final class PluginScanListener
  implements ChordLoadListener
{
  final PluginFragment owner;

  PluginScanListener(PluginFragment paramPluginFragment)
  {
    this.owner = paramPluginFragment;
  }

  @Override
  public final void onChordImageLoaded(ChordImage paramChordImage)
  {
    // Keyed by package name. A second entry for the same package replaces the first.
    this.owner.pluginInfos.put(paramChordImage.getPackageName(), paramChordImage);
  }

  @Override
  public final void onChordsLoaded()
  {
    for (int i = 0; i < this.owner.pluginPackages.length; i++)
    {
      String str = this.owner.pluginPackages[i];
      ApplicationInfo localApplicationInfo;
      try
      {
        // Throws when the package is not installed. The mark is then left as it was.
        localApplicationInfo = this.owner.getActivity().getPackageManager().getApplicationInfo(str, 0);
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        localNameNotFoundException.printStackTrace();
        localApplicationInfo = null;
      }
      if (localApplicationInfo != null)
      {
        // 0 is View.VISIBLE. Index i must follow the order of pluginPackages.
        this.owner.installedMarks[i].setVisibility(0);
        ChordImage localChordImage = (ChordImage)this.owner.pluginInfos.get(str);
        // If the scan reported no entry for this package, nothing is downloaded.
        if (localChordImage != null)
        {
          // Installed plugin whose local folder is missing: show the dialog and fetch its data
          StringBuilder localStringBuilder = new StringBuilder(String.valueOf(StoragePaths.getAppDirectory())).append(File.separator).append("plugin").append(File.separator).append(str).append(File.separator);
          File localFile = new File(localStringBuilder.toString());
          if (!localFile.exists())
          {
            // Each missing plugin sends 2, and the handler keeps only one dialog.
            this.owner.handler.sendEmptyMessage(2);
            this.owner.pluginManager.downloadPlugin(localChordImage, this.owner.downloadCallback);
          }
        }
      }
    }
  }
}
