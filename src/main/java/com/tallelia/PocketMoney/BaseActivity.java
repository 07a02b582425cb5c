/*
 * Base activity shared by the app's screens. It hides the title and soft keyboard, keeps a
 * confirm-before-calling dialog, and blocks rapid repeat taps. handler_qingfeng turns message
 * codes into UI on the main thread: a progress dialog opened by PROGRESSSTART_HANDLER and closed
 * by PROGRESSEND_HANDLER, a network prompt, server error prompts, and a toast. checkResponse feeds
 * RESPONSE_HANDLER with the raw server text, and promsg maps it to a message. Subclasses keep
 * their running request in httphandler so that a key press on the progress dialog can cancel it.
 */
package com.tallelia.PocketMoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallelia.PocketMoney.utils.CommonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Both texts are static, so a value set by any activity is what the next progress dialog or
	 * toast shows.
	 */
	public static String PROGRESSMSG = "正在加载中...";
	public static String TOASTMSG = "正在加载中...";
	public Dialog progressdialog = null;
	public Dialog alertDialog = null;
	public HttpHandler<?> httphandler;
	public static final String KEY_RESPONSE = "key_response";
	/**
	 * Message codes understood by handler_qingfeng.
	 */
	public static final int PROGRESSSTART_HANDLER = 4884;
	public static final int PROGRESSEND_HANDLER = 4885;
	public static final int NONETWORK_HANDLER = 4886;
	public static final int RESPONSE_HANDLER = 4887;
	public static final int SHOW_TOAST = 4888;
	
	//延时窗口
	private static Timer timer = new Timer();
	// 防止快速点击
	private static long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置activity软键盘弹出与不弹出的方式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//这个属性代表在窗口第一次获得焦点时软键盘默认是关闭的
		// This must run before any content view is set, so it comes before super.onCreate and the
		// subclass layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.addActivity(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns false for null, "" and whitespace-only text such as "  ".
	 */
	public boolean isNotNull(String str) {
		if (str != null && !str.trim().equals(""))
			return true;
		else
			return false;
	}

	/**
	 * Needs a non-empty "phone" in the bundle, or it returns without showing anything. A missing
	 * name becomes "未知". The dialog is 80% of MyApplication.screenW wide, so 1080 gives 864. Any
	 * exception while building it shows a number-unavailable prompt instead.
	 */
	public void showCallDialog(Bundle bundle) {

		try {
			alertDialog = new Dialog(BaseActivity.this,
					R.style.sc_FullScreenDialog);
			LayoutInflater inflater = (LayoutInflater) BaseActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = inflater.inflate(R.layout.dialog_phone, null);

			String name = bundle.getString("name");
			String phone = bundle.getString("phone");
			if (phone == null || phone.equals("")) {
				return;
			}
			if (name == null || name.equals("")) {
				name = "未知";
			}

			TextView tellTv = dialogView.findViewById(R.id.tellTv);
			tellTv.setText("是否拨打" + name + "的电话？");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (MyApplication.screenW * 0.8),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			alertDialog.addContentView(dialogView, params);
			alertDialog.show();
			Button rb1 = dialogView.findViewById(R.id.rb1);
			Button rb2 = dialogView.findViewById(R.id.rb2);
			// The number rides on the button tag and is read back in the click to build the tel:
			// URI. ACTION_CALL needs the CALL_PHONE permission, and errors starting the call are
			// swallowed.
			rb1.setTag(phone);
			rb1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						alertDialog.dismiss();
						Intent intent = new Intent(
								Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"
								+ v.getTag().toString()));
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
			rb2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

		}
		catch (Exception e) {
			MessageBox.promptDialog("对不起，电话号码不可用", BaseActivity.this);
		}
	}

	// system消息处理器
	public Handler handler_qingfeng = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESSSTART_HANDLER:
				// Any earlier progress dialog is torn down first, so the field only ever refers to
				// one.
				if (progressdialog != null) {
					progressdialog.dismiss();
					progressdialog.cancel();
					progressdialog = null;
				}
				progressdialog = new Dialog(BaseActivity.this,
						R.style.sc_FullScreenprogress);
				LayoutInflater inflater = (LayoutInflater) BaseActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(
						R.layout.dialog_progress_track, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				TextView tellTv = dialogView
						.findViewById(R.id.tv_promsg);
				tellTv.setText(PROGRESSMSG);
				progressdialog.setCanceledOnTouchOutside(false);
				// Any key on the dialog, back included, cancels the running request. It also
				// clears MessageBox.b, and the shared static timer sets it back to true after 1000
				// ms. Returning false lets the key still act on the dialog.
				progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (httphandler != null)
							httphandler.cancel(true);
						MessageBox.b = false;
						timer.schedule(new TimerTask() {
							public void run() {
								MessageBox.b = true;
							}
						}, 1000);					return false;
					}
				});
				progressdialog.addContentView(dialogView, params);
				// show() can throw when the activity's window is already gone, so failures are
				// ignored.
				try {
					progressdialog.show();
				} catch (Exception e) {
				}
				break;
			case PROGRESSEND_HANDLER:
				if (progressdialog != null && progressdialog.isShowing())
					try {
						progressdialog.dismiss();
					} catch (Exception e) {
					}
				break;
			case NONETWORK_HANDLER:
				MessageBox.promptDialog("请检查网络是否连接", BaseActivity.this);
				break;
			case RESPONSE_HANDLER:
				// The error code stored under KEY_RESPONSE by checkResponse is turned into a
				// prompt by promsg.
				String errormsg = msg.getData().getString(KEY_RESPONSE);
				if (errormsg != null) {
					try {
						promsg(errormsg);
					} catch (Exception e) {
					}
				}
				break;
			case SHOW_TOAST:
				Toast.makeText(BaseActivity.this, TOASTMSG, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		CommonUtils.hideSoftKeyboard(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		CommonUtils.hideSoftKeyboard(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the press that starts a gesture is checked. A down within 500 ms of the last
		// accepted one is consumed, and because the timestamp is static this holds across
		// activities.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (BaseActivity.isFastDoubleClick()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Known negative codes get fixed texts. Any other non-empty code is shown in a generic
	 * server-error text, for example "-998" from checkResponse. Empty text gives a general request
	 * error.
	 */
	private void promsg(String msg) {
		if (msg.equals("-111")) {
			MessageBox.promptDialog("用户名或密码错误！", BaseActivity.this);
		} else if (msg.equals("-31")) {
			MessageBox.promptDialog("登陆失败！", BaseActivity.this);
		}  else if (msg.equals("-37")) {
			MessageBox.promptDialog("手机号码已注册！", BaseActivity.this);
		}  else if (msg.equals("-371")) {
			MessageBox.promptDialog("该手机号码不是本系统的用户!", BaseActivity.this);
		} else if (msg.equals("-35")) {
			MessageBox.promptDialog("该客户在系统中存在!", BaseActivity.this);
		} else if (msg.equals("-39")) {
			MessageBox.promptDialog("短信验证码已过期!", BaseActivity.this);
		} else if (msg.equals("-38")) {
			MessageBox.promptDialog("短信验证码错误!", BaseActivity.this);
		} else if (msg.equals("-110")) {
			MessageBox.promptDialog("今天的工作已添加", BaseActivity.this);
		} else if (msg.equals("-42")) {
			MessageBox.promptDialog("提现金额高于用户余额!", BaseActivity.this);
		} else if (msg.equals("-419")) {
			MessageBox.promptDialog("提现密码错误!", BaseActivity.this);
		} else if (msg.equals("-418")) {
			MessageBox.promptDialog("该客户已被开发过~", BaseActivity.this);
		} else if (msg.equals("-420")) {
			MessageBox.promptDialog("请先上班签到后，再开始工作~~", BaseActivity.this);
		} else if (!msg.equals("")) {
			MessageBox.promptDialog("服务器错误！错误编号为：" + msg, BaseActivity.this);
		} else {
			MessageBox.promptDialog("请求发生错误！", BaseActivity.this);
		}
	}

	public void NetFailPrompt(HttpException error, String msg) {
		String showmsg = "请检查网络是否连接！";
		// The checks are tried in order and the first match wins. Exception code 0 or timeout text
		// wins over 404, so code 0 with "Not Found" still reports a timeout.
		if (error.getExceptionCode() == 0 || msg.contains("Timeout")
				|| msg.contains("timed out")) {
			showmsg = "请求超时，请稍后重试！";
		} else if (error.getExceptionCode() == 404 || msg.contains("Not Found")) {
			showmsg = "请求地址错误，请联系客服！";
		} else if (msg.contains("HttpHostConnectException")) {
			showmsg = "服务器链接异常，请联系客服！";
		} else if (msg.contains("refused")) {
			showmsg = "请检查网络是否连接！";
		}
		MessageBox.promptDialog(showmsg, BaseActivity.this);
	}

	/**
	 * "-999" passes before the negative check, which would otherwise reject it. Text that is
	 * empty, contains "failure" or parses to a negative int posts RESPONSE_HANDLER with the raw
	 * text and returns false; "-38", for example, shows the SMS-code error. JSON-looking text
	 * passes. Text containing "html" posts "-998" instead. Anything else passes. Non-numeric text
	 * leaves resu at 0.
	 */
	public boolean checkResponse(String response) {
		int resu = 0;
		boolean yes = true;
		try {
			resu = Integer.parseInt(response);
		} catch (Exception e) {
		}
		if (response.equals("-999")) {
			return yes;
		} else if (response.equals("") || response.contains("failure")
				|| resu < 0) {
			Message msg = new Message();
			msg.what = BaseActivity.RESPONSE_HANDLER;
			Bundle data = new Bundle();
			data.putString(BaseActivity.KEY_RESPONSE, response);
			data.putBoolean("islist", false);
			msg.setData(data);
			handler_qingfeng.sendMessage(msg);
			yes = false;
		} else if (response.equals("[]") || response.equals("{}")
				|| response.startsWith("{") || response.startsWith("[")) {
			return yes;
		} else if (response.contains("html")) {
			Message msg = new Message();
			msg.what = BaseActivity.RESPONSE_HANDLER;
			Bundle data = new Bundle();
			data.putString(BaseActivity.KEY_RESPONSE, "-998");
			data.putBoolean("islist", false);
			msg.setData(data);
			handler_qingfeng.sendMessage(msg);
			yes = false;
		}
		return yes;
	}

	/**
	 * Same tests as checkResponse but with no prompt. Empty text also passes here: it is not
	 * numeric, so resu stays 0, and no branch matches.
	 */
	public boolean checkResponseNoDialog(String response) {
		int resu = 0;
		boolean yes = true;
		try {
			resu = Integer.parseInt(response);
		} catch (Exception e) {
		}
		if (response.equals("-999")) {
			return yes;
		} else if (response.contains("failure") || resu < 0) {
			yes = false;
		} else if (response.equals("[]") || response.equals("{}")
				|| response.startsWith("{") || response.startsWith("[")) {
			return yes;
		} else if (response.contains("html")) {
			yes = false;
		}
		return yes;
	}

	// 防止快速点击
	public static boolean isFastDoubleClick() {
		// A tap within 0 to 500 ms of the last accepted one is rejected without moving
		// lastClickTime, so the window counts from the last accepted tap. Accepted at 1000 ms, a
		// tap at 1400 is blocked and one at 1600 passes. A negative gap, as when the clock moves
		// back, is accepted.
		boolean flag = false;
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 <= timeD && timeD <= 500) {
			flag = true;
		} else {
			lastClickTime = time;
			flag = false;
		}
		return flag;
	}

}
