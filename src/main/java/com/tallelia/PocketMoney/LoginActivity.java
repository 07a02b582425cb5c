/*
 * Runs the login screen. Users sign in either with an account name, password and server-issued
 * captcha, or through WeChat or QQ authorization via the Umeng social SDK. Both paths first run
 * getAccessCode, which requests an access code and then passes it to getToken. getToken stores the
 * token and signals a Handler, and only then is the actual login request sent. The captcha is
 * fetched at startup, on image tap and after each password-login response; callBackVcode draws its
 * text into a bitmap and keeps code1 in et_code's tag for the login call. A successful login saves
 * the LoginInfo and member to MyApplication.db, sets MyApplication statics and opens MainActivity.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.LoginInfo;
import com.tallelia.PocketMoney.bean.ResultInfo;
import com.tallelia.PocketMoney.bean.TokenBean;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.servlet.TokenServlet;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.tallelia.PocketMoney.view.ClearEditText;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.javascript.Json;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_loggin)
public class LoginActivity extends BaseActivity {

	@ViewById
	ImageButton iv_left;

	@ViewById
	TextView tv_head;

	@ViewById
	ClearEditText et_userName;

	@ViewById
	ClearEditText et_password;

	@ViewById
	ClearEditText et_code;

	@ViewById
	ImageView image_code;

	@App
	MyApplication app;

	/**
	 * Umeng social controller under the "com.umeng.login" descriptor; otherLogin uses it to run
	 * OAuth for WeChat or QQ.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@AfterViews
	void init() {
		app.getdata();
		// The saved credentials prefill the fields only when both username and password are
		// non-empty; otherwise the fields stay as the layout left them.
		if (!MyApplication.username.equals("")
				&& !MyApplication.password.equals("")) {
			et_userName.setText(MyApplication.username);
			et_password.setText(MyApplication.password);
		}
		tv_head.setText("登录");
		iv_left.setVisibility(View.GONE);

		// Captcha is requested as soon as the screen is built, and tapping the image requests a
		// fresh one through the same callback.
		UserServlet.actionGetCode("login", callBackVcode);
		image_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserServlet.actionGetCode("login", callBackVcode);
			}
		});
	}

	/**
	 * Handles the password-login response. It always ends progress and re-requests the captcha, so
	 * every attempt, successful or not, needs a newly shown code.
	 */
	public RequestCallBack<String> callback = new RequestCallBack<String>(this) {

		@Override
		public void onStart() {
			super.onStart();
			System.out.println("onStart");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			LoginInfo loginInfo = null;
			try {
				// Any parse exception is swallowed, leaving loginInfo null, which falls through to
				// the parse-error dialog below.
				loginInfo = (LoginInfo) Json.fromJson(responseInfo.result, LoginInfo.class);
			} catch (Exception e) {
			}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			// 刷新验证码
			UserServlet.actionGetCode("login", callBackVcode);
			if (loginInfo != null) {
				// Login counts only when the success flag is set and a member is present, since
				// the member's userid is read below.
				if (loginInfo.isSuccess() && loginInfo.getMember() != null) {
					try {
						// Clearing the table before saving keeps at most one stored LoginInfo;
						// each DbException is only printed, so the remaining steps still run.
						MyApplication.db.deleteAll(LoginInfo.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					try {
						MyApplication.db.saveOrUpdate(loginInfo);
					} catch (DbException e) {
						e.printStackTrace();
					}
					MyApplication.userid = loginInfo.getMember().getUserid();
					MyApplication.expiredTime = loginInfo.getExpiredTime();

					try {
						MyApplication.db.saveOrUpdate(loginInfo.getMember());
					} catch (DbException e) {
						e.printStackTrace();
					}

					// setdata runs after userid, expiredTime and the credentials are set in
					// MyApplication, so it sees the new session values.
					app.setdata();
					Intent i = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(i);
					MyApplication.clearallOutMainActivity();
				} else {
					// The server message is passed through Json().decode before it is shown.
					MessageBox.promptDialog(
							new Json().decode(loginInfo.getMessage()),
							LoginActivity.this);
				}
			} else {
				MessageBox.promptDialog("解析错误",
						LoginActivity.this);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			System.out.println(msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			// 刷新验证码
			UserServlet.actionGetCode("login", callBackVcode);
			NetFailPrompt(error, msg);
		}
	};

	/**
	 * Handles the third-party login response. Code "1" logs in like the password path, code "2"
	 * opens CompleteRegisterActivity_ with the uid_ and platform_ from OAuth, and any other code
	 * shows a login-failed dialog.
	 */
	RequestCallBack<String> threeLoginCallBack = new RequestCallBack<String>(
			this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			LoginInfo loginInfo = null;
			try {
				loginInfo = (LoginInfo) Json.fromJson(responseInfo.result, LoginInfo.class);
			} catch (Exception e) {

			}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			if (loginInfo != null) {
				if (loginInfo.isSuccess()) {
					if (loginInfo.getCode().equals("1")) {
						try {
							MyApplication.db.deleteAll(LoginInfo.class);
						} catch (DbException e) {
							e.printStackTrace();
						}
						try {
							MyApplication.db.saveOrUpdate(loginInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						MyApplication.userid = loginInfo.getMember().getUserid();
						MyApplication.expiredTime = loginInfo.getExpiredTime();

						try {
							MyApplication.db.saveOrUpdate(loginInfo
									.getMember());
						} catch (DbException e) {
							e.printStackTrace();
						}
						app.setdata();
						Intent i = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(i);
						MyApplication.clearallOutMainActivity();
					} else if (loginInfo.getCode().equals("2")) {
						Intent i = new Intent(LoginActivity.this,
								CompleteRegisterActivity_.class);
						i.putExtra("uid_", uid_);
						i.putExtra("platform_", platform_);
						startActivity(i);
					} else {
						MessageBox.promptDialog("登入失败", LoginActivity.this);
					}
				} else {
					MessageBox.promptDialog(
							new Json().decode(loginInfo.getMessage()),
							LoginActivity.this);
				}
			} else {
				MessageBox.promptDialog("解析错误",
						LoginActivity.this);
			}
		}

		// Unlike the password callback, a network failure here only ends progress: no prompt and
		// no captcha refresh.
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onStart() {
			super.onStart();
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}
	};

	/**
	 * First step of the token chain. A non-empty response is handed to getToken and the method
	 * returns without ending progress, because getToken finishes it; any failure prompts and ends
	 * progress, so the given handler never fires. httphandler keeps the request handle.
	 */
	void getAccessCode(final Handler handler) {
		httphandler = TokenServlet
				.getAccessCode(new RequestCallBack<String>(this) {

					public void onStart() {
						super.onStart();
						handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
					};

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// A null or empty access code falls through to the access-code-failed
						// dialog.
						if (responseInfo.result != null) {

							String result = responseInfo.result;
							System.out.println("获取的安全码是--》");
							if (result != null && result.length() > 0) {
								getToken(result, handler);

								return;
							}
						}
						MessageBox.promptDialog("安全码获取失败",
								LoginActivity.this);
						handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						NetFailPrompt(error, msg);
						handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
					}
				});
	}

	void getToken(String result, final Handler handler) {
		TokenServlet.getToken(result, new RequestCallBack<String>(this) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// A null parse or an unsuccessful TokenBean both show the token-failed dialog and
				// stop the chain there.
				TokenBean result = JsonUtils.jsonObject(TokenBean.class,
						responseInfo.result);
				if (result != null && result.isSuccess()) {

					String token = result.getToken();
					// The token is stored before the handler is signaled, so it is already set
					// when the handler's request is sent.
					MyApplication.setToken(LoginActivity.this, token);
					System.out.println("获取的token是--》");
					// 00 is the int 0; the handlers passed in ignore msg.what, so any message
					// triggers them.
					handler.sendEmptyMessage(00);
				} else {
					MessageBox.promptDialog("Token获取失败",
							LoginActivity.this);
					handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				NetFailPrompt(error, msg);
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			}

		});
	}

	/**
	 * Acts as the login button's click: it dims the background on press, restores it on release or
	 * cancel, and starts login only on ACTION_UP.
	 */
	@Touch(R.id.btn_login)
	void btn_login_effect(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			v.getBackground().setAlpha(100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {

			v.getBackground().setAlpha(255);

			CommonUtils.hideSoftKeyboard(this);
			// The username is stored trimmed but the password untrimmed; validate only trims the
			// password to test for emptiness, so "abc " is sent with its trailing space.
			if (validate()) {
				MyApplication.username = et_userName.getText().toString().trim();
				MyApplication.password = et_password.getText().toString();
				// The login request waits for the token chain, and the Handler is created on the
				// UI thread so handleMessage runs there.
				getAccessCode(new Handler() {
					public void handleMessage(android.os.Message msg) {
						callback.setUserTag(LoginActivity.this);
						// The fourth argument is code1 from the last captcha response, or "" when
						// the captcha fetch failed and the tag was cleared.
						httphandler = UserServlet.actionLogin(
								MyApplication.username,
								MyApplication.password,
								et_code.getText().toString(),
								et_code.getTag() != null ? et_code.getTag()
										.toString() : "", callback);
					};
				});
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.getBackground().setAlpha(255);
		}
	}

	@Click
	void tv_register() {
		Intent i = new Intent(LoginActivity.this, RegisterActivity_.class);
		// Request code 88 is the one onActivityResult checks for to prefill the username.
		startActivityForResult(i, 88);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful registration, the returned "username" extra fills the account field
		// and the password is cleared; the result Intent must be non-null here.
		if (requestCode == 88 && resultCode == RESULT_OK) {
			et_userName.setText(data.getStringExtra("username"));
			et_password.setText("");
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Click
	void tv_findpassword() {
		Intent i = new Intent(LoginActivity.this, WebViewActivity_.class);
		i.putExtra("title", "找回密码");
		i.putExtra("url", SimpleServlet.SERVER_WEBADDRESSS
				+ "/member/forget1.html");
		startActivity(i);
	}

	/**
	 * Checks fields in order and shows a toast for only the first problem. For example, "abc" with
	 * an empty password reports the account format, not the missing password. It returns true only
	 * when the account is a cellphone number or email, the trimmed password is non-empty and a
	 * captcha is entered.
	 */
	public boolean validate() {
		boolean flag = false;
		String username = et_userName.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		if (!StringUtil.isCellphone(username)
				&& !StringUtil.isEmail(username)) {
			Toast.makeText(this, "请输入正确的邮箱或手机号！", Toast.LENGTH_SHORT).show();
		} else if (password.equals("")) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
		} else if (et_code.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Set only by a successful OAuth completion in otherLogin and forwarded to
	 * CompleteRegisterActivity_ when the server returns code "2".
	 */
	private String uid_ = "";

	private String platform_ = "";

	/**
	 * 微信登录
	 */
	@Click
	void weixin() {

		// WeChat login proceeds only if addWXPlatform reports the client installed; otherwise it
		// shows a prompt and no token request is made.
		if (addWXPlatform()) {
			getAccessCode(new Handler() {
				public void handleMessage(android.os.Message msg) {
					otherLogin(SHARE_MEDIA.WEIXIN);
				};
			});
		} else {
			MessageBox.promptDialog(
					"检测到您尚未安装微信客户端！", LoginActivity.this);
			return;
		}

	}

	/**
	 * Clears the stored account credentials and saves that state before authorization starts,
	 * whatever the OAuth outcome.
	 */
	void otherLogin(SHARE_MEDIA share_media) {
		MyApplication.userid = "";
		MyApplication.username = "";
		MyApplication.password = "";
		app.setdata();
		try {
			mController.doOauthVerify(LoginActivity.this, share_media,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
							handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
						}

						@Override
						public void onComplete(Bundle value, SHARE_MEDIA platform) {
							handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
							// Only a non-empty uid continues. The platform name is lowercased
							// before it is sent with the uid to actionThreeLogin, and
							// threeLoginCallBack handles the response.
							String uid = value.getString("uid");
							if (!TextUtils.isEmpty(uid)) {
								platform_ = platform.toString().toLowerCase();
								uid_ = uid;
								Toast.makeText(LoginActivity.this, "授权成功...",
										Toast.LENGTH_SHORT).show();
								threeLoginCallBack.setUserTag(LoginActivity.this);
								httphandler = UserServlet.actionThreeLogin(
										platform_, uid_, threeLoginCallBack);
							} else {
								Toast.makeText(LoginActivity.this, "授权失败...",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
							System.out.println("取消了");
						}
					});
		} catch (Exception e) {
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			System.out.println(e.getMessage());
		}

	}

	@Click
	void qq() {

		// Unlike WeChat, QQ login registers its handlers and proceeds without checking that a
		// client is installed.
		addQQQZonePlatform();
		getAccessCode(new Handler() {
			public void handleMessage(android.os.Message msg) {
				otherLogin(SHARE_MEDIA.QQ);
			};
		});
	}

	// 添加微信平台分享
	private boolean addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(LoginActivity.this, appId,
				appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(LoginActivity.this, appId,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// Both the chat handler and the Moments handler must report the client installed for this
		// to return true.
		if (wxHandler.isClientInstalled() && wxCircleHandler.isClientInstalled()) {
			return true;
		} else {
			return false;
		}
	}

	// 添加QQ和QZone平台
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(LoginActivity.this, appId,
				appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(LoginActivity.this,
				appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * Result bean that adds token and expiredTime to the fields inherited from ResultInfo; as a
	 * non-static inner class, each instance is tied to a LoginActivity.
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

	/**
	 * Captcha bitmap size in pixels; drawLine picks its endpoints within these bounds.
	 */
	private int width = 120;
	private int height = 30;
	private Random random = new Random();
	private int padding_left, padding_top;

	/** 初始化bitmap */
	public Bitmap createBitmap(String code) {
		// padding_left is reset so each bitmap starts drawing at x 0. Each character then moves
		// right by 5–19 px, so a 4-character code ends its last glyph start between 20 and 76.
		padding_left = 0;
		Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		// Text size 15 combined with a baseline of 15–29 keeps glyphs mostly within the 30 px
		// height.
		paint.setTextSize(15);
		for (int i = 0; i < code.length(); i++) {
			randomTextStyle(paint);
			randomPadding();
			c.drawText(code.charAt(i) + "", padding_left, padding_top, paint);
		}
		// Three random lines of random color are drawn over the text as noise.
		for (int i = 0; i < 3; i++) {
			drawLine(c, paint);
		}
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();
		return bp;
	}

	/** 获得随机颜色 */
	private int randomColor() {
		return randomColor(1);
	}

	/** 获得256内的随机颜色，rate为降低亮度。rate越大，颜色越暗。 */
	private int randomColor(int rate) {
		// Each channel is 0–255 divided by rate, so rate 1 gives the full range and rate 2 caps
		// channels at 127, giving darker colors.
		int red = random.nextInt(256) / rate;
		int green = random.nextInt(256) / rate;
		int blue = random.nextInt(256) / rate;
		return Color.rgb(red, green, blue);
	}

	/** 随机生成画笔风格 */
	private void randomTextStyle(Paint paint) {
		int color = randomColor();
		paint.setColor(color);
		paint.setFakeBoldText(random.nextBoolean()); // true为粗体，false为非粗体
		// Skew is 0.0–1.0 in steps of 0.1, and a random sign widens this to -1.0–1.0.
		float skewX = random.nextInt(11) / 10f;
		skewX = random.nextBoolean() ? skewX : -skewX;
		paint.setTextSkewX(skewX); // float类型参数，负数表示右斜，正数左斜
	}

	/** 随机生成padding */
	private void randomPadding() {
		// Horizontal offset accumulates across characters, while the vertical baseline is drawn
		// fresh each time between 15 and 29.
		padding_left += random.nextInt(15) + 5;
		padding_top = random.nextInt(15) + 15;
	}

	/** 随机生成干扰线 */
	private void drawLine(Canvas canvas, Paint paint) {
		int color = randomColor();
		int startX = random.nextInt(width);
		int startY = random.nextInt(height);
		int stopX = random.nextInt(width);
		int stopY = random.nextInt(height);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	/**
	 * Captcha callback. On a successful response it draws the code and keeps code1 as et_code's
	 * tag; on an unsuccessful response or network failure it draws the retry text and clears the
	 * tag.
	 */
	public RequestCallBack<String> callBackVcode = new RequestCallBack<String>(
			this) {

		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		};

		public void onSuccess(ResponseInfo<String> responseInfo) {
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			GetCodeInfo getCodeInfo = JsonUtils.jsonObject(GetCodeInfo.class,
					responseInfo.result);
			if (getCodeInfo != null && getCodeInfo.isSuccess()) {
				image_code.setImageBitmap(createBitmap(getCodeInfo.getCode()));
				et_code.setTag(getCodeInfo.getCode1());
			} else {
				image_code.setImageBitmap(createBitmap("点击重试"));
				et_code.setTag(null);
			}
			super.onSuccess(responseInfo);
		};

		public void onFailure(HttpException error, String msg) {
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			image_code.setImageBitmap(createBitmap("点击重试"));
			et_code.setTag(null);
			super.onFailure(error, msg);
		};
	};

	/**
	 * Bean that JsonUtils.jsonObject fills from the captcha response. code is the text drawn into
	 * the image, and code1 is stored on et_code and sent as actionLogin's fourth argument.
	 */
	class GetCodeInfo {
		private boolean success;
		private String code, code1;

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
}
