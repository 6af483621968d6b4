/*
 * Supplies parallel arrays to InstrumentDialog.loadItems, which reads one element of each per
 * title index.
 */
package com.zaldavio.perfectguitar.ui;

interface InstrumentSource {

	int[] getIconIds();
	
	int[] getPreviewIconIds();

	String[] getTitles();

	String[] getPackageNames();
	
}
