/*
 * Shows a query form that, depending on the "from" extra, looks up either claims by policy number
 * alone or policies by policy number plus ID number, and is gated by an arithmetic captcha drawn
 * as a bitmap. init sets the labels, the field tags and the hotline sheet entry, then draws the
 * first question. The field tags become the query parameter names that nextBtn_effect joins into a
 * web address for WebViewActivity_. getQuestion picks a question and its answer, getArithmetic
 * turns it into text, and createBitmap paints that text using the shared random and padding
 * fields. The expected answer is kept only in et_code's tag, which validate checks and replaces
 * after a pass.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.enumtype.CodeType;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.utils.ActionSheet;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.view.ClearEditText;
import com.qingfengweb.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_baodanchaxun)
public class ChaXunActivity extends BaseActivity {

	@ViewById
	TextView tv_head;
	@ViewById
	TextView tv2;
	@ViewById
	EditText et1;
	@ViewById
	EditText et2;
	@ViewById
	ClearEditText et_code;
	@ViewById
	ImageView image_code;

	@ViewById
	ImageView iv_right;

	@Click
	void iv_left() {
		finish();
	}

	@Click
	void iv_right() {
		showCallDialog();
	}

	/**
	 * Hotline entries handed to ActionSheet. init clears the list and fills it with one map
	 * holding an "id" and a "name".
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public void showCallDialog() {
		ActionSheet.showSheet(this, "客服咨询热线",
				new ActionSheet.OnActionSheetSelected() {
					@Override
					public void onClick(String id, final String name) {
						// The sheet entry's name with its last two characters removed is both the
						// dialog text and the number dialed. For the entry built in init, this
						// strips the trailing "转2".
						MessageBox.promptTwoDialog("取消", "拨打电话",
								ChaXunActivity.this, name.substring(0,
										name.length() - 2),
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										((Dialog) v.getTag()).dismiss();
										// Uses ACTION_CALL, so the number is dialed directly
										// rather than shown in the dialer first.
										Intent intent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:"
														+ name.substring(0,
																name.length() - 2)));
										startActivity(intent);
									}
								});
					}
				}, list);

	}

	@Touch(R.id.next_btn)
	void nextBtn_effect(View v, MotionEvent event) {
		// Dims the button while it is pressed. Only ACTION_UP restores full opacity and may start
		// the query.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getBackground().setAlpha(100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getBackground().setAlpha(255);
			// A passing validate also swaps in a new captcha, so returning to this screen needs a
			// fresh answer.
			if (validate()) {
				Intent i = new Intent(this, WebViewActivity_.class);
				// from == 1 means a claims query, which sends only et1. Every other value,
				// including the default 0, sends both fields.
				if (getIntent().getIntExtra("from", 0) == 1) {
					i.putExtra("title", "理赔查询结果");
					SimpleServlet.setServerAddress();
					// The tags set in init supply the parameter names. For example, et1 text "ABC"
					// gives SERVER_WEBADDRESSS + "/claimlist.html?policyNo=ABC".
					i.putExtra("url", SimpleServlet.SERVER_WEBADDRESSS
							+ "/claimlist.html?" + et1.getTag().toString()
							+ "=" + et1.getText().toString());
				} else {
					SimpleServlet.setServerAddress();
					i.putExtra("title", "保单查询结果");
					// Builds "/policy.html?policyNo=<et1>&insuredIdentifyNumber=<et2>", so init
					// must have set both tags before this runs.
					i.putExtra("url", SimpleServlet.SERVER_WEBADDRESSS
							+ "/policy.html?" + et1.getTag().toString() + "="
							+ et1.getText().toString() + "&"
							+ et2.getTag().toString() + "="
							+ et2.getText().toString());
				}
				startActivity(i);

			}
		}
	}

	/**
	 * Checks stop at the first failure and show one toast: empty policy number, then empty ID
	 * number (skipped for claims queries), then empty captcha, then a wrong answer. Only the
	 * policy and ID checks trim spaces.
	 */
	public boolean validate() {
		boolean flag = true;
		if (et1.getText().toString().trim().equals("")) {
			flag = false;
			Toast.makeText(this, "保单号不能为空！", Toast.LENGTH_LONG).show();
		} else if (getIntent().getIntExtra("from", 0) != 1
				&& et2.getText().toString().trim().equals("")) {
			flag = false;
			Toast.makeText(this, "证件号码不能为空！", Toast.LENGTH_LONG).show();
		} else if (StringUtils.isNullOrEmpty(et_code.getText().toString())) {
			flag = false;
			Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_LONG).show();
		} else if (!et_code.getText().toString()
				.equals( et_code.getTag()==null?"": et_code.getTag().toString())) {
			flag = false;
			Toast.makeText(this, "验证码输入错误！", Toast.LENGTH_LONG).show();
		} else {
			// 验证通过后刷新验证码，避免重复使用
			HashMap<String, String> map = getQuestion(getRandom(1, 4));
			image_code.setImageBitmap(createBitmap(map.get("n")));
			et_code.setTag(map.get("v"));
		}
		return flag;
	}

	@AfterViews
	public void init() {
		
		
		// The Handler is created on the UI thread here, so the runnable runs there about 500 ms
		// after init.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Keeps at most 22 characters and converts letters to upper case. setFilters
				// replaces any filters et1 had before.
				InputFilter[] filters = { new InputFilter.LengthFilter(22), new InputFilter.AllCaps() };
				et1.setFilters(filters);
			}
		}, 500);
		
		
		// The banner spans the screen width less 20 px and keeps a 640:402 ratio. For example,
		// screenW 720 gives 700 × 700*402/640 = 439 px after integer division.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				(MyApplication.screenW - 20),
				(MyApplication.screenW - 20) * 402 / 640);
		linearParams.gravity = Gravity.BOTTOM;
		findViewById(R.id.baofeishisuan_iv).setLayoutParams(linearParams);

		// Clearing first means a second init call still leaves exactly one hotline entry.
		if (list == null)
			list = new ArrayList<HashMap<String, String>>();
		list.clear();

		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("id", "2");
		map2.put("name", "4001234567转2");
		list.add(map2);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.selector_btn_topphone);

		// Claims mode hides the ID-type row and tags only et1, which matches validate skipping the
		// ID check when from is 1.
		if (getIntent().getIntExtra("from", 0) == 1) {
			tv_head.setText("理赔查询");
			findViewById(R.id.linear_type).setVisibility(View.GONE);
			et1.setHint("请输入22位保单号");
			et1.setTag("policyNo");
		} else {
			tv_head.setText("保单查询");
			et1.setHint("请输入22位保单号");
			et1.setTag("policyNo");
			et2.setHint("请输入证件号");
			et2.setTag("insuredIdentifyNumber");
		}

		// The first question is drawn when the screen opens. Tapping the image, below, draws a new
		// one and resets the expected answer.
		HashMap<String, String> map = getQuestion(getRandom(1, 4));
		image_code.setImageBitmap(createBitmap(map.get("n")));
		et_code.setTag(map.get("v"));

		image_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> map = getQuestion(getRandom(1, 4));
				image_code.setImageBitmap(createBitmap(map.get("n")));
				et_code.setTag(map.get("v"));
			}
		});
	}

	/**
	 * Size of the captcha bitmap in pixels. drawLine picks its endpoints inside these bounds.
	 */
	private int width = 120, height = 30;

	/***** 左右padding值，可以用来调节字符间的疏密 *****/
	private int padding_left, padding_top;

	private Random random = new Random();

	/*****
	 * 生成Bitmap对象
	 * 
	 * @return
	 */
	public Bitmap createBitmap(String codes) {
		// padding_left grows with each glyph, so it must restart at 0 for every new bitmap.
		padding_left = 0; // 每次清空padding值
		Bitmap bp = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);

		c.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setTextSize(15); // 设字体大小

		// Each character gets its own colour, boldness, skew and position.
		for (int i = 0; i < codes.length(); i++) {
			randomTextStyle(paint); // 随机颜色、风格
			randomPadding(); // 随机间距
			c.drawText(codes.charAt(i) + "", padding_left, padding_top, paint);
		}

		// The three lines are drawn after the text, so they cross over it.
		for (int i = 0; i < 3; i++)
			drawLine(c, paint); // 随机干扰线

		// 保存画布
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();

		return bp;
	}

	// 随机颜色（通过RGB）
	private int randomColor() {
		return randomColor(1);
	}

	/**
	 * Each channel is drawn from 0–255 and then divided by rate. rate 1 keeps the full range, and
	 * rate 2 would cap channels at 127, giving darker colours.
	 */
	private int randomColor(int rate) {
		int red = random.nextInt(256) / rate;
		int green = random.nextInt(256) / rate;
		int blue = random.nextInt(256) / rate;
		return Color.rgb(red, green, blue);
	}

	/***
	 * 随机文字样式
	 */
	private void randomTextStyle(Paint paint) {
		int color = randomColor();
		paint.setColor(color);
		paint.setFakeBoldText(random.nextBoolean()); // true为粗体，false为非粗体
		// Gives a skew of 0.0–1.0 in steps of 0.1, whose sign is then flipped with even odds.
		float skewX = random.nextInt(11) / 10f;
		skewX = random.nextBoolean() ? skewX : -skewX;
		paint.setTextSkewX(skewX); // float类型参数，负数表示右斜，整数左斜
	}

	/*****
	 * 随机间距
	 */
	private void randomPadding() {
		// Each glyph starts 5–19 px to the right of the previous one.
		padding_left += +random.nextInt(15) + 5;
		// The text baseline falls between 15 and 29, so 15 px glyphs stay within the 30 px height.
		padding_top = 15 + random.nextInt(15);
	}

	// 随机干扰线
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
	 * 区间内平均随机（包含两端）
	 * 
	 * @param min
	 * @param max
	 * @return int
	 */
	private int getRandom(int min, int max) {
		// nextInt(max - min + 1) returns 0..max-min, so adding min includes both ends. For
		// getRandom(1, 4), the results are 1 to 4.
		return new Random().nextInt(max - min + 1) + min;
	}

	/**
	 * These values match the type numbers produced by getRandom(1, 4) and the cases in
	 * getArithmetic.
	 */
	private final int MULTIPLY = 1, DIVIDED = 2, PLUS = 3, SUBTRACT = 4;

	/**
	 * 
	 * @param type
	 *            1:乘法 2：除法 3：加法 4：减法
	 * @return HashMap，"n"为题目，"v"为答案
	 */
	private HashMap<String, String> getQuestion(int type) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Operands are 1–10. The map first defaults to a multiplication question, and each type
		// 1–4 then overwrites both entries.
		int a = getRandom(1, 10);
		int b = getRandom(1, 10);

		int v = a * b;
		String n = getArithmetic(a, b, 1);
		map.put("n", n);
		map.put("v", String.valueOf(v));

		if (MULTIPLY == type) {
			int result = a * b;
			n = getArithmetic(a, b, type);
			map.put("n", n);
			map.put("v", String.valueOf(result));
		} else if (DIVIDED == type) {
			b = getRandom(1, 10);

			// Division is built backwards, so it always divides exactly. For example, a=4 and b=6
			// give the question 24 ÷ 6 with answer 4.
			int result = a * b;
			n = getArithmetic(result, b, type);
			map.put("n", n);
			map.put("v", String.valueOf(a));
		} else if (PLUS == type) {
			int result = a + b;
			n = getArithmetic(a, b, type);
			map.put("n", n);
			map.put("v", String.valueOf(result));
		} else if (SUBTRACT == type) {
			// Subtraction is built from a sum, so the answer is never negative. For example, a=3
			// and b=5 give the question 8 − 5 with answer 3.
			int result = a + b;
			n = getArithmetic(result, b, type);
			map.put("n", n);
			map.put("v", String.valueOf(a));
		}

		return map;
	}

	/**
	 * 
	 * @param firstNumber
	 *            第1个操作数
	 * @param lastNumber
	 *            第2个操作数
	 * @param type
	 *            类型
	 * @return String
	 */
	private String getArithmetic(int firstNumber, int lastNumber, int type) {
		// The text is the first number's name, an operator word, the second number's name, then
		// "等于？". Unknown types fall back to "乘".
		// 除法、减法的第一个数可大于拾，CodeType 没有它的大写，用数字
		String na = firstNumber > 10 ? String.valueOf(firstNumber) : CodeType.getName(firstNumber);
		// The second operand is always 1–10 in the calls above, so it is always passed through
		// CodeType.getName.
		String nb = CodeType.getName(lastNumber);
		String result = na;
		switch (type) {
		case MULTIPLY:
			result += "乘";
			break;
		case DIVIDED:
			result += "除";
			break;
		case PLUS:
			result += "加";
			break;
		case SUBTRACT:
			result += "减";
			break;
		default:
			result += "乘";
		}
		result += nb;
		result += "等于？";
		return result;
	}

}
