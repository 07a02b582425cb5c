/*
 * Changes the login password in three steps: the screen fetches a verification code through
 * UserServlet.actionGetCode, then draws the returned text into a noisy, randomly styled bitmap,
 * and tapping that image fetches a new one. The next button runs validate(), which checks the old,
 * new and confirm fields and then the typed code. Only if every check passes does it send the new
 * password, the typed code and the hidden value kept as the code field's tag. The shared
 * callBackVcode handles every code fetch. Each change-password reply, success or failure, triggers
 * a new fetch. On success the app clears the stored login and opens the login screen.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.ResultInfo;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.utils.StringUtils;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 修改登录密码
 * 
 * @ClassName XiuGaiMiMaActivity
 */
@EActivity(R.layout.activity_zhaohuimima)
public class XiuGaiMiMaActivity extends BaseActivity {

	/**
	 * Back arrow in the header, bound by method name; it closes the screen without sending
	 * anything.
	 */
	@Click
	void iv_left() {
		finish();
	}

	/**
	 * et1 holds the current password, et2 the new one and et3 its repeat, as the checks in
	 * validate() show.
	 */
	@ViewById(R.id.zhaohuimima_et1)
	EditText et1;
	@ViewById(R.id.zhaohuimima_et2)
	EditText et2;
	@ViewById(R.id.zhaohuimima_et3)
	EditText et3;

	/**
	 * With no id given, each field binds to the view whose id matches the field name.
	 */
	@ViewById
	EditText et_imagecode;
	@ViewById
	ImageView image_code;
	@ViewById
	TextView tv_head;

