/*
 * Builds and sends asynchronous POST requests for the backend's activity and banner endpoints.
 * Each static method follows the same order: it calls the inherited setServerAddress, joins an
 * inherited base address field with a path, and pairs field names with values in two parallel
 * arrays. It then turns those arrays into request parameters through the inherited getParams,
 * using the Context stored as the callback's user tag. Finally it hands everything to a new xUtils
 * HttpUtils, whose send returns a handler while the result arrives on the callback.
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class ActivityServlet extends SimpleServlet{
	private static final String SUFFIXINTERFACE = "/activity/";
	/**
	 * 活动、资讯列表
	 * @param {activityFilte：筛选内容（暂不用）,type：是否置顶（1置顶，2不置顶），offset：每页数量，limit：偏移量}
	 * @return data:{{activity:{_id：活动id,title：活动标题，content：活动内容，time：添加时间,pic：图片地址}，{information:{_id：活动id,title：活动标题，content：活动内容，time：添加时间}},message:消息},message:返回信息}
	 * @tag 中
	 */
	public static HttpHandler<?> actionList(String type,String offset,String limit,RequestCallBack<String> callback) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"list";
		// The constructor argument is the connection timeout in milliseconds, so these activity
		// requests allow 10000 ms, that is 10 seconds.
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] keys = {"activityFilte","type","offset","limit"};
		// activityFilte is sent without a value
		String[] values = {null,type,offset,limit};
		// The callback's user tag must be a Context or null, because any other object makes this
		// cast throw ClassCastException before anything is sent.
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	
	/**
	 * 获取首页显示的内容
	 * @param null
	 * @return data:{{activity:{_id：活动id,title：活动标题，content：活动内容，time：添加时间,pic：图片地址,live:直播地址，order：排序}，{information:{_id：活动id,title：活动标题，content：活动内容，time：添加时间,pic：图片地址,live:直播地址，order：排序}},message:消息},message:返回信息}
	 * @tag 中
	 */
	public static HttpHandler<?> actionGetVisibleActivity(RequestCallBack<String> callback) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"getVisibleActivity";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] keys = {};
		String[] values = {};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	
	/**
	 * 根据活动id获得活动content——html
	 * @param {activityId：活动id}
	 * @return 返回activityContent字段内容
	 * @tag 中
	 */
	public static HttpHandler<?> actionActivityGetHtmlById(String activityId,RequestCallBack<String> callback) {
		setServerAddress();
		// The literal path is the same as SUFFIXINTERFACE followed by "getHtmlById".
		String URL = SERVER_ADDRESSS+"/activity/getHtmlById";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] keys = {"activityId"};
		String[] values = {activityId};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	/**
	 * 根据bannerId获得banner content——html
	 * @param {bannerId：bannerId}
	 * @tag 中
	 */
	public static HttpHandler<?> actionBannerGetHtmlById(String bannerId,RequestCallBack<String> callback) {
		setServerAddress();
		// Unlike every other method in this class, this one builds its URL on SERVER_WEBADDRESSS
		// rather than SERVER_ADDRESSS.
		String URL = SERVER_WEBADDRESSS+"/banner/getHtmlById";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] keys = {"bannerId"};
		String[] values = {bannerId};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
}
