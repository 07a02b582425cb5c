/*
 * Sends insurance-related asynchronous POST requests for quick and full reports, customer search,
 * policy and claim checks, application lists, status and area lookups. Most calls take an
 * arbitrary object, serialize it with Gson, and post it as a single "json" field. actionT1004 also
 * adds the user id held in MyApplication. Like the other request classes, each method calls
 * setServerAddress first and needs a Context as the callback's user tag. These requests use a
 * longer 30000 ms connection timeout.
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.tallelia.PocketMoney.MyApplication;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class InsureServlet extends SimpleServlet{
	private static final String SUFFIXINTERFACE = "/qudao/";
	
	/**
	 * 快速拓展
	 * @param object
	 */
	public static HttpHandler<?> actionT1001(Object object,RequestCallBack<String> callback) {
		setServerAddress();
		String url=SERVER_ADDRESSS+SUFFIXINTERFACE+ "t1001";
		// 30000 ms gives a 30 second connection timeout, three times the 10 seconds used by the
		// contact and activity requests.
		HttpUtils httpUtils = new HttpUtils(30000);
		String[] keys={"json"};
		// Gson serializes the whole object into one string, and a null object becomes the
		// four-character text "null" rather than an empty field.
		String[] values={new Gson().toJson(object)};
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams((Context)callback.getUserTag(),url,keys,values), callback);
	}
	
	/**
	 * 快速报案检索
	 * @param object
	 */
	public static HttpHandler<?> actionSearchCustomer(Object object,RequestCallBack<String> callback) {
		setServerAddress();
		// This path sits on the server root, outside the "/qudao/" prefix.
		String url=SERVER_ADDRESSS+ "/searchCustomer";
		HttpUtils httpUtils = new HttpUtils(30000);
		String[] keys={"json"};
		String[] values={new Gson().toJson(object)};
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams((Context)callback.getUserTag(),url,keys,values), callback);
	}
	
	/**
	 * 快速报案提交
	 * @param object
	 */
	public static HttpHandler<?> actionT1002(Object object,RequestCallBack<String> callback) {
		setServerAddress();
		String url=SERVER_ADDRESSS+SUFFIXINTERFACE+ "t1002";
		HttpUtils httpUtils = new HttpUtils(30000);
		String[] keys={"json"};
		String[] values={new Gson().toJson(object)};
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams((Context)callback.getUserTag(),url,keys,values), callback);
	}
	
	/**
	 * 完整报案检索
	 * @param object
	 */
	public static HttpHandler<?> actionT1003(Object object,RequestCallBack<String> callback) {
		setServerAddress();
		String url=SERVER_ADDRESSS+ SUFFIXINTERFACE + "t1003";
		HttpUtils httpUtils = new HttpUtils(30000);
		String[] keys={"json"};
		String[] values={new Gson().toJson(object)};
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams((Context)callback.getUserTag(),url,keys,values), callback);
	}
	
	/**
	 * 完整报案提交
	 * @param object
	 */
	public static HttpHandler<?> actionT1004(Object object,RequestCallBack<String> callback) {
		setServerAddress();
		String url=SERVER_ADDRESSS+SUFFIXINTERFACE + "t1004";
		HttpUtils httpUtils = new HttpUtils(30000);
		String[] keys={"json","userId"};
		// MyApplication.userid is read when the method runs, so the id sent is whatever that
		// static field holds at that moment.
		String[] values={new Gson().toJson(object),MyApplication.userid};
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams((Context)callback.getUserTag(),url,keys,values), callback);
	}
	
	/**
	 * 保单查询
	 * @param null
	 */
	public static HttpHandler<?> actionPolicySearch(RequestCallBack<String> callback) {
		setServerAddress();
		String url=SERVER_ADDRESSS+SUFFIXINTERFACE + "check";
		HttpUtils httpUtils = new HttpUtils(30000);
		String[] keys={};
		String[] values={};
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams((Context)callback.getUserTag(),url,keys,values), callback);
	}
	
	/**
	 * 理赔清单
	 * @param null
	 */
	public static HttpHandler<?> actionClaimEnquiry(RequestCallBack<String> callback) {
		setServerAddress();
		// This builds the same empty POST to the "check" endpoint as actionPolicySearch; only the
		// callback differs.
		String url=SERVER_ADDRESSS+SUFFIXINTERFACE + "check";
		HttpUtils httpUtils = new HttpUtils(30000);
		String[] keys={};
		String[] values={};
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams((Context)callback.getUserTag(),url,keys,values), callback);
	}
	
	/**
	 * 一键拓展
	 * @param null
	 */
	public static HttpHandler<?> actionOneKeyReport(RequestCallBack<String> callback) {
		setServerAddress();
		// This is again the same "check" request, with no fields, as the two methods above.
		String url=SERVER_ADDRESSS+SUFFIXINTERFACE + "check";
		HttpUtils httpUtils = new HttpUtils(30000);
		String[] keys={};
		String[] values={};
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams((Context)callback.getUserTag(),url,keys,values), callback);
	}
	
	/**
	 * 拓展清单
	 * @param {offset, limit}
	 * @return status:申请状态（1成功、2失败、3待验车）
	 */
	public static HttpHandler<?> actionApplicationlist(int offset,int limit,RequestCallBack<String> callBack) {
		setServerAddress();
		// The list lives under "/quiry/"; offset and limit are sent as decimal strings, so 0 and
		// 15 become "0" and "15".
		String URL =SERVER_ADDRESSS+ "/quiry/applicationlist";
		HttpUtils httpUtils = new HttpUtils(30000);	
		String[] keys = {"offset","limit"};
		String[] values = {offset+"",limit+""};
		return httpUtils.send(HttpRequest.HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}
	
	/**
	 * 现状查看
	 * @param id
	 */
	public static HttpHandler<?> actionStatus(String id,RequestCallBack<String> callback) {
		setServerAddress();
		String url=SERVER_ADDRESSS+ "/quiry/status";
		HttpUtils httpUtils = new HttpUtils(30000);
		// The id argument is sent under the key "chanceId".
		String[] keys={"chanceId"};
		String[] values={id};
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams((Context)callback.getUserTag(),url,keys,values), callback);
	}
		
	/**
	 * 查询地区
	 * @param comCode
	 */
	public static HttpHandler<?> actionCheckArea(String comCode,RequestCallBack<String> callback) {
		setServerAddress();
		// This path sits on the server root; comCode is sent unchanged.
		String url=SERVER_ADDRESSS+ "/checkArea";
		HttpUtils httpUtils = new HttpUtils(30000);
		String[] keys={"comCode"};
		String[] values={comCode};
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, getParams((Context)callback.getUserTag(),url,keys,values), callback);
	}
}
