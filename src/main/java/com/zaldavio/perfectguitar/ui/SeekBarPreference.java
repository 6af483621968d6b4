/*
 * A dialog preference whose slider edits either an int or a float setting, chosen by the
 * value_type attribute. Float settings are handled as hundredths: the bounds, default and current
 * value are scaled by 100 to ints so the SeekBar works in whole steps, then divided back for
 * display and saving. The dialog reads the current value through AppSettings, onProgressChanged
 * tracks the slider, and onDialogClosed persists the value only when the user confirms.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.R;

public final class SeekBarPreference extends DialogPreference implements 
									SeekBar.OnSeekBarChangeListener {
	
    /**
     * True for value_type 0; every other value_type is treated as float.
     */
    boolean isIntType;
    private SeekBar seekBar;
    private TextView valueText;
    private int minIntValue;
    private int maxIntValue;
    private int defaultIntValue;
    private float minFloatValue;
    private float maxFloatValue;
    private float defaultFloatValue;
    private int value;
    private int valueType;
    private float floatValue;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        final String androidns = "http://schemas.android.com/apk/res/com.zaldavio.perfectguitar";
        // Bounds and type come from the app's own attribute namespace, but the defaults come from
        // the android namespace.
        this.valueType = attrs.getAttributeIntValue(androidns, "value_type", 0);
        this.isIntType = this.valueType == 0;
        if(this.isIntType) {
        	this.minIntValue = attrs.getAttributeIntValue(androidns, "minIntValue", 0);
        	this.maxIntValue = attrs.getAttributeIntValue(androidns, "maxIntValue", 100);
        	this.defaultIntValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", 
        			"defaultIntValue", 10);
        } else {
            this.minFloatValue = attrs.getAttributeFloatValue(androidns, "minFloatValue", 0.0f);
            // Example: min 0.0 and max 1.0 give int bounds 0 and 100, so the slider has 100 steps
            // of 0.01.
            this.minIntValue = (int)(this.minFloatValue * 100.0f);
            this.maxFloatValue = attrs.getAttributeFloatValue(androidns, "maxFloatValue", 1.0f);
            this.maxIntValue = (int)(this.maxFloatValue * 100.0f);
            this.defaultFloatValue = attrs.getAttributeFloatValue 
            		("http://schemas.android.com/apk/res/android", "defaultFloatValue", 0.19f);
            this.defaultIntValue = (int)(this.defaultFloatValue * 100.0f);
        }
    }

    @Override
    public CharSequence getSummary() {
        // Appends the stored value to the summary text and also refreshes value and floatValue.
        String retStr = super.getSummary().toString();
        if(this.isIntType) {
            this.value = AppSettings.getPrefValue(this.getContext(), this.getKey());
            retStr = retStr + String.valueOf(this.value);
        } else {
            this.floatValue = AppSettings.getPressureRatio(this.getContext(), this.getKey());
            this.value = (int)(this.floatValue * 100.0f);
            retStr = retStr + this.floatValue;
        }
        return retStr;
    }

    @Override
    protected View onCreateDialogView() {
        // Reloads from settings each time the dialog opens, so an earlier cancelled edit is
        // discarded.
        if(this.isIntType) {
        	this.value = AppSettings.getPrefValue(this.getContext(), this.getKey());
        } else {
            this.floatValue = AppSettings.getPressureRatio(this.getContext(), this.getKey());
            this.value = (int)(this.floatValue * 100.0f);
        }

        LayoutInflater inflater = 
        		 (LayoutInflater)this.getContext().getSystemService("layout_inflater");
        View dialogView = inflater.inflate(R.layout.prefs_dialog_slider, null);

        TextView minText = (TextView)dialogView.findViewById(R.id.min_value);
        minText.setText(this.isIntType ? 
        		Integer.toString(this.minIntValue) : Float.toString(this.minFloatValue));
        TextView maxText = (TextView)dialogView.findViewById(R.id.max_value);
        maxText.setText((this.isIntType) ? 
        		Integer.toString(this.maxIntValue) : Float.toString(this.maxFloatValue));

        this.seekBar = (SeekBar)dialogView.findViewById(R.id.seek_bar);
        // The slider runs from 0 to max minus min and is offset by min: with bounds 20 and 80, a
        // value of 50 sets progress 30.
        this.seekBar.setMax(this.maxIntValue - this.minIntValue);
        this.seekBar.setProgress(this.value - this.minIntValue);
        this.seekBar.setOnSeekBarChangeListener(this);

        this.valueText = (TextView)dialogView.findViewById(R.id.current_value);
        this.valueText.setText(this.isIntType ? 
        		Integer.toString(this.value) : Float.toString(this.floatValue));

        return dialogView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if(positiveResult) {
            if(this.shouldPersist()) {
                if(this.isIntType) {
                    // Int settings persist value; float settings persist floatValue, which
                    // onProgressChanged keeps in step with value.
                    this.persistInt(this.value);
                } else {
                    this.persistFloat(this.floatValue);
                }
            }
            // Notifies even when persistence is off, so the summary is redrawn.
            this.notifyChanged();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example for a float setting with min 0.0: progress 37 gives value 37 and floatValue
        // 0.37.
        if(this.isIntType) {
            this.value = this.minIntValue + progress;
            this.valueText.setText(Integer.toString(this.value));
        } else {
            this.value = this.minIntValue + progress;
            this.floatValue = (float)this.value / 100.0f;
            this.valueText.setText(Float.toString(this.floatValue));
        }
    }
}
