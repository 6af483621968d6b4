/*
 * Tab screen with three WebView tabs: guitar help, device help and about. Their pages are local
 * HTML assets chosen by the device locale, and the guitar tab is selected at start.
 */
package com.zaldavio.perfectguitar;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;

import java.util.Locale;

public class HelpActivity extends TabActivity {
	private TabHost tabHost; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The action bar is hidden only on API 11 and above, where getActionBar exists. Any
		// failure, such as a null bar, is printed and ignored.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			try {
				getActionBar().hide();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		int type = 0;
        Intent intent = getIntent();
        if (intent != null) {
        	type = intent.getIntExtra("type", 0); 
        }
		tabHost = getTabHost(); 
		// With attachToRoot true, inflate returns the tab content view itself, so the web views
		// are looked up inside it and later bound to tabs by id.
		View view = LayoutInflater.from(this).inflate(R.layout.help_layout, tabHost.getTabContentView(), true);
		
		String tab5 = this.getResources().getString(R.string.nav_guitar);
		String tab7 = this.getResources().getString(R.string.help_tab_keyboarddevice);
		String tab8 = this.getResources().getString(R.string.menu_about);
		
		WebView gtvehelp = (WebView)view.findViewById(R.id.webview5);
		WebView devicehelp = (WebView)view.findViewById(R.id.webview7);
		WebView about = (WebView)view.findViewById(R.id.webview8);
		String language = Locale.getDefault().getLanguage();
		// The country is lowercased so that a code such as CN matches the lowercase comparison.
		String country = Locale.getDefault().getCountry().toLowerCase();
		// zh with country cn loads the _cn pages. zh with any other country loads the _tw help
		// pages but the English about page. Every other language loads the English pages.
		if ("zh".equals(language)) {
			if ("cn".equals(country)) {
				gtvehelp.loadUrl("file:///android_asset/helpRes/guitar_help_cn.html");
				devicehelp.loadUrl("file:///android_asset/helpRes/device_management_help_cn.html");
				about.loadUrl("file:///android_asset/helpRes/about_cn.html");
			} else {
				gtvehelp.loadUrl("file:///android_asset/helpRes/guitar_help_tw.html");
				devicehelp.loadUrl("file:///android_asset/helpRes/device_management_help_tw.html");
				about.loadUrl("file:///android_asset/helpRes/about_en.html");
			}
		} else {
			gtvehelp.loadUrl("file:///android_asset/helpRes/guitar_help_en.html");
			devicehelp.loadUrl("file:///android_asset/helpRes/device_management_help_en.html");
			about.loadUrl("file:///android_asset/helpRes/about_en.html");
		}
		// Each tab's content is the web view with the matching id, and the tag guitar is made
		// current once all three tabs are added.
		tabHost.addTab(tabHost.newTabSpec("guitar").setIndicator(tab5).setContent(R.id.webview5));
		tabHost.addTab(tabHost.newTabSpec("device").setIndicator(tab7).setContent(R.id.webview7));
		tabHost.addTab(tabHost.newTabSpec("about").setIndicator(tab8).setContent(R.id.webview8));
		tabHost.setCurrentTabByTag("guitar");
	}
}
