/*
 * Wraps an AlertDialog.Builder and forwards each setter to it, returning this wrapper so calls
 * chain; create and show hand back the dialog the inner builder makes. The context is kept for
 * setItems, which resolves title strings and builds a list adapter from them. Setters can be
 * called in any order before create or show; a later setter of the same kind replaces the earlier
 * value in the inner builder.
 */
package com.zaldavio.perfectguitar.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SimpleAdapter;

import com.zaldavio.perfectguitar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Alert dialog builder whose setters all return this builder, so calls chain.
 */
public final class AlertDialogBuilder {
    /**
     * Needed only by setItems, to resolve title strings and to build its SimpleAdapter.
     */
    private final Context context;
    private final AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public AlertDialogBuilder setTitle(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    public AlertDialogBuilder setView(View view) {
        builder.setView(view);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    /**
     * The negative button is always labelled cancel.
     */
    public AlertDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(R.string.cancel, listener);
        return this;
    }

    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        builder.setOnCancelListener(listener);
        return this;
    }

    public AlertDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
        return this;
    }

    /**
     * A list of rows, each an icon and a title (parallel arrays); a tap gives the row's index.
     */
    public AlertDialogBuilder setItems(int[] titleIds, int[] iconIds, DialogInterface.OnClickListener listener) {
        // Each row maps the adapter keys "icon" and "title" to a drawable id and a resolved
        // string; iconIds must be at least as long as titleIds, or iconIds[i] throws
        // ArrayIndexOutOfBoundsException.
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < titleIds.length; i++) {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("icon", iconIds[i]);
            row.put("title", context.getString(titleIds[i]));
            rows.add(row);
        }
        // The key array and the view id array pair by position: "icon" fills R.id.item_icon and
        // "title" fills R.id.item_title in menu_item_view. The listener's which argument is the
        // tapped row's position, the same index as in titleIds.
        builder.setAdapter(new SimpleAdapter(context, rows, R.layout.menu_item_view,
                new String[] { "icon", "title" }, new int[] { R.id.item_icon, R.id.item_title }), listener);
        return this;
    }

    public Dialog create() {
        return builder.create();
    }

    /**
     * Builds and shows in one step, returning the dialog that is now showing.
     */
    public Dialog show() {
        return builder.show();
    }
}
