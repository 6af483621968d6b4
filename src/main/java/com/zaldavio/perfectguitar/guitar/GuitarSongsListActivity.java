/*
 * Shows the list of learnable songs and hands the list view, button and menu actions, and refresh
 * on resume to a LearnSongListController. One of two UI paths is chosen in onCreate by API level.
 * Before Honeycomb, the controller's view is the whole content and sort and download live in the
 * options menu. From Honeycomb on, a full-screen layout adds a bar with download and sort buttons.
 * The controller calls back through setSortVisible, hideActionBar and showActionBar, which act on
 * whichever of the menu or the bar exists.
 */
package com.zaldavio.perfectguitar.guitar;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.ui.TipPopup;

public class GuitarSongsListActivity extends Activity implements
		View.OnClickListener, SongListCallback, SongListViewCallback {

	/**
	 * Set only on the old-API path; while it is non-null, setSortVisible toggles menu group 2
	 * instead of sortButton.
	 */
	private Menu optionsMenu;
	private View actionBar;
	private boolean isOldApi;
	/**
	 * Only one tip is ever created, because showDownloadTip checks this for null; onDestroy
	 * dismisses it.
	 */
	TipPopup downloadPopup;
	LearnSongListController songListController;
	private View sortButton;

	public static final String[] englishSongTitles = { "Ode to Joy",
			"Country Dance-Carulli Ferdinando", "Jingle Bells",
			"London Bridge is Falling Down", "Mary had a little lamb",
			"Twinkle Twinkle Little Star" };

	public static final String[] classicalSongTitles = { "Canon",
			"Green Sleves", "House of The Rising Sun", "Moonlight Sonata",
			"Silent Night" };

	public static final String[] sampleSongTitles = { "Albeniz Danza Espagnola",
			"Anonym Greensleeves", "Anonym Spanish Ballad",
			"Beethoven Fur Elise", "Martini Plaisir d'Amour",
			"Pachelbel Canon in D", "Sirois Romance" };

	/**
	 * The English title arrays taken in order (6 + 5 + 7 = 18 entries) match these 18 file names
	 * by position.
	 */
	public static final String[] midiFileNames = { "Ode to Joy guita.mid",
			"Country Dance-Carulli Ferdinando.mid", "Jingle Bells.mid",
			"London Bridge is Falling Down.mid",
			"Mary had a little lamb.mid",
			"Twinkle Twinkle Little Star guitar.mid", "Canon.mid",
			"Green Sleves.mid", "House of The Rising Sun.mid",
			"Moonlight Sonata.mid", "Silent Night.mid",
			"Albeniz_Danza_Espagnola.mid", "Anonym_Greensleeves.mid",
			"Anonym_Spanish_Ballad.mid", "Beethoven_Fur_Elise.mid",
			"Martini_Plaisir_d'Amour.mid", "Pachelbel_Canon_in_D.mid",
			"Sirois_Romance.mid" };

	public static final String[] chineseSongTitlesA = { "铃儿响叮当", "欢乐颂",
			"Country Dance-Carulli Ferdinando", "London Bridge is Falling Down",
			"Mary had a little lamb", "Twinkle Twinkle Little Star" };

	public static final String[] chineseSongTitlesB = { "卡农", "绿袖子", "加州旅馆 - Eagles",
			"Can You Feel The Love Tonight-Elton John",
			"House of The Rising Sun", "Moonlight Sonata", "Silent Night" };

	public static final String[] chineseSongTitlesC = { "爱情－莫文蔚", "存在－汪峰",
			"浮夸－陈奕迅", "那些花儿－朴树", "狮子座－曾轶可", "十年－陈奕迅", "同桌的你－老狼",
			"真的爱你－Beyond", "Apologize-One public, Timbaland",
			"From The Inside-Linkin Park", "Let It Be-Beatles", "Yellow-Coldplay",
			"Yesterday-Beatles" };

	/**
	 * The 26 entries pair by position with chineseSongTitlesA, B and C taken in order (6 + 7 +
	 * 13), and the same holds for D, E and F.
	 */
	public static final String[] chineseMidiFileNames = { "LingErXiangDingDang.mid",
			"HuanLeSong.mid", "Country Dance-Carulli Ferdinando.mid",
			"London Bridge is Falling Down.mid",
			"Mary had a little lamb.mid",
			"Twinkle Twinkle Little Star guitar.mid", "KaNong.mid",
			"LvXiuZi.mid", "JiaZhouLvGuan.mid",
			"Can You Feel The Love Tonight-Elton John.mid",
			"House of The Rising Sun.mid", "Moonlight Sonata.mid",
			"Silent Night.mid", "AiQing.mid", "CunZai.mid", "FuKua.mid",
			"NaXieHuaEr.mid", "ShiZiZuo.mid", "ShiNian.mid",
			"TongZhuoDeNi.mid", "ZhenDeAiNi.mid",
			"Apologize-One public, Timbaland.mid",
			"From The Inside-Linkin Park.mid", "Let It Be-Beatles.mid",
			"Yellow-Coldplay.mid", "Yesterday-Beatles.mid" };

	/**
	 * These hold the same three groups as chineseSongTitlesA to C in traditional characters, with
	 * the same counts of 6, 7 and 13.
	 */
	public static final String[] chineseSongTitlesD = { "鈴兒響叮噹", "歡樂頌",
			"Country Dance－Carulli Ferdinando", "London Bridge is Falling Down",
			"Mary had a little lamb", "Twinkle Twinkle Little Star" };

	public static final String[] chineseSongTitlesE = { "卡農", "綠袖子", "加州旅館 - Eagles",
			"Can You Feel The Love Tonight-Elton John",
			"House of The Rising Sun", "Moonlight Sonata", "Silent Night" };

	public static final String[] chineseSongTitlesF = { "愛情－莫文蔚", "存在－汪峰",
			"浮誇－陳奕迅", "那些花兒－朴樹", "獅子座－曾軼可", "十年－陳奕迅", "同桌的你－老狼",
			"真的愛你－Beyond", "Apologize-One public, Timbaland",
			"From The Inside-Linkin Park", "Let It Be-Beatles", "Yellow-Coldplay",
			"Yesterday-Beatles" };

	// Shows a one-time hint on the download button unless it was already seen
	static void showDownloadTip(GuitarSongsListActivity activity, View view) {
		// All five tests must pass: a non-null view that is shown, no tip yet, Honeycomb or later,
		// and the stored flag learn_download_more_songs still false, which is its default when
		// absent. Once that flag is true, no tip appears.
		if (view != null && view.isShown() && activity.downloadPopup == null
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& !PreferenceManager.getDefaultSharedPreferences(activity)
						.getBoolean("learn_download_more_songs", false)) {
			activity.downloadPopup = new TipPopup(activity);
			activity.downloadPopup.show(view,
					activity.getString(R.string.menu_download));
			activity.downloadPopup.setListener(new DownloadTipListener(activity));
			activity.downloadPopup.setHandler(new DownloadTipHandler(activity));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Decided once here; both the layout choice below and onCreateOptionsMenu branch on it.
		isOldApi = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
		songListController = new LearnSongListController(this, this);
		if (isOldApi) {
			// On this path actionBar and sortButton stay null, so hide/showActionBar do
			// nothing and setSortVisible can only work through the menu.
			setContentView(songListController.getContentView());
		} else {
			songListController.setViewCallback(this);
			// requestWindowFeature must run before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.learn_song_list_layout);
			LinearLayout root = (LinearLayout) this
					.findViewById(R.id.content_layout);
			root.addView(songListController.getContentView(),
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar = findViewById(R.id.content_);
			View downloadButton = findViewById(R.id.download);
			downloadButton.setOnClickListener(this);
			// Kept so setSortVisible can toggle it when there is no options menu.
			sortButton = findViewById(R.id.sort_abc);
			sortButton.setOnClickListener(this);
			// Posting defers the tip to a later pass of the UI thread, after the button has been
			// attached, so the isShown test sees its real state.
			downloadButton.post(new DownloadTipRunnable(this, downloadButton));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (isOldApi) {
			optionsMenu = menu;
			// Group 2 holds the sort item (id 3) and group 1 the download item (id 2). The ids are
			// what the controller receives in onOptionsItemSelected. Group 2 starts hidden until
			// setSortVisible(1).
			menu.add(2, 3, Menu.NONE, R.string.order_file)
					.setIcon(R.drawable.sort_abc);
			menu.add(1, 2, Menu.NONE,
					R.string.menu_download)
					.setIcon(R.drawable.ic_menu_download);
			optionsMenu.setGroupVisible(2, false);
		}
		// Returns true on both paths, but items are added only on the old-API path.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The controller's return value becomes this method's result.
		return songListController.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// The cast requires an ImageButton; only the download and sort buttons are registered with
		// this listener.
		songListController.onButtonClick((ImageButton) v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (downloadPopup != null) {
			downloadPopup.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is refreshed on every return to the screen, not only at creation.
		songListController.refresh();
	}

	@Override
	public void setSortVisible(int visible) {
		// A visible value of 1 shows and any other value hides. The menu is used when it exists,
		// otherwise the sort button; with neither, the call does nothing.
		if (optionsMenu != null) {
			if (visible == 1) {
				optionsMenu.setGroupVisible(2, true);
			} else {
				optionsMenu.setGroupVisible(2, false);
			}
		} else if (sortButton != null) {
			if (visible == 1) {
				sortButton.setVisibility(View.VISIBLE);
			} else {
				sortButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final void hideActionBar() {
		// actionBar is null on the old-API path, so these two methods are no-ops there.
		if (actionBar != null) {
			actionBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void showActionBar() {
		if (actionBar != null) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}
	
}
