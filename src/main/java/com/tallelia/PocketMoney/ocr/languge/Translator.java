/*
 * Picks a translation backend from the user's default shared preferences and returns its result,
 * or a fixed placeholder when the stored choice names neither backend.
 */
package com.tallelia.PocketMoney.ocr.languge;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Translator {
	public static final String BAD_TRANSLATION_MSG = "[Translation unavailable]";
	
	/**
	 * Private, so the class is used only through its static method.
	 */
	private Translator(Activity activity) {
	}

	/**
	 * Translate fetches the translation of text.
	 */
	static String translate(Activity activity, String srcLangCode, String dstLangCode, String text) {
		String translation = "";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// A missing preference counts as Google Translate, so a fresh install takes the second
		// branch.
		String stringsSelected = prefs.getString("preference_translator","Google Translate");
		if(stringsSelected.equals("Bing Translator")){
			// The source code becomes a language name and then the backend's own language value,
			// while the destination code is passed on unchanged.
			String srcLang = LanguageCodeHelper.getTranslationLanguageName(activity.getBaseContext(), srcLangCode);
			translation = TranslatorBing.translate(TranslatorBing.toLanguage(srcLang),
											 dstLangCode,
											 text);
		}else if(stringsSelected.equals("Google Translate")){
			String srcLang = LanguageCodeHelper.getTranslationLanguageName(activity.getBaseContext(), srcLangCode);
			translation = TranslatorGoogle.translate(TranslatorGoogle.toLanguage(srcLang),
											 dstLangCode,
											 text);
		}else{
			translation = BAD_TRANSLATION_MSG;
		}
		return translation;
	}

	
}
