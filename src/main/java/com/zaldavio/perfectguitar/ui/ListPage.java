/*
 * Base for pages that list items of type T in one ListView, styled with a transparent cache hint,
 * overlay scrollbars, a background color and a divider. init stores its first argument as the item
 * list, reset clears it, and getView returns that same ListView. A ResultCallback can be stored
 * through setCallback, and getRandomImageId picks one of five song images for item icons.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.zaldavio.perfectguitar.R;

import java.util.List;
import java.util.Random;

public abstract class ListPage<T> extends ViewInflaterBase {
    protected int[] imageIds = new int[] {
            R.drawable.match_song_image_0, 
            R.drawable.match_song_image_1,
            R.drawable.match_song_image_2, 
            R.drawable.match_song_image_3,
            R.drawable.match_song_image_4};
    /**
     * Field initializers run after the superclass constructor, so context here is whatever
     * ViewInflaterBase set during super(context).
     */
    public ListView listView = new ListView(context);
    public List<T> items;
    public ResultCallback callback;
    
    public ListPage(Context context) {
        super(context);
        listView.setCacheColorHint(this.context.getResources().getColor(R.color.transparent));
        listView.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
        listView.setBackgroundResource(R.color.song_listpage_right_bgcolor);
        listView.setDivider(this.context.getResources().getDrawable(R.drawable.songpage_list_right_horizontal_divider));
        
    }
    
    @Override
    public void reset() {
        items = null;
    }
    
    /**
     * Set callback.
     * @param callback    Callback.
     */
    public final void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void init(Object... args) {
        super.init(args);
        // args[0] must be a List of T, and the cast is unchecked, so a wrong element type only
        // fails when items are read. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        items = (List<T>) args[0];
    }
    
    /**
     * Get view.
     * @return    View.
     */
    @Override
    public final View getView() {
        return listView;
    }
    
    /**
     * This method is for selecting random icon for list page item.
     * @return    Random icon resource id.
     */
    public final int getRandomImageId() {
        // A new Random is made per call; the index is drawn uniformly from 0 to imageIds.length -
        // 1, here 0 to 4.
        int randomIndex = new Random().nextInt(imageIds.length);
        return imageIds[randomIndex];
    } 
}
