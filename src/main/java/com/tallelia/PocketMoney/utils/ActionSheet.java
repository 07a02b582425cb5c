/*
 * Shows a dialog at the bottom of the screen with a title, one centred text row per list entry,
 * and a cancel button. Each row shows its map's "name" value. Tapping a row closes the dialog and
 * passes the row's "id" and "name" to the listener, while cancel only closes it.
 */
package com.tallelia.PocketMoney.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelia.PocketMoney.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 屏幕底部弹出的选择列表，列表项的键为 "id" 和 "name"。
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(String id, String name);
	}

	public static void showSheet(Context context, String title, final OnActionSheetSelected selected,
			ArrayList<HashMap<String, String>> list) {
		View view = LayoutInflater.from(context).inflate(R.layout.actionsheet, null);
		final Dialog dialog = new Dialog(context, R.style.sc_FullScreenDialog);
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		LinearLayout ll_items = (LinearLayout) view.findViewById(R.id.ll_items);
		// An empty list shows only the title and the cancel button; a map without "id" passes null
		// as the id.
		for (final HashMap<String, String> item : list) {
			TextView tv = new TextView(context);
			tv.setText(item.get("name"));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, StringUtil.dip2px(context, 14), 0, StringUtil.dip2px(context, 14));
			tv.setTextColor(0xFF333333);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes before the listener runs, so it is already gone even if
					// the listener throws.
					dialog.dismiss();
					selected.onClick(item.get("id"), item.get("name"));
				}
			});
			ll_items.addView(tv);
		}
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width and content height combine with bottom gravity so the sheet spans the bottom
		// edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
}
