/*
 * Builds one id/name map per TARGETS row, shows the maps in an ActionSheet, and on a pick posts
 * shareText to that platform through the social share SDK, then toasts the outcome. The id is a
 * SHARE_MEDIA constant's name, which valueOf turns back into the constant. ResultInfo holds a
 * success flag and a nested ReturnValue that exposes shareId.
 */
package com.tallelia.PocketMoney.view;

import android.app.Activity;
import android.widget.Toast;

import com.tallelia.PocketMoney.utils.ActionSheet;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 屏幕底部弹出的分享列表（微信、朋友圈、QQ、QQ空间、短信），选中后通过友盟分享文字。
 */
public class ActionSheetShare {

	/**
	 * Row order here is the order of the sheet's rows; the first column must stay a SHARE_MEDIA
	 * name, or valueOf in onClick throws.
	 */
	private static final String[][] TARGETS = { { SHARE_MEDIA.WEIXIN.name(), "微信" },
			{ SHARE_MEDIA.WEIXIN_CIRCLE.name(), "朋友圈" }, { SHARE_MEDIA.QQ.name(), "QQ" },
			{ SHARE_MEDIA.QZONE.name(), "QQ空间" }, { SHARE_MEDIA.SMS.name(), "短信" } };

	public static void showSheet(final Activity activity, final String shareText) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (String[] target : TARGETS) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("id", target[0]);
			item.put("name", target[1]);
			list.add(item);
		}
		ActionSheet.showSheet(activity, "分享到", new ActionSheet.OnActionSheetSelected() {
			@Override
			public void onClick(String id, String name) {
				// The controller is fetched on each pick, and its share content is set to
				// shareText before posting.
				UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
				mController.setShareContent(shareText);
				mController.postShare(activity, SHARE_MEDIA.valueOf(id), new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode) {
						// Only code 200 counts as success.
						Toast.makeText(activity, eCode == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}, list);
	}

	/**
	 * 服务器 /share/addShare 的返回：{"success":..,"returnValue":{"shareId":..}}
	 */
	public static class ResultInfo {
		public boolean success;
		private ReturnValue returnValue;

		public ReturnValue getReturnValue() {
			return returnValue;
		}

		public static class ReturnValue {
			private String shareId;

			public String getShareId() {
				return shareId;
			}
		}
	}
}
