/*
 * BrowserListener passed to the MIDI file browser; it stores the FileManagerActivity and defines
 * no methods of its own.
 */
package com.zaldavio.perfectguitar;

import com.zaldavio.perfectguitar.ui.BrowserListener;

final class FileManagerCallback implements BrowserListener {
    final FileManagerActivity activity;
    
    FileManagerCallback(FileManagerActivity activity) {
        this.activity = activity;
    }
}
