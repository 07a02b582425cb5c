package com.tallelia.PocketMoney;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallelia.PocketMoney.servlet.SimpleServlet;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/**
 * Helpers of the insurance tests. The quote screens keep their state in storage when paused and reload it when
 * resumed, so screens are run with the lifecycle Android gives them: the one that starts another is paused first,
 * and a screen that returns a result is paused before its caller gets the result and resumes.
 */
class InsureSupport {

	static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** The quick quote with the city given as the premium calculator gives it: 上海市. */
	static Intent quickQuote(String tag) {
		Bundle b = new Bundle();
		b.putString("ShenFenXuanZeActivity", "上海市");
		b.putString("code", "310000");
		b.putString("PROVINCE_ABBR", "沪");
		return intent(TouBaoOneActivity.class).putExtra("tag", tag).putExtra("b", b);
	}

	/** The intent of the next screen started. */
	static Intent started(String what) {
		final Intent[] started = new Intent[1];
		TestSupport.waitFor(what, () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits for the screen the current one starts, pauses the current one and opens the new one. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> next(String what, ActivityController<?> current) throws Exception {
		Intent started = started(what);
		current.pause();
		return open((Class<Activity>) Class.forName(started.getComponent().getClassName()), started);
	}

	/** next(), running the looper's fake time a second at a time meanwhile (for a screen that polls every few seconds). */
	static ActivityController<Activity> next(String what, ActivityController<?> current, int fakeSeconds) throws Exception {
		for (int i = 0; i < fakeSeconds && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++)
			idle(1);
		return next(what, current);
	}

	/** Gives the caller the result the finished screen set; the caller resumes. */
	static void back(ActivityController<?> caller, ActivityController<?> finished) {
		finished.pause();
		ShadowActivity shadow = shadowOf(finished.get());
		shadowOf(caller.get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		caller.resume();
		finished.stop().destroy();
	}

	/** Scans a number through CaptureActivity: the camera's photo is a picture with the number printed large on it. */
	static void scan(ActivityController<?> screen, int button, String number) throws Exception {
		screen.get().findViewById(button).performClick();
		ActivityController<Activity> capture = next("the scanner", screen);
		Intent camera = started("the camera");
		Bitmap photo = Bitmap.createBitmap(1400, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(90);
		paint.setTypeface(Typeface.MONOSPACE);
		canvas.drawText(number, 60, 180, paint);
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		shadowOf(capture.get()).receiveResult(camera, Activity.RESULT_OK, null);
		TestSupport.waitFor("the number read", capture.get()::isFinishing);
		back(screen, capture);
	}

	/** Clicks the row of the list that shows the text (once the list has its adapter and the row). */
	static void clickItem(final AdapterView<?> list, final String text) {
		final int[] row = { -1 };
		TestSupport.waitFor(text, () -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (TestSupport.texts(list.getAdapter().getView(i, null, (ViewGroup) list)).contains(text))
					return (row[0] = i) >= 0;
			return false;
		});
		list.performItemClick(list.getAdapter().getView(row[0], null, (ViewGroup) list), row[0], row[0]);
	}

	/** Picks a province, city, ... in the region picker by name, level by level. */
	static void pickRegion(Activity picker, String... names) {
		for (String name : names)
			clickItem((AdapterView<?>) picker.findViewById(R.id.gridView), name);
		TestSupport.waitFor("the picker to close", picker::isFinishing);
	}

	/** Presses the confirm button of the dialog that has the text. */
	static void confirm(String text) {
		TestSupport.dialogShowing(text).findViewById(R.id.btn_ok).performClick();
	}

	/** Picks the day in the date dialog that is showing and confirms it. */
	static void pickDate(String day) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.datepicker) != null) {
				String[] f = day.split("-");
				((DatePicker) d.findViewById(R.id.datepicker)).updateDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1,
						Integer.parseInt(f[2]));
				d.findViewById(R.id.btn_ok).performClick();
				return;
			}
		throw new AssertionError("no date dialog");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the main looper through the given fake time, a second at a time, while replies come in. */
	static void idle(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(50);
		}
	}

	/** yyyy-MM-dd, days from today. */
	static String day(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
	}

	/** Posts the form fields (with the app's token) as the servlets do; returns the reply. */
	static String post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder("token=" + MyApplication.getdata(RuntimeEnvironment.getApplication(), "Token"));
		for (int i = 0; i < fields.length; i += 2)
			body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(SimpleServlet.SERVER_ADDRESSS + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		return TestSupport.read(c.getInputStream());
	}

	static JsonObject returnValue(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("returnValue");
	}

	/**
	 * Applies as the app does, without the screens: a quick quote for a new car in Shanghai, the model by its code
	 * (quoted at once), the application of that quote for the applicant's ID number. Returns the chance id.
	 */
	static String apply(String name, String idNo) throws Exception {
		String chanceId = returnValue(post("/qudao/t1001", "json", "{\"comCode\":\"310000\",\"licensePlateNo\":\"\","
				+ "\"newVehicleFlag\":\"1\",\"registerDate\":\"" + day(-30) + "\"}")).get("chanceId").getAsString();
		String quotationCode = returnValue(post("/qudao/t1002", "json", "{\"chanceId\":\"" + chanceId + "\",\"step\":1,"
				+ "\"vehElements\":[{\"code\":\"vehicleModelName\",\"value\":\"SVW7167\"}],"
				+ "\"deElements\":[{\"code\":\"bizBeginDate\",\"value\":\"" + day(1) + "\"}]}"))
				.getAsJsonObject("quoteInfo").get("quotationCode").getAsString();
		post("/qudao/t1004", "json", "{\"chanceId\":\"" + chanceId + "\",\"quotationCode\":\"" + quotationCode + "\","
				+ "\"applicantInfo\":{\"applicantName\":\"" + name + "\",\"applicantIdNo\":\"" + idNo + "\"}}", "userId", MyApplication.userid);
		return chanceId;
	}
}
