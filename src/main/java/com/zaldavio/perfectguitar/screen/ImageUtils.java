package com.zaldavio.perfectguitar.screen;

import android.graphics.Bitmap;

public final class ImageUtils {

    /**
     * A copy of the bitmap scaled to width x height.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
