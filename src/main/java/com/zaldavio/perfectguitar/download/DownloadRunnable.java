/*
 * Delayed task that starts a download through the activity's service, reading downloadService when
 * it runs rather than when it is created.
 */
package com.zaldavio.perfectguitar.download;

final class DownloadRunnable implements Runnable {
	private final SongInfo song;
	
	final DownloadMoreSongsActivity activity;

	DownloadRunnable(DownloadMoreSongsActivity activity, SongInfo song) {
		this.activity = activity;
		this.song = song;
	}

	@Override
	public final void run() {
		activity.downloadService.startDownload(song);
	}
}
