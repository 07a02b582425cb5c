/*
 * Checks how BaseActivity judges a server reply string. checkResponse returns whether the reply
 * counts as success and may show a prompt dialog, while checkResponseNoDialog only returns that
 * verdict. The helper check clears the shadow dialog record, runs the check, drains the main
 * looper, then reads and dismisses the dialog, so each assertion sees only its own prompt.
 */
package com.tallelia.PocketMoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityResponseTest {

	private BaseActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
	}

	/** Runs checkResponse and returns its result and the prompt it showed ("" for none). */
	private String check(String response) {
		ShadowDialog.reset();
		boolean ok = activity.checkResponse(response);
		// A dialog may be posted rather than shown at once; idling the main looper runs pending
		// tasks before the dialog texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = TestSupport.dialogTexts();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null)
			dialog.dismiss();
		// Verdict and prompt are joined as "ok:text", so a passing reply with no dialog gives
		// "true:".
		return ok + ":" + shown;
	}

	@Test
	public void jsonAndTheOkCodePass() {
		assertEquals("true:", check("-999"));
		assertEquals("true:", check("{\"success\":true}"));
		assertEquals("true:", check("[]"));
		assertEquals("true:", check("success"));
	}

	@Test
	public void errorCodesShowTheirMessage() {
		assertTrue(check("-111").startsWith("false:用户名或密码错误！"));
		assertTrue(check("-37").startsWith("false:手机号码已注册！"));
		assertTrue(check("-5").startsWith("false:服务器错误！错误编号为：-5"));
		assertTrue(check("").startsWith("false:请求发生错误！"));
		assertTrue(check("login failure").startsWith("false:服务器错误！错误编号为：login failure"));
		// An HTML page is reported under the code -998 rather than by its own text, unlike plain
		// words such as "login failure".
		assertTrue(check("<html>404</html>").startsWith("false:服务器错误！错误编号为：-998"));
	}

	@Test
	public void theNoDialogTwinLetsAnEmptyReplyPass() {
		// Unlike checkResponse, this variant lets an empty reply pass.
		assertTrue(activity.checkResponseNoDialog(""));
		assertTrue(activity.checkResponseNoDialog("-999"));
		assertFalse(activity.checkResponseNoDialog("-38"));
		assertFalse(activity.checkResponseNoDialog("failure"));
		assertFalse(activity.checkResponseNoDialog("<html></html>"));
		// Across all five calls no dialog was shown.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}
}
