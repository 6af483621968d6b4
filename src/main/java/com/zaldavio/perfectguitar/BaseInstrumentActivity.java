/*
 * Extends the sidebar activity with sound playback, banner and ad views, and screen-size
 * detection. onCreate sizes the screen, gets the shared InstrumentManager and creates the listener
 * list. onResume calls the subclass's initPlayback while no player exists. setTrack and
 * setPlaybackState swap the current SoundPlayer through the manager and hand the new player to
 * each registered PlaybackCallback. Lifecycle methods pause, resume and destroy the ad view with
 * the activity, register the alarm receiver between onStart and onStop, and release the player's
 * instrument key on destroy.
 */
package com.zaldavio.perfectguitar;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zaldavio.perfectguitar.audio2.InstrumentManager;
import com.zaldavio.perfectguitar.audio2.SoundPlayer;
import com.zaldavio.perfectguitar.chords.ChordImage;
import com.zaldavio.perfectguitar.chords.ChordLoadListener;
import com.zaldavio.perfectguitar.chords.PluginDownloadCallback;
import com.zaldavio.perfectguitar.ui.BannerListener;
import com.zaldavio.perfectguitar.ui.BannerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInstrumentActivity extends BaseActivity implements
        PluginDownloadCallback, ChordLoadListener, BannerListener {
    /** True if device is honeycomb or better */
    public static boolean atLeastHoneycomb;
    /** True if device is newer than API level 11 */
    public static boolean aboveHoneycomb = Build.VERSION.SDK_INT > 11;

    /**
     * Passed back to the manager on each switch and replaced by what it returns; null until the
     * first switch.
     */
    private SoundPlayer soundPlayer;
    private List<PlaybackCallback> listeners;
    private BannerAdListener adListener;

    protected BannerView bannerView;
    protected AdView adView = null;
    protected int lastPage = -1;
    protected boolean bannerShown = false;
    protected boolean largeScreen;
    protected boolean xLargeScreen;
    /**
     * onCreate overwrites this with a bucket from 0 to 4, not a Configuration constant.
     */
    protected int screenSize = Configuration.SCREENLAYOUT_SIZE_NORMAL;

    public InstrumentManager instrumentManager;

    AlarmReceiver alarmReceiver;

    /**
     * listeners exists only after onCreate. The returned player is null until playback is set up.
     */
    public final SoundPlayer addListener(PlaybackCallback listener) {
        listeners.add(listener);
        return soundPlayer;
    }

    public abstract void selectPage(int pageId);

    /**
     * Null entries in the list are skipped, not removed. Each non-null callback gets the player
     * returned by the manager, which may differ from the previous one.
     */
    public final void setTrack(int soundId, Handler handler) {
        soundPlayer = instrumentManager.switchToPreset(soundPlayer,
                soundId, handler);
        for (PlaybackCallback cb : listeners) {
            if(cb != null) {
                cb.onPlaybackChanged(soundPlayer);
            }
        }
    }

    public final void setPlaybackState(ChordImage chord, Handler handler) {
        soundPlayer = instrumentManager.switchToSoundFile(soundPlayer,
                chord, handler);
       

        // notify all callbacks
        for (PlaybackCallback cb : listeners) {
            if(cb != null) {
                cb.onPlaybackChanged(soundPlayer);
            }
        }
    }

    protected final void loadAds(String adUnitId) {

        boolean shouldShowAds = AppSettings.shouldShowAds(this);
        // When ads are off, no view is added, but the URL checks below still run.
        if (shouldShowAds) {
            // Any earlier ad view is destroyed and detached first, so repeated calls leave one ad
            // view in root.
            if (adView != null) {
                adView.destroy();
                ((FrameLayout) findViewById(R.id.root)).removeView(adView);
            }
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            // Create the adView.
            adView = new AdView(this);
            // The isTablet resource picks the size: tablets get the full banner and a fixed unit
            // id, others the standard banner and the caller's id.
            if (isTablet) {
                adView.setAdSize(AdSize.FULL_BANNER);
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            } else {
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(adUnitId);
            }
            
            // One listener is created and reused across reloads.
            if (adListener == null){
            	adListener = new BannerAdListener(this);
            }
            adView.setAdListener(adListener);
             adView.setId(4660); // arbitrary id, looked up again in removeAds

            FrameLayout root = (FrameLayout) findViewById(R.id.root);
          
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.TOP);

            root.addView(adView, params);

            // Initiate a generic request to load it with an ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // checks that the ad URL strings have not been altered
        int allow;
        // If this literal lacks the substring, exitApp is called and the second check is skipped.
        // Otherwise, when isAdUrlValid holds, the second literal must pass all three substring
        // tests or exitApp is called.
        if ("http://mm.admob.com".contains("m.a")) {
            allow = 1;
        } else {
            com.zaldavio.perfectguitar.check.AdUrlGuard.exitApp();
            allow = 0;
        }

        if (allow != 0 && com.zaldavio.perfectguitar.check.AdUrlGuard.isAdUrlValid()) {
            if (!("http://r.admob.com/ad_source.php".endsWith("php") && "http://r.admob.com/ad_source.php".contains("dmo") && "http://r.admob.com/ad_source.php"
                    .contains(".a"))) {
                com.zaldavio.perfectguitar.check.AdUrlGuard.exitApp();
            }
        }
    }
    
    /**
     * The banner is created only once; later calls just set bannerShown again. The height of 50 is
     * in raw pixels, not dp.
     */
    public final void showBanner(int which) {

        bannerShown = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 50);

        if (bannerView == null) {
            bannerView = new BannerView(this, which, this);
            rootLayout.addView(bannerView.getView(), params);
        }
    }
    

    protected abstract void initPlayback();

    /**
     * The ad view is destroyed only while a view with id 4660 is still found under root. A view
     * with id 17185 is also detached if present; it is not destroyed.
     */
    protected final void removeAds() {
        FrameLayout root = (FrameLayout) findViewById(R.id.root);
        if (root.findViewById(4660) != null && adView != null) {
            Log.d("fucku", "Remove ADs");
            adView.destroy();
            root.removeView(adView);
            adView = null;
        }

        View adView = root.findViewById(17185);
        if (adView != null) {
            Log.d("BaseInstrumentActivity", "Remove ADs");
            root.removeView(adView);
        }

    }

    protected abstract void refreshInstrument();

    /**
     * Pauses and destroys the banner before detaching it, then clears the field so showBanner can
     * build a new one. bannerShown is left as it was.
     */
    protected final void releaseBanner() {
        if (bannerView != null) {
            bannerView.pause();
            bannerView.destroy();
            rootLayout.removeView(bannerView.getView());
            bannerView = null;
        }
    }

    public final boolean isLargeScreen() {
        return largeScreen;
    }

    /**
     * 0 and -1 are the defaults while no sound player exists.
     */
    public final int getCurrentInstrumentId() {
        return soundPlayer == null ? 0 : soundPlayer.getInstrumentId();
    }

    public final int getCurrentProgram() {
        return soundPlayer == null ? -1 : soundPlayer.getProgram();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Width in inches is pixels over horizontal dpi. For example, 1280 px at 160 dpi is 8
        // inches, which fails every test and gives bucket 4. 800 px at 160 dpi is 5 inches, but it
        // lands in bucket 1 because the pixel test widthPixels <= 800 matches first.
        double widthIn = width/dm.xdpi;
        if (widthIn < 3 ) {
        	screenSize = 0;
        } else if (widthIn  < 3.7f || dm.widthPixels <= 800) {
        	screenSize = 1;
        } else if (widthIn  < 5.1f || dm.widthPixels <= 1200) {
        	screenSize = 2;
        } else if (widthIn < 6) {
        	screenSize = 3;
        } else {
        	screenSize = 4;
        }
        
        // largeScreen covers buckets 2 to 4, xLargeScreen buckets 3 to 4.
        largeScreen = screenSize > 1;
        xLargeScreen = screenSize > 2;
        
        if (Build.VERSION.SDK_INT < 11) {
            atLeastHoneycomb = false;
        } else {
            atLeastHoneycomb = true;
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // build the instrument settings
        instrumentManager = InstrumentManager.getInstance(getApplicationContext());
        
        // Created here, so addListener and onDestroy need onCreate to have run.
        listeners = new ArrayList<PlaybackCallback>();
        alarmReceiver = new AlarmReceiver(this, (byte) 0);
    }

    @Override
    protected void onDestroy() {
        // The ad view is torn down before super.onDestroy, and the instrument key is released
        // after it, only if a player was ever set.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
        if (soundPlayer != null) {
            instrumentManager.releaseKey(soundPlayer.getInstrumentKey());
        }
        listeners.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu toggles the sidebar; other keys, back included, go to BaseActivity.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleSidebar();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Passes false to animateSidebar, which closes the sidebar only if the layout reports it
        // is scrolling.
        animateSidebar(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // initPlayback runs only while soundPlayer is null, as on the first resume; a player kept
        // across pauses is reused.
        if (soundPlayer == null) {
            initPlayback();
        }
        
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen stays on only between onStart and onStop.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        IntentFilter filter = new IntentFilter("com.android.alarmclock.ALARM_ALERT");
        filter.addAction("com.android.deskclock.ALARM_ALERT");
        filter.addAction("android.intent.action.EVENT_REMINDER");
        // Must stay paired with the unregister in onStop, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        registerReceiver(alarmReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        unregisterReceiver(alarmReceiver);
        if (soundPlayer != null) {
        	// Sounds are stopped on stop, but the player itself is kept until onDestroy.
        	soundPlayer.stopAll();
        }
    }
}
