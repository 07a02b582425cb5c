/*
 * Posts the access-code and token requests under the server's /token/ path. getAccessCode and
 * getToken each have one overload that takes a timeout and one that uses 10000 ms. getToken sends
 * an access code such as the one getAccessCode answers with. Every request also carries any token
 * already saved.
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 安全码和 Token 请求。
 */
public class TokenServlet extends SimpleServlet {
	private static final String SUFFIXINTERFACE = "/token/";

	/**
	 * 获取安全码
	 * @return 安全码（文本）
	 */
	public static HttpHandler<?> getAccessCode(int timeout, RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "getAccessCode";
		// The caller's timeout replaces the fixed 10000 ms used by the other servlets.
		HttpUtils httpUtils = new HttpUtils(timeout);
		String[] key = {};
		String[] value = {};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}

	/**
	 * Same request, with the default 10000 ms timeout.
	 */
	public static HttpHandler<?> getAccessCode(RequestCallBack<String> callBack) {
		return getAccessCode(10000, callBack);
	}

	/**
	 * 用安全码换取 Token
	 * @param {accessCode：安全码}
	 * @return {success, token}
	 */
	public static HttpHandler<?> getToken(int timeout, String accessCode, RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "getToken";
		HttpUtils httpUtils = new HttpUtils(timeout);
		String[] key = {"accessCode"};
		String[] value = {accessCode};
		// getParams also adds any token already saved under "Token", so a request for a new token
		// carries the old one when one exists.
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}

	public static HttpHandler<?> getToken(String accessCode, RequestCallBack<String> callBack) {
		return getToken(10000, accessCode, callBack);
	}

	/**
	 * 获取积分商城的访问令牌
	 * @return 令牌（文本），没有时为空
	 */
	public static HttpHandler<?> getJFAccessCode(RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "getJFAccessCode";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key = {};
		String[] value = {};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}
}
