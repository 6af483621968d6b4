package com.zaldavio.perfectguitar.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public final class DisplayUtils {

    /**
     * Width of the screen, or its height when height is true.
     */
    public static int getScreenSize(Context context, boolean height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return height ? dm.heightPixels : dm.widthPixels;
    }

    public static int getScreenWidth(Context context, boolean height) {
        return getScreenSize(context, height);
    }
}
