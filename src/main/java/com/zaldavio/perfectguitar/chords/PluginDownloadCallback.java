/*
 * Result of ChordLibrary.downloadPlugin, which reports success only when the number of sample
 * files copied equals the plugin's sample count.
 */
package com.zaldavio.perfectguitar.chords;

public interface PluginDownloadCallback {

	void onDownloadSuccess();

	void onDownloadFailure();
}
