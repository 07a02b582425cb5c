/*
 * Drives the first step of changing the bound phone. It shows the current number masked, fetches
 * an image code whose text it draws itself, and sends an SMS code once the user types that image
 * code. Each server reply hands back a code1 value, kept as the tag of the matching input and sent
 * with the next request: et_imagecode for the SMS send, et_code for the final check. Every SMS
 * send, successful or not, fetches a fresh image code, and a successful send starts a 60-second
 * countdown on tv_reget_code. A valid SMS code opens BangDingTwoActivity_.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.RegisterBean;
import com.tallelia.PocketMoney.bean.RegisterCodeInfo;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.view.ClearEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.javascript.Json;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bangdingone)
public class BangDingOneActivity extends BaseActivity {
	@App
	MyApplication app;
	@ViewById
	EditText et_imagecode;
	@ViewById
	ClearEditText et_code;
	@ViewById
	Button btn_register;
	@ViewById
	ImageButton iv_left;
	@ViewById
	TextView tv_head;
	@ViewById
	TextView tv_reget_code;
	@ViewById
	TextView tv_content;
	@ViewById
	ImageView image_code;

	/**
	 * Set once in init from the intent extra and reused by both the SMS send and the code check.
	 */
	private String mobileNumber;

	@AfterViews
	void init() {
		// The extra must be present and at least four characters long, or the substrings below
		// throw; an 11-digit value such as 13812345678 is shown as 138****5678.
		mobileNumber = getIntent().getStringExtra("mobileNumber");
		tv_content.setText("请点击获取验证码并在手机："
				+ mobileNumber.substring(0, 3)
				+ "****"
				+ mobileNumber.substring(mobileNumber.length() - 4,
						mobileNumber.length()) + "中查看短信，并填写验证码");

		tv_head.setText("更换绑定");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first image code is requested as soon as the views are bound, and tapping the image
		// repeats the same request with the same callback.
		UserServlet.actionGetCode("bingDingPhone", callBackVcode);
		image_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserServlet.actionGetCode("bingDingPhone", callBackVcode);
			}
		});
	}

	/**
	 * Background alpha drops to 100 while pressed and returns to 255 on release; the send happens
	 * only on ACTION_UP.
	 */
	@Touch(R.id.tv_reget_code)
	void tv_reget_code_effect(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getBackground().setAlpha(100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getBackground().setAlpha(255);
			CommonUtils.hideSoftKeyboard(this);

			// The image code is trimmed only for this emptiness check. The untrimmed text is what
			// gets sent, with the code1 tag from the last image-code reply, or an empty string
			// when that reply failed.
			if (et_imagecode.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
			} else {
				codecallback.setUserTag(this);
				httphandler = UserServlet.actionSendRegisterVerificationCode2(
						mobileNumber, et_imagecode.getText().toString(),
						et_imagecode.getTag() != null ? et_imagecode.getTag()
								.toString() : "", codecallback);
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

			// The SMS code goes out with the code1 tag saved by codecallback, or an empty string
			// if no send has succeeded yet.
			if (validate()) {
				httphandler = UserServlet.actionValidateCode(mobileNumber, et_code.getText()
								.toString(), et_code.getTag() == null ? "" : et_code.getTag().toString(),registercallback);
			}
		}
	}

	@Click
	void tv_article() {
		MessageBox
				.promptDialog(
						"\t\t敬爱的用户，如要使用示例保险零花钱提供的服务，您必须完全接受示例财产保险相关的条款，并且遵守相关法律、法规以及其他相关规定。一旦您使用了零花钱，即表示您同意并接受本免责声明的所有条款及条件，如不接受本条款，则无法使用示例财险所提供的服务，示例保险拥有本声明的最终解释权。",
						this);
	}

	/**
	 * Only rejects an empty SMS code; the text is not trimmed, so spaces alone pass.
	 */
	public boolean validate() {
		boolean valid = true;
		if (et_code.getText().toString().equals("")) {
			valid = false;
			Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Posted to the UI thread from updateCode's background loop. It keeps the label disabled while
	 * the count is above zero and re-enables it with the retry text once index reaches 0.
	 */
	@UiThread
	void updateCodeView() {
		tv_reget_code.setText("验证码已发送" + "(" + index + "s)");
		tv_reget_code.setEnabled(false);
		if (index <= 0) {
			tv_reget_code.setText("重新获取验证码");
			tv_reget_code.setEnabled(true);
			tv_reget_code.setTextColor(Color.parseColor("#FE930C"));
			tv_reget_code.setEnabled(true);
		}
	}

	/**
	 * Seconds left in the countdown, shared between updateCode on a background thread and
	 * updateCodeView on the UI thread.
	 */
	private int index = 60;

	/**
	 * Ticks index down once a second, so the label reads 59s right after a send and the retry text
	 * appears after about 60 seconds. index is reset to 60 afterwards so the next send starts a
	 * full countdown.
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
		index = 60;
	}

	public RequestCallBack<String> codecallback = new RequestCallBack<String>(
			this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			System.out.println("onStart");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			System.out.println(responseInfo.result);
			// A null result means the body could not be parsed and falls through to the
			// parse-error prompt.
			RegisterCodeInfo infos = (RegisterCodeInfo) Json.fromJson(responseInfo.result,
					RegisterCodeInfo.class);
			// The image code is refreshed on every reply, so the user must enter the new one
			// before sending again.
			UserServlet.actionGetCode("bingDingPhone", callBackVcode);
			if (infos != null) {
				// Both the success flag and checkResponse on the message must pass before the
				// countdown starts and code1 is kept for the code check.
				if (infos.isSuccess()
						&& checkResponse(infos.getMessage())) {
					updateCode();
					et_code.setTag(infos.getCode1());
				} else {
					MessageBox.promptDialog(
							new Json().decode(infos.getMessage()),
							BangDingOneActivity.this);
				}
			} else {
				MessageBox.promptDialog("解析错误", BangDingOneActivity.this);
			}
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			System.out.println(msg);
			// Refreshed on failure too, as in onSuccess.
			UserServlet.actionGetCode("bingDingPhone", callBackVcode);
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	public RequestCallBack<String> registercallback = new RequestCallBack<String>(
			this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			System.out.println("onStart");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			RegisterBean bean = JsonUtils.jsonObject(RegisterBean.class, responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
					Intent i = new Intent(BangDingOneActivity.this,
							BangDingTwoActivity_.class);
					startActivity(i);
				} else {
					MessageBox.promptDialog(bean.getMessage(),
							BangDingOneActivity.this);
				}
			} else {
				MessageBox.promptDialog("解析错误", BangDingOneActivity.this);
			}
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			System.out.println(msg);
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	// 验证码
	private int width = 120;// 生成验证码图片的宽度
	private int height = 30;// 生成验证码图片的高度
	/**
	 * Shared by all the drawing helpers, so every image code gets fresh random positions, styles
	 * and lines.
	 */
	private Random random = new Random();
	private int padding_left; // 文字绘制到画布的X座标
	private int padding_top; // 文字绘制到画布的Y座标

	/**
	 * Shape the image-code reply is parsed into: code is the text drawn into image_code, and code1
	 * is echoed back with the SMS send.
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

	public RequestCallBack<String> callBackVcode = new RequestCallBack<String>(
			this) {
		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The progress indicator is ended before parsing, so a parse failure still dismisses
			// it.
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
			GetCodeInfo getCodeInfo = JsonUtils.jsonObject(GetCodeInfo.class, responseInfo.result);
			// A null parse and a false success flag both show the retry text and clear the tag, so
			// a following send carries an empty string for it.
			if (getCodeInfo != null && getCodeInfo.isSuccess()) {
				image_code.setImageBitmap(createBitmap(getCodeInfo.getCode()));
				et_imagecode.setTag(getCodeInfo.getCode1());
			} else {
				image_code.setImageBitmap(createBitmap("点击重试"));
				et_imagecode.setTag(null);
			}
			super.onSuccess(responseInfo);

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
			image_code.setImageBitmap(createBitmap("点击重试"));
			et_imagecode.setTag(null);
			super.onFailure(error, msg);
		}
	};

	/**
	 * Draws code one character at a time onto a white 120x30 bitmap, each character with its own
	 * random colour, boldness and skew, then adds three random lines. padding_left is reset here
	 * and grows by 5 to 19 px before each character, so the fourth character starts between 20 and
	 * 76 px from the left. Each character's baseline is picked between 15 and 29 px.
	 */
	public Bitmap createBitmap(String code) {
		padding_left = 0;
		Bitmap bp = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);

		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(15);

		for (int i = 0; i < code.length(); i++) {
			randomTextStyle(paint);
			randomPadding();
			c.drawText(code.charAt(i) + "", padding_left, padding_top, paint);

		}

		for (int i = 0; i < 3; i++) {
			drawLine(c, paint);
		}

		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();
		return bp;

	}

	private void randomPadding() {
		padding_left += random.nextInt(15) + 5;
		padding_top = random.nextInt(15) + 15;

	}

	private void randomTextStyle(Paint paint) {
		int color = randomColor();
		paint.setColor(color);
		paint.setFakeBoldText(random.nextBoolean()); // true为粗体，false为非粗体
		// Skew magnitude is one of 0, 0.1, and so on up to 1.0, and the next line gives it a
		// random sign.
		float skewX = random.nextInt(11) / 10f;
		skewX = random.nextBoolean() ? skewX : -skewX;
		paint.setTextSkewX(skewX); // float类型参数，负数表示右斜，正数左斜

	}

	private void drawLine(Canvas canvas, Paint paint) {
		int color = randomColor();
		// Both ends of each line fall inside the bitmap because they are bounded by width and
		// height.
		int startX = random.nextInt(width);
		int startY = random.nextInt(height);
		int stopX = random.nextInt(width);
		int stopY = random.nextInt(height);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);

	}

	private int randomColor() {
		return randomColor(1);
	}

	/**
	 * Each channel is divided by rate, so rate 1 gives the full 0 to 255 range and rate 2 would
	 * cap each channel at 127.
	 */
	private int randomColor(int rate) {
		int red = random.nextInt(256) / rate;
		int green = random.nextInt(256) / rate;
		int blue = random.nextInt(256) / rate;
		return Color.rgb(red, green, blue);
	}
}
