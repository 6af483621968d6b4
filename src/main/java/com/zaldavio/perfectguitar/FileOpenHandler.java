/*
 * Result callback that opens a chosen file. It expects params[0] to be an Integer mode and
 * params[1] a File, and it starts either the floating audio player or GuitarActivity with the
 * file's path and name.
 */
package com.zaldavio.perfectguitar;

import android.content.Intent;

import com.zaldavio.perfectguitar.audio.AudioPlayerFloatingActivity;
import com.zaldavio.perfectguitar.guitar.GuitarActivity;
import com.zaldavio.perfectguitar.ui.ResultCallback;

import java.io.File;

final class FileOpenHandler implements ResultCallback {
    final FileManagerActivity activity;
    
    FileOpenHandler(FileManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object...params) {
        // A wrong type in either slot throws ClassCastException, and a null mode throws
        // NullPointerException on unboxing.
        int mode = (Integer)params[0];
        File file = (File)params[1];
        
        Intent intent;
        // Modes 1, 3 and 11 go to the audio player with FULLNAME and FILENAME extras; every other
        // mode goes to GuitarActivity with NAME and PATH extras.
        switch (mode) {
        case 1:
        case 3:
        case 11:
            intent = new Intent(activity, AudioPlayerFloatingActivity.class);
            intent.putExtra("FULLNAME", file.getPath());
            intent.putExtra("FILENAME", file.getName());
            activity.startActivity(intent);
            break;
            
        default:
            intent = new Intent(activity, GuitarActivity.class);
            intent.putExtra("NAME", file.getName());
            intent.putExtra("PATH", file.getPath());
            // to guitar activity
            intent.putExtra("guitar_mode", false);
            activity.startActivity(intent);
            break;
        }
    }
}
