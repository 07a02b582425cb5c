/*
 * Collects a new phone number, checks its format locally and asks the server to validate it. A
 * successful reply opens BangDingOne1Activity_ with the trimmed number as the mobileNumber extra.
 * A refused reply shows the server's message, and an unparseable one a parse-error prompt.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.RegisterBean;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.tallelia.PocketMoney.view.ClearEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bangdingtwo)
public class BangDingTwoActivity extends BaseActivity {
	@App
	MyApplication app;
	@ViewById
	ClearEditText et_phone;
	@ViewById
	Button btn_register;
	@ViewById
	ImageButton iv_left;
	@ViewById
	TextView tv_head;
	private boolean isExist;
	@AfterViews
	void init() {
		tv_head.setText("更换绑定");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Gives the same pressed feedback as the other steps, and ACTION_CANCEL also restores full
	 * alpha so dragging off the button does not leave it dimmed.
	 */
	@Touch(R.id.btn_register)
	void btn_register_effect(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getBackground().setAlpha(100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getBackground().setAlpha(255);
			CommonUtils.hideSoftKeyboard(this);
			if (validate()) {
				registercallback.setUserTag(this);
				// The number is trimmed before sending, so surrounding spaces neither fail the
				// format check nor reach the server.
				httphandler = UserServlet.actionValidateMobileNumber(et_phone.getText()
						.toString().trim(), registercallback);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.getBackground().setAlpha(255);
		}
	}
	/**
	 * Leaves the format rule to StringUtil.isCellphone on the trimmed text and shows a toast when
	 * it fails.
	 */
	public boolean validate() {
		boolean valid = true;
		if (!StringUtil.isCellphone(et_phone.getText().toString().trim())) {
			valid = false;

			Toast.makeText(this, "手机号码格式错误！", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
	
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
			RegisterBean bean = JsonUtils.jsonObject(RegisterBean.class,responseInfo.result);
			if (bean != null) {
				if (bean.isSuccess()) {
				Intent i=new Intent(BangDingTwoActivity.this,	BangDingOne1Activity_.class);		
				// The field is read again at reply time rather than reusing the value that was
				// sent, so an edit made while the request was running is what gets passed on.
				i.putExtra("mobileNumber", et_phone.getText().toString().trim());
				startActivity(i);
				} else {
					MessageBox.promptDialog(
							bean.getMessage(),
							BangDingTwoActivity.this);
				}
			} else {
				MessageBox.promptDialog("解析错误", BangDingTwoActivity.this);
			}
			// Progress ends after any dialog or navigation, on every success path.
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			System.out.println(msg);
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
			// Ending progress before the network prompt keeps the indicator from staying on after
			// a failure.
			NetFailPrompt(error, msg);
		}
	};
}
