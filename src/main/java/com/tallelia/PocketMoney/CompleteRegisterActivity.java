/*
 * Lets a user who arrived from a third-party sign-in finish creating an account by entering a
 * phone number and password, then logs them in with that third-party identity. The uid_ and
 * platform_ extras read in init travel with the registration request and are sent again in the
 * login request that the registration callback starts on success. The login callback replaces the
 * stored LoginInfo, saves the member, sets MyApplication's static user id and expiry, and opens
 * MainActivity. A progress indicator is started by each request's onStart and ended by whichever
 * callback finishes the chain.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.bean.LoginInfo;
import com.tallelia.PocketMoney.bean.UserBean;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.tallelia.PocketMoney.view.ClearEditText;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.javascript.Json;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_completeregister)
public class CompleteRegisterActivity extends BaseActivity {
	
	@ViewById
	TextView tv_head;
	@ViewById
	ImageButton iv_left;
	
	@ViewById
	Button btn_register;
	
	@ViewById
	ClearEditText et_name;
	@ViewById
	ClearEditText et_phone;
	
	/**
	 * When true, validate rejects the number with the "already bound" toast even if its format is
	 * valid.
	 */
	private boolean isExist;
	
	@App
	MyApplication app;
	
	/**
	 * Filled from the launching intent in init; they become the account's open id and type, and
	 * the pair is reused as the login request's arguments.
	 */
	private String uid_="",platform_="";

	@AfterViews
	void init() {
		uid_=getIntent().getStringExtra("uid_");
		platform_=getIntent().getStringExtra("platform_");
		
		tv_head.setText("用户完善信息");
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The press dims the button background to alpha 100 and release restores 255; validation and
	 * submission run only on ACTION_UP.
	 */
	@Touch(R.id.btn_register)
	void btn_register_effect(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			v.getBackground().setAlpha(100);
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getBackground().setAlpha(255);

			CommonUtils.hideSoftKeyboard(this);
			if (validate()) {
				// The phone number fills the user name, mobile and phone fields, and the text of
				// et_name is sent as the password; avatar, email and name go as empty strings.
				UserBean userbean = new UserBean();
				try {
					userbean.setUserName(et_phone.getText().toString());
					userbean.setAvatar("");
					userbean.setEmail("");
					userbean.setMobileNumber(et_phone.getText().toString());
					userbean.setName("");
					userbean.setPassword(et_name.getText().toString());
					userbean.setOpenId(uid_);
					userbean.setPhoneNumber(et_phone.getText().toString());
					userbean.setType(platform_);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The callback receives this activity as its user tag before every request.
				threeRegisteredCallBack.setUserTag(this);
				httphandler = UserServlet.actionThreeRegistered(userbean,
						threeRegisteredCallBack);
			}
		}
	}

	/**
	 * Checks run in order and only the first failing check shows a toast, so true means phone
	 * format, isExist and password all passed; the password check uses the untrimmed text, so
	 * whitespace alone passes.
	 */
	public boolean validate() {
		if (!StringUtil.isCellphone(et_phone.getText().toString().trim()))
			Toast.makeText(this, "手机号码格式错误！", Toast.LENGTH_SHORT).show();
		else if (isExist)
			Toast.makeText(this, "该手机号已绑定！", Toast.LENGTH_SHORT).show();
		else if (et_name.getText().toString().equals(""))
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
		else
			return true;
		return false;
	}

	
	/**
	 * Registration callback: a successful response chains straight into the third-party login
	 * instead of ending the progress indicator.
	 */
	RequestCallBack<String> threeRegisteredCallBack = new RequestCallBack<String>(
			this) {
		@Override
		public void onStart() {
			super.onStart();
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			JSONObject json = null;
			try {
				json = new JSONObject(responseInfo.result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (json != null) {
				if (json.optBoolean("success")) {
					threeLoginCallBack.setUserTag(CompleteRegisterActivity.this);
					httphandler=UserServlet.actionThreeLogin(platform_, uid_,threeLoginCallBack);
					// Returning here skips the PROGRESSEND_HANDLER message below, so the indicator
					// stays up until the login callback ends it.
					return;
				} else
					MessageBox.promptDialog(new Json().decode(json
							.optString("message")),CompleteRegisterActivity.this);
			} else // 提示信息：json 解析错误
				MessageBox.promptDialog("服务器响应失败！",CompleteRegisterActivity.this);

			// Reached on a server-reported failure or an unparsable body, after the prompt dialog
			// is shown.
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}
	};
	
	/**
	 * Login callback: parses the response into LoginInfo and, on code "1", persists the session
	 * and moves to MainActivity.
	 */
	RequestCallBack<String> threeLoginCallBack = new RequestCallBack<String>(
			this) {
		@Override
		public void onStart() {
			super.onStart();
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			LoginInfo loginInfo = null;
			try {
				loginInfo = (LoginInfo) Json.fromJson(responseInfo.result,
						LoginInfo.class);
			} catch (Exception e) {

			}

			// Sent before the result is examined, so the indicator closes for every outcome,
			// including a parse failure.
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);

			if (loginInfo != null) {
				if (loginInfo.isSuccess()) {
					// Only code "1" is acted on; a response with success true and any other code
					// ends here with no prompt.
					if (loginInfo.getCode().equals("1")) // 成功
					{
						try {
							// Clearing every LoginInfo row first leaves exactly the new one after
							// saveOrUpdate.
							MyApplication.db.deleteAll(LoginInfo.class);
						} catch (DbException e) {
							e.printStackTrace();
						}

						try {
							MyApplication.db.saveOrUpdate(loginInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						// These statics are what other screens query by; CuXiaoHuoDongFragment
						// filters its cache on MyApplication.userid.
						MyApplication.userid = loginInfo.getMember().getUserid();
						MyApplication.expiredTime = loginInfo.getExpiredTime();
						try {
							MyApplication.db.saveOrUpdate(loginInfo.getMember());
						} catch (DbException e) {
							e.printStackTrace();
						}

						app.setdata();
						Intent i = new Intent(CompleteRegisterActivity.this, MainActivity.class);
						startActivity(i);
						MyApplication.clearallOutMainActivity();
					}
				} else
					MessageBox.promptDialog(new Json().decode(loginInfo.getMessage()),CompleteRegisterActivity.this);
			} else {
				MessageBox.promptDialog("解析错误",CompleteRegisterActivity.this);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
		}
	};
}
