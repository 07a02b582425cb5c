/*
 * Runs phone-number registration as a chain of requests, each started from the success callback of
 * the one before. Opening the screen fetches an image code whose text createBitmap draws locally.
 * Tapping "get code" first checks that the number is not registered (mobilecallback), then asks
 * for the SMS code with the typed image answer and its code1 tag (codecallback). On success
 * codecallback starts a 60-second countdown and keeps the SMS code1 in et_code's tag. Tapping
 * register checks the SMS code (validatecallback), and only then is the user posted
 * (registercallback).
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.RegisterBean;
import com.tallelia.PocketMoney.bean.RegisterCodeInfo;
import com.tallelia.PocketMoney.bean.UserBean;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.tallelia.PocketMoney.view.ClearEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.javascript.Json;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 注册：手机号、图片验证码、短信验证码、密码。
 * 获取短信验证码前先确认手机号未注册；注册前先校验短信验证码（UserBean 不带验证码）。
 * 成功后把手机号作为 "username" 返回给登录页。
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
	@ViewById
	ImageButton iv_left;
	@ViewById
	TextView tv_head;
	@ViewById
	ClearEditText et_phone;
	@ViewById
	EditText et_imagecode;
	@ViewById
	ImageView image_code;
	@ViewById
	ClearEditText et_code;
	@ViewById
	TextView tv_reget_code;
	@ViewById
	ClearEditText et_password;

	/** 短信发往的手机号 */
	private String mobileNumber;

	@AfterViews
	void init() {
		tv_head.setText("注册");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// An image code is requested when the screen opens and again each time the image is
		// tapped.
		UserServlet.actionGetCode("register", callBackVcode);
		image_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserServlet.actionGetCode("register", callBackVcode);
			}
		});
	}

	@Touch(R.id.tv_reget_code)
	void tv_reget_code_effect(View v, MotionEvent event) {
		// Both touch handlers dim the background on press and do their work only on release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getBackground().setAlpha(100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getBackground().setAlpha(255);
			CommonUtils.hideSoftKeyboard(this);

			// Checks run in order: the phone format first, then a non-empty image answer.
			if (!StringUtil.isCellphone(et_phone.getText().toString().trim())) {
				Toast.makeText(this, "手机号码格式错误！", Toast.LENGTH_SHORT).show();
			} else if (et_imagecode.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
			} else {
				// mobileNumber is captured only here. Later steps send it, not the current field,
				// so editing the phone field afterwards does not change the number used for
				// registration.
				mobileNumber = et_phone.getText().toString().trim();
				// 已注册的手机号不发短信
				mobilecallback.setUserTag(this);
				httphandler = UserServlet.actionValidateMobileNumber(mobileNumber,
						mobilecallback);
			}
		}
	}

	@Touch(R.id.btn_register)
	void btn_register_effect(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getBackground().setAlpha(100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getBackground().setAlpha(255);
			CommonUtils.hideSoftKeyboard(this);

			if (validate()) {
				validatecallback.setUserTag(this);
				// Sends the typed SMS code with the code1 tag saved by codecallback, or "" if none
				// was saved.
				httphandler = UserServlet.actionValidateCode(mobileNumber,
						et_code.getText().toString(),
						et_code.getTag() == null ? "" : et_code.getTag().toString(),
						validatecallback);
			}
		}
	}

	/**
	 * A toast is shown for the first rule that fails. A null mobileNumber means no SMS code was
	 * ever requested, so registration cannot start.
	 */
	public boolean validate() {
		if (!StringUtil.isCellphone(et_phone.getText().toString().trim()))
			Toast.makeText(this, "手机号码格式错误！", Toast.LENGTH_SHORT).show();
		else if (mobileNumber == null || et_code.getText().toString().equals(""))
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
		else if (et_password.getText().toString().equals(""))
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
		else
			return true;
		return false;
	}

	/** 解码服务器消息并提示；无结果时提示解析错误 */
	private void prompt(RegisterBean bean) {
		// A null bean means the reply did not parse.
		MessageBox.promptDialog(bean != null ? new Json().decode(bean.getMessage())
				: "解析错误", this);
	}

	/**
	 * Runs on the UI thread and reads index when it runs. The count text appears on each tick, and
	 * at 0 the view is re-enabled with the "get again" text and colour.
	 */
	@UiThread
	void updateCodeView() {
		tv_reget_code.setText("验证码已发送" + "(" + index + "s)");
		tv_reget_code.setEnabled(false);
		if (index <= 0) {
			tv_reget_code.setText("重新获取验证码");
			tv_reget_code.setEnabled(true);
			tv_reget_code.setTextColor(Color.parseColor("#FE930C"));
		}
	}

	/** 重发倒计时（秒） */
	private int index = 60;

	/**
	 * Runs on a background thread and ticks once a second, 60 times. A disabled view does not call
	 * its touch listener, so no new request can start during the countdown. An interrupted sleep
	 * is ignored and the loop goes on.
	 */
	@Background
	void updateCode() {
		while (index > 0) {
			index--;
			updateCodeView();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		// Reset so that the next successful request counts down from 60 again.
		index = 60;
	}

	/** 手机号校验通过后发送短信验证码 */
	public RequestCallBack<String> mobilecallback = new RequestCallBack<String>(this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// On success the progress end is skipped, so the indicator carries on into the SMS
			// request.
			RegisterBean bean = JsonUtils.jsonObject(RegisterBean.class, responseInfo.result);
			if (bean != null && bean.isSuccess()) {
				codecallback.setUserTag(RegisterActivity.this);
				httphandler = UserServlet.actionSendRegisterVerificationCode(
						mobileNumber, et_imagecode.getText().toString(),
						et_imagecode.getTag() != null ? et_imagecode.getTag()
								.toString() : "", codecallback);
				return;
			}
			prompt(bean);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	public RequestCallBack<String> codecallback = new RequestCallBack<String>(this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			RegisterCodeInfo infos = null;
			try {
				// Parse errors are ignored; infos then stays null and "解析错误" is shown.
				infos = (RegisterCodeInfo) Json.fromJson(responseInfo.result,
						RegisterCodeInfo.class);
			} catch (Exception e) {
			}
			// 每次发送后都换一张图片验证码
			UserServlet.actionGetCode("register", callBackVcode);
			if (infos != null) {
				// The countdown starts only when the reply reports success and checkResponse
				// accepts its message. code1 is kept on et_code for the validation request.
				if (infos.isSuccess() && checkResponse(infos.getMessage())) {
					updateCode();
					et_code.setTag(infos.getCode1());
				} else {
					MessageBox.promptDialog(new Json().decode(infos.getMessage()),
							RegisterActivity.this);
				}
			} else {
				MessageBox.promptDialog("解析错误", RegisterActivity.this);
			}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			UserServlet.actionGetCode("register", callBackVcode);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	/** 短信验证码校验通过后注册 */
	public RequestCallBack<String> validatecallback = new RequestCallBack<String>(this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			RegisterBean bean = JsonUtils.jsonObject(RegisterBean.class, responseInfo.result);
			if (bean != null && bean.isSuccess()) {
				// The phone number serves as both the user name and the mobile number. The SMS
				// code is not part of UserBean, which is why it is checked first.
				UserBean userbean = new UserBean();
				userbean.setUserName(mobileNumber);
				userbean.setMobileNumber(mobileNumber);
				userbean.setPassword(et_password.getText().toString());
				registercallback.setUserTag(RegisterActivity.this);
				httphandler = UserServlet.actionRegister(userbean, registercallback);
				return;
			}
			prompt(bean);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	public RequestCallBack<String> registercallback = new RequestCallBack<String>(this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// The progress indicator is ended first, because on success the screen finishes right
			// after.
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			RegisterBean bean = JsonUtils.jsonObject(RegisterBean.class, responseInfo.result);
			if (bean != null && bean.isSuccess()) {
				Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// The caller receives the phone number under "username".
				intent.putExtra("username", mobileNumber);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				prompt(bean);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	public RequestCallBack<String> callBackVcode = new RequestCallBack<String>(this) {
		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Every reply replaces the image. A reply that is not successful draws "点击重试" so the
			// user knows to tap for a new one.
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			GetCodeInfo getCodeInfo = JsonUtils.jsonObject(GetCodeInfo.class, responseInfo.result);
			if (getCodeInfo != null && getCodeInfo.isSuccess()) {
				image_code.setImageBitmap(createBitmap(getCodeInfo.getCode()));
				// code1 stays on et_imagecode and is sent along with the typed answer when the SMS
				// code is requested.
				et_imagecode.setTag(getCodeInfo.getCode1());
			} else {
				image_code.setImageBitmap(createBitmap("点击重试"));
				// The tag is cleared so that a stale code1 is not sent; the SMS request then sends
				// "".
				et_imagecode.setTag(null);
			}
			super.onSuccess(responseInfo);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			// A network failure is handled like a failed reply: retry text and no tag.
			image_code.setImageBitmap(createBitmap("点击重试"));
			et_imagecode.setTag(null);
			super.onFailure(error, msg);
		}
	};

	/** 图片验证码：code 为画在图上的文字，code1 随答案一起传回 */
	class GetCodeInfo {
		/**
		 * Filled by JsonUtils from the image-code reply.
		 */
		private boolean success;
		private String code, code1;

		public boolean isSuccess() {
			return success;
		}

		public String getCode1() {
			return code1;
		}

		public String getCode() {
			return code;
		}
	}

	// 验证码图片
	private int width = 120;
	/**
	 * The image is 120 by 30 pixels, set by width and height.
	 */
	private int height = 30;
	private Random random = new Random();
	private int padding_left, padding_top;

	public Bitmap createBitmap(String code) {
		// The x offset is a field, so it must be reset on each call or characters would start
		// where the last image ended.
		padding_left = 0;
		Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(15);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// The skew is 0.0 to 1.0 in steps of a tenth, with a random sign.
			float skewX = random.nextInt(11) / 10f;
			paint.setTextSkewX(random.nextBoolean() ? skewX : -skewX);
			// Offsets add up: each character starts 5 to 19 pixels right of the one before, so for
			// 4 characters the last one starts between x=20 and x=76.
			padding_left += random.nextInt(15) + 5;
			// The baseline is 15 to 29, which keeps text of size 15 within the 30-pixel height.
			padding_top = random.nextInt(15) + 15;
			c.drawText(code.charAt(i) + "", padding_left, padding_top, paint);
		}
		// 三条干扰线
		for (int i = 0; i < 3; i++) {
			// Each line runs between two random points inside the image.
			paint.setStrokeWidth(1);
			paint.setColor(randomColor());
			c.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}
		return bp;
	}

	private int randomColor() {
		// Each channel is 0 to 255, so a colour can come out close to the white background.
		return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}
}
