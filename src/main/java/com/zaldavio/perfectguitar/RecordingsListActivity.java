/*
 * Hosts a MenuHandler panel for the instrument type passed in RECORD_INS_KEY and acts as its
 * ResultCallback. Some action codes open a floating audio player on the chosen file; every other
 * code returns that file's name and path as RESULT_OK and finishes. Every menu selection is
 * forwarded to the panel.
 */
package com.zaldavio.perfectguitar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import com.zaldavio.perfectguitar.audio.AudioPlayerFloatingActivity;
import com.zaldavio.perfectguitar.audio.AudioPlayer;
import com.zaldavio.perfectguitar.ui.ResultCallback;
import com.zaldavio.perfectguitar.ui.MenuHandler;

import java.io.File;
import java.lang.reflect.Field;

public class RecordingsListActivity extends Activity implements ResultCallback {
	private MenuHandler recordingsPanel;
	private AudioPlayer audioManager = null;
	
	/**
	 * Kind by case-sensitive suffix: .aac gives 2; .drum, .pattern, .mid or .recording give 3;
	 * .pat gives 4; anything else, such as song.AAC, gives 1.
	 */
	public static int getFileKind(String fullname) {
		if (fullname.endsWith(".aac")) {
			return 2;
		} else if (fullname.endsWith(".drum") 
				|| fullname.endsWith(".pattern")
				|| fullname.endsWith(".mid")
				|| fullname.endsWith(".recording")) {
			return 3;
		} else if (fullname.endsWith(".pat")) {
			return 4;
		}
		
		return 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int soundPlayerType = 0;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Missing extras leave the type at 0, and getInt also returns 0 when the key is
			// absent.
			soundPlayerType = bundle.getInt("RECORD_INS_KEY");
		}
		
		recordingsPanel = MenuHandler.create(this, soundPlayerType, this);
		
		setContentView(recordingsPanel.getView());
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Reflection clears ViewConfiguration's sHasPermanentMenuKey so that the menu shows as
			// an action-bar overflow even on devices with a menu key. Any failure is only printed.
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e)	{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_songs_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item goes to the panel, which is not told which item was chosen.
		recordingsPanel.handleMenuItem();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onResult(Object... args) {
		// args[0] must be an Integer action code and args[1] a File; other types throw
		// ClassCastException.
		int action = (Integer)args[0];
		File file = (File)args[1];
		
		switch(action) {
		case 6:
		case 11:
		case 1:
		case 14:
		case 13:
		case 3: {
			// The player receives the full path under FULLNAME and the bare file name under
			// FILENAME.
			Intent intent = new Intent(this, AudioPlayerFloatingActivity.class);
			intent.putExtra("FULLNAME", file.getPath());
			intent.putExtra("FILENAME", file.getName());
			startActivity(intent);
			break;		
		}
		
		case 9: {
			Intent intent = new Intent(this, AudioPlayerFloatingActivity.class);
			intent.putExtra("FULLNAME", file.getPath());
			intent.putExtra("FILENAME", file.getName());
			startActivity(intent);
			break;			
		}
		case 8: {
			Intent intent = new Intent(this, AudioPlayerFloatingActivity.class);
			intent.putExtra("FULLNAME", file.getPath());
			intent.putExtra("FILENAME", file.getName());
			startActivity(intent);
			break;			
		}
		
		default: {
			// Any unlisted action is treated as a pick: the caller receives NAME and PATH, and
			// this screen closes.
			Intent data = new Intent();		
			data.putExtra("NAME", file.getName());
			data.putExtra("PATH", file.getPath());
			setResult(RESULT_OK, data);
			finish();
			break;
		} 
		}
	}
}
