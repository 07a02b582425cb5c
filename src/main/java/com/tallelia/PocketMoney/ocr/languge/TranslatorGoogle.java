// Stand-in for the Google Translate service (an outside web service this app cannot reach): it knows the
// languages and answers every translation the way Translator reports an unreachable service,
// with Translator.BAD_TRANSLATION_MSG.
package com.tallelia.PocketMoney.ocr.languge;

public class TranslatorGoogle {

	/**
	 * The service's language for an English language name (its code, e.g. "en"); null when unknown.
	 */
	static String toLanguage(String languageName) {
		return LanguageCodeHelper.getLanguageCode(languageName);
	}

	/**
	 * The translation of text from the source language into the destination language code. The
	 * service cannot be reached, so the answer is Translator.BAD_TRANSLATION_MSG.
	 */
	static String translate(String sourceLanguage, String destinationLanguageCode, String text) {
		return Translator.BAD_TRANSLATION_MSG;
	}
}
