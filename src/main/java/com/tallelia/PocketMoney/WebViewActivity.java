/*
 * Loads the page named by the "url" intent extra into a WebView and shows the "title" extra in the
 * header. Every link the page follows also opens in the same WebView. The start and end of each
 * page load are sent to the shared handler_qingfeng as start and end messages. A load error sends
 * the end message as well, hides the WebView and shows the no-data layout. The back button steps
 * through the WebView history before it closes the activity.
 */
package com.tallelia.PocketMoney;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 显示 "url" 指定的网页，标题为 "title"。
 */
@EActivity(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
	@ViewById(R.id.webView) WebView mWebView;
	@ViewById(R.id.noDataLayout) ViewGroup noDataLayout;//无数据
	@ViewById(R.id.iv) ImageView noDataImage;
	@ViewById(R.id.tv_msg1) TextView noDataText1;
	@ViewById(R.id.tv_msg2) TextView noDataText2;
	@ViewById TextView tv_head;

	// 网页有历史时先后退，否则关闭
	@Click void iv_left(){
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	void init(){
		noDataImage.setImageResource(R.drawable.nore);
		noDataText1.setVisibility(View.GONE);
		// Only the second no-data text line is used; it holds the load-failure message.
		noDataText2.setText("加载失败！");
		tv_head.setText(getIntent().getStringExtra("title"));

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps navigation in this WebView, so a
				// link is not handed to another app.
				view.loadUrl(url);// 新链接仍在当前WebView中打开
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// PROGRESSMSG is assigned before the message is sent, so it already holds this
				// text when handler_qingfeng handles PROGRESSSTART_HANDLER.
				PROGRESSMSG = "正在加载页面，请稍等...";
				handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The end message is sent here too, so the progress started in onPageStarted is
				// closed even when a load fails.
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				noDataLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
