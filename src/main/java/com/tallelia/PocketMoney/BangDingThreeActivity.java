/*
 * Runs the last step of changing the bound phone: a single button that sends the user either back
 * to login or on to the profile screen. The choice rests on isLogin, which starts true and is set
 * false only when callback receives a successful login reply carrying a member. That reply also
 * stores the expiry time and user id on MyApplication and saves the member to the database. Before
 * either screen opens, open activities are cleared through MyApplication.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tallelia.PocketMoney.bean.LoginInfo;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.javascript.Json;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_bangdingthree)
public class BangDingThreeActivity extends BaseActivity {
	@App
	MyApplication app;
	@ViewById
	Button btn_register;
	@ViewById
	ImageButton iv_left;
	@ViewById
	TextView tv_head;
	
	
	@AfterViews
	void init() {
		tv_head.setText("更换绑定");
		iv_left.setVisibility(View.VISIBLE);
		// Marks this activity as the callback's owner before any request can use it.
		callback.setUserTag(this);
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Touch(R.id.btn_register)
	void btn_register_effect(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getBackground().setAlpha(100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getBackground().setAlpha(255);
			CommonUtils.hideSoftKeyboard(this);
			
			// Without a recorded login, every activity is cleared and the login screen opened;
			// otherwise the stack is cleared back to the main activity and the profile screen
			// opened.
			if(isLogin){
				MyApplication.clearallOutLogoin();
				Intent i=new Intent(this, LoginActivity_.class);
				startActivity(i);
				finish();
			}else{
				MyApplication.clearallOutMainActivity();
				Intent i=new Intent(this, GeRenZiLiaoActivity_.class);
				startActivity(i);
				finish();
			}
		}
	}

	/**
	 * Read when the button is released, so it reflects only replies that arrived before then.
	 */
	private boolean isLogin=true;
	public RequestCallBack<String> callback = new RequestCallBack<String>(this) {

		@Override
		public void onStart() {
			super.onStart();
			handler_qingfeng
					.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
			LoginInfo loginInfo = null;
			// Parse errors are swallowed and leave loginInfo null, which skips the whole update
			// just as an unsuccessful reply does.
			try {
				loginInfo = (LoginInfo) Json.fromJson(responseInfo.result, LoginInfo.class);
			} catch (Exception e) {
			}

			if (loginInfo != null) {
				if (loginInfo.isSuccess()) {
					if (loginInfo.getMember() != null) {
						MyApplication.expiredTime = loginInfo.getExpiredTime();
						MyApplication.userid = loginInfo.getMember().getUserid();
						try {
							MyApplication.db.saveOrUpdate(loginInfo.getMember());
						} catch (DbException e) {
							e.printStackTrace();
						}
						// Set after the member write, whether that write succeeded or failed and
						// was logged.
						isLogin=false;	
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed request leaves isLogin unchanged, so the button still leads to login.
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
			super.onFailure(error, msg);
			System.out.println(msg);
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}
	};
	
}
