/*
 * Shows a web page whose title and url come from the launching Intent. Before loading, it requests
 * an access token and appends it as an "access-token" query parameter, but only when the url's
 * host matches the market server. init fills the header, shows the failure layout and calls
 * getMarketToken; both the success and failure callbacks of that request end in showWebView, which
 * configures the WebView and loads the url. The WebViewClient switches between the WebView and the
 * failure layout and drives the progress indicator through handler_qingfeng. The left arrow and
 * the back key move back through WebView history before the Activity closes.
 */
package com.tallelia.PocketMoney;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.servlet.TokenServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.view.ActionSheetShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class JFWebViewActivity extends BaseActivity {

	@ViewById(R.id.webView)
	WebView mWebView;
	@ViewById
	TextView tv_head;
	@ViewById
	ImageView iv_right;
	/**
	 * Steps back within the page history first, and closes the Activity only when no earlier page
	 * remains.
	 */
	@Click
	void iv_left() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Click
	void iv_right() {
		CommonUtils.hideSoftKeyboard(this);
		ActionSheetShare.showSheet(this, getResources().getString(R.string.share_huodongxiangqing));
	}

	String title, url;
	/**
	 * The failure layout is visible from the start, with its first message hidden; only a load
	 * that finishes without an error hides it again.
	 */
	@AfterViews
	void init() {
		noDataImage.setImageResource(R.drawable.nore);
		noDataText1.setVisibility(View.GONE);
		noDataText2.setText("加载失败！");
		noDataLayout.setVisibility(View.VISIBLE);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		tv_head.setText(title);
		getMarketToken();
	}

	@ViewById(R.id.noDataLayout) ViewGroup noDataLayout;
	@ViewById(R.id.tv_msg1) TextView noDataText1;
	@ViewById(R.id.tv_msg2) TextView noDataText2;
	@ViewById(R.id.iv) ImageView noDataImage;
	/**
	 * Tapping the failure layout reloads the current page; if the reload fails, onReceivedError
	 * puts the layout back.
	 */
	@Click void noDataLayout(){
		noDataLayout.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.reload();
	}
	/**
	 * Called once per token response with either the fetched token or an empty string.
	 */
	private void showWebView(String token) {
		try {
			// 重写WebView的键盘监听，使后退键可用
			mWebView.requestFocus();
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);

			// Returning false when there is no history lets the back key fall through to the
			// Activity, which closes it.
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
			// Runs before isMarketUrl, in the next statement, reads SimpleServlet.SERVER_JFMARKET.
			SimpleServlet.setServerAddress();
			// Empty or null token, or a non-market host, loads url unchanged. Otherwise url
			// "…/p?a=1" with token "t" becomes "…/p?a=1&access-token=t", and "…/p" becomes
			// "…/p?access-token=t".
			mWebView.loadUrl(url+(token ==null || token.equals("") || !isMarketUrl(url) ? "" : (url.contains("?") ? "&" : "?")+"access-token="+token));
			System.out.println("网页请求网址-》"+url);
			mWebView.setWebViewClient(new WebViewClient() {
				// true from a failed load until the next page starts, so the failure layout stays up
				private boolean failed = false;
				// Every link is loaded in this same WebView, so navigation and back handling stay
				// inside this screen.
				public boolean shouldOverrideUrlLoading(WebView view,
														String url) {

					view.loadUrl(url);
					return true;
				}

				// A load that reported an error keeps the failure layout on screen; the progress
				// indicator ends in both cases.
				@Override
				public void onPageFinished(WebView view, String url) {
					if (!failed) {
						noDataLayout.setVisibility(View.GONE);
						mWebView.setVisibility(View.VISIBLE);
					}


					handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
											String description, String failingUrl) {
					failed = true;
					handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
					noDataLayout.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				}

				// Each new page start clears the error flag, so a successful reload can hide the
				// failure layout again.
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					failed = false;
					JFWebViewActivity.PROGRESSMSG = "正在加载页面，请稍等...";
					handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private static boolean isMarketUrl(String target) {
		if (target == null) {
			return false;
		}
		String host = Uri.parse(target).getHost();
		String marketHost = Uri.parse(String.valueOf(SimpleServlet.SERVER_JFMARKET)).getHost();
		return host != null && host.equalsIgnoreCase(marketHost);
	}

	/**
	 * A non-empty result is passed on as the token. A null or empty result, or a failed request,
	 * loads the url without a token.
	 */
	void getMarketToken(){
		httphandler = TokenServlet.getJFAccessCode(new RequestCallBack<String>(this) {
			@Override
			public void onStart() {
				super.onStart();
				handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				if (responseInfo.result != null) {
					String access_token = responseInfo.result;
					// Only a mask is logged, never the token itself.
					System.out.println("获取的安全码是--》" + (access_token.length() > 0 ? "***" : ""));
					if (access_token != null && access_token.length() > 0) {
						showWebView(access_token);
						handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
						return;
					}
				}
				showWebView("");
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				showWebView("");
			}
		});
	}
}
