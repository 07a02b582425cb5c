/*
 * Stores each translator choice in the default preferences and checks that translate answers with
 * BAD_TRANSLATION_MSG, the result expected when the chosen service cannot be reached.
 */
package com.tallelia.PocketMoney.ocr.languge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {

	@Test
	public void eachChosenServiceAnswersAsAnUnreachableOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (String choice : new String[] { "Bing Translator", "Google Translate", "Other" }) {
			// commit writes at once, so translate reads this choice and not the previous one.
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_translator", choice).commit();
			assertEquals(choice, Translator.BAD_TRANSLATION_MSG, Translator.translate(activity, "en", "zh-CN", "engine number"));
		}
	}
}