	/**
	 * Runs after view injection, so all the fields above are non-null here.
	 */
	@AfterViews
	void init() {
		tv_head.setText("修改密码");
		// The same "changePassword" fetch is used here, on image tap and after each
		// change-password reply; its result always goes to callBackVcode.
		UserServlet.actionGetCode("changePassword", callBackVcode);
		image_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserServlet.actionGetCode("changePassword", callBackVcode);
			}
		});
	}

	@Click
	void btn_next() {
		if (validate()) {
			// Only the new password is sent, with the typed code and the tag from the last code
			// reply; the tag is null after a failed fetch, so "" is sent then.
			httphandler = UserServlet.actionChangePass(et2.getText().toString(),et_imagecode.getText().toString(),et_imagecode.getTag()!=null?et_imagecode.getTag().toString():"",
					new RequestCallBack<String>(this) {
						@Override
						public void onStart() {
							super.onStart();
							handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							ResultInfo resultInfo = JsonUtils.jsonObject(
									ResultInfo.class, responseInfo.result);
							// A fresh code is requested after every reply, so an image and tag are
							// never reused for a second attempt.
							UserServlet.actionGetCode("changePassword", callBackVcode);
							if (resultInfo != null && resultInfo.isSuccess()) {
								Toast.makeText(XiuGaiMiMaActivity.this,
										"密码已成功修改，请重新用新密码登录！",
										Toast.LENGTH_LONG).show();
								// Stored login state is cleared before the login screen opens, and
								// finish() keeps back navigation from returning here.
								MyApplication.clearallOutLogoin();
								Intent i = new Intent(XiuGaiMiMaActivity.this, LoginActivity_.class);
								startActivity(i);
								finish();
								handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
							} else if (resultInfo != null
									&& !StringUtils.isNullOrEmpty(resultInfo
											.getMessage())) {
								// The server's own message is shown when present; an unparseable
								// or message-less reply falls through to the generic error below.
								MessageBox.promptDialog(
										resultInfo.getMessage(),
										XiuGaiMiMaActivity.this);
							} else {
								MessageBox.promptDialog("解析错误！",
										XiuGaiMiMaActivity.this);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							// Failure reports the network error, refreshes the code as onSuccess
							// does, and hides the progress indicator.
							NetFailPrompt(error, msg);
							UserServlet.actionGetCode("changePassword", callBackVcode);
							handler_qingfeng
									.sendEmptyMessage(PROGRESSEND_HANDLER);

						}
					});
		}
	}

	/**
	 * 验证新的密码是否合格
	 */
	public boolean validate() {
		String password1 = et1.getText().toString();
		String password2 = et2.getText().toString();
		String password3 = et3.getText().toString();
		// Checks run in a fixed order and stop at the first failure, which shows a toast and
		// shakes the failing field's parent; only the final else returns true.
		if (password1 == null || password1.equals("")) {
			Toast.makeText(this, "原密码不能为空！", Toast.LENGTH_SHORT).show();
			((View) et1.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (StringUtil.isChinese(password1)) {
			Toast.makeText(this, "密码格式错误，由6-20位数字和字母组成",
					Toast.LENGTH_SHORT).show();
			((View) et1.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (password1.length() < 6 || password1.length() > 20) {
			// Length must be 6 to 20 inclusive: 5 or 21 characters land here, while 6 or 20 pass
			// on.
			Toast.makeText(this, "密码格式错误，由6-20位数字和字母组成",
					Toast.LENGTH_SHORT).show();
			((View) et1.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (!password1.equals(MyApplication.password)) {
			// The old password is checked against the copy held in MyApplication.password, not
			// against the server.
			Toast.makeText(this, "密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
			((View) et1.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (password2 == null || password2.equals("")) {
			Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
			((View) et2.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (StringUtil.isChinese(password2)) {
			Toast.makeText(this, "密码格式错误，由6-20位数字和字母组成",
					Toast.LENGTH_SHORT).show();
			((View) et2.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (password2.length() < 6 || password2.length() > 20) {
			Toast.makeText(this, "密码格式错误，由6-20位数字和字母组成",
					Toast.LENGTH_SHORT).show();
			((View) et2.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (password2.equals(password1)) {
			// A new password identical to the old one is rejected even if it is otherwise valid.
			Toast.makeText(this, "新密码不能和原密码一致！", Toast.LENGTH_SHORT).show();
			((View) et2.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (password3 == null || password3.equals("")) {
			Toast.makeText(this, "确定密码不能为空！", Toast.LENGTH_SHORT).show();
			((View) et3.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (StringUtil.isChinese(password3)) {
			Toast.makeText(this, "密码格式错误，由6-20位数字和字母组成",
					Toast.LENGTH_SHORT).show();
			((View) et3.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (password3.length() < 6 || password3.length() > 20) {
			Toast.makeText(this, "密码格式错误，由6-20位数字和字母组成",
					Toast.LENGTH_SHORT).show();
			((View) et3.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if (!password2.equals(password3)) {
			// The confirmation must equal the new password exactly, including case.
			Toast.makeText(this, "两次输入的不一致！", Toast.LENGTH_SHORT).show();
			((View) et3.getParent()).startAnimation(AnimationUtils
					.loadAnimation(this, R.anim.shake));
		} else if(et_imagecode.getText().toString().trim().equals("")){
			// The code is trimmed, so spaces alone count as empty; unlike the other failures, this
			// one shows no shake.
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_SHORT).show();
		}else {
			return true;
		}
		return false;
	}
	/**
	 * Pixel size of the code bitmap; drawLine also picks its endpoints inside it.
	 */
	private int width = 120;
	private int height = 30;
	/**
	 * padding_left is a running x cursor across characters, reset per bitmap; padding_top is each
	 * character's own baseline.
	 */
	private int padding_left;
	private int padding_top;
	private Random random = new Random();
	/**
	 * On a successful reply it draws code and keeps code1 as the input's tag; otherwise it draws
	 * "点击重试" and clears the tag.
	 */
	public RequestCallBack<String> callBackVcode = new RequestCallBack<String>(this) {
		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			GetCodeInfo info = JsonUtils.jsonObject(GetCodeInfo.class,
					responseInfo.result);
			if (info != null && info.isSuccess()) {
				image_code.setImageBitmap(createBitmap(info.getCode()));
				et_imagecode.setTag(info.getCode1());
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
	/**
	 * Filled from the code reply JSON by JsonUtils.
	 */
	class GetCodeInfo{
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
	 * 获取验证码图片
	 */
	public Bitmap createBitmap(String code) {
		// Reset so every new image starts drawing at the left edge.
		padding_left = 0;
		Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);

		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(15);
		for (int i = 0; i < code.length(); i++) {
			randomTextStyle(paint);
			randomPadding();
			c.drawText(code.charAt(i) + "", padding_left, padding_top, paint);
		}

		// Three random lines go over the text, using the same Paint, whose color each line
		// overwrites.
		for (int i = 0; i < 3; i++) {
			drawLine(c, paint);
		}

		c.save(Canvas.ALL_SAVE_FLAG);// 保存
		c.restore();
		return bp;
	}

	private void randomTextStyle(Paint paint) {
		int color = randomColor();
		paint.setColor(color);
		paint.setFakeBoldText(random.nextBoolean());// true为黑体，false为非黑体
		// nextInt(11)/10f gives 0.0 to 1.0 in tenths; the sign is then flipped half the time.
		float skewX = random.nextInt(11) / 10f;
		skewX = random.nextBoolean() ? skewX : -skewX;
		paint.setTextSkewX(skewX); // float类型参数，负数表示右斜，整数左斜
	}

	private void randomPadding() {
		// Each character moves the cursor 5 to 19 px: steps 10, 7, 19, 5 give x = 10, 17, 36, 41,
		// and four characters reach at most 76 of the 120 px.
		padding_left += random.nextInt(15) + 5;
		// Baseline falls in 15 to 29, inside the 30 px height for 15 px text.
		padding_top = random.nextInt(15) + 15;
	}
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
	private int randomColor() {
		return randomColor(1);
	}
	/**
	 * rate divides each channel: rate 1 keeps 0 to 255, while rate 2 would cap channels at 127 for
	 * darker colors.
	 */
	private int randomColor(int rate) {
		int red = random.nextInt(256) / rate;
		int green = random.nextInt(256) / rate;
		int blue = random.nextInt(256) / rate;
		return Color.rgb(red, green, blue);
	}
}
