package com.zaldavio.perfectguitar.midi;

public abstract interface MidiRecorder {
	/**
	 * Start time as text. RecordingSession uses it as the default file name.
	 */
	public abstract String getStartTime();

	/**
	 * 保存录制的MIDI文件
	 * 
	 * @param fileName
	 *            文件名，如果为NULL, 则默认为开始录音的时间
	 * @param dirName
	 *            目录名,如果为NULL, 则默认为Guitar
	 * @return 使用的文件名，无法获取存储路径或写入失败时为NULL
	 */
	public abstract String saveMidi(String fileName, String dirName);
}
