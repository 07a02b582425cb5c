/*
 * Base activity with the same feedback machinery as the fragment base: a handler that opens and
 * closes a full-screen progress dialog, shows a no-network prompt or maps a server code to a
 * prompt, and checkResponse, which turns a raw response into a pass or a posted error. Each
 * instance registers with MyApplication in onCreate and hides the soft keyboard on each resume.
 * NetFailPrompt here classifies a failure from its message text alone. Pressing a key on the
 * progress dialog cancels httphandler and clears MessageBox.b for one second through a timer
 * shared by every instance.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.lidroid.xutils.http.HttpHandler;

import java.util.Timer;
import java.util.TimerTask;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Values match those in BaseFragment, so a code posted to either handler is handled alike.
	 */
	public final static int PROGRESSSTART_HANDLER = 4884;// 进度条开始
	public final static int PROGRESSEND_HANDLER = 4885;// 进度条停止
	public final static int NONETWORK_HANDLER = 4886;// 无网络
	public final static int RESPONSE_HANDLER = 4887;// 请求发生错误
	public final static String KEY_RESPONSE = "key_response";// 返回数据
	/**
	 * Static and mutable: a change made through any instance sets the text of every later progress
	 * dialog.
	 */
	public static String PROGRESSMSG = "正在加载中...";
	/**
	 * Request cancelled by a key press on the progress dialog; subclasses assign it.
	 */
	public HttpHandler<?> httphandler;
	public Dialog progressdialog = null;
	/**
	 * Shared by all instances; the reset task runs on the timer's own thread.
	 */
	private static Timer timer = new Timer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so it runs ahead of any work the superclass does there.
		MyApplication.addActivity(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Empty default; subclasses override it when they pass this as a click listener.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first, before super.onResume.
		CommonUtils.hideSoftKeyboard(this);
		super.onResume();
	}

	/**
	 * Bound at construction to the looper of the creating thread, which for an activity is the
	 * main thread.
	 */
	public Handler handler_qingfeng = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 请求发生错误
			case RESPONSE_HANDLER: {

				// A message lacking this key gives null and is ignored.
				String errormsg = msg.getData().getString(KEY_RESPONSE);
				if (errormsg != null) {
					try {
						promsg(errormsg);
					} catch (Exception e) {
					}

				}
				break;
			}

			// 进度条开始
			case PROGRESSSTART_HANDLER: {

				// No host check is needed here, since the activity itself is the dialog's context.
				progressdialog = new Dialog(BaseFragmentActivity.this,
						R.style.sc_FullScreenprogress);
				LayoutInflater inflater = (LayoutInflater) BaseFragmentActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(
						R.layout.dialog_progress_track, null);
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				TextView tellTv = dialogView
						.findViewById(R.id.tv_promsg);
				tellTv.setText(PROGRESSMSG);
				progressdialog.setCanceledOnTouchOutside(false);
				// Called for each key event, down and up, so a single press cancels the request
				// and schedules the reset twice.
				progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// 按键时取消当前请求，并在1秒内屏蔽提示框
						if (httphandler != null) {
							httphandler.cancel(true);
						}
						MessageBox.b = false;
						// Restored 1000 ms later on the timer thread.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								MessageBox.b = true;
							}
						}, 1000);
						// Leaving the event unconsumed lets the dialog's own key handling, such as
						// back-key cancel, still run.
						return false; // 默认返回 false

					}
				});
				progressdialog.addContentView(dialogView, params);

				try {
					// Exceptions from show are swallowed so the handler keeps running.
					progressdialog.show();
				} catch (Exception e) {
				}

				break;
			}
			// 进度条停止
			case PROGRESSEND_HANDLER: {
				// Skips a dialog that was never created or is already closed.
				if (progressdialog != null && progressdialog.isShowing()) {
					try {
						progressdialog.dismiss();
					} catch (Exception e) {
					}
				}

				break;
			}
			// 无网络
			case NONETWORK_HANDLER: {

				MessageBox.promptDialog("请检查网络是否连接",
						BaseFragmentActivity.this);
				break;
			}
			}
		}
	};

	/**
	 * Exact-match lookup from server code to prompt. Any other non-empty code, for example the
	 * "-998" posted for HTML bodies, shows a generic server error that includes the code. An empty
	 * string shows the generic request-failed prompt.
	 */
	private void promsg(String errormsg) {
		if (errormsg.equals("-111")) {
			MessageBox.promptDialog("用户名或密码错误！",
					BaseFragmentActivity.this);
		} else if (errormsg.equals("-31")) {
			MessageBox.promptDialog("登陆失败！", BaseFragmentActivity.this);
		} else if (errormsg.equals("-37")) {
			MessageBox.promptDialog("手机号码已注册！", BaseFragmentActivity.this);
		} else if (errormsg.equals("-371")) {
			MessageBox.promptDialog("该手机号码不是本系统的用户!",
					BaseFragmentActivity.this);
		} else if (errormsg.equals("-35")) {
			MessageBox.promptDialog("该客户在系统中存在!",
					BaseFragmentActivity.this);
		} else if (errormsg.equals("-39")) {
			MessageBox.promptDialog("短信验证码已过期!", BaseFragmentActivity.this);
		} else if (errormsg.equals("-38")) {
			MessageBox.promptDialog("短信验证码错误!", BaseFragmentActivity.this);
		} else if (errormsg.equals("-110")) {
			MessageBox.promptDialog("今天的工作已添加", BaseFragmentActivity.this);
		} else if (errormsg.equals("-42")) {
			MessageBox.promptDialog("提现金额高于用户余额!",
					BaseFragmentActivity.this);
		} else if (errormsg.equals("-419")) {
			MessageBox.promptDialog("提现密码错误!", BaseFragmentActivity.this);
		}else if (errormsg.equals("-418")) {
			MessageBox.promptDialog("该客户已被开发过~", BaseFragmentActivity.this);
		}else if (errormsg.equals("-420")) {
			MessageBox.promptDialog("请先上班签到后，再开始工作~~", BaseFragmentActivity.this);
		} else if (!errormsg.equals("")) {
			MessageBox.promptDialog("服务器错误！错误编号为：" + errormsg,
					BaseFragmentActivity.this);
		} else {
			MessageBox.promptDialog("请求发生错误！", BaseFragmentActivity.this);
		}
	}

	/**
	 * Works from the message text only. Timeout phrases win first, then "Not Found", then
	 * HttpHostConnectException; "refused" and anything else get the same network-check prompt.
	 * errormsg must be non-null.
	 */
	public void NetFailPrompt(String errormsg) {
		String promststring;
		if (errormsg.contains("Timeout")
				|| errormsg.contains("timed out")) {
			promststring = "请求超时，请稍后重试！";
		} else {
			if (errormsg.contains("Not Found")) {
				promststring = "请求地址错误，请联系客服！";
			} else if (errormsg.contains("HttpHostConnectException")) {
				promststring = "服务器链接异常，请联系客服！";
			} else if (errormsg.contains("refused")) {
				promststring = "请检查网络是否连接！";
			} else {
				promststring = "请检查网络是否连接！";
			}
		}
		MessageBox.promptDialog(promststring, BaseFragmentActivity.this);
	}

	/**
	 * Parses the body as an int, leaving state at 0 when that fails. Then "-999" passes silently;
	 * an empty body, "failure" text or a negative number posts the body and returns false; a body
	 * starting with { or [ passes; text containing "html" posts "-998" and returns false; anything
	 * else passes. For example, "-42" posts "-42", which promsg turns into its fixed prompt.
	 * response must be non-null.
	 */
	public boolean checkResponse(String response) {
		boolean isresponse = true;
		int state = 0;
		try {
			state = Integer.parseInt(response);
		} catch (Exception e) {
		}
		if (response.equals("-999")) {
			// -999 视为正常，不提示

		} else {
			if (response.equals("") || response.contains("failure")
					|| state < 0) {
				Message msg = new Message();
				msg.what = RESPONSE_HANDLER;
				Bundle data = new Bundle();
				data.putString(KEY_RESPONSE, response);
				data.putBoolean("islist", false);
				msg.setData(data);
				handler_qingfeng.sendMessage(msg);
				isresponse = false;
			} else if (response.equals("[]") || response.equals("{}")
					|| response.startsWith("{") || response.startsWith("[")) {

			} else if (response.contains("html")) {
				Message msg = new Message();
				msg.what = RESPONSE_HANDLER;
				Bundle data = new Bundle();
				data.putString(KEY_RESPONSE, "-998");
				data.putBoolean("islist", false);
				msg.setData(data);
				handler_qingfeng.sendMessage(msg);
				isresponse = false;
			}
		}
		return isresponse;
	}

	/**
	 * Same checks without posting anything. An empty body passes here because parsing fails, state
	 * stays 0 and no other test matches.
	 */
	public boolean checkResponseNoDialog(String response) {
		boolean isresponse = true;
		int state = 0;
		try {
			state = Integer.parseInt(response);
		} catch (Exception e) {
		}
		if (response.equals("-999")) {
			// -999 视为正常

		} else {
			if (response.contains("failure") || state < 0) {
				isresponse = false;
			} else if (response.equals("[]") || response.equals("{}")
					|| response.startsWith("{") || response.startsWith("[")) {

			} else if (response.contains("html")) {
				isresponse = false;
			}
		}
		return isresponse;
	}
}
