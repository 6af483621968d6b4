/*
 * Dialog click listener that finishes the NavigationMenuActivity it was built with for any button,
 * ignoring both the dialog and the which argument.
 */
package com.zaldavio.perfectguitar;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    final NavigationMenuActivity activity;
    
    ExitDialogClickListener(NavigationMenuActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
