package com.tallelia.PocketMoney;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Account;
import backend.Backend;
import backend.Store;

import com.google.gson.Gson;
import com.tallelia.PocketMoney.bean.UserInfo;
import com.tallelia.PocketMoney.service.StepService;
import com.tallelia.PocketMoney.servlet.SimpleServlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.androidannotations.api.BackgroundExecutor;

/** Shared test helper: lets replies from background threads reach the main looper until a condition holds. */
public class TestSupport {

	private static int phones = 0;
	private static final Executor CACHED = Executors.newCachedThreadPool();

	/** The server stand-in, started once per JVM where the app's server_address setting points. */
	public static Backend server() {
		// the screens of all tests share one JVM: their minute-long SMS countdowns (@Background loops) must not
		// fill AndroidAnnotations' fixed background pool
		BackgroundExecutor.setExecutor(CACHED);
		SimpleServlet.setServerAddress();
		return Backend.start(SimpleServlet.SERVER_ADDRESSS);
	}

	/** A new member of the server with a phone number of its own and the password "pass1234". */
	public static Store.Member newMember() {
		return server().store.addMember(String.format("139%08d", ++phones), "pass1234");
	}

	/** Robolectric hands bindService a null binder unless told which service answers: the step service does. */
	public static void serveStepService() {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), StepService.class),
				Robolectric.setupService(StepService.class).onBind(null));
	}

	/** Starts as if the member had logged in: a token bound on the server, stored the way the login screen stores it. */
	public static void loginAs(Store.Member m) throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		MyApplication.username = m.userName;
		MyApplication.password = m.password;
		MyApplication.userid = m.userid;
		MyApplication.setToken(app, server().store.loginToken(m));
		app.setdata();
		MyApplication.db.saveOrUpdate(new Gson().fromJson(new Gson().toJson(Account.member(m)), UserInfo.class));
	}

	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (condition.call())
					return;
				if (System.currentTimeMillis() > end)
					fail("timed out waiting for " + what);
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** The visible texts of a view tree, in order, separated by "|". */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	/** The texts of the newest dialog that is showing, or "" when none is. */
	public static String dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
	}

	/** Waits until the app starts an activity, then creates it (with the intent it was given) and returns it. */
	public static Activity next(String what) {
		final Intent[] started = new Intent[1];
		waitFor(what, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
			return Robolectric.buildActivity(type, started[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger press and release on the view (what @Touch handlers act on). */
	public static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The visible text view under the root that shows exactly this text, or null. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Clicks the text view showing exactly this text under the root (e.g. an item of an action sheet). */
	public static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null)
			throw new AssertionError("no " + text + " in " + texts(root));
		v.performClick();
	}

	/** The showing dialog that has the text, or null. */
	public static Dialog dialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text))
				return d;
		return null;
	}

	/** Waits for a dialog with the text to show and returns it. */
	public static Dialog dialogShowing(final String text) {
		waitFor("a dialog with " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialog(text) != null;
			}
		});
		return dialog(text);
	}

	/** A page or reply of the server, fetched as a web view or the app would (GET). */
	public static String get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	public static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
