/*
 * Holder for one downloadable song's fields, filled in by callers; toString joins every field
 * except activity into one line.
 */
package com.zaldavio.perfectguitar.download;

public final class SongInfo {
	final DownloadMoreSongsActivity activity;
	public String targetUrl;
	public String title;
	public String name;
	public String dir;
	public boolean free;
	public String price;

	public SongInfo(DownloadMoreSongsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final String toString() {
		return "targetUrlStr: " + this.targetUrl + " title: " + this.title
				+ " name: " + this.name + " dir: " + this.dir + " free: "
				+ this.free + " price: " + this.price;
	}
}
