/*
 * Requests a member's points balance and paged points records from the "/member/" endpoints
 * through asynchronous POSTs. Each method calls setServerAddress first and builds parallel key and
 * value arrays for getParams, using the callback's Context user tag. The list calls always send
 * the starting id as "0".
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class PocketMoneyServlet extends SimpleServlet{
	private static final String SUFFIXINTERFACE = "/member/";
	/**
	 * 取得用户积分
	 * @param null
	 * @return points:“积分”
	 */
	public static HttpHandler<?> actionGetPoint(RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"getPoint";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key={};
		String[] value={};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value),callBack);
	}
	
	/**
	 * 积分列表
	 * @param {offset：每页数量,type:积分类型（0赠送，1交易，2提现，3拿取佣金,4邀请用户注册获得积分,5用户点击邀请转发链接并注册获得积分,6赠送1点用户能量,7,举报生效积分}
	 * @tag 中
	 */
	public static HttpHandler<?> actionPoints(String offset,int type,RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"getPointList";
		// This list request gets a 20000 ms connection timeout, while the other two calls here use
		// 10000 ms.
		HttpUtils httpUtils = new HttpUtils(20000);
		String[] key={"startid","offset","type"};
		// startid is fixed to "0", so only offset and type vary between calls. An int type of 2 is
		// sent as "2".
		String[] value={"0",offset,type+""};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value),callBack);
	}
	
	/**
	 * 显示用户所有积分消费，交易，提现
	 * @param {offset：每页数量}
	 * @return datalist[
	 * {_id：积分id，time：交易时间，userId：用户id，getuserId：赠送id，getNewMobile：交易时接受用户id，type：积分类型（0赠送，1交易，2提现，3.拿取佣金,4.邀请用户注册获得积分.5.用户点击邀请转发链接并注册获得积分，6赠送1点用户能量),points：获得积分，money：金额，title：标题，content：内容}],{startId，
	 * operation（操作，获得，支付）}
	 * }
	 * @tag 中
	 */
	public static HttpHandler<?> actionGetPointConsumesList(String offset,RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"getPointConsumesList";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key={"startid","offset"};
		// As in actionPoints, startid is the constant "0", and offset is passed through as the
		// caller's string.
		String[] value={"0",offset};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value),callBack);
	}
}
