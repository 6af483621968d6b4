/*
 * Base activity that shows its content in a horizontally scrolling root layout with a sidebar
 * panel beside it. onCreate inflates the base layout and looks up both views, so setContentView
 * and the sidebar methods work only after super.onCreate. Subclasses call setMenuItems and
 * optionally setSidebarTitle before buildSidebar, which inflates the menu list into the sidebar.
 * toggleSidebar, animateSidebar and the back key move the root layout and copy
 * rootLayout.isScrolling() into sidebarOpen after each move.
 */
package com.zaldavio.perfectguitar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavio.perfectguitar.ui.HorizontalScrollLayout;
import com.zaldavio.perfectguitar.ui.SidebarContentView;

public abstract class BaseActivity extends Activity implements DialogInterface.OnDismissListener {
    public SidebarContentView sidebarView;

    String[] menuTitles;
    int[] menuIcons;
    SidebarCallback callback;
    /**
     * Reset from rootLayout.isScrolling() after every open or close and in onCreate; the back key
     * reads it to decide whether to close the sidebar instead of taking the default action.
     */
    public boolean sidebarOpen;

    private SidebarStateListener stateListener;
    private CharSequence sidebarTitle;
    protected HorizontalScrollLayout rootLayout;
    private View baseLayout;
    private SidebarAdapter sidebarAdapter;

	/**
	 * The low-profile flag needs level 14, so older levels skip it. It is reapplied on resume, on
	 * dialog dismiss and on each sidebar animation.
	 */
	private void hideSystemUi() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		baseLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    	} 
    }

    /**
     * Resolves each title id to a string at once, while the icon array is kept as passed. Returns
     * this so the call can be chained with setSidebarTitle and buildSidebar.
     */
    public final BaseActivity setMenuItems(int[] titleIds, int[] iconIds) {
        String[] titles = new String[titleIds.length];
        final Resources res = getResources();
        for (int i = 0; i < titles.length; i++) {
            titles[i] = res.getString(titleIds[i]);
        }
        menuTitles = titles;
        menuIcons = iconIds;
        return this;
    }

    public final void setSidebarCallback(SidebarCallback callback) {
    	this.callback = callback;
    }

    /**
     * Acts only when the root layout reports it is scrolling, so with the sidebar already closed
     * it only hides the system UI. The hide flag goes to both the scroll-home and the close calls.
     */
    public final void animateSidebar(boolean hide) {
        hideSystemUi();
        if (rootLayout.isScrolling()) {
            rootLayout.smoothScrollHome(hide);
            sidebarView.close(hide);
            sidebarOpen = rootLayout.isScrolling();
        }
        if (stateListener != null) {
            SidebarStateListener listener = stateListener;
            boolean open = sidebarOpen;
        }
    }

    public final BaseActivity setSidebarTitle() {
        sidebarTitle = getResources().getString(R.string.navigation_page);
        return this;
    }

    /**
     * Does nothing unless setMenuItems ran first. The title view is made visible only when
     * setSidebarTitle set a title; otherwise it keeps the visibility from its layout.
     */
    public final void buildSidebar() {
        if (menuTitles != null) {
            LinearLayout menuLayout = (LinearLayout) LayoutInflater.from(
                    this).inflate(R.layout.sidebar_listview, null);

            TextView sideTitle = (TextView) menuLayout
                    .findViewById(R.id.sidebar_title);
            ListView listView = (ListView) menuLayout
                    .findViewById(R.id.menu_list_view);

            if (sidebarTitle != null) {
                sideTitle.setVisibility(View.VISIBLE);
                sideTitle.setText(sidebarTitle);
            }

            sidebarAdapter = new SidebarAdapter(this);
            listView.setAdapter(sidebarAdapter);
            listView.setOnItemClickListener(new SidebarItemClickListener(this));
            this.setSidebarCotentView(menuLayout);
        }
    }

    /**
     * Opening scrolls by the sidebar's measured width, so the sidebar must already be laid out or
     * the scroll is 0. Closing always passes true.
     */
    public final void toggleSidebar() {
        if (!rootLayout.isScrolling()) {
            rootLayout.smoothScrollBy(sidebarView.getMeasuredWidth());
            sidebarView.open();
            sidebarOpen = rootLayout.isScrolling();
        } else {
            rootLayout.smoothScrollHome(true);
            sidebarView.close(true);
            sidebarOpen = rootLayout.isScrolling();
        }
        if (stateListener != null) {
            SidebarStateListener listener = stateListener;
            boolean open = sidebarOpen;
        }
    }

    public final void closeSidebar() {
        animateSidebar(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		  WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Goes through super.setContentView because the override below puts views inside
        // rootLayout, which is looked up only after this inflate.
        baseLayout = LayoutInflater.from(this).inflate(R.layout.base_instrument_layout, null);
        super.setContentView(baseLayout);
        sidebarView = (SidebarContentView) findViewById(R.id.sidebar_contentview);
        rootLayout = (HorizontalScrollLayout) findViewById(R.id.root);
        sidebarOpen = rootLayout.isScrolling();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        hideSystemUi();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the sidebar is open; otherwise it reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && sidebarOpen) {
            animateSidebar(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
    	hideSystemUi();
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * Replaces any earlier content in rootLayout and fills it in both directions. Both
     * setContentView overloads end here.
     */
    @Override
    public void setContentView(View view) {
        LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.removeAllViews();
        rootLayout.addView(view, params);
    }

    public void setSidebarCotentView(View view) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        // Integer math gives two fifths of the screen width: a 1080-pixel screen gives 1080*2/5 =
        // 432 pixels.
        int sidebarWidth = dm.widthPixels * 2 / 5;
        LayoutParams params = new FrameLayout.LayoutParams(sidebarWidth,
                LayoutParams.MATCH_PARENT);
        sidebarView.removeAllViews();
        sidebarView.addView(view, params);
    }
}
