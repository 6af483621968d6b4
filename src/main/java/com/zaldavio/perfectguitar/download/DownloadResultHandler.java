/*
 * Ends a download for one url by freeing it in activeUrls and telling the UI host of success or
 * failure.
 */
package com.zaldavio.perfectguitar.download;

import android.os.Handler;
import android.os.Message;

final class DownloadResultHandler extends Handler {
	final DownloadService service;
	private final String url;
	private final String name;

	DownloadResultHandler(DownloadService service,
			String url, String name) {
		this.service = service;
		this.url = url;
		this.name = name;
	}

	@Override
	public final void handleMessage(Message message) {
		// Done before the host check, so the url is freed even with no UI attached.
		this.service.activeUrls.remove(this.url);

		if (this.service.uiHost == null)
			return;

		// Only code 1 is success; any other code, such as FileDownloadJob's 0, is reported as an
		// error.
		if (message.what == 1)
			this.service.uiHost.onDownloadComplete(this.name);
		else
			this.service.uiHost.onError();
	}
}
