/*
 * Shows a list of file categories and tracks navigation, with depth counting how far the user has
 * gone and pageIndex holding the category. The back key lowers depth and redraws the category
 * list. For the last category it first asks the MidiFileBrowser to go up and redraws only if that
 * succeeds. The options menu comes from a resource, and item picks go to menuHandler when one is
 * set.
 */
package com.zaldavio.perfectguitar;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.zaldavio.perfectguitar.ui.MenuHandler;
import com.zaldavio.perfectguitar.ui.MidiFileBrowser;

import java.lang.reflect.Field;

public class FileManagerActivity extends Activity {
    static final int[] titleIds = { R.string.filemanager_guitar_name,
            R.string.filemanager_findfile_name };
    static final int[] iconIds = { R.drawable.nav_guitar_icon,
            R.drawable.fs_icon };
    int depth = 0;
    LayoutInflater inflater;
    int pageIndex = 0;
    private FileCategoryAdapter adapter;
    
    MidiFileBrowser pathValidator;
    MenuHandler menuHandler;
 
    /**
     * Resets the whole content view each time, so the list view is rebuilt around the same
     * adapter.
     */
    private void showFileList() {
        setContentView(R.layout.file_manager);
        ListView listView = (ListView) findViewById(R.id.filemanager_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FileCategoryClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        depth = 0;
        pageIndex = 0;
        inflater = LayoutInflater.from(this);
        adapter = new FileCategoryAdapter(this);
        showFileList();
        
        // Reflection sets ViewConfiguration's private sHasPermanentMenuKey to false for this
        // config. getDeclaredField throws rather than returning null, so a missing field only
        // prints a stack trace.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.my_songs_menu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With depth 0 the key falls through to the default handling. Example: with pageIndex 1
        // (titleIds has 2 entries) and depth 2, back calls goUp; if that returns false, depth
        // stays 2 and the key is still consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && depth > 0) {
            if (pageIndex == titleIds.length - 1) {
                if (pathValidator.goUp()) {
                    depth--;
                    showFileList();
                }
            } else {
                depth--;
                showFileList();
            }

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (menuHandler != null) {
            menuHandler.handleMenuItem();
        }
    	// menuHandler gets no information about which item was picked, and the item always goes on
    	// to super as well.
    	return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
