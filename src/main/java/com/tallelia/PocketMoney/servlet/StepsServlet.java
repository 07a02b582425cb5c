/*
 * Posts the step-counting requests under the server's /steps/ path: counting parameters, recent
 * steps, upload of a count, and the friends' ranking. Each method refreshes the server address,
 * builds the URL and POSTs through SimpleServlet.getParams. The saved token therefore goes with
 * every request, and the response reaches the given callback.
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 计步请求。
 */
public class StepsServlet extends SimpleServlet {
	private static final String SUFFIXINTERFACE = "/steps/";

	/**
	 * 计步参数
	 * @return {maxPoint, minPoint, step}
	 */
	public static HttpHandler<?> actionStrpsParameter(RequestCallBack<String> callBack) {
		// This must come first, because the URL below is built from SERVER_ADDRESSS, which only
		// setServerAddress fills.
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "parameter";
		HttpUtils httpUtils = new HttpUtils(10000);
		// Empty arrays mean the body holds at most the saved token.
		String[] key = {};
		String[] value = {};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}

	/**
	 * 最近几天的步数
	 * @return [{points, steps, calories, userId, startTime, endTime}]
	 */
	public static HttpHandler<?> actionNowSteps(RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "nowSteps";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key = {};
		String[] value = {};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}

	/**
	 * 上传步数
	 * @param {startTime：开始时间, endTime：结束时间（yyyy-MM-dd HH:mm:ss）, steps：步数}
	 * @return {success, message}
	 */
	public static HttpHandler<?> actionAdd(String startTime, String endTime, String steps, RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "add";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key = {"startTime", "endTime", "steps"};
		// Values pair with names by position, and a null argument, such as steps, is left out of
		// the body rather than sent empty.
		String[] value = {startTime, endTime, steps};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}

	/**
	 * 好友步数排行
	 * @return {count, totalCount, offset, limit, data:[{rownum, userid, avatar, steps, username, name, nickName}]}
	 */
	public static HttpHandler<?> actionMemberSteps(RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "memberSteps";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key = {};
		String[] value = {};
		// The callback's user tag must be a Context, as RequestCallBack's constructor sets it, or
		// this cast throws ClassCastException.
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}
}
