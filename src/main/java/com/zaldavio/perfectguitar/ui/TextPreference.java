/*
 * A settings row showing an icon and a title, both read from layout attributes and applied to the
 * inflated views once inflation finishes; the setters can change them afterwards.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StyleableAttrs;

public class TextPreference extends LinearLayout implements PreferenceItem {
	Context context;
	ImageView icon;
	int iconResId;
	TextView titleView;
	CharSequence title;

	public TextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		//parse attributes
		TypedArray attrsArray = this.context.obtainStyledAttributes(attrs, StyleableAttrs.labelAttrs);
		// Falls back to the device_manager drawable when no icon is given.
		iconResId = attrsArray.getResourceId(0, R.drawable.device_manager);
		title = attrsArray.getText(1);
		attrsArray.recycle();

		this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(this.context).inflate(R.layout.text_prefer_view, this, true);
	}
	
	@Override
	public final int getItemId() {
		return this.getId();
	}
	
	/**
	 * Needs onFinishInflate to have run first, since icon and titleView are only set there.
	 */
	public final void setIconResource(int resId) {
		this.icon.setImageResource(resId);
	}
	
	public final void setTitleResource(int resId) {
		this.titleView.setText(resId);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Reached only when the view is built from XML; these ids come from text_prefer_view,
		// which the constructor inflated.
		this.icon = (ImageView)this.findViewById(R.id.item_icon);
		this.icon.setImageResource(this.iconResId);
		this.titleView = (TextView)this.findViewById(R.id.item_title);
		this.titleView.setText(this.title);
	}
}
