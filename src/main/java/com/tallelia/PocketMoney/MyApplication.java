/*
 * Holds process-wide state in static fields: the logged-in user's name, password, id and points,
 * the screen size, a cache directory path and the xUtils database. It also wraps one private
 * SharedPreferences file. onCreate opens the database, picks the cache directory and loads the
 * user fields. setdata() writes those fields back, and the static setters store single string
 * entries, some of them request bodies turned into JSON by Gson. It also keeps a list of
 * activities that screens add themselves to, so that the clear methods can finish them together.
 */
package com.tallelia.PocketMoney;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.tallelia.PocketMoney.broadcast.ZuJiBroadcast;
import com.tallelia.PocketMoney.bean.UserInfo;
import com.tallelia.PocketMoney.bean.insure.T1001.T1001ReqBody;
import com.tallelia.PocketMoney.bean.insure.T1002.T1002ReqBody;
import com.tallelia.PocketMoney.bean.insure.T1002.T1002RespBody;
import com.tallelia.PocketMoney.bean.insure.T1004.T1004ReqBody;

import org.androidannotations.annotations.EApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 全局状态：登录用户、数据库、屏幕尺寸、缓存目录，以及保存在 SharedPreferences 里的数据。
 */
@EApplication
public class MyApplication extends Application {

	// SharedPreferences 文件名
	private static final String PREFS_NAME = "pocketmoney";
	private static final String DB_NAME = "pocketmoney.db";
	/**
	 * The name is compared with startsWith, so a generated subclass whose name extends this one,
	 * such as one ending in "_", is also kept.
	 */
	private static final String MAIN_ACTIVITY = "com.tallelia.PocketMoney.MainActivity";

	// 服务端加密字段的 DES 密钥
	public static final String SECRETKEY = "tallelia";

	/**
	 * Empty strings stand for a logged-out user; clearallOutLogoin sets all three back to "".
	 */
	public static String username = "";
	public static String password = "";
	public static String userid = "";
	public static String expiredTime;
	public static int points;
	public static int screenW;
	public static int screenH;
	public static String rootPath;
	public static DbUtils db;

	/**
	 * Entries are removed only by the two clear methods below, not when an activity finishes on
	 * its own.
	 */
	private static List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		db = DbUtils.create(this, DB_NAME);
		File cache = getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is not available, and the
		// internal cache directory is used instead.
		if (cache == null)
			cache = getCacheDir();
		rootPath = cache.getAbsolutePath() + "/PocketMoney";
		// Creates the directory and any missing parents; it does nothing if they already exist.
		new File(rootPath).mkdirs();
		getdata();
	}

	private static SharedPreferences prefs(Context ctx) {
		// Static callers may pass a null context, in which case the application instance supplies
		// the preferences.
		if (ctx == null)
			ctx = MyApplication_.getInstance();
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取用户名、密码、用户id和积分
	 */
	public void getdata() {
		SharedPreferences sp = prefs(this);
		username = sp.getString("username", "");
		password = sp.getString("password", "");
		userid = sp.getString("userid", "");
		points = sp.getInt("points", 0);
	}

	/**
	 * 保存用户名、密码、用户id和积分
	 */
	public void setdata() {
		// commit() writes the file before it returns, on the calling thread.
		prefs(this).edit().putString("username", username)
				.putString("password", password).putString("userid", userid)
				.putInt("points", points).commit();
	}

	/**
	 * 按 key 读取保存的字符串（Token、time、t1001reqbody..t1004reqbody、stepinfo），没有时为 ""
	 */
	public static String getdata(Context ctx, String key) {
		return prefs(ctx).getString(key, "");
	}

	private static void setdata(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static void setToken(Context ctx, String token) {
		setdata(ctx, "Token", token);
	}

	public static void setT1001reqbodyData(Context ctx, T1001ReqBody body) {
		// A new Gson is made on each call. A null body is stored as the JSON text "null".
		setdata(ctx, "t1001reqbody", new Gson().toJson(body));
	}

	public static void setT1002reqbodyData(Context ctx, T1002ReqBody body) {
		setdata(ctx, "t1002reqbody", new Gson().toJson(body));
	}

	/**
	 * Stores a T1002RespBody under the key "t1003reqbody"; TouBaoThreeActivity reads it back as
	 * that same type.
	 */
	public static void setT1003reqbodyData(Context ctx, T1002RespBody body) {
		setdata(ctx, "t1003reqbody", new Gson().toJson(body));
	}

	public static void setT1004reqbodyData(Context ctx, T1004ReqBody body) {
		setdata(ctx, "t1004reqbody", new Gson().toJson(body));
	}

	/**
	 * 保存计步参数（MyStepsActivity.ZuJi）
	 */
	public static void setStepInfo(Context ctx, Object zuji) {
		setdata(ctx, "stepinfo", new Gson().toJson(zuji));
	}

	/**
	 * 消息推送开关，默认打开
	 */
	public boolean getTimeState(Context ctx) {
		return prefs(ctx).getBoolean("timestate", true);
	}

	public void setTimeState(boolean state) {
		prefs(this).edit().putBoolean("timestate", state).commit();
	}

	/**
	 * 消息通知时间段 "HH:mm-HH:mm"
	 */
	public void setTimeData(String time) {
		setdata(this, "time", time);
	}

	public UserInfo getUserInfo() {
		try {
			// Reopens the database if the static field is null, then finds the UserInfo row keyed
			// by the saved userid. Any exception gives null.
			if (db == null)
				db = DbUtils.create(this, DB_NAME);
			return db.findById(UserInfo.class, userid);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭除 MainActivity 以外的所有界面
	 */
	public static void clearallOutMainActivity() {
		// Loops over a copy so that removing from activityList inside the loop does not throw
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.getClass().getName().startsWith(MAIN_ACTIVITY)) {
				activity.finish();
				activityList.remove(activity);
			}
		}
	}

	/**
	 * 关闭所有界面
	 */
	public static void clearActivity() {
		for (Activity activity : new ArrayList<Activity>(activityList))
			activity.finish();
		// The list is emptied in one step after every activity has been asked to finish.
		activityList.clear();
	}

	/**
	 * 退出登录：清除保存的登录信息和 Token，停止计步服务，关闭所有界面
	 */
	public static void clearallOutLogoin() {
		username = "";
		password = "";
		userid = "";
		MyApplication app = MyApplication_.getInstance();
		// Saves the emptied name, password and id. Points are written with their current value and
		// are not reset.
		app.setdata();
		setToken(app, "");
		// Setting the package makes the broadcast explicit, in the same way MainActivity starts
		// the step service.
		app.sendBroadcast(new Intent(ZuJiBroadcast.STOP_JIBU).setPackage(app.getPackageName()));
		clearActivity();
	}
}
