package com.zaldavio.perfectguitar.ui;

/**
 * Told which action a banner stands for (1 playback, 4 recording).
 */
public interface BannerListener {
	void onRecordTypeSelected(int which);
}
