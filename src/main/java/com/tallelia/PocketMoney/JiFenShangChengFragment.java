/*
 * Hosts the points-market web page inside a fragment, first fetching an access token and appending
 * it as "?access-token=" to SimpleServlet.SERVER_JFMARKET. The inflated view is kept in v and
 * reused across onCreateView calls. Each call shows the loading layout and requests a token again.
 * Both the success and failure callbacks of getMarketToken call showWebView, which configures and
 * loads the page. The shared back arrow MainFragment.iv_left1 moves back through WebView history
 * and is shown only while history exists. A state flag in the client keeps the failure layout
 * visible after an error.
 */
package com.tallelia.PocketMoney;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

public class JiFenShangChengFragment extends BaseFragment{
	
	
	boolean iv_right_flag=true;
	
	@ViewInject(R.id.webView)
	WebView mWebView = null;


	/**
	 * Root view, inflated once and returned on every later onCreateView.
	 */
	private View v;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and injection happen only the first time, so mWebView stays bound to the same
		// view tree.
		if (v==null) {
			v = inflater.inflate(R.layout.fragment_hubanghuzhu, null);
			ViewUtils.inject(this, v);
		}
		// A reused view may still be attached to its previous container; it must be detached
		// before it can be added again.
		ViewGroup vg = (ViewGroup) v.getParent();
		if (vg != null) {
			vg.removeView(v);
		}
		mWebView.setVisibility(View.GONE);
		v.findViewById(R.id.noDataLayout).setVisibility(View.VISIBLE);
		((ImageView) v.findViewById(R.id.iv)).setImageResource(R.drawable.nore);
		v.findViewById(R.id.tv_msg1).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.tv_msg2)).setText("正在加载！");
		// Tapping the failure layout repeats the whole token request and load.
		v.findViewById(R.id.noDataLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMarketToken();
			}
		});
		getMarketToken();
		// The token request is asynchronous, so this clears the history of the previously shown
		// page before the new one loads.
		mWebView.clearHistory();
		// This listener replaces any earlier one on the arrow owned by MainFragment; with no
		// history left, the arrow is hidden instead.
		MainFragment.iv_left1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					MainFragment.iv_left1.setVisibility(View.GONE);
				}								

			}
		});
		return v;
	}

	private void showWebView(String token) {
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
			// A token "t" loads SERVER_JFMARKET + "?access-token=t"; an empty or null token loads
			// the bare address.
			mWebView.loadUrl(SimpleServlet.SERVER_JFMARKET+(token ==null || token.equals("") ? "" : "?access-token="+token));
			System.out.println("积分商城的访问网址--》"+SimpleServlet.SERVER_JFMARKET);
			mWebView.setWebViewClient(new WebViewClient() {
				// 1 while a load error is being shown, reset after 3 seconds
				private int state = 0;
				public boolean shouldOverrideUrlLoading(WebView view,
														String url) {

					view.loadUrl(url);
					return true;
				}



				// The back arrow follows the WebView history after every page. The failure layout
				// is hidden only when no error happened in the last three seconds.
				@Override
				public void onPageFinished(WebView view, String url) {

					if(mWebView.canGoBack())
					{
						MainFragment.iv_left1.setVisibility(View.VISIBLE);
					}else
					{
						MainFragment.iv_left1.setVisibility(View.GONE);
					}
					if(state!= 1){
						mWebView.setVisibility(View.VISIBLE);
						v.findViewById(R.id.noDataLayout).setVisibility(View.GONE);
					}

					handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				}

				// Goes back, then holds state at 1 for 3000 ms, so the onPageFinished calls for
				// the goBack and for the error page leave the retry layout visible. The error page
				// itself loads into the hidden WebView.
				@Override
				public void onReceivedError(WebView view, int errorCode,
											String description, String failingUrl) {
					view.goBack();
					state = 1;

					// The Handler is created on the UI thread where the client callbacks run, so
					// the reset also runs there.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							state = 0;
						}
					}, (long)3000.0);
					((TextView) v.findViewById(R.id.tv_msg2)).setText("点击重试！");
					mWebView.setVisibility(View.GONE);
					v.findViewById(R.id.noDataLayout).setVisibility(View.VISIBLE);

					handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);

					view.loadUrl("file:///android_asset/error/error.html");
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					BaseFragment.PROGRESSMSG = "正在加载页面，请稍等...";
					handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * The token request uses the host Activity as its context. A non-empty result is used as the
	 * token; an empty result or a failed request loads the market without a token.
	 */
	void getMarketToken(){
		httphandler = TokenServlet.getJFAccessCode(new RequestCallBack<String>(getActivity()) {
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
