/*
 * Base fragment that turns network and server outcomes into on-screen feedback. Subclasses post
 * message codes to handler_qingfeng to open or close a full-screen progress dialog, to show a
 * no-network prompt, or to report a failed response. checkResponse inspects a raw response string
 * and, on failure, posts such a message itself, which promsg then maps to a prompt. NetFailPrompt
 * maps an HTTP failure straight to a prompt. A key press on the open progress dialog cancels the
 * request held in httphandler and clears MessageBox.b for one second, using a timer shared by all
 * instances.
 */
package com.tallelia.PocketMoney;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.utils.MessageBox;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;

import java.util.Timer;
import java.util.TimerTask;

public class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Message codes read by handler_qingfeng; the activity base class uses the same four values.
	 */
	public final static int PROGRESSSTART_HANDLER = 4884;// 进度条开始
	public final static int PROGRESSEND_HANDLER = 4885;// 进度条停止
	public final static int NONETWORK_HANDLER = 4886;// 无网络
	public final static int RESPONSE_HANDLER = 4887;// 请求发生错误
	public final static String KEY_RESPONSE = "key_response";// 返回数据
	/**
	 * Static, so a change made by any instance alters the text of every progress dialog opened
	 * afterwards.
	 */
	public static String PROGRESSMSG = "正在加载中...";
	/**
	 * Request that a key press on the progress dialog cancels; subclasses assign it, and nothing
	 * here clears it.
	 */
	public HttpHandler<?> httphandler;
	public Dialog progressdialog = null;
	/**
	 * One timer thread shared by every instance, so its tasks run off the main thread.
	 */
	private static Timer timer = new Timer();
	/**
	 * Created during construction with no explicit looper, so it dispatches on the looper of the
	 * thread that builds the fragment. Exceptions from promsg and from showing or dismissing the
	 * dialog are swallowed, so one bad message does not throw out of handleMessage.
	 */
	public Handler handler_qingfeng = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 请求发生错误
			case RESPONSE_HANDLER: {

				// A message without this key yields null and is ignored.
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
				// Dismissing any earlier dialog first keeps a second start message from leaving an
				// unreachable dialog on screen.
				if (progressdialog != null) {
					progressdialog.dismiss();
				}
				// A detached fragment has no activity to host the dialog, so the start message is
				// then dropped.
				if (BaseFragment.this.getActivity() != null) {
					progressdialog = new Dialog(BaseFragment.this.getActivity(),
							R.style.sc_FullScreenprogress);
					LayoutInflater inflater = (LayoutInflater) BaseFragment.this
							.getActivity().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					View dialogView = inflater.inflate(
							R.layout.dialog_progress_track, null);
					android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					TextView tellTv = dialogView
							.findViewById(R.id.tv_promsg);
					tellTv.setText(PROGRESSMSG);
					progressdialog.setCanceledOnTouchOutside(false);
					// Runs for every key event the dialog receives, down and up alike, so one
					// press cancels the request and schedules the one-second reset twice.
					progressdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							// 按键时取消当前请求，并在1秒内屏蔽提示框
							if (httphandler != null) {
								httphandler.cancel(true);
							}
							MessageBox.b = false;
							// MessageBox.b is restored 1000 ms later on the timer thread.
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									MessageBox.b = true;
								}
							}, 1000);
							// Leaving the event unconsumed lets the dialog's default key handling
							// still run after the cancel.
							return false; // 默认返回 false

						}
					});
					progressdialog.addContentView(dialogView, params);

					try {
						progressdialog.show();
					} catch (Exception e) {
					}
				}

				break;
			}
			// 进度条停止
			case PROGRESSEND_HANDLER: {
				// A dialog that was never created or is already closed is left alone.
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
				if (BaseFragment.this.getActivity() != null) {
					MessageBox.promptDialog("请检查网络是否连接", BaseFragment.this.getActivity());
				}
				break;
			}
			}
		}
	};

	/**
	 * Empty hook; subclasses that register this fragment as a click listener override it.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Maps a server code to a fixed prompt by exact string match. An unlisted non-empty code, such
	 * as the "-998" that checkResponse sends for HTML bodies, falls through to the generic
	 * server-error prompt that shows the code. An empty string gets the general request-failed
	 * prompt.
	 */
	private void promsg(String errormsg) {
		if (errormsg.equals("-111")) {
			MessageBox.promptDialog("用户名或密码错误！", BaseFragment.this.getActivity());
		} else if (errormsg.equals("-31")) {
			MessageBox.promptDialog("登陆失败！", BaseFragment.this.getActivity());
		} else if (errormsg.equals("-37")) {
			MessageBox.promptDialog("手机号码已注册！", BaseFragment.this.getActivity());
		} else if (errormsg.equals("-371")) {
			MessageBox.promptDialog("该手机号码不是本系统的用户!", BaseFragment.this.getActivity());
		} else if (errormsg.equals("-35")) {
			MessageBox.promptDialog("该客户在系统中存在!", BaseFragment.this.getActivity());
		} else if (errormsg.equals("-39")) {
			MessageBox.promptDialog("短信验证码已过期!", BaseFragment.this.getActivity());
		} else if (errormsg.equals("-38")) {
			MessageBox.promptDialog("短信验证码错误!", BaseFragment.this.getActivity());
		} else if (errormsg.equals("-110")) {
			MessageBox.promptDialog("今天的工作已添加", BaseFragment.this.getActivity());
		} else if (errormsg.equals("-42")) {
			MessageBox.promptDialog("提现金额高于用户余额!", BaseFragment.this.getActivity());
		} else if (errormsg.equals("-419")) {
			MessageBox.promptDialog("提现密码错误!", BaseFragment.this.getActivity());
		}else if (errormsg.equals("-418")) {
			MessageBox.promptDialog("该客户已被开发过~", BaseFragment.this.getActivity());
		}else if (errormsg.equals("-420")) {
			MessageBox.promptDialog("请先上班签到后，再开始工作~~", BaseFragment.this.getActivity());
		} else if (!errormsg.equals("")) {
			MessageBox.promptDialog("服务器错误！错误编号为：" + errormsg,
					BaseFragment.this.getActivity());
		} else {
			MessageBox.promptDialog("请求发生错误！", BaseFragment.this.getActivity());
		}
	}

	/**
	 * The checks are ordered. An exception code of 0 or a timeout phrase in msg wins first, so
	 * code 0 with "Not Found" in msg still reports a timeout. Next come 502, then 404 or "Not
	 * Found". Both error and msg must be non-null. The refused branch and the fallback give the
	 * same text.
	 */
	public void NetFailPrompt(HttpException error, String msg) {
		String promststring;
		if (error.getExceptionCode() == 0
				|| msg.contains("Timeout")
				|| msg.contains("timed out")) {
			promststring = "请求超时，请稍后重试！";
		} else if (error.getExceptionCode() == 502) {
			promststring = "服务器正在维护中，请稍后访问！";
		} else if (error.getExceptionCode() == 404
				|| msg.contains("Not Found")) {
			promststring = "请求地址错误，请联系客服！";
		} else {
			if (msg.contains("HttpHostConnectException")) {
				promststring = "服务器链接异常，请联系客服！";
			} else if (msg.contains("refused")) {
				promststring = "请检查网络是否连接！";
			} else {
				promststring = "请检查网络是否连接！";
			}
		}
		MessageBox.promptDialog(promststring, BaseFragment.this.getActivity());

	}

	/**
	 * Returns false and posts a RESPONSE_HANDLER message when the body signals failure.
	 * Non-numeric text leaves state at 0, so only numeric bodies can be negative. For example,
	 * "-38" parses to -38 and is posted as is, "<html>..." is posted as "-998", and "{...}" or
	 * plain text such as "ok" returns true with no message. response must be non-null, since
	 * equals is called on it.
	 */
	public boolean checkResponse(String response) {
		boolean isresponse = true;

		int state = 0;
		try {
			state = Integer.parseInt(response);
		} catch (Exception e) {
		}
		// The one negative code accepted without a prompt.
		if (response.equals("-999")) {
			// -999 视为正常，不提示

		} else {
			// An empty body counts as a failure here, unlike in checkResponseNoDialog.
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
	 * Runs the same tests as checkResponse but posts nothing. An empty body passes, since state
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
