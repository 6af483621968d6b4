package com.zaldavio.perfectguitar.ui;

/**
 * List page result callback.
 * 
 */
public interface ResultCallback {
    /**
     * Return the result of the item selected.
     * @param objs  Result objects.
     */
    public void onResult(Object... objs);
}
