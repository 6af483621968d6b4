/*
 * Builds each song row, reusing the recycled view when given and otherwise inflating one. Each row
 * gets the title, a random icon from the list view and a price label. The label reads the free
 * string or the price plus "USD" ("2" gives "2USD"), but it is hidden in every case.
 */
package com.zaldavio.perfectguitar.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;

final class SongListAdapter extends ArrayAdapter<SongInfo> {

	final SongListView songListView;

	public SongListAdapter(SongListView songListView) {
		super(songListView.context, R.layout.download_songs_list_item);
		this.songListView = songListView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if (itemView == null) {
			itemView = songListView.inflater.inflate(R.layout.download_songs_list_item, parent, false);
		}
		
		SongInfo item = getItem(position);
		
		TextView title = (TextView) itemView.findViewById(R.id.title);
		title.setText(item.title);
		
		ImageView icon = (ImageView) itemView.findViewById(R.id.icon_song);
		icon.setImageResource(songListView.getRandomImageId());
		
		TextView priceText = (TextView) itemView.findViewById(R.id.price_text);
		
		if (item.free) {
			priceText.setText(R.string.free);
		} else {
			String price = item.price + "USD";
			priceText.setText(price);
		}
		
		priceText.setVisibility(View.INVISIBLE);
		
		return itemView;
	}
}
