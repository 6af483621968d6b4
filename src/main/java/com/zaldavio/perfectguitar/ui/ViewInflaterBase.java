/*
 * A base for ViewInflater types that holds the context and a LayoutInflater built from it; init
 * does nothing unless a subclass overrides it.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.view.LayoutInflater;

public abstract class ViewInflaterBase implements ViewInflater {
	public Context context;
	public LayoutInflater inflater;

    public ViewInflaterBase(Context context) {
    	this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public void init(Object... args) {
    }
}
