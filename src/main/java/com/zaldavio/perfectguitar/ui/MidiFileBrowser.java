/*
 * Lets the user walk the external storage tree and open a MIDI file. Row 0 of the ListView is an
 * "up" entry, followed by the current directory's subdirectories and .mid files. Row n (n ≥ 1)
 * shows items[n] and maps to files[n-1]. currentPath ends with a separator and is compared as a
 * string against the storage root to decide whether going up is allowed. Picking a directory
 * reloads the list in place, and picking a .mid file starts GuitarActivity with its name and path.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.guitar.GuitarActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MidiFileBrowser implements AdapterView.OnItemClickListener {

	private Context context;
	private BrowserListener listener;

	private ListView listView;
	/**
	 * files[i] backs row i+1, because items has the extra up entry at index 0.
	 */
	private List<File> files;
	/**
	 * This same list instance is given to the SimpleAdapter, so loadDirectory mutates it in place
	 * and callers then call notifyDataSetChanged.
	 */
	private List<Map<String, Object>> items;
	private SimpleAdapter adapter;

	/**
	 * Ends with File.separator; goUp and onItemClick compare it as a string against the storage
	 * root plus separator.
	 */
	private String currentPath;

	// midi file browser
	public MidiFileBrowser(Context context, BrowserListener listener) {
		this.context = context;
		this.listener = listener;
		this.items = new ArrayList<Map<String, Object>>();
		this.currentPath = Environment.getExternalStorageDirectory()
				+ File.separator;

		listView = new ListView(context);
		adapter = new SimpleAdapter(context, items,
				R.layout.find_midi_list__item, new String[] { "icon", "name" },
				new int[] { R.id.filemanager_category_icon,
						R.id.filemanager_category_name });
		// Filled before setAdapter, so the first layout already has rows.
		loadDirectory(currentPath);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void loadDirectory(String path) {
		Map<String, Object> entry = new HashMap<String, Object>();
		files = new ArrayList<File>();
		items.clear();
		files.clear();
		entry.put("icon", R.drawable.up_arrow);
		entry.put("name", context.getResources().getString(
				R.string.file_up_path));
		// The up entry is added before either early return, so an empty path or an unreadable
		// directory still shows it.
		items.add(entry);
		if (path == null || path.equals("")) {
			return;
		}
		File userPath = new File(path);
		FileFilter filter = new MidiFileFilter();
		File[] fileList = userPath.listFiles(filter);

		// listFiles returns null when the path is not a readable directory; the list then holds
		// only the up entry.
		if (fileList == null) {
			return;
		}
		sortFiles(fileList);

		for (int i = 0; i < fileList.length; i++) { // add file to list
			File file = fileList[i];
			files.add(file);
			// The filter passes only directories and names ending in .mid, so non-directories here
			// get the song icon.
			if (file.isDirectory()) {
				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("icon", R.drawable.folder_icon);
				temp.put("name", file.getName());
				items.add(temp);
			} else {
				Map<String, Object> temp = new HashMap<String, Object>();
				temp.put("icon", R.drawable.song_icn);
				temp.put("name", file.getName());
				items.add(temp);
			}
		}

	}
	

	public static void sortFiles(File[] files) {
		Arrays.sort(files, new FileComparator());
	}

	public View getView() {
		return listView;
	}

	// Return true when already in root path
	public boolean goUp() {
		boolean reachRootDir = false;
		String root = Environment.getExternalStorageDirectory()
				+ File.separator;
		// Returns true only at the root, where nothing is reloaded.
		if (!currentPath.equals(root)) {
			// File drops the trailing separator and getParentFile removes the last segment, so
			// "/x/a/b/" becomes "/x/a" plus a separator.
			currentPath = new File(currentPath).getParentFile().getPath()
					+ File.separator;
			loadDirectory(currentPath);
			adapter.notifyDataSetChanged();
		} else {
			reachRootDir = true;
		}
		return reachRootDir;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {

		if (position == 0) {// up one level
			if (currentPath.equals(Environment
					.getExternalStorageDirectory() + File.separator)) {
				// At the root only a toast is shown, so going up never leaves external storage.
				Toast.makeText(context,
						context.getResources().getString(R.string.toast_file_root),
						Toast.LENGTH_SHORT).show();
			} else {
				currentPath = new File(currentPath).getParentFile().getPath()
						+ File.separator;
				loadDirectory(currentPath);
				adapter.notifyDataSetChanged();
			}
		} else {
			// position - 1 skips the up entry at row 0.
			File file = files.get(position - 1);
			String name = file.getName();

			if (file.isDirectory()) { // change dir
				// Appending name plus separator keeps currentPath separator-terminated.
				currentPath += name + File.separator;
				loadDirectory(currentPath);
				adapter.notifyDataSetChanged();
			} else {// select file
				// Names of four characters or fewer are skipped, so a file named exactly ".mid"
				// does nothing; "song.mid" yields the suffix ".mid", which matches ignoring case.
				if (name.length() > 4) {
					String end = name.trim()
							.substring(name.length() - 4, name.length());
					if (end.equalsIgnoreCase(".mid")) {
						Intent intent = new Intent(context,
								GuitarActivity.class);
						intent.putExtra("NAME", file.getName());
						intent.putExtra("PATH", file.getPath());
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						// GuitarActivity receives NAME, PATH and guitar_mode set to false.
						intent.putExtra("guitar_mode", false);
						context.startActivity(intent);
					}
				}
			}
		}

	}

}
