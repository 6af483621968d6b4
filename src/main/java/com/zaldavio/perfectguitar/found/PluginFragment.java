/*
 * Shows two guitar plugins, marks the installed ones and opens their store pages. On each resume
 * it clears the known plugin entries and registers PluginScanListener with InstrumentManager. That
 * listener refills pluginInfos, shows installed marks and may start a download, whose progress
 * dialog is driven through the DialogHandler in handler. Clicks on the plugin images open the
 * matching store page.
 */
package com.zaldavio.perfectguitar.found;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;
import com.zaldavio.perfectguitar.chords.ChordImage;
import com.zaldavio.perfectguitar.chords.ChordLoadListener;
import com.zaldavio.perfectguitar.chords.PluginDownloadCallback;

import java.util.HashMap;

public final class PluginFragment extends Fragment
  implements View.OnClickListener
{
  /**
   * Order matters here: index i pairs with installedMarks[i], so jazz comes first and distortion
   * second in both arrays.
   */
  String[] pluginPackages = { "com.perfectpiano.guitar.jazz", "com.perfectpiano.guitar.distortion" };
  View[] installedMarks = null;
  HashMap<String, ChordImage> pluginInfos = new HashMap<String, ChordImage>();
  InstrumentManager pluginManager;
  Dialog installDialog = null;
  /**
   * Created in a field initializer, so it is bound to the looper of the thread that constructs the
   * fragment.
   */
  Handler handler = new DialogHandler(this);
  ChordLoadListener scanCallback = new PluginScanListener(this);
  PluginDownloadCallback downloadCallback = new PluginDownloadListener(this);

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.found_layout_first, container, false);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    ImageView jazzImage = (ImageView)view.findViewById(R.id.img_jazz);
    ImageView distortionImage = (ImageView)view.findViewById(R.id.img_distortion);
    this.installedMarks = new View[] { (ImageView)view.findViewById(R.id.img_installed_jazz), (ImageView)view.findViewById(R.id.img_installed_distortion) };
    jazzImage.setOnClickListener(this);
    distortionImage.setOnClickListener(this);
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    if (this.pluginInfos != null) {
      // Emptied so that entries from an earlier scan do not survive; the scan refills it by
      // package name.
      this.pluginInfos.clear();
    }
    this.pluginManager = InstrumentManager.getInstance(getActivity());
    this.pluginManager.registerListener(this.scanCallback);
  }

  @Override
  public final void onDestroy()
  {
    if (this.pluginInfos != null)
    {
      this.pluginInfos.clear();
      // Nulled after clearing; onResume checks for null before it clears.
      this.pluginInfos = null;
    }
    super.onDestroy();
  }

  @Override
  public final void onClick(View view)
  {
    String marketUrl;
    int viewId = view.getId();
    if (viewId == R.id.img_jazz)
    	marketUrl = "market://details?id=com.perfectpiano.guitar.jazz";
    else if (viewId == R.id.img_distortion)
    	marketUrl = "market://details?id=com.perfectpiano.guitar.distortion";
    else
      marketUrl = "market://search?q=pub:REVONTULET STUDIO";
    // Any other clicked view falls back to a publisher search.
    try
    {
      Uri uri = Uri.parse(marketUrl);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      startActivity(intent);
    }
    catch (ActivityNotFoundException e)
    {
      // When no app handles market: links, a short toast is shown instead of the store page.
      Toast.makeText(getActivity(), R.string.no_market, Toast.LENGTH_SHORT).show();
    }
  }
}
