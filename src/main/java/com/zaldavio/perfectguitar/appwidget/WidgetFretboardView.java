/*
 * A LinearLayout for the widget fretboard, with the constructor that XML inflation uses. Touch
 * handling is passed unchanged to the superclass.
 */
package com.zaldavio.perfectguitar.appwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class WidgetFretboardView extends LinearLayout {

    public WidgetFretboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
