/*
 * Settings screen for the notification time window and on/off switch, cache clearing and logout.
 * AndroidAnnotations injects the views and app before init runs; init shows the stored window and
 * switch state, then asks the server for the current push settings. A successful reply overwrites
 * the stored window and switch state and refreshes both controls. Flipping the switch or
 * confirming a new window in the time dialog sends the switch state and the window as HH:mm:00
 * strings through UserServlet.actionSetPush. Both callbacks start the progress indicator in
 * onStart and stop it on success or failure through handler_qingfeng.
 */
package com.tallelia.PocketMoney;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.tallelia.PocketMoney.broadcast.ZuJiBroadcast;
import com.tallelia.PocketMoney.servlet.RequestCallBack;
import com.tallelia.PocketMoney.servlet.UserServlet;
import com.tallelia.PocketMoney.utils.DataCleanManager;
import com.tallelia.PocketMoney.utils.JsonUtils;
import com.tallelia.PocketMoney.utils.MessageBox;
import com.tallelia.PocketMoney.utils.StringUtil;
import com.tallelia.PocketMoney.view.SlipButton;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.qingfengweb.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shezhi)
public class SheZhiActivity extends BaseActivity {

	@App
	MyApplication app;
	@ViewById
	SlipButton slipButton;
	@ViewById
	TextView tv_head;
	@ViewById
	TextView tv_time;

	@AfterViews
	void init() {
		// The stored window is shown only when present; otherwise the label keeps its layout text.
		if (!StringUtil.isNullOrEmpty(MyApplication.getdata(this, "time"))) {
			tv_time.setText(MyApplication.getdata(this, "time"));
		}
		tv_head.setText("设置");
		slipButton.setImageResource(R.drawable.geren, R.drawable.back,
				R.drawable.yuan);
		slipButton.updateSwitchState(app.getTimeState(this));
		slipButton.setOnSwitchListener(new SlipButton.OnSwitchListener() {
			@Override
			public void onSwitched(final boolean isSwitchOn) {
				app.setTimeState(isSwitchOn);

				callbackSettingInfo.setUserTag(this);
				// Defaults cover the whole day; for "08:30-22:00" the split gives "08:30:00" and
				// "22:00:00", while text without "-" sets the start from the whole text and leaves
				// the end at "23:59:00".
				String starttime = "00:00:00";
				String endtime = "23:59:00";
				try {
					starttime = tv_time.getText().toString().split("-")[0]
							+ ":00";
					endtime = tv_time.getText().toString().split("-")[1]
							+ ":00";
				} catch (Exception e) {
				}
				callbackSetting.setUserTag(SheZhiActivity.this);
				// The switch is sent as 1 for on and 0 for off.
				httphandler = UserServlet.actionSetPush(isSwitchOn ? 1 : 0,
						starttime, endtime, callbackSetting);
			}
		});

		callbackSettingInfo.setUserTag(this);
		// The server's current settings are requested once, after the views are bound.
		httphandler = UserServlet.actionGetPush(callbackSettingInfo);
	}

