package com.zaldavio.perfectguitar.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Recordings panel: lists the MIDI (.mid) and audio (.aac) recordings of the guitar folder, both
 * instrument types alike. A tapped file goes to the callback as (Integer code, File): code
 * AUDIO_RECORDING opens the audio player, MIDI_RECORDING plays it on the guitar.
 */
public final class MenuHandler extends ListPage<File> implements AdapterView.OnItemClickListener {
    public static final int MIDI_RECORDING = 0;
    public static final int AUDIO_RECORDING = 1;

    private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
    private SimpleAdapter adapter;

    private MenuHandler(Context context) {
        super(context);
        adapter = new SimpleAdapter(context, rows, R.layout.find_midi_list__item,
                new String[] { "icon", "name" },
                new int[] { R.id.filemanager_category_icon, R.id.filemanager_category_name });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public static MenuHandler create(Activity activity, int type, ResultCallback callback) {
        MenuHandler handler = new MenuHandler(activity);
        handler.setCallback(callback);
        handler.handleMenuItem();
        return handler;
    }

    /**
     * The my_songs_menu action, refresh: reads the recordings folder again.
     */
    public void handleMenuItem() {
        ArrayList<File> files = new ArrayList<File>();
        String dir = StoragePaths.getGuitarDir();
        if (dir != null) {
            StoragePaths.listFiles(files, dir, ".mid");
            StoragePaths.listFiles(files, dir, ".aac");
        }
        Collections.sort(files, new FileComparator());
        init(files);
        rows.clear();
        for (File file : items) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("icon", file.getName().endsWith(".aac") ? R.drawable.audio_record_icon : R.drawable.song_icn);
            row.put("name", file.getName());
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = items.get(position);
        callback.onResult(file.getName().endsWith(".aac") ? AUDIO_RECORDING : MIDI_RECORDING, file);
    }
}
