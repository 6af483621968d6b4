/*
 * Binds InstrumentDialog's items to grid cells and reads count, items, instrumentSet, selectedMode
 * and selectedId straight from the dialog. Each cell shows the item's preview bitmap and title. A
 * badge appears when an installed package has the item's package name, and the background is
 * highlighted for the current selection. The installed-package list is captured once at
 * construction, so packages installed later are only seen by a new adapter.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;

import java.util.List;

final class InstrumentAdapter extends BaseAdapter {

	/**
	 * Snapshot taken in the constructor; each bound cell scans it linearly for its package name.
	 */
	List<PackageInfo> installedPackages;
	final InstrumentDialog owner;

	InstrumentAdapter(InstrumentDialog owner) {
		this.owner = owner;
		installedPackages = owner.context.getPackageManager()
				.getInstalledPackages(0);
	}

	public int getCount() {
		// The dialog's count covers only entries added through addItem. The extra row is the
		// plugin entry that the dialog constructor added first and that addItem pushed to the end,
		// so four guitar types give 5.
		return owner.count + 1;
	}

	public Object getItem(int position) {
		return owner.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		InstrumentViewHolder holder;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			convertView = LayoutInflater.from(owner.context).inflate(
					R.layout.instrument_item_layout, null);
			holder = new InstrumentViewHolder(this.owner, convertView);
			// The tag stores the holder, so a recycled convertView reuses its looked-up children
			// instead of calling findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (InstrumentViewHolder) convertView.getTag();
		}

		InstrumentItem instrumentItems = owner.items.get(position);
		Bitmap bitmap = instrumentItems.getPreviewBitmap();

		// Set 4095 uses the already_install drawable and any other set uses plugin_small; the
		// visibility decided below controls whether either shows.
		if (this.owner.instrumentSet != 4095) {
			holder.installedBadge.setBackgroundResource(R.drawable.plugin_small);
		} else {
			holder.installedBadge
					.setBackgroundResource(R.drawable.already_install);
		}
		String packageName = owner.items.get(position).getPackageName();
	
		boolean installed = false;
		// The badge shows only if some installed package has exactly this item's package name.
		for (PackageInfo pkginfo : installedPackages) {
			if (pkginfo.packageName.equals(packageName)) {
				installed = true;
				break;
			}
		}

		if (installed) {
			holder.installedBadge.setVisibility(View.VISIBLE);
		} else {
			holder.installedBadge.setVisibility(View.GONE);
		}

		// In plugin mode a cell is highlighted when its item's instrument has selectedId. It is
		// also highlighted when selectedId still holds its initial -10086 and the item's package
		// name equals the last plugin key stored in AppSettings.
		if (this.owner.selectedMode == InstrumentManager.KEYBOARD_PLUGIN) {
			
			String lastPlugin = AppSettings.getLastGuitarPluginSoundKey(owner.context);

			// GuitarPlugin
			if (instrumentItems.hasInstrumentId(owner.selectedId)
					|| (owner.selectedId == -10086 && lastPlugin
							.equals(instrumentItems.getPackageName()))) {
				holder.layout.setBackgroundResource(R.drawable.sound_light_bg);
			} else {
				// The explicit reset is needed because a recycled convertView may still carry
				// another position's highlight.
				holder.layout.setBackgroundColor(owner.context.getResources().getColor(R.color.transparent));
			}
		} else {
			if (this.owner.instrumentSet == 1023) {
				// Position i is highlighted when selectedMode equals modeTypes[i]. For example,
				// 770 highlights position 1, and positions from 4 onward never are.
				if (position < this.owner.modeTypes.length
						&& this.owner.selectedMode == this.owner.modeTypes[position])
					holder.layout.setBackgroundResource(R.drawable.sound_light_bg);
				else 
					holder.layout.setBackgroundColor(owner.context.getResources().getColor(R.color.transparent));
			}
		}
		
		holder.icon.setImageBitmap(bitmap);
		holder.title.setText(instrumentItems.getTitle());
		return convertView;
	}

}
