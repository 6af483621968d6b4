package com.zaldavio.perfectguitar.guitar;

import android.view.View;

/**
 * Forwards every click, whatever the view, to the sidebar toggle.
 */
final class ActionClickListener implements android.view.View.OnClickListener {
    final GuitarActivity activity;

    ActionClickListener(GuitarActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.toggleSidebar();
    }
}
