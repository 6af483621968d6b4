package com.zaldavio.perfectguitar.ui;

/**
 * Told which tab the user chose in a PagerView.
 */
public interface SongActionListener {
    public void setPageIndex(int index);
}
