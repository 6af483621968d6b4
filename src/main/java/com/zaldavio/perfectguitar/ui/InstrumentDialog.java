/*
 * Shows a four-column grid of instrument choices in a dialog and holds the state its adapter
 * reads. The constructor first adds a "more plugins" entry. loadItems then picks an
 * InstrumentSource by instrumentSet and inserts its entries in front of that entry through
 * addItem. Source entries therefore occupy positions 0 to count-1, with the plugin entry at count.
 * Callers attach a click handler through setOnItemClickListener and call refresh so the adapter
 * rebinds after state changes.
 */
package com.zaldavio.perfectguitar.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;

import java.util.ArrayList;
import java.util.List;

public final class InstrumentDialog extends Dialog {

	/**
	 * selectedId starts at -10086; in plugin mode the adapter then matches items by the last
	 * stored plugin key instead of by id.
	 */
	int selectedMode, selectedId = -10086;
	private BaseAdapter adapter;
	Context context;
	Resources resources;
	List<InstrumentItem> items;
	private GridView gridView;

	/**
	 * count numbers the entries added through addItem and is also the insertion index for the next
	 * one; instrumentSet chooses the source in loadItems.
	 */
	int count = 0, instrumentSet;	 
	private InstrumentSource source;
	private String label = null;

	/**
	 * Mode for each guitar-type position, in GuitarTypeSource's order; the adapter compares
	 * selectedMode against it by position.
	 */
	int[] modeTypes = { InstrumentManager.STEEL_GUITAR, InstrumentManager.NYLON_GUITAR,
			InstrumentManager.CLEAN_ELEC_GUITAR, InstrumentManager.OVERDRIVE_GUITAR };

	public InstrumentDialog(Context context, int mode) {
		super(context, R.style.customDialogStyle);
		this.context = context;
        resources = context.getResources();
        // Fixed at 1023, so loadItems takes the GuitarTypeSource branch and the 4096 check below
        // passes.
        instrumentSet = 1023;
		selectedMode = mode;
		items = new ArrayList<InstrumentItem>();
		if (instrumentSet != 4096) {
			Bitmap pluginIcon = BitmapFactory.decodeResource(resources,
					R.drawable.add);
			// Added while count is still 0, so every later addItem inserts in front of it and it
			// ends up last.
			items.add(new InstrumentItem(null, pluginIcon, resources
					.getString(R.string.plugin_more), "null", false));
		}
		gridView = new GridView(this.context);
		gridView.setCacheColorHint(resources.getColor(R.color.transparent));
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setNumColumns(4);
		gridView.setColumnWidth(resources
				.getDimensionPixelSize(R.dimen.instrument_gridview_columnwidth));
		gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		loadItems();
		setContentView(gridView);
		// The adapter captures the installed-package list here, when it is constructed.
		adapter = new InstrumentAdapter(this);
		gridView.setAdapter(adapter);
	}

	private void loadItems() {
		// A set value with no case leaves source null, and then only the plugin entry is listed.
		switch (instrumentSet) {
		case 1023:
			source = new GuitarTypeSource(this);
			break;
		case 4095:
			source = new PluginInstrumentSource(this);
			break;
		case 4096:
			source = new GuitarInstrumentSource(this);
			break;
		}
		if (source != null) {
			int[] iconsId = source.getIconIds();
			String[] title = source.getTitles();
			int[] previewIconsId = source.getPreviewIconIds();
			String[] packageNames = source.getPackageNames();
			// The title count drives the loop, so longer icon or package-name arrays are only
			// partly read, and a shorter one would throw ArrayIndexOutOfBoundsException.
			int count = title.length;
			for (int i = 0; i < count; i++) {
				addItem(new InstrumentItem(resources, iconsId[i],
						previewIconsId[i], title[i], packageNames[i]));
			}
		}
	}

	/**
	 * Excludes the plugin entry, so it is one less than the adapter's count.
	 */
	public int getCount() {
		return this.count;
	}

	public InstrumentItem getItem(int position) {
		return this.items.get(position);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener ocl) {
		if (this.gridView != null)
			this.gridView.setOnItemClickListener(ocl);
	}

	public void addItem(InstrumentItem item) {
		// Inserts at index count rather than appending, which keeps added entries ahead of the
		// plugin entry. For example, the third added item goes to index 2 and pushes the plugin
		// entry to 3.
		this.items.add(this.count, item);
		this.count++;
	}

	public void refresh() {
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}
}
