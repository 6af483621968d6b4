/*
 * Adapter for a Gallery of navigation items that looks endless. It reports Integer.MAX_VALUE items
 * and maps each position onto the image and thumbnail arrays by modulo, so the images repeat. Item
 * size is worked out once in the constructor from the screen width and dimension resources, and
 * each item is a NavItemView built with the thumbnail for its position.
 */
package com.zaldavio.perfectguitar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zaldavio.perfectguitar.screen.DisplayUtils;
import com.zaldavio.perfectguitar.ui.NavItemView;

public final class ImageGalleryAdapter extends BaseAdapter {
    private Activity activity;
    private int[] images;
    private int[] thumbnails;
    private Bitmap[] bitmaps;
    private float textSize;
    private float itemSpace;
    private float reflectionGap;
    private int itemWidth;
    private int itemHeight;
    private int padding;

    public ImageGalleryAdapter(Activity activity, int[] images, int[] thumbnails) {
        this.activity = activity;
        this.images = images;
        this.thumbnails = thumbnails;
        // Has one slot per image; recycleBitmaps frees whatever the slots hold.
        bitmaps = new Bitmap[images.length];
        Resources res = activity.getResources();
        textSize = res.getDimension(R.dimen.nav_item_text);
        itemSpace = res.getDimension(R.dimen.nav_item_space);
        reflectionGap = res.getDimension(R.dimen.reflection_gap);
        // Two items plus two gaps fill the screen width. For example, a width of 1080 and
        // itemSpace of 20 give (1080 - 40) / 2 = 520. With reflectionGap 10, itemHeight becomes
        // 520 + 130 + 10 = 660.
        itemWidth = (int) ((DisplayUtils.getScreenWidth(activity, false) - 2*itemSpace)/2);
        itemHeight = itemWidth + itemWidth / 4 + (int) reflectionGap;
        // Tablets, as flagged by the isTablet resource, get 40 pixels of padding on each side, and
        // other devices get 10.
        if (res.getBoolean(R.bool.isTablet)) {
            padding = 40;
        } else {
            padding = 10;
        }
    }
    
    /**
     * Recycles each non-null bitmap that isn't already recycled and clears its slot, so a second
     * call skips slots that are already cleared.
     */
    public final void recycleBitmaps() {
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.length; ++i) {
                if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                    bitmaps[i].recycle();
                    bitmaps[i] = null;
                }
            }
        }
    }

    @Override
    public final int getCount() {
        // Positions grow far past the array lengths, so every lookup in getView wraps them with
        // modulo.
        return Integer.MAX_VALUE;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Assumes any convertView handed back was created by this adapter as a NavItemView.
        NavItemView iv = (NavItemView) convertView;
        if (iv == null) {
            // The thumbnail is chosen only when a view is created, so a recycled view keeps its
            // first thumbnail while the line below resets its image; with 3 thumbnails, position 7
            // uses index 7 % 3 = 1.
            int thumbnail = thumbnails[position % thumbnails.length];
            iv = new NavItemView(activity, thumbnail);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setPadding(padding, padding, padding, padding);
            iv.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
        }
        iv.setImageResource(images[position % images.length]);
        return iv;
    }
}
