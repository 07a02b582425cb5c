/*
 * Launch screen that decides where the user goes next. init stores the screen size, loads saved
 * data through app.getdata, and on first launch hands off to SplashActivity_. Otherwise, with no
 * saved username or password it opens the login screen. With saved credentials it runs an
 * automatic login chain: getAccessCode, then getToken, then actionGetCode answered by
 * callBackVcode, then actionLogin answered by callback. Each step's failure ends at the login
 * screen. A successful login stores the expiry time and user id in MyApplication, saves the member
 * and opens MainActivity; httphandler keeps the most recent request.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.LoginInfo;
import com.tallelia.PocketMoney.bean.ResultInfo;
import com.tallelia.PocketMoney.bean.TokenBean;
import com.tallelia.PocketMoney.enumtype.CodeType;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.TokenServlet;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.javascript.Json;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.UiThread;

/**
 * 进入闪屏界面
 */
@EActivity(R.layout.activity_loading)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class LoadingActivity extends BaseActivity {

	@App
	MyApplication app;

	/**
	 * Handles the login response. starttime is set in onStart so the screen can be held for at
	 * least 2000 ms before moving on.
	 */
	public RequestCallBack<String> callback = new RequestCallBack<String>(this) {
		long starttime = 0;
		long endtime = 0;

		@Override
		public void onStart() {
			super.onStart();
			starttime = new Date().getTime();
			System.out.println("onStart");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			LoginInfo loginInfo = null;
			try {
				loginInfo = (LoginInfo) Json.fromJson(responseInfo.result, LoginInfo.class);
			} catch (Exception e) {
				loginInfo = null;
			}
			if (loginInfo != null) {
				// Login counts as successful only when isSuccess is true and a member is present.
				// Anything else, including unparsable JSON, leads to the login screen.
				if (loginInfo.isSuccess() && loginInfo.getMember() != null) {
					MyApplication.expiredTime = loginInfo.getExpiredTime();// Token过期时间
					MyApplication.userid = loginInfo.getMember().getUserid();
					try {
						MyApplication.db.saveOrUpdate(loginInfo.getMember());
					} catch (DbException e) {
						e.printStackTrace();
					}
					endtime = new Date().getTime();
					// Pads the wait up to 2000 ms. For example, a reply after 500 ms sleeps 1500
					// ms, while a reply after 2500 ms does not sleep.
					if (endtime - starttime < 2000) {
						try {
							Thread.sleep(2000 - (endtime - starttime));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Toast.makeText(LoadingActivity.this, "登陆成功！", Toast.LENGTH_LONG).show();
					Intent i = new Intent(LoadingActivity.this, MainActivity.class);
					startActivity(i);
					finish();
					MyApplication.clearallOutMainActivity();
				} else {
					endtime = new Date().getTime();
					if (endtime - starttime < 2000) {
						try {
							Thread.sleep(2000 - (endtime - starttime));
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					Intent i = new Intent(LoadingActivity.this, LoginActivity_.class);
					startActivity(i);
					finish();
					MyApplication.clearallOutMainActivity();
				}
			} else {
				endtime = new Date().getTime();
				if (endtime - starttime < 2000) {
					try {
						Thread.sleep(2000 - (endtime - starttime));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Intent i = new Intent(LoadingActivity.this, LoginActivity_.class);
				startActivity(i);
				finish();
				MyApplication.clearallOutMainActivity();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			System.out.println("onLoading");
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			System.out.println(msg);
			// A network failure opens the login screen at once, without the 2000 ms delay that
			// goToLoginActivity applies.
			Intent i = new Intent(LoadingActivity.this, LoginActivity_.class);
			startActivity(i);
			finish();
		}
	};
	/**
	 * Receives the captcha and turns it into a login request. onStart here shows the progress
	 * spinner without calling super.
	 */
	public RequestCallBack<String> callBackVcode = new RequestCallBack<String>(LoadingActivity.this) {
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		};

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			GetCodeInfo getCodeInfo = JsonUtils.jsonObject(GetCodeInfo.class, responseInfo.result);
			if (getCodeInfo != null && getCodeInfo.isSuccess()) {
				try {
					int code = 0;
					// 验证码是一道算式，如"三加五"，按运算符算出结果
					String[] codes = getCodeInfo.getCode().split("");
					if (codes[1].equals("加")) {
						code = CodeType.getValue(codes[0]) + CodeType.getValue(codes[2]);
					} else if (codes[1].equals("减")) {
						code = CodeType.getValue(codes[0]) - CodeType.getValue(codes[2]);
					} else if (codes[1].equals("乘")) {
						code = CodeType.getValue(codes[0]) * CodeType.getValue(codes[2]);
					} else if (codes[1].equals("除")) {
						code = CodeType.getValue(codes[0]) / CodeType.getValue(codes[2]);
					} else {
						goToLoginActivity();
						return;
					}
					// The computed answer is sent as a string together with code1 from the same
					// captcha response, with a 5000 ms timeout.
					httphandler = UserServlet.actionLogin(5000, MyApplication.username, MyApplication.password, code + "", getCodeInfo.getCode1(), callback);
				} catch (Exception e) {
					goToLoginActivity();
				}
			} else {
				goToLoginActivity();
			}
		};

		@Override
		public void onFailure(HttpException error, String msg) {
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			goToLoginActivity();
			super.onFailure(error, msg);
		};
	};

	/**
	 * First step of the automatic login. A non-empty result is passed to getToken; a null or empty
	 * result, or a failure, goes to the login screen.
	 */
	void getAccessCode() {

		httphandler = TokenServlet.getAccessCode(5000, new RequestCallBack<String>(this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				if (responseInfo.result != null) {
					String result = responseInfo.result;
					if (result != null && result.length() > 0) {
						getToken(result);
					} else {
						goToLoginActivity();
					}
				} else {
					goToLoginActivity();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				goToLoginActivity();
			}

		});
	}

	/**
	 * Saves the token through MyApplication.setToken, then asks for a "login" captcha. The user
	 * tag on callback is set here before the login request is later sent with it.
	 */
	void getToken(String result) {
		TokenServlet.getToken(5000, result, new RequestCallBack<String>(LoadingActivity.this) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				TokenBean result = JsonUtils.jsonObject(TokenBean.class, responseInfo.result);
				if (result != null && result.isSuccess()) {
					String token = result.getToken();
					MyApplication.setToken(LoadingActivity.this, token);
					callback.setUserTag(LoadingActivity.this);
					httphandler = UserServlet.actionGetCode("login", callBackVcode);
				} else {
					goToLoginActivity();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				goToLoginActivity();
			}

		});
	}

	@AfterViews
	void init() {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 窗口的宽度
		MyApplication.screenW = dm.widthPixels;
		// 窗口高度
		MyApplication.screenH = dm.heightPixels;

		System.out.println("手机屏幕宽度" + dm.widthPixels);
		System.out.println("手机屏幕高低" + dm.heightPixels);
		app.getdata();
		// A false result means the splash screen was started and this activity already finished,
		// so nothing else is done.
		if (startSplash()) {
			if (MyApplication.username == null || MyApplication.username.equals("") || MyApplication.password == null || MyApplication.password.equals("")) {
				goToLoginActivity();
			} else {
				getAccessCode();
			}
		}
	}

	/**
	 * 启动闪屏界面
	 * 
	 * @return 能够返回true，否则返回false
	 */
	public boolean startSplash() {
		// The first launch is detected by status 0 in the "splashtag" preferences. That launch
		// opens the splash screen, commits status 1, finishes and returns false; every later
		// launch returns true.
		boolean isFinished = false;
		SharedPreferences pres = getSharedPreferences("splashtag", MODE_PRIVATE);
		int status = pres.getInt("status", 0);
		if (status == 0) {
			Intent intent = new Intent(LoadingActivity.this, SplashActivity_.class);
			startActivity(intent);
			SharedPreferences.Editor setdata = getSharedPreferences("splashtag", MODE_PRIVATE).edit();
			setdata.putInt("status", 1);
			setdata.commit();
			finish();
		} else
			isFinished = true;
		return isFinished;
	}

	/**
	 * AndroidAnnotations runs this body on the main thread 2000 ms after the call, so failures
	 * still leave the loading screen visible for a while.
	 */
	@UiThread(delay = 2000)
	void goToLoginActivity() {
		Intent intent = new Intent(LoadingActivity.this, LoginActivity_.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Captcha response: code holds the expression to evaluate, and code1 is sent back with the
	 * answer.
	 */
	class GetCodeInfo {
		private boolean success;
		private String code1;
		private String code;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getCode1() {
			return code1;
		}

		public void setCode1(String code1) {
			this.code1 = code1;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}

	/**
	 * Adds token and expiredTime on top of the fields of ResultInfo.
	 */
	public class LoginResultInfo extends ResultInfo {
		private String token;
		private String expiredTime;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getExpiredTime() {
			return expiredTime;
		}

		public void setExpiredTime(String expiredTime) {
			this.expiredTime = expiredTime;
		}

	}
}
