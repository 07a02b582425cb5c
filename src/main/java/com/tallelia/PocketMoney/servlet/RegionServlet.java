/*
 * Posts province, city and district lookups to the server's /region/ path. Each method refreshes
 * the server address, builds the URL, and POSTs its named arguments plus the saved token through
 * SimpleServlet.getParams. The response goes to the callback, whose user tag must be a Context.
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 省、市、区请求。
 */
public class RegionServlet extends SimpleServlet {
	private static final String SUFFIXINTERFACE = "/region/";

	/**
	 * 省列表
	 * @return [{province, provinceCode, provinceAbbr}]
	 */
	public static HttpHandler<?> actionGetSheng(RequestCallBack<String> callBack) {
		// This must run before the URL is built, because SERVER_ADDRESSS is filled only by
		// setServerAddress.
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "getSheng";
		// The same 10000 ms timeout is used for every region request.
		HttpUtils httpUtils = new HttpUtils(10000);
		// Empty name and value arrays mean the body carries at most the token.
		String[] key = {};
		String[] value = {};
		// The user tag is cast to Context; a callback built with RequestCallBack's constructor
		// meets this, and any other tag throws ClassCastException.
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}

	/**
	 * 市列表
	 * @param {provinceCode：省代码}
	 * @return [{city, cityCode, provinceAbbr}]
	 */
	public static HttpHandler<?> actionGetShi(String provinceCode, RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "getShi";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key = {"provinceCode"};
		String[] value = {provinceCode};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}

	/**
	 * 区列表
	 * @param {code：省代码（flag "0"，直辖市）或市代码（flag "1"）, flag}
	 * @return [{region, regionCode, provinceAbbr}]
	 */
	public static HttpHandler<?> actionGetQu(String code, String flag, RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "getQu";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key = {"code", "flag"};
		String[] value = {code, flag};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}

	/**
	 * 按名称搜索区
	 * @param {provinceCode：省代码（""不限）, cityCode：市代码（""不限）, regionName：区名}
	 * @return [{province, city, region, regionCode, provinceAbbr}]
	 */
	public static HttpHandler<?> actionGetQuByRegionName(String provinceCode, String cityCode, String regionName, RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS + SUFFIXINTERFACE + "getQuByRegionName";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] key = {"provinceCode", "cityCode", "regionName"};
		// An empty provinceCode or cityCode is still sent as an empty value, while a null argument
		// is left out of the body by getParams.
		String[] value = {provinceCode, cityCode, regionName};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, key, value), callBack);
	}
}
