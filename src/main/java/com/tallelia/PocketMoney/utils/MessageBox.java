/*
 * Builds the app's modal dialogs from layout resources: one- and two-button prompts, two
 * text-input prompts and a date picker. Each inflates its layout into a full-screen-styled Dialog
 * and fills the title, message and buttons. It puts the Dialog in button tags so a shared listener
 * such as DISMISS can close it. The static flag b suppresses promptDialog only.
 */
package com.tallelia.PocketMoney.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.tallelia.PocketMoney.R;

/**
 * 提示框。按钮的监听器收到的 View 的 tag 是对话框（promptTwoEditTextDialog 的确定按钮除外，它的 tag 是输入框）。
 */
public class MessageBox {

	// 为 false 时 promptDialog 不显示（进度框按键后屏蔽 1 秒）
	public static boolean b = true;

	public interface OnActionSheetSelected {
		void onClick(String name);
	}

	/**
	 * This works only when the clicked view's tag is the Dialog; promptTwoEditTextDialog's ok
	 * button carries an EditText, so DISMISS must not be used there.
	 */
	private static final View.OnClickListener DISMISS = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((Dialog) v.getTag()).dismiss();
		}
	};

	private static Dialog createDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.sc_FullScreenDialog);
		dialog.setContentView(view);
		return dialog;
	}

	private static void show(Dialog dialog) {
		// Any failure to show, such as a window token that is no longer valid, is printed and
		// ignored, so the caller gets neither a dialog nor an exception.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void setTitle(View view, String title) {
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		// A null title hides the title row; an empty string keeps the row but shows nothing.
		if (title == null)
			tv_title.setVisibility(View.GONE);
		else
			tv_title.setText(title);
	}

	public static void promptDialog(String msg, Context context) {
		promptDialog(msg, context, DISMISS);
	}

	/**
	 * 只有一个“确定”按钮的提示框
	 */
	public static void promptDialog(String msg, Context context, View.OnClickListener listener) {
		// Returns silently when b is false or there is no Context, so nothing is inflated.
		if (!b || context == null)
			return;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		Dialog dialog = createDialog(context, view);
		setTitle(view, null);
		((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
		view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
		View ok = view.findViewById(R.id.btn_ok);
		// The tag is what DISMISS and callers' listeners read to reach this dialog.
		ok.setTag(dialog);
		ok.setOnClickListener(listener);
		show(dialog);
	}

	public static void promptTwoDialog(String cancel, String ok, Context context, String msg,
			View.OnClickListener listener) {
		promptTwoDialog(cancel, ok, context, null, msg, listener);
	}

	/**
	 * 两个按钮的提示框：左边按钮关闭，右边按钮执行 listener
	 */
	public static void promptTwoDialog(String cancel, String ok, Context context, String title, String msg,
			View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
		Dialog dialog = createDialog(context, view);
		setTitle(view, title);
		((TextView) view.findViewById(R.id.tv_msg)).setText(msg);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_cancel.setText(cancel);
		btn_cancel.setTag(dialog);
		btn_cancel.setOnClickListener(DISMISS);
		TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		btn_ok.setText(ok);
		btn_ok.setTag(dialog);
		btn_ok.setOnClickListener(listener);
		show(dialog);
	}

	/**
	 * 带输入框的提示框，确定按钮的 tag 是输入框
	 */
	public static Dialog promptTwoEditTextDialog(String cancel, String ok, Context context, String title,
			String text, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
		Dialog dialog = createDialog(context, view);
		setTitle(view, title);
		EditText et = (EditText) view.findViewById(R.id.et_text);
		et.setText(text);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		btn_cancel.setText(cancel);
		btn_cancel.setTag(dialog);
		btn_cancel.setOnClickListener(DISMISS);
		TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
		btn_ok.setText(ok);
		// Here the tag is the EditText, so the listener can read the input but cannot reach the
		// dialog through the tag; the returned Dialog is how the caller closes it.
		btn_ok.setTag(et);
		btn_ok.setOnClickListener(listener);
		show(dialog);
		return dialog;
	}

	/**
	 * 输入车架号后六位的验证框，返回输入框
	 */
	public static EditText promptChejiaohaoDialog(Context context, View.OnClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
		Dialog dialog = createDialog(context, view);
		setTitle(view, "请输入车架号后六位进行验证");
		View btn_cancel = view.findViewById(R.id.btn_cancel);
		btn_cancel.setTag(dialog);
		btn_cancel.setOnClickListener(DISMISS);
		View btn_ok = view.findViewById(R.id.btn_ok);
		btn_ok.setTag(dialog);
		btn_ok.setOnClickListener(listener);
		show(dialog);
		// The caller keeps this EditText to read the input when its listener, whose tag is the
		// dialog, runs.
		return (EditText) view.findViewById(R.id.et_text);
	}

	/**
	 * 选择日期：取消按钮执行 cancel，确定按钮把 yyyy-MM-dd 交给 selected 并关闭
	 */
	public static void promptDateGroupDialog(int type, Context context, String title,
			View.OnClickListener cancel, final OnActionSheetSelected selected) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_date, null);
		final Dialog dialog = createDialog(context, view);
		setTitle(view, title);
		final DatePicker datepicker = (DatePicker) view.findViewById(R.id.datepicker);
		View btn_cancel = view.findViewById(R.id.btn_cancel);
		btn_cancel.setTag(dialog);
		// Cancel runs the caller's listener without dismissing anything itself; that listener gets
		// the dialog from the tag and must close it.
		btn_cancel.setOnClickListener(cancel);
		View btn_ok = view.findViewById(R.id.btn_ok);
		btn_ok.setTag(dialog);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// DatePicker months are 0-based, so month index 2 is written as "03", and %02d
				// zero-pads single-digit months and days.
				selected.onClick(String.format("%04d-%02d-%02d", datepicker.getYear(),
						datepicker.getMonth() + 1, datepicker.getDayOfMonth()));
			}
		});
		show(dialog);
	}
}
