/*
 * Supplies the ordering that MidiFileBrowser.sortFiles passes to Arrays.sort for directory
 * listings.
 */
package com.zaldavio.perfectguitar.ui;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts directories before files, then by name ignoring case.
 */
final class FileComparator implements Comparator {
	/**
	 * The raw Comparator casts both arguments, so anything other than a File throws
	 * ClassCastException.
	 */
	public int compare(Object obj1, Object obj2) {
		File file1 = (File) obj1;
		File file2 = (File) obj2;
		boolean isDir1 = file1.isDirectory();
		boolean isDir2 = file2.isDirectory();
		if (isDir1 && !isDir2) {
			return -1;
		} else if (!isDir1 && isDir2) {
			return 1;
		} else {
			// Both entries are of the same kind here, so "b.mid" against "A.mid" compares "b" with
			// "a" and A.mid sorts first.
			return file1.getName().compareToIgnoreCase(file2.getName());
		}
	}
}
