/*
 * Starts and stops the widget play service as widget instances come and go. onEnabled and onUpdate
 * send action_key 1, which creates the service if needed and makes it initialize the sound player.
 * onDisabled stops the service. The other callbacks only defer to the superclass.
 */
package com.zaldavio.perfectguitar.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AppWidgetGuitarProvider extends AppWidgetProvider {
	
    @Override
    public void onAppWidgetOptionsChanged(Context context,
    		AppWidgetManager appWidgetManager, int appWidgetId,
    		Bundle newOptions) {
    	super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
    			newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    	super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
    	super.onDisabled(context);
    	// onDisabled fires when the last widget instance is removed, so the service stops only
    	// once no widget remains.
    	Intent intent = new Intent(context, AppWidgetGuitarPlayService.class);
        context.stopService(intent);
    }

    @Override
    public void onEnabled(Context context) {
		super.onEnabled(context);
		Intent intent = new Intent(context, AppWidgetGuitarPlayService.class);
        // Key 1 reaches PlayHandler, which initializes WidgetSoundPlayer.
        intent.putExtra("action_key", 1);
        context.startService(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
    		int[] appWidgetIds) {
    	super.onUpdate(context, appWidgetManager, appWidgetIds);
    	Intent intent = new Intent(context, AppWidgetGuitarPlayService.class);
        intent.putExtra("action_key", 1);
        // Every periodic update repeats the start. A running service just receives another
        // initialization message.
        context.startService(intent);
    }

    
}
