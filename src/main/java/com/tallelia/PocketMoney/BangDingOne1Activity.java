/*
 * Runs the screen that rebinds a phone number, using the number passed in the launching intent.
 * The screen fetches an image captcha first. Once the user types that captcha, it requests an SMS
 * code. It then submits the SMS code to bind the number. Three request callbacks drive the flow:
 * callBackVcode draws the captcha and keeps its token in et_imagecode's tag, codecallback starts
 * the countdown and keeps its token in et_code's tag, and registercallback opens the next screen.
 * Each token kept in a view tag is sent back with the following request.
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

@EActivity(R.layout.activity_bangdingone1)
public class BangDingOne1Activity extends BaseActivity{
	@App
	MyApplication app;
	@ViewById
	TextView tv_head;
	@ViewById
	ImageButton iv_left;
	@ViewById
	TextView tv_content;
	@ViewById
	Button btn_register;// 注册
	@ViewById
	ClearEditText et_code;// 验证码
	@ViewById
	TextView tv_reget_code;// 重新获取验证码
	private String mobileNumber;

	/**
	 * Handles the reply to the SMS-code request that tv_reget_code_effect sends.
	 */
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
			RegisterCodeInfo infos = (RegisterCodeInfo) Json.fromJson(
					responseInfo.result, RegisterCodeInfo.class);
			// A fresh image captcha is requested after every reply, on the success path here and
			// on the failure path below.
			UserServlet.actionGetCode("bingDingPhone", callBackVcode);
			if (infos != null) {
				// The countdown starts and the code1 token is stored only when the success flag
				// and checkResponse both pass. btn_register_effect later sends that stored token
				// with the typed SMS code.
				if (infos.isSuccess() && checkResponse(infos.getMessage())) {
					updateCode();
					et_code.setTag(infos.getCode1());
				} else {
					MessageBox.promptDialog(new Json().decode(infos
							.getMessage()), BangDingOne1Activity.this);
				}
			} else {
				MessageBox.promptDialog("解析错误", BangDingOne1Activity.this);
			}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			System.out.println(msg);
			UserServlet.actionGetCode("bingDingPhone", callBackVcode);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	/**
	 * Handles the reply to the bind request sent from btn_register_effect.
	 */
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
			RegisterBean bean = JsonUtils.jsonObject(
					RegisterBean.class, responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
					// On success, activities are cleared through clearallOutMainActivity,
					// BangDingThreeActivity_ is started and this screen finishes.
					MyApplication.clearallOutMainActivity();
					Intent i = new Intent(BangDingOne1Activity.this,
							BangDingThreeActivity_.class);
					startActivity(i);
					finish();
					// finish() does not end this method, so the new username and app.setdata()
					// still run afterwards.
					MyApplication.username = mobileNumber;
					app.setdata();
				} else {
					MessageBox.promptDialog(bean.getMessage(),
							BangDingOne1Activity.this);
				}
			} else {
				MessageBox.promptDialog("解析错误", BangDingOne1Activity.this);
			}
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			System.out.println(msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);

			NetFailPrompt(error, msg);
		}

	};
	@AfterViews
	void init(){
		// The extra must be non-null and at least four characters long, or the substring calls
		// below throw. For example, "13812345678" is shown as "138****5678".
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
		// The captcha is fetched as soon as the views are bound, and tapping the image fetches a
		// new one.
		UserServlet.actionGetCode("bingDingPhone", callBackVcode);
		image_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserServlet.actionGetCode("bingDingPhone", callBackVcode);
			}
		});
	}
	/**
	 * Dims the background on press and restores it on release or cancel. The request is sent only
	 * on ACTION_UP.
	 */
	@Touch(R.id.tv_reget_code)
	void tv_reget_code_effect(View v,MotionEvent event){
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getBackground().setAlpha(100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getBackground().setAlpha(255);
			CommonUtils.hideSoftKeyboard(this);
			codecallback.setUserTag(BangDingOne1Activity.this);
			if (et_imagecode.getText().toString().trim().equals("")) {
				Toast.makeText(BangDingOne1Activity.this, "请输入验证码！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Sends the number, the typed captcha and the captcha token. The token is an empty
				// string when the tag is null, which is the case after a failed captcha fetch.
				this.httphandler = UserServlet.actionSendRegisterVerificationCode(
						mobileNumber, et_imagecode.getText().toString(),
						et_imagecode.getTag() != null ? et_imagecode.getTag()
								.toString() : "", codecallback);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.getBackground().setAlpha(255);
		}
	}
	/**
	 * Uses the same press feedback as tv_reget_code_effect, but submits the SMS code once validate
	 * passes.
	 */
	@Touch(R.id.btn_register)
	void btn_register_effect(View v,MotionEvent event){
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getBackground().setAlpha(100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getBackground().setAlpha(255);
			CommonUtils.hideSoftKeyboard(this);
			if (validate()) {
				httphandler = UserServlet.actionBinding(mobileNumber, et_code.getText()
						.toString(), et_code.getTag() == null ? "" : et_code
						.getTag().toString(), registercallback);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.getBackground().setAlpha(255);
		}
	}
	@Click
	void tv_article(){
		MessageBox.promptDialog("\t\t敬爱的用户，如要使用示例公司零花钱提供的服务，您必须完全接受示例公司相关的条款，" +
				"并且遵守相关法律、法规以及其他相关规定。一旦您使用了零花钱，即表示您同意并接受本免责声明的所有条款及条件，" +
				"如不接受本条款，则无法使用示例公司所提供的服务，示例公司拥有本声明的最终解释权。",
				BangDingOne1Activity.this);
	}
	/**
	 * Checks only that the SMS code field is not exactly empty. The text is not trimmed, so input
	 * made only of spaces passes.
	 */
	public boolean validate() {
		boolean ret = false;
		if (et_code.getText().toString().equals("")) {
			Toast.makeText(BangDingOne1Activity.this, "请填写验证码",
					Toast.LENGTH_SHORT).show();
			ret = false;
		} else {
			ret = true;
		}
		return ret;
	}
	/**
	 * Seconds left in the resend countdown. The background loop updates it and the UI method reads
	 * it.
	 */
	private int index = 60;
	/**
	 * Runs on the main thread. It shows the remaining seconds and disables the label, and at zero
	 * it restores the resend text, colour and enabled state.
	 */
	@UiThread
	void updateCodeView() {
		tv_reget_code.setText("验证码已发送(" + index + "s)");
		tv_reget_code.setEnabled(false);
		if (index <= 0) {
			tv_reget_code.setText("重新获取验证码");
			tv_reget_code.setEnabled(true);
			tv_reget_code.setTextColor(Color.parseColor("#FE930C"));
			tv_reget_code.setEnabled(true);
		}
	}
	/**
	 * Runs off the main thread and counts down once per second, posting a label update each time.
	 * Starting from 60, the first update shows 59s and the last one sees 0, which restores the
	 * label. The counter is then reset to 60 for the next request.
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
	@ViewById
	ImageView image_code;
	@ViewById
	EditText et_imagecode;
	private int padding_left, padding_top;
	/**
	 * Bitmap size for the captcha image, which also bounds the interference line endpoints.
	 */
	private int width = 120, height = 30;
	private Random random = new Random();
	/**
	 * Parsed from the captcha reply: code is the text drawn into the image and code1 is the token
	 * sent back with the SMS-code request.
	 */
	class GetCodeInfo {
		private String code;
		private String code1;
		private boolean success;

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
	 * On a successful reply it draws the captcha text. Otherwise it draws the retry text and
	 * clears the tag, so the next SMS request sends an empty token.
	 */
	public RequestCallBack<String> callBackVcode = new RequestCallBack<String>(
			this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			GetCodeInfo getCodeInfo = JsonUtils.jsonObject(
					GetCodeInfo.class, responseInfo.result);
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
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			image_code.setImageBitmap(createBitmap("点击重试"));
			et_imagecode.setTag(null);
			super.onFailure(error, msg);
		}
	};

	// 生成bitmap
	public Bitmap createBitmap(String code) {

		// Reset so that each image starts at the left edge, since randomPadding accumulates this
		// value across characters.
		padding_left = 0;

		Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);

		c.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setTextSize(15);

		// Each character gets its own colour, weight, skew and position. With 5 to 19 pixels added
		// per step, the fourth character lands between x=20 and x=76.
		for (int i = 0; i < code.length(); ++i) {
			randomTextStyle(paint);
			randomPadding();
			c.drawText(code.charAt(i) + "", padding_left, padding_top, paint);
		}

		// 画3条线
		for (int i = 0; i < 3; ++i) {
			drawLine(c, paint);
		}
		// The save is followed at once by restore, so the canvas state is unchanged when the
		// bitmap is returned.
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();

		return bp;
	}

	// 生成随机颜色
	private int randomColor() {
		return randomColor(1);
	}

	/**
	 * Each channel is 0 to 255 divided by rate. A rate of 1 keeps the full range and a rate of 2
	 * would cap channels at 127.
	 */
	private int randomColor(int rate) {
		int red = random.nextInt(256) / rate;
		int green = random.nextInt(256) / rate;
		int blue = random.nextInt(256) / rate;
		return Color.rgb(red, green, blue);
	}

	// 随机选择 forntStyle
	private void randomTextStyle(Paint p) {

		int color = randomColor();

		p.setColor(color);
		p.setFakeBoldText(random.nextBoolean()); // true为粗体，false为非粗体
		// nextInt(11) is 0 to 10, so the skew is 0, 0.1, ... or 1; after the sign flip it lies
		// between -1 and 1.
		float huakong = random.nextInt(11) / 10f;
		if (!random.nextBoolean()) {
			huakong = -huakong;
		}
		p.setTextSkewX(huakong); // float类型参数，负数表示右斜，正数左斜
	}

	// 随机padding
	private void randomPadding() {
		// The horizontal position grows by 5 to 19 pixels per character, while the baseline is
		// chosen fresh each time between 15 and 29, inside the 30-pixel height.
		padding_left += random.nextInt(15) + 5;
		padding_top = random.nextInt(15) + 15;
	}

	// 绘制干扰线
	private void drawLine(Canvas canvas, Paint paint) {
		// The line reuses the text paint, setting its own colour and a stroke width of 1. Its
		// endpoints fall anywhere inside the 120 by 30 image.
		int color = randomColor();
		int startX = random.nextInt(width);
		int startY = random.nextInt(height);
		int stopX = random.nextInt(width);
		int stopY = random.nextInt(height);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}
}
