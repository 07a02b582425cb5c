/*
 * Drives the profile screens end to end under Robolectric against the in-process test server from
 * TestSupport, whose Store member is both the login and the record each assertion reads back. Each
 * test logs a fresh member in, builds a screen, acts on its views or dialogs, then polls with
 * waitFor until the asynchronous reply shows in views, toasts, dialogs or the Store member. The
 * helpers find views by label, tag or text and type the captcha and SMS answers the Store holds,
 * so no code is hard-coded. profile clears the cached profile first, so its wait ends only when a
 * fresh server copy has arrived.
 */
package com.tallelia.PocketMoney;

import static com.tallelia.PocketMoney.TestSupport.dialogTexts;
import static com.tallelia.PocketMoney.TestSupport.find;
import static com.tallelia.PocketMoney.TestSupport.loginAs;
import static com.tallelia.PocketMoney.TestSupport.newMember;
import static com.tallelia.PocketMoney.TestSupport.texts;
import static com.tallelia.PocketMoney.TestSupport.touch;
import static com.tallelia.PocketMoney.TestSupport.type;
import static com.tallelia.PocketMoney.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tallelia.PocketMoney.bean.GeRenZiLiaoInfo;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.view.ClipView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Jobs 1 to 6 of the profile area: profile, avatar, phone binding, password, settings, about. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** The value view of the profile row with this label. */
	private static TextView row(Activity a, String label) {
		// Each child of the main container is a row: its label sits in gerenziliao_tv1, and the
		// value view is kept in that label's tag, which is why the tag is returned rather than a
		// view looked up by id.
		ViewGroup main = (ViewGroup) a.findViewById(R.id.gerenziliao_main);
		for (int i = 0; i < main.getChildCount(); i++) {
			TextView tv1 = (TextView) main.getChildAt(i).findViewById(R.id.gerenziliao_tv1);
			if (tv1 != null && tv1.getText().toString().equals(label))
				return (TextView) tv1.getTag();
		}
		// No row carried the exact label text; failing here keeps a renamed row from surfacing
		// later as a null value view.
		throw new AssertionError("no row " + label);
	}

	/** Taps the view in the newest dialog that shows this text. */
	private static void tapInDialog(String text) {
		// getLatestDialog gives only the newest dialog, so this must follow the action that opened
		// the wanted one; dialogWith is for when a progress dialog may be newer.
		Dialog d = ShadowDialog.getLatestDialog();
		View v = find(d.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no " + text + " in " + dialogTexts());
		v.performClick();
	}

	/** The profile screen once the server's profile (kept by the screen as it arrives) is shown. */
	private static Activity profile(final Store.Member m) throws Exception {
		// Deleting every cached GeRenZiLiaoInfo means the wait below cannot be met by a copy left
		// over from an earlier test or an earlier call.
		MyApplication.db.deleteAll(GeRenZiLiaoInfo.class);
		Activity a = Robolectric.buildActivity(GeRenZiLiaoActivity_.class).setup().get();
		// The row is keyed by the member's userid and appears once the screen has stored the
		// server's reply.
		waitFor("the profile", () -> MyApplication.db.findById(GeRenZiLiaoInfo.class, m.userid) != null);
		return a;
	}

	@Test
	public void viewEditAndSaveTheProfile() throws Exception {
		// Fields set on the Store member before loginAs are what the server answers with.
		Store.Member m = newMember();
		m.name = "王小明";
		m.nickName = "小明";
		m.plateNumber = "沪A12345";
		m.birthday = "1990-05-01 00:00:00";
		loginAs(m);
		Activity a = profile(m);
		assertEquals("王小明", row(a, "姓名").getText().toString());
		// Gender is never set on this member, yet the row shows male, so that is what an unset
		// gender displays.
		assertEquals("男", row(a, "性别").getText().toString());
		assertEquals("沪A12345", row(a, "车牌号").getText().toString());
		// The Store keeps a time part; the row shows only the date.
		assertEquals("1990-05-01", row(a, "生日").getText().toString());

		// The right title button switches the screen into editing; pressed again below, it saves.
		a.findViewById(R.id.iv_right).performClick();
		row(a, "姓名").setText("李四");
		((View) row(a, "性别").getParent()).performClick();
		tapInDialog("女");
		row(a, "昵称").setText("阿四");
		row(a, "车牌号").setText("京B54321");
		((View) row(a, "生日").getParent()).performClick();
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datepicker)).updateDate(1985, 11, 24);
		tapInDialog("确定");
		row(a, "地区").setText("上海市徐汇区");
		row(a, "个性签名").setText("开车慢一点");
		a.findViewById(R.id.iv_right).performClick();
		// Saving is asynchronous; the success toast marks the server's reply.
		waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server updates the Store member in place, so its fields are read directly: female is
		// stored as gender 2, and the birthday gains a zero time part.
		assertEquals("李四 阿四 2 京B54321 1985-12-24 00:00:00 上海市徐汇区 开车慢一点", m.name + " " + m.nickName + " "
				+ m.gender + " " + m.plateNumber + " " + m.birthday + " " + m.address + " " + m.signature);

		// Reopening reads everything back from the server; the phone row also holds its change
		// link, which is why that text follows the number.
		a = profile(m);
		// The joined texts are also the failure message, so a mismatch prints the whole screen.
		assertTrue(texts(a.findViewById(R.id.gerenziliao_main)), texts(a.findViewById(R.id.gerenziliao_main))
				.startsWith("姓名|李四|性别|女|昵称|阿四|手机|" + m.mobileNumber + "|更换|车牌号|京B54321|生日|1985-12-24|地区|上海市徐汇区|个性签名|开车慢一点|"));
	}

	@Test
	public void profileRefusesAnEmptyOrNonChineseNameAndABadPlate() throws Exception {
		Store.Member m = newMember();
		m.name = "王小明";
		loginAs(m);
		Activity a = profile(m);
		a.findViewById(R.id.iv_right).performClick();
		// Each case is name, plate and the expected toast; the first two keep a valid plate so
		// only the name can fail, the last two keep a valid name so only the plate can.
		String[][] cases = { { "", "沪A12345", "请填写姓名！" }, { "Tom", "沪A12345", "请填写正确的姓名！" },
				{ "李四", "沪A123", "请填写正确的车牌号！" }, { "李四", "AA12345", "请填写正确的车牌号！" } };
		for (String[] c : cases) {
			row(a, "姓名").setText(c[0]);
			row(a, "车牌号").setText(c[1]);
			a.findViewById(R.id.iv_right).performClick();
			// These checks are local, so the toast is read at once without waiting.
			assertEquals(c[0] + " " + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// No refused save reached the server: the member keeps its first name.
		assertEquals("王小明", m.name);
		// no plate and no birthday at all are fine
		row(a, "车牌号").setText("");
		a.findViewById(R.id.iv_right).performClick();
		waitFor("saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("李四", m.name);
		// An unset birthday comes back as an empty string, not a zero date.
		assertEquals("", m.birthday);
	}

	/** The bitmap an image view shows, or null. */
	private static Bitmap shown(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// Anything but a BitmapDrawable, including no drawable at all, counts as no picture.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static boolean isRedSquare(Bitmap b, int side) {
		// Only size and the centre pixel are checked: a crop of the all-red photo is a red square
		// whatever part was cut.
		return b != null && b.getWidth() == side && b.getHeight() == side && b.getPixel(side / 2, side / 2) == Color.RED;
	}

	/** A red photo, wider than high, where the camera or the gallery leaves it. */
	private static void redPhoto(File file) throws Exception {
		// 400 by 300, so the crop has to cut a square out of a wider image rather than pass it
		// through whole.
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the red survives exactly and the pixel can be compared with
		// equality.
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Crops on the crop screen the profile opened and hands it back; the side of the square cut. */
	private static int crop(Activity profile) {
		// The profile started the crop screen for a result; its intent is replayed into a real
		// ClipingActivity_.
		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		Activity clip = Robolectric.buildActivity(ClipingActivity_.class, crop.intent).setup().get();
		// The right title button confirms the crop and finishes the clip screen.
		clip.findViewById(R.id.iv_right).performClick();
		assertTrue(clip.isFinishing());
		// receiveResult matches the request by the original intent; only the clip screen's result
		// code is passed back, with no data.
		shadowOf(profile).receiveResult(crop.intent, shadowOf(clip).getResultCode(), null);
		// The square's side is the window width less one border on each side; for example a 480 px
		// window with a 40 px border gives 400.
		return clip.getWindow().getDecorView().getWidth() - 2 * ClipView.BORDERDISTANCE;
	}

	@Test
	public void changeTheAvatarWithTheCamera() throws Exception {
		Store.Member m = newMember();
		loginAs(m);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MainActivity is built before the change so its side menu and home tab exist to pick up
		// the new avatar.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Activity a = profile(m);
		a.findViewById(R.id.iv_right).performClick();
		a.findViewById(R.id.iv_head).performClick();
		tapInDialog("拍照");
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The camera is faked: the photo is written to the file URI the profile put in
		// EXTRA_OUTPUT, then RESULT_OK arrives with no data, as when a camera writes to that URI.
		redPhoto(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		final int side = crop(a);
		// The Store's avatar stays null until the upload arrives.
		waitFor("the upload", () -> m.avatar != null);
		waitFor("the new picture on the profile", () -> isRedSquare(shown(a.findViewById(R.id.iv_head)), side));
		// The uploaded bytes decode to the cropped square, so the crop rather than the 400 by 300
		// original was sent.
		assertTrue(isRedSquare(BitmapFactory.decodeByteArray(m.avatar, 0, m.avatar.length), side));
		// The side menu is found by type among MainActivity's fragments.
		RightMenuFragment menu = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof RightMenuFragment)
				menu = (RightMenuFragment) f;
		final View menuHead = menu.getView().findViewById(R.id.iv_head);
		waitFor("the new picture in the side menu", () -> isRedSquare(shown(menuHead), side));
		// The home tab is the child fragment tagged tab0 inside the main_content fragment; it is
		// checked without a wait of its own, after the side menu's wait.
		Fragment home = ((Fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content))
				.getChildFragmentManager().findFragmentByTag("tab0");
		assertTrue(isRedSquare(shown(home.getView().findViewById(R.id.iv_head)), side));
	}

	@Test
	public void avatarFromTheGalleryThePlaceholderAndTheDownloadForms() throws Exception {
		final Store.Member m = newMember();
		loginAs(m);
		final Activity a = profile(m);
		// The view is kept so each wait re-reads whatever drawable it shows at that moment.
		final View head = a.findViewById(R.id.iv_head);
		// no picture yet: the server's placeholder (64 px, grey)
		waitFor("the placeholder", () -> shown(head) != null && shown(head).getWidth() == 64
				&& shown(head).getPixel(32, 32) == Color.rgb(0xC8, 0xC8, 0xC8));
		a.findViewById(R.id.iv_right).performClick();
		head.performClick();
		tapInDialog("从相册选择");
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = new File(a.getCacheDir(), "picked.png");
		redPhoto(picked);
		// Unlike the camera, the gallery answers with the picked file's URI as the result data.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		final int side = crop(a);
		waitFor("the new picture", () -> isRedSquare(shown(head), side));

		// UserServlet's two download forms answer the same picture
		final File mine = new File(a.getCacheDir(), "mine.png"), byId = new File(a.getCacheDir(), "byid.png");
		// The first form fetches the logged-in member's own avatar, the second one by user id;
		// each writes into its own file.
		UserServlet.actionDownloadAvatar(new RequestCallBack<File>(a), mine);
		UserServlet.actionDownloadAvatar(m.userid, new RequestCallBack<File>(a), byId);
		// The files fill asynchronously, so lengths are polled first and the contents compared
		// only once both are complete.
		waitFor("both downloads", () -> mine.length() == m.avatar.length && byId.length() == m.avatar.length);
		assertTrue(Arrays.equals(m.avatar, Files.readAllBytes(mine.toPath())));
		assertTrue(Arrays.equals(m.avatar, Files.readAllBytes(byId.toPath())));
	}

	/** Types the answer of the captcha drawn beside the field (its code1 is the field's tag). */
	private static void solveCaptcha(Activity a, int id) {
		// The captcha's code1 is published as the field's tag; the Store maps that code to its
		// answer.
		final View f = a.findViewById(id);
		final Store s = TestSupport.server().store;
		// Both conditions are needed: the tag may be set before the Store knows the code, and the
		// answer would then be null.
		waitFor("a captcha", () -> f.getTag() != null && s.captchaAnswer(f.getTag().toString()) != null);
		type(a, id, s.captchaAnswer(f.getTag().toString()));
	}

	/**
	 * Asks for the SMS code on a BangDingOne screen and types the code the phone received. The screen's
	 * one-minute countdown is then ended: it would hold one of AndroidAnnotations' few background threads,
	 * which every test in this JVM shares.
	 */
	private static void smsCode(Activity a, String mobile) throws Exception {
		// The SMS request needs the image captcha solved first.
		solveCaptcha(a, R.id.et_imagecode);
		touch(a.findViewById(R.id.tv_reget_code));
		final View code = a.findViewById(R.id.et_code);
		// The code field's tag is set once the send request is answered, so the SMS is in the
		// Store by then.
		waitFor("the SMS", () -> code.getTag() != null);
		// lastSms returns the whole message; dropping every non-digit leaves the code, so the
		// message must hold no other digits.
		type(a, R.id.et_code, TestSupport.server().store.lastSms(mobile).replaceAll("\\D", ""));
		// index is declared in the screen class itself, the superclass of the generated _
		// subclass, hence getSuperclass; setting it to zero ends the countdown.
		Field countdown = a.getClass().getSuperclass().getDeclaredField("index");
		countdown.setAccessible(true);
		countdown.setInt(a, 0);
	}

	/** Waits until a showing dialog holds the text (a progress dialog may be newer). */
	private static void dialogWith(final String text) {
		// Every shown dialog is scanned, not just the latest, since a progress dialog may sit on
		// top.
		waitFor(text, () -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text))
					return true;
			return false;
		});
	}

	/** Logs in on the login screen; true when the main screen opens, false when the server refuses. */
	private static boolean logIn(Activity login, String user, String password) {
		// Dialogs left by an earlier attempt are dismissed so their refusal text cannot count for
		// this one.
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
		type(login, R.id.et_userName, user);
		type(login, R.id.et_password, password);
		solveCaptcha(login, R.id.et_code);
		touch(login.findViewById(R.id.btn_login));
		// A one-element array lets the lambda record the refusal.
		final boolean[] refused = new boolean[1];
		waitFor("the login", () -> {
			// Success shows as an activity started on the application; refusal as the error
			// dialog.
			if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)
				return true;
			// The or-assignment keeps a refusal once seen, even if the dialog closes before the
			// next poll.
			for (Dialog d : ShadowDialog.getShownDialogs())
				refused[0] |= d.isShowing() && texts(d.getWindow().getDecorView()).contains("用户名或密码错误！");
			return refused[0];
		});
		// On success, next takes the started activity, which must be MainActivity.
		return !refused[0] && TestSupport.next("the main screen") instanceof MainActivity;
	}

	@Test
	public void changeTheBoundPhone() throws Exception {
		Store.Member m = newMember();
		loginAs(m);
		// The new number keeps the old one's suffix with a different prefix, so it differs from
		// the old number.
		String old = m.mobileNumber, fresh = "137" + old.substring(3);
		Activity a = profile(m);
		find(a.findViewById(R.id.gerenziliao_main), "更换").performClick();
		Activity one = TestSupport.next("BangDingOne");
		// Step one proves the old number with an SMS code sent to it.
		smsCode(one, old);
		touch(one.findViewById(R.id.btn_register));
		Activity two = TestSupport.next("BangDingTwo");
		type(two, R.id.et_phone, fresh);
		touch(two.findViewById(R.id.btn_register));
		Activity one1 = TestSupport.next("BangDingOne1");
		assertEquals(BangDingOne1Activity_.class, one1.getClass());
		// The new number is proved the same way on BangDingOne1.
		smsCode(one1, fresh);
		touch(one1.findViewById(R.id.btn_register));
		Activity three = TestSupport.next("BangDingThree");
		assertEquals(BangDingThreeActivity_.class, three.getClass());
		// By the time the last step shows, the server has already switched the number.
		assertEquals(fresh, m.mobileNumber);
		touch(three.findViewById(R.id.btn_register));
		Activity login = TestSupport.next("the login screen");
		// After rebinding, the old number no longer logs in and the new one does, with the
		// unchanged password.
		assertFalse(logIn(login, old, "pass1234"));
		assertTrue(logIn(login, fresh, "pass1234"));
	}

	@Test
	public void bindingRefusesAWrongCodeATakenOrBadNumberAndASkippedFirstStep() throws Exception {
		// other exists only to supply a number that is already taken.
		Store.Member m = newMember(), other = newMember();
		loginAs(m);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BangDingOneActivity_.class).putExtra("mobileNumber", m.mobileNumber);
		Activity one = Robolectric.buildActivity(BangDingOneActivity_.class, i).setup().get();
		smsCode(one, m.mobileNumber);
		String right = ((TextView) one.findViewById(R.id.et_code)).getText().toString();
		// Whichever of two fixed codes differs from the received one is typed, so the code sent is
		// always wrong.
		type(one, R.id.et_code, right.equals("000000") ? "111111" : "000000");
		touch(one.findViewById(R.id.btn_register));
		// The server refuses a wrong code in a dialog, not a toast.
		dialogWith("短信验证码错误!");

		Activity two = Robolectric.buildActivity(BangDingTwoActivity_.class).setup().get();
		type(two, R.id.et_phone, "12345");
		touch(two.findViewById(R.id.btn_register));
		// The format check is local, so its toast is there at once.
		assertEquals("手机号码格式错误！", ShadowToast.getTextOfLatestToast());
		type(two, R.id.et_phone, other.mobileNumber);
		touch(two.findViewById(R.id.btn_register));
		// A taken number is only known to the server, so its refusal comes in a dialog.
		dialogWith("手机号码已注册！");

		// straight to the new number without proving the old one
		String fresh = "136" + m.mobileNumber.substring(3);
		// BangDingOne1 is opened directly with a correct code but without the old number's proof
		// first.
		i = new Intent(RuntimeEnvironment.getApplication(), BangDingOne1Activity_.class).putExtra("mobileNumber", fresh);
		Activity one1 = Robolectric.buildActivity(BangDingOne1Activity_.class, i).setup().get();
		smsCode(one1, fresh);
		touch(one1.findViewById(R.id.btn_register));
		dialogWith("请先验证原手机号码");
		// The number still has its first prefix, so no refused step changed it.
		assertEquals("139", m.mobileNumber.substring(0, 3));
	}

	@Test
	public void changeThePassword() throws Exception {
		Store.Member m = newMember();
		loginAs(m);
		// The three fields are the old password, the new one and its confirmation.
		Activity a = Robolectric.buildActivity(XiuGaiMiMaActivity_.class).setup().get();
		type(a, R.id.zhaohuimima_et1, "pass1234");
		type(a, R.id.zhaohuimima_et2, "newpass99");
		type(a, R.id.zhaohuimima_et3, "newpass99");
		solveCaptcha(a, R.id.et_imagecode);
		a.findViewById(R.id.btn_next).performClick();
		Activity login = TestSupport.next("the login screen");
		assertEquals("密码已成功修改，请重新用新密码登录！", ShadowToast.getTextOfLatestToast());
		assertFalse(logIn(login, m.mobileNumber, "pass1234"));
		assertTrue(logIn(login, m.mobileNumber, "newpass99"));
	}

	@Test
	public void passwordFieldsShowTheirMessagesAndTheServerChecksTheCaptcha() throws Exception {
		Store.Member m = newMember();
		loginAs(m);
		Activity a = Robolectric.buildActivity(XiuGaiMiMaActivity_.class).setup().get();
		String format = "密码格式错误，由6-20位数字和字母组成";
		// Each case is old, new, confirm and the toast expected, in the order the screen checks
		// them; the wrong old password is read at once, so it is caught without a server round
		// trip.
		String[][] cases = { { "", "", "", "原密码不能为空！" }, { "密码密码密码", "", "", format }, { "pass1", "", "", format },
				{ "pass12345", "", "", "密码错误，请重新输入！" }, { "pass1234", "", "", "新密码不能为空！" },
				{ "pass1234", "新密码新密码", "", format }, { "pass1234", "abc", "", format },
				{ "pass1234", "pass1234", "", "新密码不能和原密码一致！" }, { "pass1234", "newpass99", "", "确定密码不能为空！" },
				{ "pass1234", "newpass99", "newpass98", "两次输入的不一致！" }, { "pass1234", "newpass99", "newpass99", "请输入验证码！" } };
		for (String[] c : cases) {
			type(a, R.id.zhaohuimima_et1, c[0]);
			type(a, R.id.zhaohuimima_et2, c[1]);
			type(a, R.id.zhaohuimima_et3, c[2]);
			a.findViewById(R.id.btn_next).performClick();
			assertEquals(c[0] + " " + c[1] + " " + c[2], c[3], ShadowToast.getTextOfLatestToast());
		}
		// A wrong captcha passes every local check and is refused by the server in a dialog,
		// leaving the password as it was.
		type(a, R.id.et_imagecode, "999");
		a.findViewById(R.id.btn_next).performClick();
		dialogWith("验证码错误");
		assertEquals("pass1234", m.password);
	}

	/** Waits until the screen's progress dialog is gone (its request answered). */
	private static void answered(final BaseActivity a) {
		// Null means the screen has not shown a progress dialog yet, which also counts as
		// answered.
		waitFor("the reply", () -> a.progressdialog == null || !a.progressdialog.isShowing());
	}

	@Test
	public void settingsSendThePushSwitchAndHoursAndReadThemBack() throws Exception {
		Store.Member m = newMember();
		loginAs(m);
		final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		final SheZhiActivity_ a = Robolectric.buildActivity(SheZhiActivity_.class).setup().get();
		final TextView time = (TextView) a.findViewById(R.id.tv_time);
		// These hours are what the server answers before any are set.
		waitFor("the server's hours", () -> time.getText().toString().equals("00:00-23:59"));
		// Push starts on; touching the slip button turns it off, and that is read back from the
		// server below as false.
		assertTrue(app.getTimeState(a));
		touch(a.findViewById(R.id.slipButton));
		answered(a);
		a.findViewById(R.id.rela_tongzhishijian).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((TimePicker) d.findViewById(R.id.timepicker_start)).setHour(8);
		((TimePicker) d.findViewById(R.id.timepicker_start)).setMinute(30);
		((TimePicker) d.findViewById(R.id.timepicker_end)).setHour(21);
		((TimePicker) d.findViewById(R.id.timepicker_end)).setMinute(0);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the hours set", () -> time.getText().toString().equals("08:30-21:00"));
		// The save must be answered before the second screen reads the settings back.
		answered(a);

		// a fresh install of the settings reads them from the server
		app.setTimeData("");
		app.setTimeState(true);
		final SheZhiActivity_ b = Robolectric.buildActivity(SheZhiActivity_.class).setup().get();
		waitFor("the hours set", () -> ((TextView) b.findViewById(R.id.tv_time)).getText().toString().equals("08:30-21:00"));
		assertFalse(app.getTimeState(b));

		// the hours must start before they end
		b.findViewById(R.id.rela_tongzhishijian).performClick();
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		((TimePicker) d.findViewById(R.id.timepicker_start)).setHour(22);
		// A start of 22 o'clock after the 21 o'clock end must be refused.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the refusal", () -> "起始时间必须小于结束时间！".equals(ShadowToast.getTextOfLatestToast()));
		// The refused hours never reach local storage, which still holds the saved ones.
		assertEquals("08:30-21:00", MyApplication.getdata(b, "time"));
	}

	@Test
	public void settingsClearTheCacheAndLogOut() throws Exception {
		loginAs(newMember());
		// A file placed in the app's root directory; clearing the cache must delete it.
		final File cached = new File(MyApplication.rootPath, "cached.png");
		assertTrue(cached.createNewFile());
		Activity a = Robolectric.buildActivity(SheZhiActivity_.class).setup().get();
		a.findViewById(R.id.rela_qingli).performClick();
		// The confirm dialog is awaited first because tapInDialog only looks at the newest dialog.
		dialogWith("确定清除所有缓存吗？");
		tapInDialog("确定");
		waitFor("the cache emptied", () -> !cached.exists());

		touch(a.findViewById(R.id.btn_exit));
		dialogWith("确定要退出吗？");
		tapInDialog("确认退出");
		// Logging out opens the login screen and finishes the settings screen.
		assertEquals(LoginActivity_.class, TestSupport.next("the login screen").getClass());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutDialsThePhoneAndOpensTheWebAddress() {
		Activity a = Robolectric.buildActivity(GuanYuActivity_.class).setup().get();
		a.findViewById(R.id.guanyu_tv_phone).performClick();
		// The phone tap starts a dial intent, the web tap a view intent, each carrying the address
		// shown on the about screen.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:5550100", dial.getAction() + " " + dial.getDataString());
		a.findViewById(R.id.guanyu_tv_web).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.insurer.example", web.getAction() + " " + web.getDataString());
	}
}
