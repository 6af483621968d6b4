package com.zaldavio.perfectguitar.ui;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Supplies a PagerView with its tabs and with the items of the page chosen.
 */
public interface ItemSelectListener {
    /**
     * Items of the category at index, which must be below getCategoryNames().length.
     */
    @SuppressWarnings("rawtypes")
    public List getCategorySongs(int categoryIndex);

    public String[] getCategoryNames();

    public Drawable getPressBackground();

    public Drawable getTransparentBackground();

    /**
     * Selected and unselected tab text colours, or null for the defaults.
     */
    public int[] getTabColors();
}
