/*
 * Fixes the xUtils callback's user tag to the constructor's Context, which the servlets cast back
 * to look up the token. Both result handlers do nothing until overridden.
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调：构造时把 Context 存为 userTag（各 Servlet 用它取 Token），
 * onSuccess / onFailure 默认不做任何事。
 */
public class RequestCallBack<T> extends com.lidroid.xutils.http.callback.RequestCallBack<T> {

	public RequestCallBack(Context context) {
		setUserTag(context);
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
