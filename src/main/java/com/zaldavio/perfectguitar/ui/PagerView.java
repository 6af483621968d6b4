/*
 * Builds a vertical layout: a horizontally scrolling row of tab labels, one per category name,
 * then the list page filling the rest. Each tab carries its index as its tag; a click only hands
 * that index to the SongActionListener, while setPageIndex restyles the tabs and reloads the page
 * with host.getCategorySongs(index). The constructor already shows pageIndex, so the host must
 * answer getCategoryNames and getCategorySongs when the PagerView is created.
 */
package com.zaldavio.perfectguitar.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;

/**
 * A strip of tabs, one per category name of the host, above one list page. Showing a tab refills
 * the page with that category's items. A tab the user touches is reported to the callback, which
 * decides whether to show it through setPageIndex.
 */
public final class PagerView implements View.OnClickListener {
    private final ListPage<?> page;
    private final ItemSelectListener host;
    private SongActionListener callback;
    private final LinearLayout root;
    private final TextView[] tabs;
    private final int[] tabColors;

    public PagerView(Context context, ListPage<?> page, ItemSelectListener host, int pageIndex) {
        this.page = page;
        this.host = host;
        // A null from the host falls back to white for the selected tab and tab_text_color for the
        // others; index 0 is the selected colour, index 1 the unselected.
        int[] colors = host.getTabColors();
        if (colors == null) {
            colors = new int[] { context.getResources().getColor(R.color.white),
                    context.getResources().getColor(R.color.tab_text_color) };
        }
        tabColors = colors;

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabStrip = new LinearLayout(context);
        String[] names = host.getCategoryNames();
        tabs = new TextView[names.length];
        int padding = context.getResources().getDimensionPixelSize(R.dimen.tab_padding);
        for (int i = 0; i < names.length; i++) {
            tabs[i] = new TextView(context);
            tabs[i].setText(names[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(padding, padding, padding, padding);
            // The tag holds the index as an Integer, which onClick casts back.
            tabs[i].setTag(i);
            tabs[i].setOnClickListener(this);
            tabStrip.addView(tabs[i]);
        }
        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.setBackgroundResource(R.color.tab_bar_color);
        tabScroll.addView(tabStrip);
        root.addView(tabScroll, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height 0 with weight 1 gives the page all the height the tab bar leaves.
        root.addView(page.getView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Runs after the tabs and the page exist, because setPageIndex styles every tab and
        // refills the page.
        setPageIndex(pageIndex);
    }

    public void setCallback(SongActionListener callback) {
        this.callback = callback;
    }

    public View getView() {
        return root;
    }

    /**
     * Shows the page of tab index; an index with no tab (as with no categories) shows nothing.
     */
    public void setPageIndex(int index) {
        if (index < 0 || index >= tabs.length) {
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            boolean selected = i == index;
            tabs[i].setBackgroundDrawable(selected ? host.getPressBackground()
                    : host.getTransparentBackground());
            tabs[i].setTextColor(selected ? tabColors[0] : tabColors[1]);
        }
        // reset runs before init so the page is refilled from empty; init receives the category's
        // items and its index as an Integer.
        page.reset();
        page.init(host.getCategorySongs(index), Integer.valueOf(index));
    }

    @Override
    public void onClick(View tab) {
        // With no callback a tab touch does nothing; the tab is shown only when the callback calls
        // setPageIndex back.
        if (callback != null) {
            callback.setPageIndex((Integer) tab.getTag());
        }
    }
}
