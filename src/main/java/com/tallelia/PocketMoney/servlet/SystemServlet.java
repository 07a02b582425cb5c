/*
 * Posts the notification requests under the server's /system/ path: the unread count, the list
 * filtered by status, and marking one notification read. Each call refreshes the address and POSTs
 * its arguments plus the saved token, with a 10000 ms timeout.
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 系统消息请求。
 */
public class SystemServlet extends SimpleServlet {
	private static final String SUFFIXINTERFACE = "/system/";

	/**
	 * 未读消息数
	 * @return 数字（文本）
	 */
	public static HttpHandler<?> actionUserNotificationCount(RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "userNotificationCount";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key = {};
		String[] value = {};
		// The user tag must be a Context, as RequestCallBack's constructor sets it, or this cast
		// throws ClassCastException.
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}

	/**
	 * 消息列表
	 * @param {status：消息状态（""全部，1未读，2已读）}
	 * @return [{notificationid, title, content, createTime, status}]
	 */
	public static HttpHandler<?> actionGetNotification(String status, RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "getNotification";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key = {"status"};
		// An empty status is sent as status="", while a null status is dropped from the body by
		// getParams.
		String[] value = {status};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}

	/**
	 * 标记消息已读
	 * @param {notificationId：消息id}
	 */
	public static HttpHandler<?> actionReadNotification(String notificationId, RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "readNotification";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key = {"notificationId"};
		// A null notificationId is left out of the body rather than sent empty.
		String[] value = {notificationId};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}
}
