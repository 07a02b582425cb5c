/*
 * Shows a bundled HTML rules page from the app's assets under a fixed header. init calls
 * showWebView, which starts the asset load, and then hides the WebView behind the failure layout.
 * Loading finishes asynchronously, so onPageFinished later shows the WebView and hides that
 * layout. On a load error the client loads a bundled error page in its place, and that page's own
 * finish reveals the WebView. The left arrow and the back key move back through history before the
 * Activity closes.
 */
package com.tallelia.PocketMoney;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_jifenshangcheng)
public class JiFenShangChengActivity extends BaseActivity {


	@ViewById
	TextView tv_head;
	/**
	 * Closes the Activity only when the WebView has no earlier page to return to.
	 */
	@Click
	void iv_left() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@ViewById(R.id.webView)
	WebView mWebView = null;

	@AfterViews void init(){
		tv_head.setText("积分规则");
		showWebView();
		// showWebView returns before the page has loaded, so this hiding happens before
		// onPageFinished shows the WebView again.
		mWebView.setVisibility(View.GONE);
		((ImageView) findViewById(R.id.iv)).setImageResource(R.drawable.nore);
		findViewById(R.id.noDataLayout).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv)).setImageResource(R.drawable.nore);
		findViewById(R.id.tv_msg1).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_msg2)).setText("加载失败！");
	}
	private void showWebView() {
		try {
			// 重写WebView的键盘监听，使后退键可用
			mWebView.requestFocus();
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);

			mWebView.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& mWebView.canGoBack()) {

						mWebView.goBack();
						return true;
					}
					return false;
				}
			});
			WebSettings settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");

			settings.setUseWideViewPort(true);// 将图片调整到适合WebView的大小
			settings.setLoadWithOverviewMode(true); // 自适应屏幕
			mWebView.setWebViewClient(new WebViewClient() {
				// Links open inside this WebView, which keeps them in its back history.
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {

					view.loadUrl(url);
					return true;
				}

				@Override
				public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {

					handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
					mWebView.setVisibility(View.VISIBLE);
					findViewById(R.id.noDataLayout).setVisibility(View.GONE);

				}

				// Loading the error page starts a new page cycle, so its onPageFinished makes the
				// WebView visible with the error page shown.
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
					view.loadUrl("file:///android_asset/error/error.html");
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					JiFenShangChengActivity.PROGRESSMSG = "正在加载页面，请稍等...";
					handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);

				}

			});
			// The client is set before this load, so the callbacks for the first page reach it.
			mWebView.loadUrl("file:///android_asset/home/IntegralRule.html");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
