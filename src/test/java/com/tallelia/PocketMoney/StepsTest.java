package com.tallelia.PocketMoney;

import static com.tallelia.PocketMoney.FriendsTestSupport.befriend;
import static com.tallelia.PocketMoney.FriendsTestSupport.send;
import static com.tallelia.PocketMoney.TestSupport.dialogShowing;
import static com.tallelia.PocketMoney.TestSupport.loginAs;
import static com.tallelia.PocketMoney.TestSupport.newMember;
import static com.tallelia.PocketMoney.TestSupport.texts;
import static com.tallelia.PocketMoney.TestSupport.touch;
import static com.tallelia.PocketMoney.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.tallelia.PocketMoney.bean.CirclebarBean;
import com.tallelia.PocketMoney.service.StepService;
import com.tallelia.PocketMoney.servlet.StepsServlet;
import com.tallelia.PocketMoney.utils.TimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class StepsTest {

	@Before
	public void start() {
		// Needed before newMember and loginAs, which create members and tokens on this server; the
		// server itself is started once per JVM and shared by all tests.
		TestSupport.server();
	}

	/** Steps uploaded for the day index days from today, as the step service uploads them. */
	private static String upload(int day, int steps) {
		// The period runs from two days before the given day up to it, so upload(-1, 3500) credits
		// 3500 steps to yesterday; the server's reply text is returned so callers can look for
		// "success":false.
		return send(cb -> StepsServlet.actionAdd(TimeUtil.findTimeByIndex(day - 2), TimeUtil.findTimeByIndex(day), steps + "", cb));
	}

	@Test
	public void stepsCountLiveUploadAndPastDaysShow() throws Exception {
		Store.Member me = newMember();
		loginAs(me);
		// Yesterday's steps are uploaded before the screen opens, so that paging back one day at
		// the end finds 3500 on the server.
		upload(-1, 3500);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Without a registered accelerometer there is no sensor to listen to, and serveStepService
		// makes bindService hand the screen the real service's binder instead of null.
		shadowOf(sensors).addSensor(accelerometer);
		TestSupport.serveStepService();
		MyStepsActivity a = Robolectric.buildActivity(MyStepsActivity_.class).setup().get();
		// The screen is ready once it has stored five day rows for this user in the local database
		// and has the step parameters under "stepinfo".
		waitFor("the five days and the parameters", () -> MyApplication.db.findAll(Selector.from(CirclebarBean.class)
				.where(WhereBuilder.b("user_id", "=", me.userid))).size() == 5 && !MyApplication.getdata(a, "stepinfo").isEmpty());
		assertEquals(TimeUtil.getDateByIndex(0, "yyyy-MM-dd"), a.tv_riqi.getText().toString());

		// the phone swings between rest and a push: every second turn after the first is a step, 500 ms apart at least
		for (int i = 0; i < 8; i++) {
			// The 300 ms sleeps space the events in real time, which the minimum gap between steps
			// from the comment above depends on.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 0, 0, i % 2 == 0 ? 0 : 30 }).setTimestamp(System.nanoTime()).build());
			Thread.sleep(300);
		}
		assertEquals("3", a.tv_bushu.getText().toString());

		// the service's timer hands over the three steps and the walk goes on (two steps) while they are uploaded: all five stay counted
		shadowOf(Looper.getMainLooper()).idle();
		for (long end = System.currentTimeMillis() + 25000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		// Four more events carry on the same alternation of rest and push, giving two more steps
		// on top of the three handed over.
		for (int i = 8; i < 12; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 0, 0, i % 2 == 0 ? 0 : 30 }).setTimestamp(System.nanoTime()).build());
			Thread.sleep(300);
		}
		assertEquals("5", a.tv_bushu.getText().toString());
		SharedPreferences prefs = a.getSharedPreferences(MyStepsActivity.class.getName(), Context.MODE_PRIVATE);
		// Waits until the uploaded count, kept under the user id followed by "steps", is above
		// zero.
		waitFor("the upload", () -> prefs.getInt(me.userid + "steps", 0) > 0);
		// Uploaded steps plus today's steps not yet uploaded must be exactly five, so no step is
		// lost or counted twice however the walk is split; a missing day key gives -1 and fails
		// the sum.
		assertEquals(5, prefs.getInt(me.userid + "steps", 0) + prefs.getInt(me.userid + TimeUtil.getDateByIndex(0, "yyyy-MM-dd"), -1));
		// The server's record for today must hold exactly the uploaded count, with zero calories,
		// for this member.
		String days = send(cb -> StepsServlet.actionNowSteps(cb));
		assertTrue(days, days.contains("\"steps\":\"" + prefs.getInt(me.userid + "steps", 0) + "\",\"calories\":\"0\",\"userId\":\"" + me.userid + "\",\"startTime\":\""
				+ TimeUtil.getDateByIndex(0, "yyyy-MM-dd") + "\""));

		touch(a.iv_left);
		assertEquals(TimeUtil.getDateByIndex(-1, "yyyy-MM-dd"), a.tv_riqi.getText().toString());
		// Points agree with the parameters checked in stepRules (step 1000, minPoint 2), where
		// 2500 steps give 4: three whole thousands at 2 each make 6.
		assertEquals("3500", a.tv_bushu.getText().toString());
		assertEquals("6", a.tv_linghuaqian.getText().toString());
	}

	@Test
	public void theMainScreenStartsTheStepServiceThroughZuJiBroadcastAndLogoutStopsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		loginAs(newMember());
		// Idling the main looper runs the posted work through which the main screen starts
		// StepService.
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Activity settings = Robolectric.buildActivity(SheZhiActivity_.class).setup().get();
		touch(settings.findViewById(R.id.btn_exit));
		// The exit button only asks for confirmation; StepService stops once the dialog's OK
		// button is clicked.
		dialogShowing("确定要退出吗？").findViewById(R.id.btn_ok).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// since Android 8 the manifest's receiver gets only explicit broadcasts
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			assertTrue(sent.toString(), !String.valueOf(sent.getAction()).endsWith("_StepService") || sent.getPackage() != null);
	}

	@Test
	public void rankingOrdersTheFriendsByTodaysSteps() throws Exception {
		// The stroller gets only a nickName, and the ranking shows that nickname; the stranger is
		// never befriended.
		Store.Member me = newMember(), walker = newMember(), stroller = newMember(), stranger = newMember();
		me.name = "我自己";
		walker.name = "健步者";
		stroller.nickName = "散步者";
		befriend(walker, me);
		// The uploads after each befriend count for that friend, as the ranking shows; the
		// stroller's 9000 steps from yesterday must not count towards today.
		upload(0, 5000);
		befriend(stroller, me);
		upload(0, 300);
		upload(-1, 9000);
		loginAs(stranger);
		// The stranger has the most steps today but is not a friend, so must not appear in the
		// ranking.
		upload(0, 9999);
		loginAs(me);
		upload(0, 100);
		Activity a = Robolectric.buildActivity(HaoYouPaiHangBangActivity_.class).setup().get();
		// The first row becomes visible only once the ranking has been loaded.
		waitFor("the ranking", () -> a.findViewById(R.id.paihangbang_linear1).getVisibility() == View.VISIBLE);
		assertEquals("1|健步者|步数 5000|", texts(a.findViewById(R.id.paihangbang_linear1)));
		assertEquals("2|散步者|步数 300|", texts(a.findViewById(R.id.paihangbang_linear2)));
		assertEquals("3|我自己|步数 100|", texts(a.findViewById(R.id.paihangbang_linear3)));
		// Three ranked members leave the fourth row hidden.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.paihangbang_linear4).getVisibility());
	}

	@Test
	public void stepRules() throws Exception {
		Store.Member me = newMember();
		loginAs(me);
		// no steps yet: no days; nothing or a bad period is not taken
		assertEquals("[]", send(cb -> StepsServlet.actionNowSteps(cb)));
		// A zero step count is refused, as is an upload without a period.
		assertTrue(upload(0, 0).contains("\"success\":false"));
		assertTrue(send(cb -> StepsServlet.actionAdd("", "", "10", cb)).contains("\"success\":false"));
		// uploads add up by the day the period ends; points follow the parameters, at most the daily most
		upload(-2, 1500);
		upload(-2, 1000);
		upload(-6, 700);
		upload(0, 30000);
		String days = send(cb -> StepsServlet.actionNowSteps(cb));
		// 2500 steps give 4 points and 125 calories.
		assertTrue(days, days.startsWith("[{\"points\":\"4\",\"steps\":\"2500\",\"calories\":\"125\""));
		// 30000 steps would give more points than the daily maximum, so they are held at 20, the
		// maxPoint of the parameters.
		assertTrue(days, days.contains("{\"points\":\"20\",\"steps\":\"30000\""));
		assertEquals(2, new org.json.JSONArray(days).length());
		assertEquals("{\"maxPoint\":20,\"minPoint\":2,\"step\":1000}", send(cb -> StepsServlet.actionStrpsParameter(cb)));
		// With the token cleared the server refuses the upload.
		MyApplication.setToken(RuntimeEnvironment.getApplication(), "");
		assertTrue(upload(0, 10).contains("\"success\":false"));
	}
}
