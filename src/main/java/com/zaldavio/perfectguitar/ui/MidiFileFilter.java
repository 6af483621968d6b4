/*
 * Accepts directories and files whose names end in lowercase ".mid"; the match is case-sensitive,
 * so ".MID" files are left out.
 */
package com.zaldavio.perfectguitar.ui;

import java.io.File;
import java.io.FileFilter;

final class MidiFileFilter implements FileFilter {
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().endsWith(".mid");
	}
}
