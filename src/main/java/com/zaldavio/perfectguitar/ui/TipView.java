package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zaldavio.perfectguitar.R;

/**
 * Content of a TipPopup: dims the window except the anchor's bounds and writes the tip text beside
 * it. A touch on the anchor goes to the popup's callback, any other touch to its listener.
 */
final class TipView extends View {
    private final TipPopup popup;
    private final Rect anchorRect = new Rect();
    private final Paint dimPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    TipView(TipPopup popup, Context context) {
        super(context);
        this.popup = popup;
        dimPaint.setColor(popup.resources.getColor(R.color.tip_dim_color));
        textPaint.setColor(popup.resources.getColor(R.color.white));
        textPaint.setTextSize(popup.resources.getDimension(R.dimen.tip_text_size));
        textPaint.setTextAlign(Paint.Align.RIGHT);
    }

    /**
     * x and y are the anchor's position in the window, which the popup covers from its origin.
     */
    final void setAnchor(View anchor, int x, int y, String text) {
        anchorRect.set(x, y, x + anchor.getWidth(), y + anchor.getHeight());
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, anchorRect.top, dimPaint);
        canvas.drawRect(0, anchorRect.bottom, w, h, dimPaint);
        canvas.drawRect(0, anchorRect.top, anchorRect.left, anchorRect.bottom, dimPaint);
        canvas.drawRect(anchorRect.right, anchorRect.top, w, anchorRect.bottom, dimPaint);
        if (text != null) {
            canvas.drawText(text, anchorRect.left - textPaint.getTextSize() / 2,
                    anchorRect.centerY() + textPaint.getTextSize() / 3, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (anchorRect.contains((int) event.getX(), (int) event.getY())) {
                if (popup.callback != null) {
                    popup.callback.onAnchorClick();
                }
            } else if (popup.listener != null) {
                popup.listener.onTipClosed();
            }
        }
        return true;
    }
}
