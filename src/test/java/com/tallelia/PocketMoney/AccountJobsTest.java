/*
 * Robolectric tests that drive the account screens end to end against the backend Store held by
 * TestSupport's server. They cover the intro pages, login by phone or email with a captcha,
 * auto-login from stored credentials, registration with an SMS code, password recovery, first and
 * repeat social logins, and logout. Captcha answers and SMS codes are read back from the store,
 * not from the screen, so each flow can be completed without a person.
 */
package com.tallelia.PocketMoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.tallelia.PocketMoney.TestSupport.dialogShowing;
import static com.tallelia.PocketMoney.TestSupport.touch;
import static com.tallelia.PocketMoney.TestSupport.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.tallelia.PocketMoney.bean.LoginInfo;
import com.tallelia.PocketMoney.service.StepService;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * One store serves the whole class; the tests read captcha answers, sent SMS texts and members
	 * from it.
	 */
	private final Store store = TestSupport.server().store;

	/** Types the answer of the captcha shown beside the field (kept as the field's tag, code1). */
	private void solveCaptcha(final Activity a, int field) {
		final View f = a.findViewById(field);
		// The captcha field's tag carries the captcha id; waiting for both a tag and a known
		// answer keeps the answer from being typed before a captcha has loaded.
		TestSupport.waitFor("a fresh captcha", () -> f.getTag() != null && store.captchaAnswer(f.getTag().toString()) != null);
		type(a, field, store.captchaAnswer(f.getTag().toString()));
	}

	private Activity loginScreen() {
		return Robolectric.buildActivity(LoginActivity_.class).setup().get();
	}

	private void fill(Activity login, String user, String password) {
		type(login, R.id.et_userName, user);
		type(login, R.id.et_password, password);
		solveCaptcha(login, R.id.et_code);
	}

	private void logIn(Activity login, String user, String password) {
		fill(login, user, password);
		touch(login.findViewById(R.id.btn_login));
	}

	/** The app has run once before (no intro) and holds these credentials. */
	private static void storedCredentials(String user, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("splashtag", 0).edit().putInt("status", 1).commit();
		// The credentials go into MyApplication's static fields first, and setdata() is called
		// only after both are set.
		MyApplication.username = user;
		MyApplication.password = password;
		((MyApplication) RuntimeEnvironment.getApplication()).setdata();
	}

	@Test
	public void firstStartShowsTheThreeIntroPagesThenTheLogin() {
		Activity splash = StartApp.launch();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		// Idling the main looper after setCurrentItem lets pending work run before the pager's
		// children are searched.
		pager.setCurrentItem(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View last = null;
		// Child order need not match page order, so the third page is found by the text of
		// item_splash_tv1 starting with "3.".
		for (int i = 0; i < pager.getChildCount(); i++)
			if (((TextView) pager.getChildAt(i).findViewById(R.id.item_splash_tv1)).getText().toString().startsWith("3."))
				last = pager.getChildAt(i);
		last.findViewById(R.id.item_splash_iv2).performClick();
		assertEquals(LoginActivity_.class, TestSupport.next("the login screen").getClass());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void logInWithPhoneOrEmailOpensTheMainScreenAndStoresTheLogin() throws Exception {
		Store.Member m = TestSupport.newMember();
		logIn(loginScreen(), m.mobileNumber, "pass1234");
		assertEquals(MainActivity.class, TestSupport.next("the main screen").getClass());
		// A login must leave the user name in the pocketmoney preferences, a token that the store
		// maps back to the member, MyApplication.userid set, and exactly one LoginInfo row in the
		// local database.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("pocketmoney", 0);
		assertEquals(m.mobileNumber, prefs.getString("username", ""));
		assertEquals(m, store.memberOfToken(MyApplication.getdata(RuntimeEnvironment.getApplication(), "Token")));
		assertEquals(m.userid, MyApplication.userid);
		assertEquals(1, MyApplication.db.findAll(Selector.from(LoginInfo.class)).size());

		// A second member with an email as user name checks the email branch of the same login
		// path.
		Store.Member byMail = store.addMember("driver" + m.userid + "@mail.example", "secret9");
		logIn(loginScreen(), byMail.userName, "secret9");
		assertEquals(MainActivity.class, TestSupport.next("the main screen").getClass());
	}

	@Test
	public void loginErrorsShowTheirMessages() {
		Store.Member m = TestSupport.newMember();
		Activity login = loginScreen();
		// Each press stops at the first empty field, in the order user name, password, captcha,
		// and each field has its own toast.
		touch(login.findViewById(R.id.btn_login));
		assertEquals("请输入正确的邮箱或手机号！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_userName, m.mobileNumber);
		touch(login.findViewById(R.id.btn_login));
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "pass1234");
		touch(login.findViewById(R.id.btn_login));
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());

		logIn(login, m.mobileNumber, "wrong");
		dialogShowing("用户名或密码错误！").dismiss();
		logIn(login, "13900000000", "pass1234");
		dialogShowing("用户名或密码错误！").dismiss();
		fill(login, m.mobileNumber, "pass1234");
		// Overwrites the solved captcha with a wrong answer; the server rejects it and no activity
		// is started.
		type(login, R.id.et_code, "99");
		touch(login.findViewById(R.id.btn_login));
		dialogShowing("验证码错误");
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a captcha that fails to load leaves no stale code1 to be sent with the next login
		fill(login, m.mobileNumber, "pass1234");
		((LoginActivity) login).callBackVcode.onFailure(new HttpException(0, "refused"), "refused");
		// callBackVcode.onFailure is invoked directly after a captcha has been solved, so this
		// checks that the failure path cleared the tag.
		assertEquals(null, login.findViewById(R.id.et_code).getTag());
	}

	@Test
	public void autoLoginSolvesEachCaptchaOperator() {
		Store.Member m = TestSupport.newMember();
		storedCredentials(m.mobileNumber, "pass1234");
		// store.nextCaptcha fixes the question served next; the four questions use one operator
		// each, written in Chinese numerals.
		for (String question : new String[] { "叁加伍", "捌减叁", "叁乘肆", "捌除肆" }) {
			store.nextCaptcha(question);
			// Each pass starts a fresh loading activity, which must solve its captcha and log in
			// without any input.
			Robolectric.buildActivity(LoadingActivity_.class).setup();
			assertEquals(question, MainActivity.class, TestSupport.next("the main screen").getClass());
		}
	}

	@Test
	public void autoLoginWithoutOrWithWrongCredentialsOpensTheLogin() {
		// Empty stored credentials and a stale password must both fall back to the login screen.
		storedCredentials("", "");
		Robolectric.buildActivity(LoadingActivity_.class).setup();
		assertEquals(LoginActivity_.class, TestSupport.next("the login screen").getClass());
		storedCredentials(TestSupport.newMember().mobileNumber, "stale");
		Robolectric.buildActivity(LoadingActivity_.class).setup();
		assertEquals(LoginActivity_.class, TestSupport.next("the login screen").getClass());
	}

	@Test
	public void registerANewNumberThenLogInWithIt() {
		Activity login = loginScreen();
		login.findViewById(R.id.tv_register).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		// The register screen is built from the intent that the login screen started, so its
		// result can be routed back.
		Activity register = Robolectric.buildActivity(RegisterActivity_.class, started).setup().get();
		// nanoTime % 1000 + 1000 without its first digit gives three zero-padded digits: 7 becomes
		// 1007 and then 007, giving the 11-digit number 13700000007.
		String phone = "13700000" + String.valueOf(System.nanoTime() % 1000 + 1000).substring(1);
		type(register, R.id.et_phone, phone);
		solveCaptcha(register, R.id.et_imagecode);
		// The SMS request is sent only after the image captcha is typed in.
		touch(register.findViewById(R.id.tv_reget_code));
		final View code = register.findViewById(R.id.et_code);
		TestSupport.waitFor("the SMS code", () -> code.getTag() != null);
		String sms = store.lastSms(phone);
		// Only the digits of the stored SMS text are typed in as the code.
		type(register, R.id.et_code, sms.replaceAll("\\D", ""));
		type(register, R.id.et_password, "mine123");
		touch(register.findViewById(R.id.btn_register));
		TestSupport.waitFor("the result", register::isFinishing);
		// The register result is handed back to the login activity with receiveResult, and the
		// login screen then fills in the new phone number.
		shadowOf(login).receiveResult(started, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
		assertEquals(phone, ((TextView) login.findViewById(R.id.et_userName)).getText().toString());

		logIn(login, phone, "mine123");
		assertEquals(MainActivity.class, TestSupport.next("the main screen").getClass());
	}

	@Test
	public void registeringAKnownNumberIsRefused() {
		Activity register = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
		type(register, R.id.et_phone, TestSupport.newMember().mobileNumber);
		solveCaptcha(register, R.id.et_imagecode);
		touch(register.findViewById(R.id.tv_reget_code));
		// A known number is refused already at the SMS request step.
		dialogShowing("手机号码已注册！");
	}

	@Test
	public void forgottenPasswordOpensThePageTheServerAnswers() throws Exception {
		loginScreen().findViewById(R.id.tv_findpassword).performClick();
		Activity web = TestSupport.next("the web page");
		assertEquals(WebViewActivity_.class, web.getClass());
		assertEquals("找回密码", web.getIntent().getStringExtra("title"));
		// The page is fetched from the URL in the intent and must contain the same title text.
		assertTrue(TestSupport.get(web.getIntent().getStringExtra("url")).contains("找回密码"));
	}

	@Test
	public void weixinThenQqFirstLoginsCompleteTheRegistrationThenGoStraightIn() {
		// Puts a package of that name into the shadow package manager once, before both platforms
		// run.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageOf("com.tencent.mm"));
		for (int platform : new int[] { R.id.weixin, R.id.qq }) {
			String phone = "13600000" + String.valueOf(System.nanoTime() % 1000 + 1000).substring(1);
			loginScreen().findViewById(platform).performClick();
			Activity complete = TestSupport.next("the registration");
			assertEquals(CompleteRegisterActivity_.class, complete.getClass());
			type(complete, R.id.et_phone, phone);
			type(complete, R.id.et_name, "pw" + platform);
			touch(complete.findViewById(R.id.btn_register));
			assertEquals(MainActivity.class, TestSupport.next("the main screen").getClass());
			// The store must now hold a member under the typed phone number.
			assertEquals(phone, store.findMember(phone).mobileNumber);

			loginScreen().findViewById(platform).performClick();
			assertEquals(MainActivity.class, TestSupport.next("the main screen again").getClass());
		}
	}

	@Test
	public void logOutFromTheSideMenuAsksThenShowsTheLogin() throws Exception {
		TestSupport.loginAs(TestSupport.newMember());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opens the side menu before its logout item is clicked.
		main.openOrClose();
		main.findViewById(R.id.rightmenu_real_4).performClick();
		dialogShowing("确定要退出吗？").findViewById(R.id.btn_ok).performClick();
		assertEquals(LoginActivity_.class, TestSupport.next("the login screen").getClass());
		assertTrue(main.isFinishing());
		// Logging out empties the stored token.
		assertEquals("", MyApplication.getdata(main, "Token"));
		// Pending main-looper work runs first, so the stop of StepService is recorded before it is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(StepService.class.getName(), shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	private static android.content.pm.PackageInfo packageOf(String name) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = name;
		return info;
	}
}
