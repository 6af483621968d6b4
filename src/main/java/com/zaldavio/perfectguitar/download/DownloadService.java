/*
 * Bound service that starts file downloads on background threads and reports to one UI host set
 * through setUiHost. Without a host, startDownload logs and starts nothing. For each download it
 * records the URL in activeUrls and wires a progress handler, a result handler, the download task
 * and a completion handler into a fallback job. That job then runs on a minimum-priority thread.
 * pingUrl runs a ping task on its own thread.
 */
package com.zaldavio.perfectguitar.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DownloadService extends Service {
	
	private final IBinder binder = new DownloadBinder(this);
	DownloadListener uiHost = null;
	static int retryMessageWhat = 0;
	/**
	 * Each single call on the synchronizedSet wrapper is thread-safe; iterating over it needs a
	 * lock on the set.
	 */
	Set<String> activeUrls = Collections.synchronizedSet(new HashSet<String>());
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	public final void startDownload(SongInfo songInfo) {
		
		if (uiHost == null) {
			Log.e("DownloadService", "Error!!! UiHost is null");
		} else {
			
			final String songName = songInfo.name;
			// Example: the storage directory plus ".temp" for the song list.
			final File targetFile = new File(songInfo.dir,songInfo.name);
			
			final String targetUrl = songInfo.targetUrl;
			
			activeUrls.add(targetUrl);
			
			DownloadProgressHandler progressHandler = new DownloadProgressHandler(this);
			DownloadResultHandler resultHandler = new DownloadResultHandler(this, targetUrl, songName);
			
			FileDownloadTask downloadTask = new FileDownloadTask
					(this, targetUrl, getPackageName(),
							progressHandler, targetFile);
			
			DownloadCompleteHandler retryHandler = new DownloadCompleteHandler(
					this, resultHandler, downloadTask, targetFile);
			
			FileDownloadFallbackJob fallback = new FileDownloadFallbackJob(
					this, resultHandler, downloadTask, targetFile, retryHandler);
			final Thread fallbackThread = new Thread(fallback);
			fallbackThread.setPriority(Thread.MIN_PRIORITY);
			fallbackThread.start();
		}
	}
	
	public final void setUiHost(DownloadListener host) {
		this.uiHost = host;
	}
	
	public final void pingUrl(String targetUrl) {
		new Thread(new PingTask(this, targetUrl)).start();
	}
	
	
}
