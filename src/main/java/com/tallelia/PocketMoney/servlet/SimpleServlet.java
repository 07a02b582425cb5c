/*
 * Keeps the server base addresses in static fields and turns request arguments into POST body
 * parameters. Both public getParams overloads gather name/value pairs into an insertion-ordered
 * map, one from parallel arrays and one by reflecting over a bean's fields. The private overload
 * then adds the saved token and copies the map into RequestParams.
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.tallelia.PocketMoney.MyApplication;
import com.tallelia.PocketMoney.MyApplication_;
import com.tallelia.PocketMoney.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 所有 Servlet 的基类：服务器地址和 POST 参数。
 */
public class SimpleServlet {

	// 接口地址
	public static String SERVER_ADDRESSS;
	// 网页、图片地址
	public static String SERVER_WEBADDRESSS;
	// 积分商城地址
	public static String SERVER_JFMARKET;
	// 支付页面地址
	public static String SERVER_PAYADDRESS;

	/**
	 * 从字符串资源 server_address 设置服务器地址
	 */
	public static void setServerAddress() {
		// All four addresses are rebuilt from one string resource, so changing server_address
		// moves every endpoint together.
		String address = MyApplication_.getInstance().getString(R.string.server_address);
		SERVER_ADDRESSS = address;
		SERVER_WEBADDRESSS = address;
		SERVER_JFMARKET = address + "/jfmarket";
		SERVER_PAYADDRESS = address + "/pay";
	}

	/**
	 * 按位置配对的参数名和值（数组可为 null，值为 null 的不发送），再加上 token
	 */
	public static RequestParams getParams(Context ctx, String url, String[] names, String[] values) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (names != null && values != null) {
			// Pairs are matched by position and stop at the shorter array: names {"a","b"} with
			// values {"1"} send only a=1.
			for (int i = 0; i < names.length && i < values.length; i++) {
				if (values[i] != null)
					map.put(names[i], values[i]);
			}
		}
		return getParams(ctx, map);
	}

	/**
	 * bean 中不为 null 的简单类型字段（含父类字段），再加上 token
	 */
	public static RequestParams getParams(Context ctx, String url, Object bean) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		// Fields are collected from the bean's class upward, and the containsKey check lets a
		// subclass field shadow a same-named superclass field.
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
						|| map.containsKey(field.getName()))
					continue;
				Class<?> type = field.getType();
				// Only primitives, String, Number subclasses, Boolean and Character are sent;
				// nested objects and collections are skipped.
				if (!(type.isPrimitive() || type == String.class
						|| Number.class.isAssignableFrom(type) || type == Boolean.class
						|| type == Character.class))
					continue;
				try {
					field.setAccessible(true);
					Object value = field.get(bean);
					if (value != null)
						map.put(field.getName(), String.valueOf(value));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return getParams(ctx, map);
	}

	private static RequestParams getParams(Context ctx, Map<String, String> map) {
		String token = MyApplication.getdata(ctx, "Token");
		// A "token" parameter supplied by the caller is kept as is; the saved token is added only
		// when it is non-empty.
		if (!map.containsKey("token") && token != null && token.length() > 0)
			map.put("token", token);
		RequestParams params = new RequestParams();
		for (Map.Entry<String, String> entry : map.entrySet())
			params.addBodyParameter(entry.getKey(), entry.getValue());
		return params;
	}
}
