/*
 * Closes the activity's sidebar on any click, whatever view the listener is attached to.
 */
package com.zaldavio.perfectguitar.guitar;

import android.view.View;

final class VisibilityClickListener implements View.OnClickListener {
    final GuitarActivity activity;

    VisibilityClickListener(GuitarActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.closeSidebar();
    }
}
