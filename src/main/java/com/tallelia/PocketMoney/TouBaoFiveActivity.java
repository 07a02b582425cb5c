/*
 * Shows the payment-information step of a multi-step flow, which takes a payment number and a
 * verification code and opens a payment web page. onCreate inflates the step layout into
 * zaixiantoubao_frame, marks step 4 in the header, sets current_position to 4, and calls initView
 * to prefill the fields and wire the submit button. On submit, both trimmed values are encrypted
 * with DESEncryptUtil and placed in a URL built from SimpleServlet.SERVER_PAYADDRESS, which
 * WebViewActivity_ opens. The back key and the left header button both read current_position to
 * pick a confirmation dialog text before finishing.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.DES.DESEncryptUtil;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TouBaoFiveActivity extends ZaiXianTouBaoNActivity {
	/**
	 * Prefilled from the "zhifuhao" intent extra; its trimmed text is the value encrypted into
	 * paymentNo.
	 */
	@ViewInject(R.id.zaixiantoubao_five_et_zhifuhao)
	private EditText et1;
	/**
	 * Prefilled from the "yanzhengma" intent extra; its trimmed text is the value encrypted into
	 * checkNo.
	 */
	@ViewInject(R.id.zaixiantoubao_five_et_yanzhengma)
	private EditText et2;

	/**
	 * 步骤导航的4个图标
	 */
	@ViewInject(R.id.zaixiantoubao_iv1)
	ImageView iv1;
	@ViewInject(R.id.zaixiantoubao_line2)
	View line2;
	@ViewInject(R.id.zaixiantoubao_iv3)
	ImageView iv3;
	@ViewInject(R.id.zaixiantoubao_line3)
	View line3;
	@ViewInject(R.id.zaixiantoubao_iv4)
	ImageView iv4;
	@ViewInject(R.id.zaixiantoubao_line4)
	View line4;
	@ViewInject(R.id.zaixiantoubao_iv5)
	ImageView iv5;
	@ViewInject(R.id.iv_left)
	ImageButton iv_left;
	@ViewInject(R.id.tv_head)
	TextView tv_head;
	@ViewInject(R.id.webView)
	private WebView webView;

	/**
	 * 内容frame
	 */
	@ViewInject(R.id.zaixiantoubao_frame)
	FrameLayout zaixiantoubao_frame;

	/**
	 * Root of the inflated step layout; initView finds btn_next through it, so it must be set
	 * first.
	 */
	private View v;
	/**
	 * onCreate sets this to 4; the key and left-button handlers show the unsaved-data warning only
	 * when it is 0.
	 */
	public int current_position = 0;

	/** 设置头部导航图 */
	public void setHeadView(int position) {
		// Steps before the current one get insure_step_dot1, the current one gets insure_step_che,
		// and later ones get insure_step_dot2. Connectors before the current step use 0xff47d831
		// and the rest use 0xffd8d8d8. For example, with 3, iv1 and iv3 are dot1, line2 and line3
		// use 0xff47d831, iv4 is che, line4 uses 0xffd8d8d8 and iv5 is dot2.
		switch (position) {
		case 0:
			iv1.setImageResource(R.drawable.insure_step_che);
			line2.setBackgroundColor(0xffd8d8d8);
			iv3.setImageResource(R.drawable.insure_step_dot2);
			line3.setBackgroundColor(0xffd8d8d8);
			iv4.setImageResource(R.drawable.insure_step_dot2);
			line4.setBackgroundColor(0xffd8d8d8);
			iv5.setImageResource(R.drawable.insure_step_dot2);
			tv_head.setText("基本信息");
			break;

		// Renders exactly like case 0, so positions 0 and 1 look the same.
		case 1:
			iv1.setImageResource(R.drawable.insure_step_che);
			line2.setBackgroundColor(0xffd8d8d8);
			iv3.setImageResource(R.drawable.insure_step_dot2);
			line3.setBackgroundColor(0xffd8d8d8);
			iv4.setImageResource(R.drawable.insure_step_dot2);
			line4.setBackgroundColor(0xffd8d8d8);
			iv5.setImageResource(R.drawable.insure_step_dot2);
			tv_head.setText("基本信息");
			break;
		case 2:
			iv1.setImageResource(R.drawable.insure_step_dot1);
			line2.setBackgroundColor(0xff47d831);
			iv3.setImageResource(R.drawable.insure_step_che);
			line3.setBackgroundColor(0xffd8d8d8);
			iv4.setImageResource(R.drawable.insure_step_dot2);
			line4.setBackgroundColor(0xffd8d8d8);
			iv5.setImageResource(R.drawable.insure_step_dot2);
			tv_head.setText("套餐选择");
			break;
		case 3:
			iv1.setImageResource(R.drawable.insure_step_dot1);
			line2.setBackgroundColor(0xff47d831);
			iv3.setImageResource(R.drawable.insure_step_dot1);
			line3.setBackgroundColor(0xff47d831);
			iv4.setImageResource(R.drawable.insure_step_che);
			line4.setBackgroundColor(0xffd8d8d8);
			iv5.setImageResource(R.drawable.insure_step_dot2);
			tv_head.setText("确认订单");
			break;

		case 4:
			iv1.setImageResource(R.drawable.insure_step_dot1);
			line2.setBackgroundColor(0xff47d831);
			iv3.setImageResource(R.drawable.insure_step_dot1);
			line3.setBackgroundColor(0xff47d831);
			iv4.setImageResource(R.drawable.insure_step_dot1);
			line4.setBackgroundColor(0xff47d831);
			iv5.setImageResource(R.drawable.insure_step_che);
			tv_head.setText("支付信息");
			break;

		// Any other value changes nothing and leaves the previous header in place.
		default:
			break;
		}
	}

	/**
	 * 拦截back键，松开时弹出确认离开的对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true on key down consumes the back press, so the default handling does not
		// run; the dialog is shown on key up instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (current_position == 0) {
				MessageBox.promptTwoDialog("取消", "确定", this, "提示", "您确定返回前一个页面吗？如果返回此前页面数据将不会保存！",
						new View.OnClickListener() {

							// The confirm button's tag is cast to the Dialog so it can be
							// dismissed before the activity finishes.
							@Override
							public void onClick(View v) {
								((Dialog) v.getTag()).dismiss();
								TouBaoFiveActivity.this.finish();
							}
						});
			} else {
				MessageBox.promptTwoDialog("取消", "确定", this, "提示", "您确定离开本界面吗？",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								((Dialog) v.getTag()).dismiss();
								TouBaoFiveActivity.this.finish();
							}
						});
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		v = this.getLayoutInflater().inflate(R.layout.fragment_zaixiantoubao_five, null);
		// The @ViewInject fields are null until this runs, so it must come before the frame and
		// header calls below.
		ViewUtils.inject(this, v);
		zaixiantoubao_frame.removeAllViews();

		zaixiantoubao_frame.addView(v);
		// Also keep current_position in step with the header, since the dialogs read that field
		// and not the images.
		setHeadView(4);
		current_position = 4;
		initView();
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftKeyboard(TouBaoFiveActivity.this);
				if (current_position == 0) {
					MessageBox.promptTwoDialog("取消", "确定", TouBaoFiveActivity.this, "提示", "退出会清空您所填的信息，确定离开吗？",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									((Dialog) v.getTag()).dismiss();
									TouBaoFiveActivity.this.finish();
								}
							});
				} else {
					MessageBox.promptTwoDialog("取消", "确定", TouBaoFiveActivity.this, "提示", "您确定离开本界面吗？",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									((Dialog) v.getTag()).dismiss();
									TouBaoFiveActivity.this.finish();
								}
							});
				}
			}
		});
	}

	private void initView() {
		// Each extra is applied only when present, so a missing one leaves the field's layout
		// default.
		if (getIntent().getStringExtra("zhifuhao") != null) {
			et1.setText(getIntent().getStringExtra("zhifuhao"));
		}
		if (getIntent().getStringExtra("yanzhengma") != null) {
			et2.setText(getIntent().getStringExtra("yanzhengma"));
		}
		// 加密支付号和验证码后打开支付页面
		v.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The payment number is checked first, so when both fields are empty only the
				// first toast appears.
				if (et1.getText().toString().trim().equals("")) {
					Toast.makeText(TouBaoFiveActivity.this, "请输入支付号！", Toast.LENGTH_LONG).show();
				} else if (et2.getText().toString().trim().equals("")) {
					Toast.makeText(TouBaoFiveActivity.this, "请输入验证码！", Toast.LENGTH_LONG).show();
				} else {
					// Both values are trimmed and encrypted with the same key before they go into
					// the query string.
					String newPaymentNo = DESEncryptUtil.encrypt(et1.getText().toString().trim(),
							"DES_KEY_PLACEHOLDER");
					String newCheckNo = DESEncryptUtil.encrypt(et2.getText().toString().trim(),
							"DES_KEY_PLACEHOLDER");
					Intent intent = new Intent(TouBaoFiveActivity.this, WebViewActivity_.class);
					// Runs before SERVER_PAYADDRESS is read a few lines below.
					SimpleServlet.setServerAddress();
					intent.putExtra("title", "填写支付信息");
					// The query carries an empty systemSourceCode, with the encrypted paymentNo
					// and checkNo on either side of it.
					intent.putExtra(
							"url",
							SimpleServlet.SERVER_PAYADDRESS + "?consumerID=CONSUMER_ID_PLACEHOLDER&paymentNo="
									+ newPaymentNo + "&systemSourceCode=&checkNo=" + newCheckNo);
					startActivity(intent);
				}
			}
		});
	}

}
