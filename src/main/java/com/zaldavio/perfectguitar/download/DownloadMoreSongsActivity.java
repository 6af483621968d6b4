/*
 * Shows a paged, per-category catalogue of downloadable songs and lets the user fetch free ones
 * under a rate limit. onCreate picks a song-list URL by locale, shows any cached list and binds
 * the download service. Once the service connects, startPendingDownload fetches the list into the
 * .temp file. Completion of .temp parses the list and rebuilds the pager; completion of any other
 * name counts a song as done. Song taps reach onResult, which refills the quota from elapsed time
 * and then either starts the download or shows a countdown dialog. Progress dialog changes go
 * through the handler by message code.
 */
package com.zaldavio.perfectguitar.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldavio.perfectguitar.AppSettings;
import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.ui.AlertDialogBuilder;
import com.zaldavio.perfectguitar.ui.ListPage;
import com.zaldavio.perfectguitar.ui.ResultCallback;
import com.zaldavio.perfectguitar.ui.ItemSelectListener;
import com.zaldavio.perfectguitar.ui.PagerView;
import com.zaldavio.perfectguitar.ui.SongActionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadMoreSongsActivity extends Activity implements
		DownloadListener, ResultCallback, ItemSelectListener, SongActionListener {
	private ListPage<SongInfo> listPage;
	private PagerView pagerView;
	
	/**
	 * Static, so it outlives a recreated activity within the same process; it is set only after a
	 * list download completes, and later instances skip refetching while .temp exists.
	 */
	private static boolean tempFileReady = false;
	
	ArrayList<String> categoryNames;
	/**
	 * Parallel to categoryNames: index i holds the songs of category i.
	 */
	ArrayList<ArrayList<SongInfo>> categorySongs;
	
	ProgressDialog progressDialog;
	/**
	 * Advanced by one on each progress message and reset to 0 when the dialog is dismissed.
	 */
	int progressCount = 0;
	
	DownloadService downloadService;
	
	private boolean serviceBound;
	
	public String songListUrl;
	public int serverRegion = 0;//server0:default, 1:cn, 2:kr, 3:tw, 4:ru, 5:in, 6:jp, 7:fr
	String storageDir;
	
	/**
	 * Downloads available now, from 0 to 5, kept in step with the record download index in
	 * AppSettings.
	 */
	private int downloadQuota;
	/**
	 * Song downloads started but not yet completed or failed; onError refunds a unit only while
	 * this is positive.
	 */
	private int quotaUnitsInUse = 0;
	/**
	 * Time the invite button was tapped; onResume compares against it while waitPending is true.
	 */
	long quotaTimestamp;
	private long waitRemainingMillis;
	boolean waitPending = false;
	TextView messageView;
	
	CountDownWaitTimer waitTimer;
	/**
	 * Songs of the category last requested through getCategorySongs; onResult indexes into it
	 * while categories are shown.
	 */
	ArrayList<SongInfo> currentSongs;
	
	private ServiceConnection serviceConnection = new DownloadServiceConnection(this);
	
	Handler handler = new ProgressHandler(this);
	private int selectedCategory = 0;
	
	/**
	 * Filled by the search listener; onResult reads it instead of currentSongs while
	 * showingCategories is false.
	 */
	ArrayList<SongInfo> searchResults = null;
	
	/**
	 * False while the search results list is on screen; a back key release then restores the
	 * pager.
	 */
	boolean showingCategories = true;
	
	String baseUrl;
	String midiBaseUrl;
	
	@SuppressWarnings("rawtypes")
	@Override
	public final List getCategorySongs(int categoryIndex) {
		// Records the selection so that the pager rebuilt in onDownloadComplete reopens the same
		// page.
		selectedCategory = categoryIndex;
		currentSongs = categorySongs.get(categoryIndex);
		return currentSongs;
	}
	
	
	/**
	 * Rebuilds categoryNames and categorySongs from the song-list JSON, one SongInfo per song,
	 * each with a file name, a download URL and a free flag. On a JSON error it deletes the cached
	 * .temp file, so hasLearningFile reports it missing and the next startPendingDownload fetches
	 * it again.
	 */
	private void parseSongList(String json) {
		categoryNames.clear();
		categorySongs.clear();
		
		// Cleared first so that a parse failure before these keys leaves them null rather than
		// holding the previous list's values.
		baseUrl = null;
		midiBaseUrl = null;
		
		try {
			JSONObject root = new JSONObject(json);
			baseUrl = root.getString("url");//get base url of songs
			midiBaseUrl = root.getString("url_midi");
			
			JSONArray categories = root.getJSONArray("catgs");
			
			int count = categories.length();
			
			for (int ind = 0; ind < count; ind++) {
				JSONObject category = categories.getJSONObject(ind);
				
				String name = category.getString("cat_na");
				String categoryFolder = category.getString("ci");
				categoryNames.add(name);
				
				ArrayList<SongInfo> songList = new ArrayList<SongInfo>();
				
				JSONArray songs = category.getJSONArray("songs");
				int songCount = songs.length();
				
				for (int i = 0; i < songCount; i++) {
					JSONObject songObject = songs.getJSONObject(i);
					SongInfo song = new SongInfo(this);
					
					song.title = songObject.getString("ti");
					
					String fileName = songObject.getString("na");
					// Example: "intro.xml" is saved as "intro.learning", while the download URL
					// still uses "intro.xml".
					if (fileName.endsWith(".xml")) {
						song.name = fileName.replace(".xml", ".learning");
					} else {
						song.name = fileName;
					}
					// A name that would resolve outside the storage directory drops the song from
					// the list.
					if (!isInsideDir(storageDir, song.name)) {
						continue;
					}
					song.dir = storageDir;
					
					try {
						// Example: "My Song.mid" encodes to "My+Song.mid"; the replace then turns
						// it into "My%20Song.mid", since a plus in a URL path is not read as a
						// space.
						fileName = URLEncoder.encode(fileName, "UTF-8");
						//fix space
						fileName = fileName.replace("+", "%20");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
				    // MIDI files come from midiBaseUrl under the category folder; every other file
				    // sits directly under baseUrl.
				    if (fileName.endsWith(".mid")) {
				    	song.targetUrl = midiBaseUrl + "/" + categoryFolder + "/" + fileName;
					} else {
						song.targetUrl = baseUrl + "/" + fileName;
					}
					
					
					song.price = songObject.getString("pr");
					// The price must be an integer string; "0" marks the song as free.
					song.free = Integer.valueOf(song.price) == 0;
					
					songList.add(song);
				}
				
				categorySongs.add(songList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			String learningDir = StoragePaths.getLearningDir();
			if (learningDir != null) {
				File tmpFile = new File(learningDir, ".temp");
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			}
		}
		
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symlinks. Example: dir /sd/learn with name
	 * "../x" gives /sd/x, which lacks the prefix "/sd/learn/" and returns false. Appending the
	 * separator stops "/sd/learn2/x" from matching, and a name that resolves to the directory
	 * itself also fails. Null arguments or an I/O error reject the name.
	 */
	private static boolean isInsideDir(String dir, String name) {
		if (dir == null || name == null) {
			return false;
		}
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Reads .temp in 1024-byte chunks, looping while a read fills the whole buffer, then decodes
	 * the bytes with the platform default charset and parses them. Does nothing when storage or
	 * the file is absent.
	 */
	private void loadCachedSongList() {
		
		FileInputStream fStream = null;
		try {
			String learningDir = StoragePaths.getLearningDir();
			if (learningDir != null) {
				File tmpFile = new File(learningDir, ".temp");
				if (tmpFile.exists()) {
					fStream = new FileInputStream(tmpFile);
					ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
					
					int bytesRead;
					byte[] buffer = new byte[1024];
					do {
						bytesRead = fStream.read(buffer);
						if (bytesRead > 0) {
							byteOut.write(buffer, 0, bytesRead);
						}
					} while (bytesRead == buffer.length);
					
					String json = byteOut.toString();
					parseSongList(json);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fStream != null) {
				try {
					fStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	
	/**
	 * Start download song list
	 */
	
	final void startPendingDownload() {
		// The list is fetched if this process has not yet completed one or the .temp file is
		// missing, so the first instance in a process refetches even when a cached copy exists.
		boolean tempReady = StoragePaths.hasLearningFile(".temp");
		
		if (!tempFileReady || !tempReady) {
			showProgressDialog();
			if (downloadService == null) {
				Log.e("DownloadMoreSongsActivity", "fuck download service is null");
			} else {
				SongInfo songInfo = new SongInfo(this);
				
				songInfo.dir = storageDir;
				// Saved as .temp in the storage directory, the same file loadCachedSongList reads.
				songInfo.name = ".temp";
				songInfo.targetUrl = songListUrl;
				
				// For regions 1 and 3 the URL is pinged on its own thread and the real download is
				// posted 300 ms later; other regions start at once.
				if (serverRegion == 1 || serverRegion == 3) {
					downloadService.pingUrl(songListUrl);
					handler.postDelayed(new DownloadRunnable(this, songInfo), 300L);
				} else {
					downloadService.startDownload(songInfo);
				}
				
			}
		}
	}
	
	@Override
	public final void onDownloadComplete(String name) {
		dismissProgressDialog();
		
		// ".temp" is the song list: it is parsed, and a new list page and pager replace the
		// content view on the previously selected category. Any other name is a finished song,
		// which releases its in-use unit without refunding quota.
		if (name.equals(".temp")) {
			tempFileReady = true;
			
			loadCachedSongList();
			
			
			
			listPage = new SongListView(this);
			listPage.setCallback(this);
			
			pagerView = new PagerView(this, listPage, this, 0);
			pagerView.setCallback(this);
			setContentView(pagerView.getView());
			pagerView.setPageIndex(selectedCategory);
			
		} else {
			quotaUnitsInUse--;
			Toast.makeText(this, R.string.download_complete, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public final void onResult(Object... args) {
		SongInfo song;
		// args[1] is the row position; SongItemClickListener sends the category first. Positions
		// past the end of the list are ignored.
		int position = (int) args[1];
		if (showingCategories) {
			if (position >= currentSongs.size()) {
				return;
			}
			song = currentSongs.get(position);
		} else {
			if (position >= searchResults.size()) {
				return;
			}
			
			song = searchResults.get(position);
		}
		
		Log.e("DownloadMoreSongsActivity", song.toString());
		
		// Songs that are not free get no further handling here.
		if (song.free) {
			if (StoragePaths.hasLearningFile(song.name)) {
				Toast.makeText(this, R.string.song_exist, Toast.LENGTH_SHORT).show();
			} else {
				// Refill example: stored quota 2, last time 12 minutes ago, so diff is 720000,
				// gain is 2 and the wait is 300000 - 120000 = 180000. The new quota is 4, and the
				// stored time moves ahead by exactly 600000 so the leftover 2 minutes keep
				// counting toward the next unit. A full quota resets the time to now.
				downloadQuota = AppSettings.getRecordDownloadIndex(getApplicationContext());
						
				long now = System.currentTimeMillis();
				if (downloadQuota == 5) {
					AppSettings.setRecordDownloadTime(getApplicationContext(), now);
				} else {
					long lastTime = AppSettings.getRecordDownloadTime(getApplicationContext());
					
					// one download is restored every five minutes, up to five
					long diff = now - lastTime;
					long quotaGain = diff / 300000L;
					waitRemainingMillis = 300000L - diff % 300000L;
					
					long newQuota = downloadQuota + quotaGain;
					if (newQuota >= 5L) {
						downloadQuota = 5;
						AppSettings.setRecordDownloadTime(getApplicationContext(), now);
					} else {
						downloadQuota = (int) newQuota;
						AppSettings.setRecordDownloadTime(getApplicationContext(), lastTime + quotaGain * 5 * 60 * 1000);
					}
				}
				
				// With no quota left, a dialog counts down waitRemainingMillis. Its positive
				// button starts a friend invite, and cancelling the dialog stops the timer.
				if (downloadQuota == 0) {
					AlertDialogBuilder builder = new AlertDialogBuilder(this);
					LayoutInflater factory = LayoutInflater.from(this);
					View view = factory.inflate(R.layout.download_wait_dialog_layout, null);
					TextView timerText = (TextView) view.findViewById(R.id.tv_countdowntime);
					messageView = (TextView) view.findViewById(R.id.tv_message);
					waitTimer = new CountDownWaitTimer(this, waitRemainingMillis);
					waitTimer.start();
					waitTimer.setTimerText(timerText);
					builder.setView(view);
					builder.setTitle(getResources().getString(R.string.notice));
					builder.setPositiveButton(
							R.string.match_invite_friends_text,
							new InviteFriendsClickListener(this));
					builder.setNegativeButton(null);
					builder.setOnCancelListener(new WaitDialogCancelListener(this));
					builder.create().show();
				} else {
					// Otherwise one unit is spent and marked in use, and the reduced quota is
					// stored.
					showProgressDialog();
					if (downloadService == null) {
						Log.e("DownloadMoreSongsActivity", "fuck download service is null");
					} else {
						downloadService.startDownload(song);
					}
					downloadQuota--;
					quotaUnitsInUse++;
					AppSettings.setRecordDownloadIndex(getApplicationContext(), downloadQuota);
				}
			}
		}
	}

	@Override
	public final String[] getCategoryNames() {
		return categoryNames.toArray(new String[categoryNames.size()]);
	}

	@Override
	public final Drawable getPressBackground() {
		return getResources().getDrawable(R.drawable.bt_press_bg);
	}

	@Override
	public final Drawable getTransparentBackground() {
		return getResources().getDrawable(R.color.transparent);
	}

	@Override
	public final int[] getTabColors() {
		return null;
	}
	
	@Override
	public final void onProgress() {
		// Each progress callback becomes handler message 0, which advances the dialog by one.
		handler.sendEmptyMessage(0);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Locale locale = Locale.getDefault();
		// Chinese picks its server by country (CN gives 1, any other gives 3). Every other case
		// matches the country alone.
		String languageCode = locale.getLanguage();
		String countryCode = locale.getCountry();
		if (countryCode == null) {
			countryCode = "";
		}
		if ("zh".equalsIgnoreCase(languageCode)) {
			if ("cn".equalsIgnoreCase(countryCode)) {
				songListUrl = "http://www.songlist-cn.example/list/guitar/guitar_download_song_list_cn_v5.xml";
				serverRegion = 1;
			} else {
				songListUrl = "http://www.songlist-cn.example/list/guitar/guitar_download_song_list_tw_v5.xml";
				serverRegion = 3;
			}
		} else if ("KR".equalsIgnoreCase(countryCode)) {
			songListUrl = "http://www.songlist.example/list/gutiar/guitar_download_song_list_kr_v5.xml";
			serverRegion = 2;
		} else if ("RU".equalsIgnoreCase(countryCode)) {
			songListUrl = "http://www.songlist.example/list/gutiar/guitar_download_song_list_ru_v5.xml";
			serverRegion = 4;
		} else if ("IN".equalsIgnoreCase(countryCode)) {
			songListUrl = "http://www.songlist.example/list/gutiar/guitar_download_song_list_in_v5.xml";
			serverRegion = 5;
		} else if ("JP".equalsIgnoreCase(countryCode)) {
			songListUrl = "http://www.songlist.example/list/gutiar/guitar_download_song_list_jp_v5.xml";
			serverRegion = 6;
		} else if ("FR".equalsIgnoreCase(countryCode)) {
			songListUrl = "http://www.songlist.example/list/gutiar/guitar_download_song_list_fr_v5.xml";
			serverRegion = 7;
		} else {
			songListUrl = "http://www.songlist.example/list/gutiar/guitar_download_song_list_v5.xml";
			serverRegion = 0;
		}
		
		// Cancelable, so the back key can close the spinner.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.downloading));
		progressDialog.setCancelable(true);
		
		categoryNames = new ArrayList<String>();
		categorySongs = new ArrayList<ArrayList<SongInfo>>();
		
		listPage = new SongListView(this);
		listPage.setCallback(this);
		
		storageDir = StoragePaths.getLearningDir();
		
		// Without storage the activity finishes, and serviceBound stays false so onDestroy does
		// not unbind.
		if (storageDir == null) {
			//SD card is not available
			Toast.makeText(this, R.string.sdcard_not_exist, Toast.LENGTH_SHORT).show();
			finish();
			serviceBound = false;
		} else {
			boolean hasTemp = StoragePaths.hasLearningFile(".temp");

			// Starts empty, so a tap before any category is requested finds no song.
			currentSongs = new ArrayList<SongInfo>();
			currentSongs.clear();
			
			// With a cached list the pager appears at once; otherwise content is set only when the
			// list download completes.
			if (hasTemp) {
				//load and parse temp song list
				loadCachedSongList();
				
				pagerView = new PagerView(this, listPage, this, 0);
				pagerView.setCallback(this);
				setContentView(pagerView.getView());
			}
			
			// Set before binding so that onDestroy unbinds.
			serviceBound = true;
			Intent serviceIntent = new Intent(getApplicationContext(), DownloadService.class);
			// Bind the service
			bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The SearchView action is added only on API 11 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getMenuInflater().inflate(R.menu.download_song_action_menu, menu);
			MenuItem searchItem = menu.findItem(R.id.search_song);
			SearchView searchView = (SearchView) searchItem.getActionView();
			searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
		}
		
		// Group 1, id 3; onOptionsItemSelected matches this id to show the share dialog.
		MenuItem item = menu.add(1, 3, 0, R.string.midi_share_title);
		item.setIcon(R.drawable.ic_menu_help);
		
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serviceBound) {
			if (serviceConnection != null) {
				if (downloadService != null) {
					// Detached so the service stops calling back into the destroyed activity.
					downloadService.setUiHost(null);
				}
				unbindService(serviceConnection);
			}
		}
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while the spinner is showing only dismisses it and consumes the key.
			if (progressDialog != null && progressDialog.isShowing()) {
				dismissProgressDialog();
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back release from search results returns to the category pager.
			if (!showingCategories && pagerView != null) {
				setContentView(pagerView.getView());
				listPage.getView().requestFocus();
				showingCategories = true;
				ret = true;
			} else {
				ret = super.onKeyUp(keyCode, event);
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 3) {
			new AlertDialog.Builder(this)
			.setTitle(R.string.midi_share_title)
			.setMessage(R.string.midi_share_content)
			.setNegativeButton(R.string.dmca, new DmcaClickListener(this))
			.setPositiveButton(R.string.ok, new OkClickListener(this))
			.create()
			.show();
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		long currentTime = System.currentTimeMillis();
		// diff / 1000 > 5 needs at least 6000 ms (5999 / 1000 is 5). waitPending is cleared on
		// either branch, so each invite tap refills the quota at most once.
		long diff = currentTime - quotaTimestamp;
		//After "invite friends" was touched more than 5 seconds ago, refill the quota
		if (waitPending && diff / 1000 > 5) {
			if (downloadQuota != 5) {
				downloadQuota = 5;
				AppSettings.setRecordDownloadIndex(getApplicationContext(), downloadQuota);
			}
			waitPending = false;
		} else {
			waitPending = false;
		}
	}
	
	
	private void showProgressDialog() {
		// Posted through the handler so the dialog changes on the handler's thread, the main
		// thread where the activity was created.
		handler.sendEmptyMessage(1);//1: show dialog
	}
	
	private void dismissProgressDialog() {
		handler.sendEmptyMessage(2);//2: dismiss dialog
		// Reset here at once, before the dismiss message is handled.
		progressCount = 0;
	}
	
	@Override
	public final void setPageIndex(int index) {
		if (pagerView != null) {
			pagerView.setPageIndex(index);
		}
	}
	@Override
	public final void onError() {
		dismissProgressDialog();
		// Returns the unit that onResult used, but never above 5. A failed song-list fetch used none.
		if (quotaUnitsInUse > 0 && downloadQuota < 5) {
			quotaUnitsInUse--;
			downloadQuota++;
			AppSettings.setRecordDownloadIndex(getApplicationContext(), downloadQuota);
		}
		Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
	}
}
