/*
 * Splash activity that shows a centered image on a white full-screen layout. Each onResume runs
 * the version check, may preload default instruments, queues message 1 to its SplashHandler after
 * one second and records a Splash screen view.
 */
package com.zaldavio.perfectguitar;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldavio.perfectguitar.check.VersionCheck;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;

public class Splash extends Activity {
	
	private Handler handler;
	
	public Splash() {
		// The handler is created in the constructor, so it exists before onResume posts to it.
		handler = new SplashHandler(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(getResources().getColor(R.color.white));
		
		ImageView img = new ImageView(this);
		img.setBackgroundResource(R.drawable.splash);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, 
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		
		layout.addView(img, params);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
				FrameLayout.LayoutParams.MATCH_PARENT);
		
		setContentView(layout, lp);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		VersionCheck.checkVersion(this);
        // Preloading happens only when the stored keyboard sound value is 257 and the device runs
        // API 16 or later.
        if (AppSettings.getLastKeyboardSounds(this) == 257
        		&& Build.VERSION.SDK_INT >= 16) {
        	InstrumentManager.getInstance(this).preloadDefault();
        }
		// The message is posted on every resume, so resuming twice queues two messages.
		handler.sendEmptyMessageDelayed(1, 1000);
		
		GoogleAnalyticsApplication.sendScreen(this, "Splash");
	}
}
