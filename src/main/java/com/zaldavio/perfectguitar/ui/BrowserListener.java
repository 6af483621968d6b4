/*
 * Declares an empty interface; MidiFileBrowser takes an instance in its constructor and keeps it.
 */
package com.zaldavio.perfectguitar.ui;

public interface BrowserListener {
}
