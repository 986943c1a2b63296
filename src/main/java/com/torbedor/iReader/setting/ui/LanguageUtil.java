/*
 * Classifies the app's current locale as simplified Chinese, traditional Chinese or other, and
 * isTraditional tests for the second.
 */
package com.torbedor.iReader.setting.ui;

import android.content.res.Configuration;

import com.torbedor.iReader.app.APP;

import java.util.Locale;

public class LanguageUtil {
	public static final int LANG_SIMPLIFIED = 1;
	public static final int LANG_TRADITIONAL = 2;
	public static final int LANG_OTHER = 3;

	public static int getLanguageType() {
		Configuration configuration = APP.getResources().getConfiguration();
		int languageType;
		// Matching uses exact locale equality. For example, plain zh or zh_HK both fall to
		// LANG_OTHER. TRADITIONAL_CHINESE and TAIWAN both map to LANG_TRADITIONAL.
		if (configuration.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			languageType = LANG_SIMPLIFIED;
		} else if (!configuration.locale.equals(Locale.TRADITIONAL_CHINESE) && !configuration.locale.equals(Locale.TAIWAN)) {
			languageType = LANG_OTHER;
		} else {
			languageType = LANG_TRADITIONAL;
		}
		return languageType;
	}

	public static boolean isTraditional() {
		int languageType = getLanguageType();
		return languageType == LANG_TRADITIONAL;
	}
}
