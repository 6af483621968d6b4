/*
 * Draws one guitar string as a custom image view: the string bitmap, a shadow strip below it, and
 * a pointer bitmap over a capo rectangle. initResources decodes the bitmaps and reads this
 * string's height, onMeasure centres the string, shake and shadow rectangles in the measured
 * height, and onDraw paints them. Drawing changes come through setShaking, setCapo and
 * requestRedraw, which redraw through postInvalidate or the handler. recycleBitmaps releases the
 * bitmaps that onDraw draws, so it belongs at teardown.
 */
package com.zaldavio.perfectguitar.guitar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaldavio.perfectguitar.R;

import java.util.concurrent.ExecutorService;

public class BowstringView extends ImageView{
    ExecutorService executor;
    int stringHeight;
    int viewWidth;
    int viewHeight;
    private Context context;
    private Bitmap stringBitmap;
    private Bitmap pointerRightBitmap;
    private Bitmap pointerLeftBitmap;
    private Bitmap shadowBitmap;
    private Paint paint;
    Rect stringRect;
    private Rect shadowRect;

    int capoDistance;
    Rect capoRect;

    /**
     * Picks one of six strings and indexes both shadowDrawables and stringDimenIds, so it must lie
     * in 0..5 or initResources throws.
     */
    private int stringIndex = 0;
    int currentFret = 0;

    int[] shadowDrawables = new int[]{R.drawable.guitar_string_shadow1,
            R.drawable.guitar_string_shadow2,
            R.drawable.guitar_string_shadow3,
            R.drawable.guitar_string_shadow4,
            R.drawable.guitar_string_shadow5,
            R.drawable.guitar_string_shadow6};

    int[] stringDimenIds = {R.dimen.string_1,
            R.dimen.string_2,
            R.dimen.string_3,
            R.dimen.string_4,
            R.dimen.string_5,
            R.dimen.string_6};
    int shakeRange;
    private Rect shakeRect;
    private boolean shaking = false;
    /**
     * A value of 1 draws the left-pointing bitmap; every other value draws the right-pointing one.
     */
    private int pointerType = 0;

    /**
     * initResources runs here with stringIndex still 0; onFinishInflate reads the tag and runs it
     * again for that string.
     */
    public BowstringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initResources();
    }

    public BowstringView(Context context, int stringIndex, ExecutorService pool) {
        super(context);
        this.context = context;
        this.stringIndex = stringIndex;
        this.executor = pool;
        initResources();
    }

    /**
     * The shadow bitmap and stringHeight depend on stringIndex, so this must run again whenever
     * the index changes; each run decodes all four bitmaps afresh.
     */
    private void initResources() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6f);

        final Resources resources = context.getResources();
        stringBitmap = BitmapFactory.decodeResource(resources, R.drawable.guitar_string_img);
        pointerRightBitmap = BitmapFactory.decodeResource(resources, R.drawable.press_pointer_right);
        pointerLeftBitmap = BitmapFactory.decodeResource(resources, R.drawable.press_pointer_left);
        shadowBitmap = BitmapFactory.decodeResource(resources, shadowDrawables[stringIndex]);

        stringRect = new Rect();
        capoRect = new Rect();
        shadowRect = new Rect();
        shakeRect = new Rect();

        // getDimension returns pixels as a float, and the cast truncates it.
        stringHeight = (int) resources.getDimension(stringDimenIds[stringIndex]);
        shakeRange = (int) resources.getDimension(R.dimen.string_shake_range);
        capoDistance = (int) resources.getDimension(R.dimen.capo_distence);
    }

    Handler handler = new BowstringHandler(this);
    /**
     *Request to redraw bowstring view , This method can be called from a thread other than the UI thread.
     */
    public final void requestRedraw() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Position depends on viewHeight, so call after onMeasure. Example with capoDistance 100, fret
     * 3, scrollOffset 20: left 280, right 380. The height is 2 * (capoDistance / 5), so 40 px
     * centred on the view.
     */
    public final void setCapo(int fret, int scrollOffset, int type) {
        // Fret 0 ignores scrollOffset: with capoDistance 100 and scrollOffset 20 the rect is left
        // 0, right 100, while every other fret subtracts the offset.
        if(fret == 0) {
            capoRect.left = capoDistance * fret;
            capoRect.right = capoRect.left + capoDistance;
            capoRect.top = viewHeight/2 - capoDistance/5;
            capoRect.bottom = viewHeight/2 + capoDistance/5;
        }else{
            capoRect.left = capoDistance  * fret - scrollOffset;
            capoRect.right = capoRect.left + capoDistance;
            capoRect.top = viewHeight/2 - capoDistance/5;
            capoRect.bottom = viewHeight/2 + capoDistance/5;
        }
        pointerType = type;
        handler.sendEmptyMessage(2);
    }

    public final void setShaking(boolean shaking) {
        this.shaking = shaking;
        // postInvalidate may be called off the UI thread; the next onDraw chooses shakeRect or
        // stringRect from the flag.
        postInvalidate();
    }

    /**
     * Each bitmap is recycled and its field set to null, and onDraw draws these fields, so the
     * view must not draw after this.
     */
    public final void recycleBitmaps() {
        if(!stringBitmap.isRecycled()) {
            stringBitmap.recycle();
            stringBitmap = null;
        }
        if(!pointerRightBitmap.isRecycled()) {
            pointerRightBitmap.recycle();
            pointerRightBitmap = null;
        }
        if(!shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }
        if(!pointerLeftBitmap.isRecycled()) {
            pointerLeftBitmap.recycle();
            pointerLeftBitmap = null;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(shaking) {
            canvas.drawBitmap(stringBitmap, null, shakeRect, paint);
        }else {
            canvas.drawBitmap(stringBitmap, null, stringRect, paint);
        }
        canvas.drawBitmap(shadowBitmap, null, shadowRect, paint);
        // capoRect starts empty, so no pointer is drawn until setCapo gives it a positive width.
        if(capoRect.width() > 0) {
            if(pointerType == 1) {
                canvas.drawBitmap(pointerLeftBitmap, null, capoRect, paint);
            }else {
                canvas.drawBitmap(pointerRightBitmap, null, capoRect, paint);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout tag must be the string index as text, e.g. "3"; a missing tag or a non-number
        // throws, and the value must be 0..5.
        stringIndex = Integer.parseInt(getTag().toString());
        initResources();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Centres the string: with viewHeight 60 and stringHeight 8 the rect runs from 26 to 34;
        // an odd stringHeight such as 7 gives 27 to 33, one pixel short.
        stringRect.top = viewHeight/2 - stringHeight/2;
        stringRect.left = 0;
        stringRect.bottom = viewHeight/2 + stringHeight/2;
        stringRect.right = viewWidth;

        // The shaken string starts at the centre line, stringHeight/2 lower than at rest: 30 to 38
        // in the same example.
        shakeRect.top = viewHeight/2;
        shakeRect.left = 0;
        shakeRect.bottom = viewHeight/2 + stringHeight;
        shakeRect.right = viewWidth;

        // The shadow sits directly below the resting string, one stringHeight tall: 34 to 42 in
        // the same example.
        shadowRect.top = stringRect.bottom;
        shadowRect.left = 0;
        shadowRect.bottom = shadowRect.top + stringHeight;
        shadowRect.right = viewWidth;
    }
}
