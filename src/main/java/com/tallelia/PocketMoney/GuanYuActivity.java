/*
 * Shows the "About" page: after the views are bound it sets the header text, the back icon closes
 * the activity, one item opens the dialer and another opens the website in a viewer.
 */
package com.tallelia.PocketMoney;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于页面
 */
@EActivity(R.layout.activity_guanyu)
public class GuanYuActivity extends BaseActivity {

	@ViewById
	TextView tv_head;

	@Click
	void iv_left() {
		finish();
	}

	@Click
	void guanyu_tv_phone() {

		// ACTION_DIAL only fills in the number; the user places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Click
	void guanyu_tv_web() {
		Uri uri = Uri.parse("http://www.insurer.example");
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	@AfterViews
	void init() {
		tv_head.setText("关于");

	}
}
