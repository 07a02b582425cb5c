/*
 * Counts steps from the accelerometer through a StepDetector, passing each count to whichever
 * listener a bound client has set. A timer reads today's pending step count for the current user
 * from a private preference file and hands any nonzero value to a Handler, which uploads it
 * through StepsServlet. When the upload succeeds, the pending key, the running-total key and
 * today's CirclebarBean row are all adjusted by the uploaded amount. The sensor listener, timer
 * and wake lock are set up in onCreate and released in onDestroy.
 */
package com.tallelia.PocketMoney.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.tallelia.PocketMoney.MyApplication;
import com.tallelia.PocketMoney.MyStepsActivity;
import com.tallelia.PocketMoney.bean.CirclebarBean;
import com.tallelia.PocketMoney.bean.ResultInfo;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.StepsServlet;
import com.tallelia.PocketMoney.utils.StepDetector;
import com.tallelia.PocketMoney.utils.TimeUtil;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.javascript.Json;

import java.util.Timer;
import java.util.TimerTask;

public class StepService extends Service {
	public static Boolean RUNNING = false;
	private StepDetector detector;
	SharedPreferences preferences;
	private Timer timer;

	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that builds the
	 * service, which means each upload is started there and not on the timer thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			final int steps = msg.arg1;
			// The day is read when the message is handled, and the same value is later used to
			// find the pending key to decrement.
			final String day = TimeUtil.getDateByIndex(0, "yyyy-MM-dd");
			StepsServlet.actionAdd(TimeUtil.findTimeByIndex(-2),
					TimeUtil.findTimeByIndex(0), steps + "",
					new RequestCallBack<String>(getApplicationContext()) {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ResultInfo resultInfo = null;
							// If parsing fails, resultInfo stays null and nothing is updated, so
							// the pending count remains and the next timer tick sends it again.
							try {
								resultInfo = (ResultInfo) Json.fromJson(responseInfo.result,
										ResultInfo.class);
							} catch (Exception e) {
							}
							// On success, the uploaded steps are taken off that day's pending count
							// so the timer stops resending them (steps counted while the request was
							// in flight stay pending), and are added to the user's running total.
							if (resultInfo != null && resultInfo.isSuccess()) {
								preferences
										.edit()
										.putInt(MyApplication.userid + day,
												preferences.getInt(MyApplication.userid + day, 0)
														- steps)
										.putInt(
												MyApplication.userid + "steps",
												preferences
														.getInt(MyApplication.userid
																+ "steps", 0)
														+ steps).commit();
								// Any exception here, such as a non-numeric stored step string, is
								// swallowed, and the preference changes already committed above
								// still stand.
								try {
									CirclebarBean cirbean = MyApplication.db
											.findFirst(
													CirclebarBean.class,
													WhereBuilder
															.b("user_id", "=",
																	MyApplication.userid)
															.and(
																	"start_time",
																	"=",
																	TimeUtil.getDateByIndex(
																			0,
																			"yyyy-MM-dd")));
									cirbean.setSteps((Integer.parseInt(cirbean
											.getSteps()) + steps)
											+ "");
									MyApplication.db.saveOrUpdate(cirbean);
								} catch (Exception e) {
								}
							}
						}

						// Nothing is changed on failure, so the unchanged pending count is resent
						// on a later tick.
						@Override
						public void onFailure(HttpException error, String err) {

						}
					});
		};
	};

	/**
	 * Clients that bind get this object and can reach the service instance, for example to call
	 * setOnSensorListener.
	 */
	private IBinder binder = new MyBinder();

	public interface onSensorListener {
		void onchange(int step);
	}

	/**
	 * Only one listener is held, and while it is null, step changes from the detector are dropped.
	 */
	onSensorListener listener;

	@Override
	public IBinder onBind(Intent arg0) {
		System.out.println("stepService----------onBind");
		return binder;
	}

	private SensorManager mSensorManager;
	private PowerManager mPowerManager;
	private WakeLock mWakeLock;

	@Override
	public void onCreate() {
		System.out.println("stepService----------onCreate");

		super.onCreate();
		timer = new Timer();
		// The task first runs 10 s after scheduling and then every 20 s. The preferences field it
		// reads is assigned a few lines below, well before that first run.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				int pendingSteps = preferences.getInt(MyApplication.userid
						+ TimeUtil.getDateByIndex(0, "yyyy-MM-dd"), 0);
				// A zero count sends no message, so no request is made while nothing is pending.
				if (pendingSteps != 0) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.arg1 = pendingSteps;
					msg.sendToTarget();
				}
			}
		}, 10000, 20000);
		preferences = getSharedPreferences(MyStepsActivity.class.getName(),
				Context.MODE_PRIVATE);
		stopForeground(true);
		RUNNING = true;
		detector = new StepDetector(this);
		detector.setOnSensorChangeListener(new StepDetector.onSensorChangeListener() {

			@Override
			public void onchange(int step) {
				if (listener != null)
					listener.onchange(step);
			}
		});
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(detector,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
		this.mPowerManager = ((PowerManager) getSystemService(POWER_SERVICE));
		// The screen-dim wake lock is held from here until onDestroy releases it.
		this.mWakeLock = this.mPowerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "Jackie");
		this.mWakeLock.acquire();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("stepService----------onStartCommand");

		// The system does not recreate the service after killing it unless start requests are
		// still pending.
		return Service.START_NOT_STICKY;
	}

	public class MyBinder extends Binder {

		public StepService getService() {
			return StepService.this;
		}

	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("stepService----------onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("stepService----------onDestroy");
		RUNNING = false;
		// Undoes the three acquisitions made in onCreate: the sensor registration, the timer and
		// the wake lock.
		if (detector != null)
			mSensorManager.unregisterListener(detector);
		if (timer != null)
			timer.cancel();
		if (mWakeLock != null)
			mWakeLock.release();
	}

	/**
	 * Replaces any earlier listener, and passing null stops forwarding.
	 */
	public void setOnSensorListener(onSensorListener listener) {
		this.listener = listener;
	}

}
