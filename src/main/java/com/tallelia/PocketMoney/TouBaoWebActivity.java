/*
 * Shows the HTML passed in the "web" intent extra in a WebView with JavaScript enabled, under a
 * fixed header title. No request is made here, and both the left header icon and the cancel button
 * close the screen.
 */
package com.tallelia.PocketMoney;

import android.webkit.WebView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_toubaoweb)
public class TouBaoWebActivity extends BaseActivity{
	@ViewById WebView webView;
	@ViewById TextView tv_head;
     
	@AfterViews
	void init(){
		tv_head.setText("特别预定");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadDataWithBaseURL("about:blank", getIntent().getStringExtra("web"), "text/html", "utf-8", null);
	}

	
	@Click
	void iv_left(){
		finish();
	}
	
	/**
	 * 关闭
	 */
	@Click
	void btn_cancel(){
		finish();
	}
}
