/*
 * Drives a home-screen guitar widget from a background service. onCreate builds one RemoteViews
 * and wires each button to a PendingIntent that restarts this service with an "action_key" extra.
 * onStartCommand forwards those keys as messages to a PlayHandler running on a HandlerThread. The
 * handler changes chords, selectedIndex and selectedChord and calls loadChords, which reads the
 * chord JSON, repaints the chord buttons and pushes the views to every widget of
 * AppWidgetGuitarProvider. loadChords runs on the main thread from onCreate and on the handler
 * thread afterwards, so these fields are touched from both threads.
 */
package com.zaldavio.perfectguitar.appwidget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.widget.RemoteViews;

import com.zaldavio.perfectguitar.GoogleAnalyticsApplication;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.Splash;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.guitar.Chords;
import com.zaldavio.perfectguitar.guitar.ChordsLibraryActivity;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AppWidgetGuitarPlayService extends Service {

    /**
     * The single RemoteViews for the widget. Click intents, chord text and backgrounds all build
     * up on it, so each updateAppWidget call pushes the full state rather than a partial change.
     */
    private RemoteViews views;
    
    /**
     * Looper of the background HandlerThread. onDestroy quits it to end that thread.
     */
    private Looper looper;
    private PlayHandler handler;
    
    /**
     * Array positions here become the chord_index, the string_index and, offset by 4, the action
     * key in the click intents. Because there are four chord buttons, at most four chords can
     * show.
     */
    int[] chordIds = new int[] {R.id.chord_1, R.id.chord_2, R.id.chord_3, R.id.chord_4};
    int[] stringIds = new int[] {R.id.widget_string_1, R.id.widget_string_2, R.id.widget_string_3, R.id.widget_string_4, R.id.widget_string_5, R.id.widget_string_6};
    int[] sweepIds = new int[] {R.id.sweep_chords_up, R.id.sweep_chords_down};
    
    /**
     * Replaced only when loadChords parses a non-empty list.
     */
    ArrayList<Chords> chords = new ArrayList<Chords>();
    /**
     * -1 means no chord is selected. Any other value indexes chords and also the matching entry in
     * chordIds for highlighting.
     */
    int selectedIndex = -1;
    Chords selectedChord = null;
    
	@Override
    public void onCreate() {
        views = new RemoteViews(this.getApplication().getPackageName(), R.layout.appwidget_guitar_layout);
        
        HandlerThread thread=new HandlerThread("AppWidgetGuitarPlayService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler below always gets a live looper.
        looper=thread.getLooper();
        handler=new PlayHandler(this,looper);
        
        setupClickIntents();
        loadChords();
        GoogleAnalyticsApplication.sendScreen(this, "AppWidget");
        
        // Sends key 2 with index 0. Since selectedIndex starts at -1, this selects the first
        // chord, and the handler's loadChords call then highlights it.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = 0;
        handler.sendMessage(msg);
	}
	
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent (possible after a START_STICKY restart) or a missing or zero action_key
        // only keeps the service alive. Key 1, sent by the provider, initializes the sound player.
        int actionKey = 0;
        if (intent != null) {
            actionKey = intent.getIntExtra("action_key", 0);
            if (actionKey == 0) {
                return START_STICKY;
            }
            
            Message msg = handler.obtainMessage();
            msg.what = actionKey;
            // Only keys 3 and 2 carry an index. Keys 1, 4, 5 and 6 leave arg1 at 0.
            if (actionKey == 3) {
                msg.arg1 = intent.getIntExtra("string_index", 0);
            }
            
            if (actionKey == 2) {
                msg.arg1 = intent.getIntExtra("chord_index", 0);
            }
            handler.sendMessage(msg);
        }
        
        return START_STICKY;
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Looper.quit discards any messages still queued, so pending taps are dropped before the
        // player is released.
        looper.quit();
        WidgetSoundPlayer.getInstance(this).release();
    }
	
	
    /**
     * Each PendingIntent gets its own request code, 0 through 11, from requestCode. Extras do
     * not make intents distinct when PendingIntents are matched, so a shared code would make
     * every button fire the same extras.
     */
    private void setupClickIntents() {
        int requestCode = 0;
        int i = 0;
        int chordcount = chordIds.length;
        int stringCount = stringIds.length;
        int sweepcount = sweepIds.length;
        
        for (i = 0; i < chordcount; i++) {
            Intent startIntent = new Intent(this, AppWidgetGuitarPlayService.class);
            startIntent.putExtra("action_key", 2);
            startIntent.putExtra("chord_index", i);
            // Request codes run 0 to 3 for chords, 4 to 9 for strings, and 10 to 11 for the
            // sweeps.
            PendingIntent startPendingIntent = PendingIntent.getService(this, requestCode++, startIntent, 0);
            views.setOnClickPendingIntent(chordIds[i], startPendingIntent);
        }
        
        //各琴弦点点击的intent
        for (i = 0; i < stringCount; i++) {
            Intent startIntent = new Intent(this, AppWidgetGuitarPlayService.class);
            startIntent.putExtra("action_key", 3);
            startIntent.putExtra("string_index", i);
            PendingIntent startPendingIntent = PendingIntent.getService(this, requestCode++, startIntent, 0);
            views.setOnClickPendingIntent(stringIds[i], startPendingIntent);
        }
        
        for (i = 0; i < sweepcount; i++) {
            Intent startIntent = new Intent(this, AppWidgetGuitarPlayService.class);
            // The sweep-up button sends key 4, an unreversed strum. The sweep-down button sends
            // key 5, a reversed strum.
            startIntent.putExtra("action_key", i + 4);
            PendingIntent startPendingIntent = PendingIntent.getService(this, requestCode++, startIntent, 0);
            views.setOnClickPendingIntent(sweepIds[i], startPendingIntent);
        }
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(this, Splash.class);
        // Request codes 0 and 1 repeat codes used by the service intents, but these intents target
        // different components, so the PendingIntents stay distinct.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, intent,0);
        views.setOnClickPendingIntent(R.id.inter_system, mainPendingIntent);
        
        Intent libraryIntent = new Intent(this, ChordsLibraryActivity.class);
        libraryIntent.setAction("start_by_widget_service");
        PendingIntent libraryPendingIntent = PendingIntent.getActivity(this, 1, libraryIntent,0);
        views.setOnClickPendingIntent(R.id.open_chordslibrary, libraryPendingIntent);
        
        ComponentName componentName = new ComponentName(getApplicationContext(), AppWidgetGuitarProvider.class);
        // A ComponentName update applies the views to every placed instance of the widget at once.
        AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(componentName, views);
    }
    
    // 获取和弦	
  	final void loadChords() {
  		InputStream input = null;
  		ByteArrayOutputStream output = null;
  		// Uses the last saved chords file when a path is given and that file exists. Otherwise it
  		// uses the bundled asset list.
  		String path = StoragePaths.getLastChordsFile();
  		try {
  			if (path != null) {
  				File file = new File(path);
  				if (file != null && file.exists()) {
  					input = new FileInputStream(path);
  				} else {
  					input = getAssets().open(
  							"guitarchords/default_chords_list.json");
  				}
  			} else {
  				input = getAssets().open(
  						"guitarchords/default_chords_list.json");
  			}
  			// Reads the whole stream into memory in 1024-byte chunks, then decodes it as UTF-8.
  			output = new ByteArrayOutputStream();
  			int count = 0;
  			byte[] buffer = new byte[1024];
  			while ((count = input.read(buffer)) != -1) {
  				output.write(buffer, 0, count);
  			}
  			String json = output.toString("UTF-8").trim();
  			Gson gson = new Gson();
  			// ChordsListType supplies the full generic type ArrayList<Chords>, so Gson builds
  			// Chords elements instead of generic maps.
  			ArrayList<Chords> list = gson.fromJson(json, new ChordsListType(this)
  					.getType());
  			// An empty or null parse, or any exception above, keeps the previous chord list. A new
  			// list keeps the selected index, if it is still in the list, and plays its chord.
  			if (list != null && list.size() > 0) {
  				chords = list;
  				// For example, selectedIndex 3 with a new list of two chords becomes -1, and
  				// selectedChord becomes null.
  				selectedIndex = selectedIndex < chords.size() ? selectedIndex : -1;
  				selectedChord = selectedIndex < 0 ? null : chords.get(selectedIndex);
  			}
  		} catch (Exception e) {
  			e.printStackTrace();
  		} finally {
  			if (input != null) {
  				try {
  					input.close();
  				} catch (IOException e) {
  					e.printStackTrace();
  				}
  			}
  			if (output != null) {
  				try {
  					output.close();
  				} catch (IOException e) {
  					e.printStackTrace();
  				}
  			}
  		}
  		
  		// Each of the four buttons shows a chord name, or is hidden past the end of the list. For
  		// example, with two chords, buttons 3 and 4 become GONE. If the list is empty, the buttons
  		// are left untouched, but the views are still pushed.
  		int chordcount = chords.size();
        int buttonCount = chordIds.length;
        if (chordcount > 0) {
	        for (int index = 0; index < buttonCount; index++) {
	            if (index < chordcount) {
	                Chords chord = chords.get(index);
	                views.setTextViewText(chordIds[index], chord.getName());
	                views.setViewVisibility(chordIds[index], View.VISIBLE);
	            } else {
	                views.setViewVisibility(chordIds[index], View.GONE);
	            }
	            
	            if (index == selectedIndex) {
	                views.setInt(chordIds[index], "setBackgroundResource", R.drawable.chords_item_bt_select);
	            } else {
	                views.setInt(chordIds[index], "setBackgroundResource", R.drawable.chords_item_bt_unselect);
	            }
	        }
        }
        
        ComponentName componentName = new ComponentName(getApplicationContext(), AppWidgetGuitarProvider.class);
        AppWidgetManager.getInstance(getApplicationContext()).updateAppWidget(componentName, views);
  	}
}
