/*
 * A settings row holding a switch, or a checkbox below API level 14, with its title taken from
 * layout attributes. The constructor inflates the row, and onFinishInflate finds the button and
 * registers the row as its listener. Each toggle is then passed to the OnItemChangeListener with
 * this view and the new state.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StyleableAttrs;

public class SwitchPreference extends LinearLayout implements 
							CompoundButton.OnCheckedChangeListener, PreferenceItem {
	Context context;
	private CompoundButton switchView;
	CharSequence title;
	OnItemChangeListener listener;
	public SwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		//parse attributes
		TypedArray attrsArray = this.context.obtainStyledAttributes(attrs, StyleableAttrs.labelAttrs);
		// Index 1 of labelAttrs is the title; null leaves the button's own text.
		title = attrsArray.getText(1);
		attrsArray.recycle();

		this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		if (Build.VERSION.SDK_INT < 14) {
			LayoutInflater.from(context).inflate(R.layout.checkbox_preference_view, this, true);
		} else {
			LayoutInflater.from(context).inflate(R.layout.switch_preference_view, this, true);
		}
	}
	
    @Override
    public final int getItemId() {
    	return this.getId();
    }
	
  	public final void setOnItemChangeListener(OnItemChangeListener listener) {
  		this.listener = listener;
  	}

	/**
	 * set checked or unchecked
	 */
	public final void setChecked(boolean checked) {
		// Goes through the button's change listener, so a change made here is also reported to
		// OnItemChangeListener.
		this.switchView.setChecked(checked);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (listener != null) {
  			listener.onItemChanged(this, isChecked);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs only when this view is built from XML, after the constructor has added the inflated
		// children. The last CompoundButton among them becomes switchView, which setChecked and
		// setEnabled need.
		int count = this.getChildCount();
		for(int i = 0; i < count; ++i) {
			View v = this.getChildAt(i);
			if (v instanceof CompoundButton) {
				this.switchView = (CompoundButton)v;
			}
		}
		this.switchView.setOnCheckedChangeListener(this);
		if (this.title != null) {
			this.switchView.setText(this.title);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Enables only the inner button; the layout's own enabled flag is left as it was.
		this.switchView.setEnabled(enabled);
	}
}
