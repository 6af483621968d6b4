/*
 * Records microphone audio into a timestamp-named .aac file in the guitar directory from
 * StoragePaths. startRecording sets filePath, and stopRecording, renameFile, deleteFile and
 * getFileName all work on that path. renameFile and getFileName therefore need a prior
 * startRecording.
 */
package com.zaldavio.perfectguitar.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AudioRecorder {

	private String filePath;

	private MediaRecorder recorder = null;

	Context context;
	public AudioRecorder(Activity activity) {
		context = activity;
	}
	

	public final String renameFile(String newName) {
		File file = new File(filePath);
		
		String parentPath = file.getParent();
	
		if (parentPath == null) {
			Toast.makeText(context, R.string.sdcard_not_exist, 1500).show();
			return null;
		}
		// Keeps the parent directory and appends .aac, so "riff" becomes parent/riff.aac; filePath
		// still holds the old path afterwards.
		String newPathName = new StringBuilder(String.valueOf(parentPath)).append("/").append(newName).append(".aac")
				.toString();
		File newFile = new File(newPathName);
		file.renameTo(newFile);
		return null;
	}

	public final boolean startRecording() {
		String path = StoragePaths.getGuitarDir();
		if (path == null) {
			Toast.makeText(context, R.string.sdcard_not_exist, 1500).show();
			return false;
		}
		// Names have one-second resolution, so two recordings started in the same second share a
		// path.
		String timestamp = new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss-aaa").format(new Date());
		filePath = new StringBuilder(String.valueOf(path)).append("/").append(timestamp)
				.append(".aac").toString();
		Log.e("record:", filePath);
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		recorder.setOutputFile(filePath);
		// The AAC encoder constant needs API level 10; older devices use the default encoder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		} else {
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		}

		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			Toast.makeText(context, "Record Start Error, Please try again later.", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	public final String stopRecording() {

		if (recorder != null) {
			try {
				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder = null;
			} catch (Exception e) {
				recorder.release();
				recorder = null;
				return "";
			}
		}
		// With no active recorder this returns the last path, or null if recording never started.
		return filePath;
	}

	public final void deleteFile() {
		
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public final String getFileName() {
		File file = new File(filePath);
		// E.g. take.aac gives take; a name without .aac gives index -1 and substring throws.
		int index = file.getName().indexOf(".aac");
		return file.getName().substring(0, index);
	}
}
