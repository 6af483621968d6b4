package com.zaldavio.perfectguitar.guitar;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.download.DownloadMoreSongsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the bundled songs (the title arrays of GuitarSongsListActivity for the screen type, in
 * file-list order, so row data "key" is the SONGKEY) followed by the .mid files downloaded to the
 * learning dir. A picked song goes back to the guitar screen that asked for it, or starts a new one.
 */
final class LearnSongListController implements AdapterView.OnItemClickListener {
	private final Activity activity;
	private final SongListCallback callback;
	private SongListViewCallback viewCallback;
	private final ListView listView;
	private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private final SimpleAdapter adapter;
	/**
	 * Set by the sort action and kept, so later refreshes stay sorted.
	 */
	private boolean sortByName = false;

	LearnSongListController(Activity activity, SongListCallback callback) {
		this.activity = activity;
		this.callback = callback;
		listView = new ListView(activity);
		adapter = new SimpleAdapter(activity, items, R.layout.learn_song_list_item,
				new String[] { "title" }, new int[] { R.id.title });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	View getContentView() {
		return listView;
	}

	void setViewCallback(SongListViewCallback viewCallback) {
		this.viewCallback = viewCallback;
	}

	// Ids from the old-API options menu: 2 download, 3 sort.
	boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 2) {
			openDownloads();
			return true;
		} else if (item.getItemId() == 3) {
			sort();
			return true;
		}
		return false;
	}

	void onButtonClick(ImageButton button) {
		if (button.getId() == R.id.download) {
			openDownloads();
		} else if (button.getId() == R.id.sort_abc) {
			sort();
		}
	}

	/**
	 * Rebuilds the list, picking up songs downloaded meanwhile. Sorting is offered once downloaded
	 * songs are listed, and the download and sort bar only when there is storage to download to.
	 */
	void refresh() {
		items.clear();
		String[][] groups;
		int type = ScreenType.getType();
		if (type == 1) {
			groups = new String[][] { GuitarSongsListActivity.chineseSongTitlesA,
					GuitarSongsListActivity.chineseSongTitlesB,
					GuitarSongsListActivity.chineseSongTitlesC };
		} else if (type == 2) {
			groups = new String[][] { GuitarSongsListActivity.chineseSongTitlesD,
					GuitarSongsListActivity.chineseSongTitlesE,
					GuitarSongsListActivity.chineseSongTitlesF };
		} else {
			groups = new String[][] { GuitarSongsListActivity.englishSongTitles,
					GuitarSongsListActivity.classicalSongTitles,
					GuitarSongsListActivity.sampleSongTitles };
		}
		int key = 0;
		for (String[] titles : groups) {
			for (String title : titles) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("title", title);
				item.put("key", key++);
				items.add(item);
			}
		}

		String dir = StoragePaths.getLearningDir();
		ArrayList<File> files = new ArrayList<File>();
		if (dir != null) {
			StoragePaths.listFiles(files, dir, ".mid");
		}
		for (File file : files) {
			String name = file.getName();
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("title", name.substring(0, name.length() - 4));
			item.put("name", name);
			item.put("path", file.getPath());
			items.add(item);
		}
		if (sortByName) {
			Collections.sort(items, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> item1, Map<String, Object> item2) {
					return ((String) item1.get("title")).compareToIgnoreCase((String) item2.get("title"));
				}
			});
		}
		adapter.notifyDataSetChanged();

		callback.setSortVisible(files.size() > 0 ? 1 : 0);
		if (viewCallback != null) {
			if (dir == null) {
				viewCallback.hideActionBar();
			} else {
				viewCallback.showActionBar();
			}
		}
	}

	private void openDownloads() {
		activity.startActivity(new Intent(activity, DownloadMoreSongsActivity.class));
	}

	private void sort() {
		sortByName = true;
		refresh();
	}

	/**
	 * Bundled songs go as SONGTYPE 2 with their index; downloaded ones as SONGTYPE 4 with the name
	 * and folder for a result, or the full PATH for a new guitar screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> item = items.get(position);
		boolean forResult = activity.getCallingActivity() != null;
		Intent intent = forResult ? new Intent() : new Intent(activity, GuitarActivity.class);
		Integer key = (Integer) item.get("key");
		if (key != null) {
			intent.putExtra("SONGTYPE", 2);
			intent.putExtra("SONGKEY", key.intValue());
		} else {
			intent.putExtra("SONGTYPE", 4);
			intent.putExtra("SONGKEY", (String) item.get("name"));
			intent.putExtra("learning_songs_path", StoragePaths.getLearningDir());
			intent.putExtra("PATH", (String) item.get("path"));
		}
		if (forResult) {
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			intent.putExtra("guitar_mode", false);
			activity.startActivity(intent);
		}
	}
}
