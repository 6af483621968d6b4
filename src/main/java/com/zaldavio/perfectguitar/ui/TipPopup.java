/*
 * Shows a full-screen PopupWindow whose TipView content points at an anchor view with a text. show
 * reads the anchor's window position, passes it to TipView, then offsets the drop-down so the
 * popup's top-left lands on the window's top-left. markShown separately records a true preference
 * under a given key. The listener and callback are stored on this object, which TipView receives
 * at construction.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.zaldavio.perfectguitar.R;

public final class TipPopup {

    /**
     * Set to true in the constructor once the popup is built, before anything is displayed.
     */
    boolean shown = false;

    TipListener listener;
    public TipCallback callback;

    private PopupWindow popup;
    private TipView content;
    private Context context;
    Resources resources;

    public TipPopup(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.popup = new PopupWindow(context);
        this.shown = true;

        popup.setWidth(LayoutParams.FILL_PARENT);
        popup.setHeight(LayoutParams.FILL_PARENT);
        popup.setAnimationStyle(R.style.cling_anim_style);
        popup.setBackgroundDrawable(null);

        content = new TipView(this, context);
        popup.setContentView(content);
    }

    public static void markShown(Context context, String key) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, true);
        // commit writes synchronously and returns only after the change is stored.
        editor.commit();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void show(View anchor, String text) {
        int[] location = new int[2];
        // Fills location with the anchor's top-left in window coordinates.
        anchor.getLocationInWindow(location);

        // 设置内容View
        content.setAnchor(anchor, location[0], location[1], text);

        // showAsDropDown places the popup below the anchor, shifted by the offsets. Subtracting x,
        // and the anchor height plus y, moves it to window origin: an anchor at (30, 100) with
        // height 40 gives offsets -30 and -140.
        popup.showAsDropDown(anchor, -location[0], -anchor.getHeight()
                - location[1]);
    }

    public void setListener(TipListener listener) {
        this.listener = listener;
    }

    public void setHandler(TipCallback callback) {
        this.callback = callback;
    }

}
