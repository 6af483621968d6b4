package com.zaldavio.perfectguitar.download;

/**
 * Download callbacks. onDownloadComplete receives the saved file name.
 */
public abstract interface DownloadListener {
	public abstract void onProgress();

	public abstract void onError();

	public abstract void onDownloadComplete(String name);
}
