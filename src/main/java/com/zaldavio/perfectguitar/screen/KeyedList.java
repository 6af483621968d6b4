/*
 * Extends SparseArray with containsKey, true when indexOfKey returns a non-negative index.
 */
package com.zaldavio.perfectguitar.screen;

import android.util.SparseArray;

/**
 * Values keyed by int.
 */
public class KeyedList<T> extends SparseArray<T> {

    public final boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }
}
