package com.zaldavio.perfectguitar.ui;

import android.view.View;

/**
 * A page: init fills it, reset empties it, getView gives its view.
 */
public interface ViewInflater {
    void init(Object... args);

    void reset();

    View getView();
}
