/*
 * Home screen with a perspective GalleryFlow of five modes and a sidebar menu. onCreate picks one
 * of three sets of sidebar titles, icons and ids and builds the sidebar through BaseActivity. When
 * animations are supported, it also starts a DeviceConnector that onDestroy stops. Gallery taps
 * map the position modulo five to an activity and log a screen view, while sidebar and button
 * actions go through onMenuAction by numeric code. onResume checks two permissions and
 * AdActivityCheck.
 */
package com.zaldavio.perfectguitar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zaldavio.perfectguitar.check.AdActivityCheck;
import com.zaldavio.perfectguitar.check.AdUrlGuard;
import com.zaldavio.perfectguitar.device.MidiDeviceListActivity;
import com.zaldavio.perfectguitar.device.connect.DeviceConnector;
import com.zaldavio.perfectguitar.found.FoundActivity;
import com.zaldavio.perfectguitar.guitar.GuitarActivity;
import com.zaldavio.perfectguitar.guitar.GuitarSongsListActivity;
import com.zaldavio.perfectguitar.ui.AlertDialogBuilder;
import com.zaldavio.perfectguitar.screen.FriendInviter;
import com.google.android.gms.common.g;
import com.zaldavio.perfectguitar.audio2.InstrumentManager;

public class NavigationMenuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * navIcons and navTitles are parallel arrays: index i is gallery mode i in onItemClick, and
	 * their length of 5 is the modulus applied to gallery positions.
	 */
	static final int[] navIcons = {
		R.drawable.nav_guitar_solo_icon,
		R.drawable.nav_guitar_chord_icon,
		R.drawable.nav_learn_icon,
		R.drawable.nav_found_icon,
		R.drawable.nav_filemanager_icon,
		};
	
	static final int[] navTitles = {
		R.string.nav_solo_mode_guitar,
		R.string.nav_chord_mode_guitar,
		R.string.nav_appreciation_mode,
		R.string.nav_found,
		R.string.nav_file_manager
	};
	
	private float itemSpacing;
	GalleryFlow gallery;
	ImageGalleryAdapter adapter;
	
	private DeviceConnector deviceConnector;
	
	private int[] sidebarTitles;
	private int[] sidebarIcons;
	
	/**
	 * Each id array holds the onMenuAction code for each sidebar row and lines up with the title
	 * and icon arrays of the same tier. For example, plain row 0 is like us, code 4.
	 */
	public static final int[] plainMenuIds = { 4, 5, 6, 8, 9 };
	public static final int[] paidMenuIdsA = { 1, 4, 5, 6, 8, 9 };
	public static final int[] paidMenuIdsB = { 1, 4, 5, 6, 8, 9 };
	int[] menuIds;
	
	static final int[] menuTitlesBasic = {
			R.string.nav_menu_like_us,
			R.string.nav_menu_feedback,
			R.string.share_title,
			R.string.nav_menu_settings,
			R.string.nav_menu_help
	};
	
	static final int[] menuTitlesPaid = { 
			R.string.midi_device_manager_title,
			R.string.nav_menu_like_us,
			R.string.nav_menu_feedback,
			R.string.share_title,
			R.string.nav_menu_settings,
			R.string.nav_menu_help
	};
	
	static final int[] menuTitlesFull = {
			R.string.midi_device_manager_title,
			R.string.nav_menu_like_us,
			R.string.nav_menu_feedback,
			R.string.share_title,
			R.string.nav_menu_settings,
			R.string.nav_menu_help
	};	
	
	public static final int[] menuIconsBasic = {
			R.drawable.like_us,
			R.drawable.email,
			R.drawable.ic_action_share,
			R.drawable.settings,
			R.drawable.ic_menu_help,
	};
	
	public static final int[] menuIconsPaid = {
			R.drawable.device_manager,
			R.drawable.like_us,
			R.drawable.email,
			R.drawable.ic_action_share,
			R.drawable.settings,
			R.drawable.ic_menu_help
	};
	
	public static final int[] menuIconsFull = {
			R.drawable.device_manager,
			R.drawable.like_us,
			R.drawable.email,
			R.drawable.ic_action_share,
			R.drawable.settings,
			R.drawable.ic_menu_help
	};
	
	private static boolean supportsAnimations(int version) {
		// Needs API 12+, the animation classes and no 2.2/2.3 release string.
		if (version >= 12) {
			try {
				Class.forName("android.animation.ValueAnimator");
				return !(Build.VERSION.RELEASE.startsWith("2.3") || Build.VERSION.RELEASE.startsWith("2.2"));
			} catch (ClassNotFoundException e) {
				return false;
			}
		}
		return false;
	}

	private boolean animationsEnabled = false;

	/**
	 * Called when the activity is first created. 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Animation support decides the whole tier. Without it, the basic menu is used and the
		// result-code check below is skipped.
		animationsEnabled = supportsAnimations(android.os.Build.VERSION.SDK_INT);
		
		if (!animationsEnabled) {
			sidebarTitles = menuTitlesBasic;
			sidebarIcons = menuIconsBasic;
			menuIds = plainMenuIds;
		} else {
			boolean paidVersion = false;
			// Any of the listed codes leaves paidVersion false, and every other value sets it
			// true. Both outcomes choose a sidebar whose first row is the device manager, code 1.
			int result = g.a(getApplicationContext());
			Log.e("Utils", "Check Payment Status: " + result);
			switch(result) {
			case 1:
			case 3:
			case 4:
			case 5:
			case 9:
			case 11:
				break;
			default:
				Log.e("Utils", "Check Payment Status: ok");
				paidVersion = true;
				break;
			}
			
			if (!paidVersion) {
				sidebarTitles = menuTitlesPaid;
				sidebarIcons = menuIconsPaid;
				menuIds = paidMenuIdsA;
			} else {
				sidebarTitles = menuTitlesFull;
				sidebarIcons = menuIconsFull;
				menuIds = paidMenuIdsB;
			}
		}
		
		setContentView(R.layout.activity_navigation_menu);
		
		// The content view is set before this so that the sidebar and gallery views exist when
		// they are looked up.
		setMenuItems(sidebarTitles, sidebarIcons).setSidebarTitle().buildSidebar();
		setSidebarCallback(new NavigationItemListener(this));
		
		adapter = new ImageGalleryAdapter(this, navIcons, navTitles);
		gallery = (GalleryFlow) findViewById(R.id.navigation_gallery);
		itemSpacing = getResources().getDimension(R.dimen.nav_item_space);
		gallery.setFadingEdgeLength(0);
		gallery.setSpacing((int)itemSpacing);
		gallery.setAdapter(adapter);
		gallery.setAnimationDuration( 256 );
		// hideSystemUi returns a large index whose value mod 5 is 1, so the gallery opens on the
		// chord-mode item far from index zero.
		gallery.setSelection(hideSystemUi());
		gallery.setOnItemClickListener(this);
		
		findViewById(R.id.nav_set_bt).setOnClickListener(this);
		findViewById(R.id.nav_rate_bt).setOnClickListener(this);
		findViewById(R.id.nav_like_bt).setVisibility(View.GONE);
		
		// deviceConnector is only created in this branch, which is why onDestroy null-checks it.
		if (animationsEnabled) {
			deviceConnector = new DeviceConnector();
			deviceConnector.start(getApplicationContext());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup order is adapter bitmaps, then the connector (set only when animations were
		// enabled), then InstrumentManager.releaseAll.
		if (adapter != null) {
			adapter.recycleBitmaps();
		}
		
		if (deviceConnector != null) {
			deviceConnector.stop();
			deviceConnector = null;
		}
		InstrumentManager.getInstance(this).releaseAll();
	}
	
	/**
	 * position is an action code, not a list index: the menu id arrays and the buttons supply
	 * codes such as 3 for rate and 4 for like. A code with no case only closes the sidebar.
	 */
	final void onMenuAction(int position) {
		closeSidebar();
		
		switch(position) {
		case 4:
			// Tries the like intent first and then a web page; if neither can be handled, nothing
			// happens.
			try {
				startActivity(FriendInviter.newLikeIntent(this));
			} catch (ActivityNotFoundException e) {
				try {
			    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
			    	startActivity(intent);
		    	} catch (ActivityNotFoundException e0) {
		    		
		    	}
			}
			break;
		case 0:
			startActivity(new Intent(this, FileManagerActivity.class));
			break;
		
		case 1: {
			startActivity(new Intent(this, MidiDeviceListActivity.class));
			break;
		}
		case 5: {
			try {
				Uri uri = Uri.parse("mailto:feedback@mail.example");
		    	Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		    	startActivity(intent);
		    	} catch (Exception e) {
		    		e.printStackTrace();
		    	}
			break;
		}
		case 6:
			FriendInviter.share(this);
			break;
		case 3: {
			// A store link throws ActivityNotFoundException when nothing can open it. The
			// exception is swallowed, so the tap does nothing.
			Uri uri = Uri.parse("market://details?id=com.zaldavio.perfectguitar");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
			}
			break;
		}
		case 7: {
			Uri uri = Uri.parse("market://details?id=com.zaldavio.walkbandprem");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
			}
			break;
		}
		case 8:
			startActivity(new Intent(this, PreferenceSettings.class));
			break;
			
		case 9: {
			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		}
		}
	}
	
	// Start position near the middle of a large range that lands on the second item.
	private static int hideSystemUi() {
		// Example: half is 1073741823, which mod 5 is 3. half+1 gives 4, half+2 gives 0 and half+3
		// gives 1, so 1073741826 is returned. Six consecutive values cover all five remainders, so
		// with five icons the fallback 1 is never reached.
		int half = Integer.MAX_VALUE / 2;
		for (int i = half; i < half + 6; i++) {
			if (i % navIcons.length == 1) {
				return i;
			}
		}
		
		return 1;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.nav_set_bt) {
			toggleSidebar();
		} else if (id == R.id.nav_rate_bt) {
			onMenuAction(3);
		} else if (id == R.id.nav_like_bt) {
			onMenuAction(4);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// The modulo maps any gallery position back to one of the five modes.
		switch(position % navIcons.length) {
		
		case 0:
			
			GoogleAnalyticsApplication.sendScreen(this, "GuitarSoloMode");
			
			intent = new Intent(this, GuitarActivity.class);
			// guitar_mode false starts solo mode and true starts chord mode, matching the tracked
			// screen names.
			intent.putExtra("guitar_mode", false);
			startActivity(intent);
			break;
			
		case 1:
			GoogleAnalyticsApplication.sendScreen(this, "GuitarChordMode");
			
			intent = new Intent(this, GuitarActivity.class);
			intent.putExtra("guitar_mode", true);
			startActivity(intent);
			break;
			
		case 2:
			
			GoogleAnalyticsApplication.sendScreen(this, "GuitarSongList");
			
			intent = new Intent(this, GuitarSongsListActivity.class);
			startActivity(intent);
			break;
			
		case 3:
			GoogleAnalyticsApplication.sendScreen(this, "Found");
			
			startActivity(new Intent(this, FoundActivity.class));
			break;
			
		case 4:
			GoogleAnalyticsApplication.sendScreen(this, "FileManager");
			
			startActivity(new Intent(this, FileManagerActivity.class));
			break;
			
		default:
			break;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the sidebar closed asks for confirmation through ExitDialogClickListener,
		// while back with it open goes to super. Menu toggles the sidebar, and both handled keys
		// return true.
		if (keyCode == KeyEvent.KEYCODE_BACK && !sidebarOpen) {
			new AlertDialogBuilder(this)
			.setTitle(com.zaldavio.perfectguitar.R.string.notice)
			.setMessage(com.zaldavio.perfectguitar.R.string.really_exit)
			.setPositiveButton(com.zaldavio.perfectguitar.R.string.ok, new ExitDialogClickListener(this))
			.setNegativeButton(null).create().show();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleSidebar();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		boolean isexit = false;
		String packageName = getPackageName(); 
		PackageManager pckManager = getPackageManager();
		// isexit ends true only when both INTERNET and ACCESS_NETWORK_STATE are granted to this
		// package; otherwise AdUrlGuard.exitApp is called.
		if (pckManager.checkPermission("android.permission.INTERNET", packageName) !=PackageManager.PERMISSION_GRANTED) {
			Log.e("CheckAdsExist", "PERMISSION_DENIED ");
		} else if (getPackageManager().checkPermission(
				"android.permission.ACCESS_NETWORK_STATE",packageName) != PackageManager.PERMISSION_GRANTED) {
			Log.e("CheckAdsExist", "PERMISSION_DENIED ");
		} else {
			isexit = true;
		}
		
		if (!isexit) {
			AdUrlGuard.exitApp();
		}
		
		
		// This check runs on every resume, separately from the permission checks above.
		if (!AdActivityCheck.isAdActivityEnabled(this)) {
			AdUrlGuard.exitApp();
		}
	}
}
