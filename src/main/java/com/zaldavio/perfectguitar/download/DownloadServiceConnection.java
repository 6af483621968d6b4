/*
 * Links the activity to the download service. On connect it stores the service, registers the
 * activity as UI host and then starts the pending list download, in that order because
 * startDownload does nothing without a host. On disconnect it clears the reference.
 */
package com.zaldavio.perfectguitar.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class DownloadServiceConnection implements ServiceConnection {
	
	final DownloadMoreSongsActivity activity;

	DownloadServiceConnection(DownloadMoreSongsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName className,
			IBinder service) {
		activity.downloadService = ((DownloadBinder) service).getService();
		Log.e("DownloadMoreSongsActivity", "Got Service");
		activity.downloadService.setUiHost(activity);
		activity.startPendingDownload();
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		activity.downloadService = null;
		Log.e("DownloadMoreSongsActivity", "Unbind Service");
	}
}
