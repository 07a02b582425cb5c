package com.tallelia.PocketMoney.ocr.languge;

import android.content.Context;

import java.util.Locale;

/**
 * Language codes and names for the translation services (TranslatorBing, TranslatorGoogle).
 */
public class LanguageCodeHelper {

	/**
	 * The English name of a language code, e.g. "en" gives "English"; the code itself when it is
	 * unknown.
	 */
	public static String getTranslationLanguageName(Context context, String languageCode) {
		String name = new Locale(languageCode).getDisplayLanguage(Locale.ENGLISH);
		return name.equals("") ? languageCode : name;
	}

	/**
	 * The language code of an English language name, e.g. "English" gives "en"; null when no
	 * language has that name.
	 */
	static String getLanguageCode(String languageName) {
		for (String code : Locale.getISOLanguages()) {
			if (new Locale(code).getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(languageName))
				return code;
		}
		return null;
	}
}
