package com.zaldavio.perfectguitar.guitar;

import java.util.Locale;

/**
 * The locale class that picks the song list, decided as HelpActivity picks its pages: 1 for
 * Chinese in China, 2 for other Chinese locales, 0 for every other language.
 */
final class ScreenType {

	static int getType() {
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();
		if ("zh".equals(language)) {
			return "cn".equals(country) ? 1 : 2;
		}
		return 0;
	}
}
