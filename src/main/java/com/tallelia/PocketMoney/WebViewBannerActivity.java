/*
 * Loads a banner's HTML content from the server by the id in the intent and renders it in a
 * WebView, showing an empty-state panel when the request or a page load fails. init reads the
 * "title" and "bannerid" extras and starts the request through ActivityServlet, and the callback
 * hands the response body to showWebView. showWebView configures the view, sets the server
 * address, loads the HTML and attaches a WebViewClient that keeps followed links in this view and
 * drives the progress indicator for each page. Back navigation walks WebView history before
 * closing the screen.
 */
package com.tallelia.PocketMoney;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallelia.PocketMoney.servlet.ActivityServlet;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.SimpleServlet;
import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.view.ActionSheetShare;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_webview)
public class WebViewBannerActivity extends BaseActivity {
	@ViewById(R.id.webView) WebView mWebView;
	/**
	 * Replaced in init by the "bannerid" extra, which is null when the intent lacks it.
	 */
	String bannerid = "";
	@ViewById(R.id.noDataLayout) ViewGroup noDataLayout;//无数据
	@ViewById(R.id.iv) ImageView noDataImage;
	@ViewById(R.id.tv_msg1) TextView noDataText1;
	@ViewById(R.id.tv_msg2) TextView noDataText2;
	@ViewById TextView tv_head;
	@ViewById ImageView iv_right;
	String title;
	
	/**
	 * Goes back one page while history exists, which links followed in place add to; otherwise
	 * closes the screen.
	 */
	@Click void iv_left(){
	    if (mWebView.canGoBack()) {
			mWebView.goBack();
		}else {
			finish();
		}
	}

	@Click void iv_right(){
		CommonUtils.hideSoftKeyboard(this);
		ActionSheetShare.showSheet(this,getResources().getString(R.string.share_huodongxiangqing));
	}
	
	
	@AfterViews
	void init(){
		mWebView.setVisibility(View.VISIBLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
	    		WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		noDataImage.setImageResource(R.drawable.nore);
		noDataText1.setVisibility(View.GONE);
		noDataText2.setText("暂无活动内容，尽请期待！");
		title = getIntent().getStringExtra("title");
		bannerid =  getIntent().getStringExtra("bannerid");
		tv_head.setText(title);
		// A missing "title" extra makes this call throw NullPointerException; only this exact
		// title shows the share icon.
		if (title.equals("活动详情")) {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.selector_btn_topshare);
		}
		// callback is initialised at construction, so it exists before init starts the request.
		httphandler =ActivityServlet.actionBannerGetHtmlById(bannerid, callback);
	}
	
	 private RequestCallBack<String> callback =  new RequestCallBack<String>(this) {

			@Override
			public void onStart() {
				handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				// The progress for the request ends here, then the page events from showWebView's
				// client start and end it again.
				showWebView(responseInfo.result);
				mWebView.setVisibility(View.VISIBLE);
				super.onSuccess(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
				// Failure swaps the page view for the empty-state panel prepared in init.
				noDataLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				super.onFailure(error, msg);
			}  
	 };
	 
	 @SuppressLint("SetJavaScriptEnabled")
	public void showWebView(String webcontent){
		 // Any exception in the setup is printed and swallowed; the steps after the failing one
		 // are skipped.
		 try {
				mWebView.requestFocus();
				mWebView.setHorizontalScrollBarEnabled(false);
				mWebView.setVerticalScrollBarEnabled(false);
				mWebView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Consumes the back key only while history exists; returning false leaves
						// it to the activity.
						if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
							mWebView.goBack();
							return true;
						}
						return false;
					}
				});
				noDataLayout.setVisibility(View.GONE);

				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setDefaultTextEncodingName("utf-8");
				mWebView.getSettings().setUseWideViewPort(true);
				mWebView.getSettings().setLoadWithOverviewMode(true);
				mWebView.getSettings().setDomStorageEnabled(true);
				mWebView.getSettings().setDatabaseEnabled(true);

				mWebView.getSettings().setBuiltInZoomControls(true);
				mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				mWebView.getSettings().setUseWideViewPort(true);
				mWebView.getSettings().setLoadWithOverviewMode(true);
				mWebView.getSettings().setSavePassword(true);
				mWebView.getSettings().setSaveFormData(true);
				mWebView.getSettings().setJavaScriptEnabled(true);
				// Initial zoom is 25 percent; wide viewport and overview mode let wide pages fit
				// the screen width.
				mWebView.setInitialScale(25);
				mWebView.getSettings().setGeolocationEnabled(true);
				mWebView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
				
				//先设置服务地址
				SimpleServlet.setServerAddress();
				
				mWebView.requestFocus();
				mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	        	mWebView.loadDataWithBaseURL(null, webcontent, "text/html", "UTF-8", null);
	        	
	        	mWebView.setWebViewClient(new WebViewClient() {
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);// 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器
						System.out.println("网页请求网址-》"+url);
						return true;
					}
					
					// Ends the progress indicator when a page finishes; without @Override it is
					// still called, since the signature matches WebViewClient's.
					public void onPageFinished(WebView view, String url) {
						handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
					};
					
					// A failed page load, including a followed link, ends the progress indicator
					// and swaps the page view for the empty-state panel.
					public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {  
						handler_qingfeng.sendEmptyMessage(PROGRESSEND_HANDLER);
						noDataLayout.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.GONE);	        			
	                }
                    
            		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            			super.onPageStarted(view, url, favicon);
            			// PROGRESSMSG is set before the start message is sent, so the new text is
            			// in place when the handler shows progress.
            			PROGRESSMSG = "正在加载页面，请稍等...";
            			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
					}
				});
	        	
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
    
}