	/**
	 * Used for every save; on success it only stops the progress indicator, and on failure it also
	 * shows the network error prompt.
	 */
	public RequestCallBack<String> callbackSetting = new RequestCallBack<String>(
			this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	public RequestCallBack<String> callbackSettingInfo = new RequestCallBack<String>(
			this) {

		@Override
		public void onStart() {
			handler_qingfeng.sendEmptyMessage(PROGRESSSTART_HANDLER);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			PushBean bean = JsonUtils.jsonObject(PushBean.class,
					responseInfo.result);
			// The reply counts only if all three fields are non-empty; otherwise nothing changes
			// except stopping the progress indicator.
			if (bean != null && !StringUtils.isNullOrEmpty(bean.getIspush())
					&& !StringUtils.isNullOrEmpty(bean.getPushDateBegin())
					&& !StringUtils.isNullOrEmpty(bean.getPushDateEnd())) {
				// Single quotes are stripped and the first five characters kept, so "'08:30:00'"
				// becomes "08:30".
				String starttime = bean.getPushDateBegin().replace("'", "")
						.substring(0, 5);
				String endtime = bean.getPushDateEnd().replace("'", "")
						.substring(0, 5);
				app.setTimeData(starttime + "-" + endtime);
				// Only the exact string "1" turns the switch on; any other value turns it off.
				app.setTimeState(bean.getIspush().equals("1"));
				// The label is refreshed from the stored "time" value rather than from the reply
				// directly.
				if (!StringUtil.isNullOrEmpty(MyApplication.getdata(
						SheZhiActivity.this, "time"))) {
					tv_time.setText(MyApplication.getdata(SheZhiActivity.this,
							"time"));
				}
				slipButton.updateSwitchState(app
						.getTimeState(SheZhiActivity.this));
			}

			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			handler_qingfeng
					.sendEmptyMessage(PROGRESSEND_HANDLER);
			NetFailPrompt(error, msg);
		}
	};

	/**
	 * Holder for the push settings reply, filled by JsonUtils.jsonObject.
	 */
	public class PushBean {
		private String ispush;
		private String pushDateBegin;
		private String pushDateEnd;

		public String getIspush() {
			return ispush;
		}

		public void setIspush(String ispush) {
			this.ispush = ispush;
		}

		public String getPushDateBegin() {
			return pushDateBegin;
		}

		public void setPushDateBegin(String pushDateBegin) {
			this.pushDateBegin = pushDateBegin;
		}

		public String getPushDateEnd() {
			return pushDateEnd;
		}

		public void setPushDateEnd(String pushDateEnd) {
			this.pushDateEnd = pushDateEnd;
		}

	}

	@Click
	void rela_tongzhishijian() {
		TimePicKDialog().show();
	}

	@Click
	void rela_qingli() {
		MessageBox.promptDialog("确定清除所有缓存吗？", this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((Dialog) v.getTag()).dismiss();
						handler_qingfeng
								.sendEmptyMessage(PROGRESSSTART_HANDLER);
						// Clearing runs on a background thread; the progress indicator is stopped
						// through handler_qingfeng once cleanApplicationData returns.
						new Thread(new Runnable() {
							@Override
							public void run() {
								DataCleanManager.cleanApplicationData(
										SheZhiActivity.this,
										MyApplication.rootPath);
								handler_qingfeng
										.sendEmptyMessage(PROGRESSEND_HANDLER);
							}
						}).start();
					}
				});
	}

	@Touch(R.id.btn_exit)
	void btn_exit_effect(View v, MotionEvent event) {
		// The button is dimmed while pressed and restored on release or cancel. The logout prompt
		// opens on release.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getBackground().setAlpha(100);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			MessageBox.promptTwoDialog("取消", "确认退出", this, "确定要退出吗？",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((Dialog) v.getTag()).dismiss();
							// The broadcast is limited to this app's package and is sent before
							// the login screen opens and the activities are cleared.
							sendBroadcast(new Intent(ZuJiBroadcast.STOP_JIBU).setPackage(getPackageName()));
							Intent intent = new Intent(SheZhiActivity.this,
									LoginActivity_.class);
							startActivity(intent);
							SheZhiActivity.this.finish();
							MyApplication.clearActivity();
						}
					});
			v.getBackground().setAlpha(255);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.getBackground().setAlpha(255);
		}
	}

	@Click
	void iv_left() {
		this.finish();
	}

	public AlertDialog TimePicKDialog() {
		// Builds a dialog with start and end pickers; the labels, not the pickers, are read when
		// the user confirms.
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.layout_date, null);
		final TimePicker timePicker_start = dateTimeLayout
				.findViewById(R.id.timepicker_start);
		final TimePicker timePicker_end = dateTimeLayout
				.findViewById(R.id.timepicker_end);
		final TextView tv_start = dateTimeLayout
				.findViewById(R.id.tv_start);
		final TextView tv_end = dateTimeLayout
				.findViewById(R.id.tv_end);
		// Defaults used when no window is stored; "24:00" is only a label, since the end picker is
		// not set to match it.
		tv_start.setText("00:00");
		tv_end.setText("24:00");
		timePicker_start.setIs24HourView(true);
		timePicker_end.setIs24HourView(true);
		if (!StringUtil.isNullOrEmpty(MyApplication.getdata(this, "time"))) {
			String[] times = MyApplication.getdata(this, "time").split("-");
			int currentHour_start = 0;
			// Each hour and minute is parsed on its own, and any part that fails stays 0;
			// "08:30-22:00" gives start 8:30 and end 22:0.
			try {
				currentHour_start = Integer.parseInt(times[0].split(":")[0]);
			} catch (Exception e) {
			}
			int currentMinute_start = 0;
			try {
				currentMinute_start = Integer.parseInt(times[0].split(":")[1]);
			} catch (Exception e) {
			}
			int currentHour_end = 0;
			try {
				currentHour_end = Integer.parseInt(times[1].split(":")[0]);
			} catch (Exception e) {
			}
			int currentMinute_end = 0;
			try {
				currentMinute_end = Integer.parseInt(times[1].split(":")[1]);
			} catch (Exception e) {
			}
			timePicker_start.setCurrentHour(currentHour_start);
			timePicker_start.setCurrentMinute(currentMinute_start);
			timePicker_end.setCurrentHour(currentHour_end);
			timePicker_end.setCurrentMinute(currentMinute_end);
			// Values below 10 get a leading zero, so 8 and 0 show as "08:00".
			tv_start.setText((currentHour_start < 10 ? "0" + currentHour_start
					: currentHour_start)
					+ ":"
					+ (currentMinute_start < 10 ? "0" + currentMinute_start
							: currentMinute_start));
			tv_end.setText((currentHour_end < 10 ? "0" + currentHour_end
					: currentHour_end)
					+ ":"
					+ (currentMinute_end < 10 ? "0" + currentMinute_end
							: currentMinute_end));
		}

		// Keeps each label in step with its picker in the same zero-padded format.
		timePicker_start
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						tv_start.setText((hourOfDay < 10 ? ("0" + hourOfDay)
								: hourOfDay)
								+ ":"
								+ (minute < 10 ? ("0" + minute) : minute));
					}
				});
		timePicker_end
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					public void onTimeChanged(TimePicker view, int hourOfDay,
							int minute) {
						tv_end.setText((hourOfDay < 10 ? ("0" + hourOfDay)
								: hourOfDay)
								+ ":"
								+ (minute < 10 ? ("0" + minute) : minute));
					}
				});
		return new AlertDialog.Builder(this).setTitle("设置消息通知时间")
				.setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// With colons and spaces removed both times are four digits, so string
						// order matches time order, for example "0830" < "2200"; an equal or
						// earlier start is rejected with a toast.
						String starttime = tv_start.getText().toString()
								.replace(":", "").replace(" ", "");
						String endtime = tv_end.getText().toString()
								.replace(":", "").replace(" ", "");
						// 比较时间
						if (starttime.compareTo(endtime) >= 0) {
							// 提示时间错误
							Toast.makeText(SheZhiActivity.this, "起始时间必须小于结束时间！",
									Toast.LENGTH_LONG).show();
						} else {
							tv_time.setText(tv_start.getText().toString()
									+ "-" + tv_end.getText().toString());
							// The new window is stored first, then sent with the current switch
							// state.
							app.setTimeData(tv_time.getText().toString());
							callbackSettingInfo.setUserTag(this);
							try {
								starttime = tv_time.getText().toString().split("-")[0]
										+ ":00";
								endtime = tv_time.getText().toString().split("-")[1]
										+ ":00";
							} catch (Exception e) {
							}
							callbackSetting.setUserTag(SheZhiActivity.this);
							httphandler = UserServlet.actionSetPush(
									app.getTimeState(SheZhiActivity.this) ? 1 : 0,
									starttime, endtime, callbackSetting);
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog; nothing is stored or sent.
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
}
