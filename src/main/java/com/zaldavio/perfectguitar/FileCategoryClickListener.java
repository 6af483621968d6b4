/*
 * Handles taps on file-manager categories. Position 0 opens a menu-handler page, and position 1
 * opens a MIDI file browser when external storage is mounted. The new view replaces the activity's
 * content, and the activity's depth and pageIndex record the move so the activity can track where
 * it is.
 */
package com.zaldavio.perfectguitar;

import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zaldavio.perfectguitar.ui.MenuHandler;
import com.zaldavio.perfectguitar.ui.MidiFileBrowser;

final class FileCategoryClickListener implements AdapterView.OnItemClickListener {
    final FileManagerActivity activity;

    FileCategoryClickListener(FileManagerActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        View v = null;
        switch (pos) {
        case 0:
            // The created handler is stored on the activity, and a FileOpenHandler is passed in as
            // its result callback.
            activity.menuHandler = MenuHandler.create(activity,
                    9, new FileOpenHandler(activity));
            v = activity.menuHandler.getView();
            break;
            
        case 1:
            // Browsing needs mounted external storage; otherwise a toast is shown and v stays
            // null.
            boolean available = Environment.getExternalStorageState()
            .equals(Environment.MEDIA_MOUNTED);
            
            if (available) {
                activity.pathValidator = new MidiFileBrowser(activity, new FileManagerCallback(activity));
                v = activity.pathValidator.getView();
            } else {
                Toast.makeText(activity, R.string.check_sdcard,
                        Toast.LENGTH_SHORT).show();
            }
        }
        
        // Any other position, or unmounted storage, leaves v null, so depth, pageIndex and the
        // content view stay as they were.
        if (v != null) {
            activity.depth++;
            activity.pageIndex = pos;
            activity.setContentView(v);
        }
    }

}
