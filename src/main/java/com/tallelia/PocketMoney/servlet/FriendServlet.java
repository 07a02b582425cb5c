/*
 * Wraps the backend's contact endpoints as static methods that each fire one asynchronous POST.
 * The requests cover contacts, friend applications, groups, tags, invitations, lead lists and
 * member search. Every method first calls the inherited setServerAddress and then builds its URL
 * from SERVER_ADDRESSS, mostly under the "/contact/" prefix. Most methods pack their arguments
 * into parallel key and value arrays. actionTags and actionRemark instead pass a caller-supplied
 * object to a different getParams overload. Each call depends on the callback carrying a Context
 * as its user tag, and results come back only through that callback, never as a return value.
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class FriendServlet extends SimpleServlet {
	private static final String SUFFIXINTERFACE = "/contact/";

	/**
	 * 检查手机号
	 * @param {mobiles：手机号}
	 * @tag 前
	 */
	public static HttpHandler<?> actionCheck(String mobiles,RequestCallBack<String> callback) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"check";
		// A new HttpUtils is created on each call with a 10000 ms connection timeout, so no client
		// state is shared between these requests.
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] keys = {"mobiles"};
		String[] values = {mobiles};
		// The cast requires the callback's user tag to be a Context or null, and any other type
		// throws ClassCastException here.
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}

	/**
	 * 添加联系人申请
	 * @param {name, mobile, group, remark}
	 * @tag 前
	 */
	public static HttpHandler<?> actionApply(String name,String mobile,String group,String remark,RequestCallBack<String> callback) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"apply";
		HttpUtils httpUtils = new HttpUtils(10000);
		// Keys and values are matched by position, so a value added to one array needs its key at
		// the same index in the other. Here name is paired with "name", through to remark with
		// "remark".
		String[] keys = {"name","mobile","group","remark"};
		String[] values = {name,mobile,group,remark};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	
	/**
	 * 获取申请列表
	 * @param {}
	 * @return applylist
	 * @tag 前
	 */
	public static HttpHandler<?> actionGetApply(RequestCallBack<String> callback) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"getApply";
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] keys = {};
		String[] values = {};
		// With both arrays empty, getParams is given no form fields and the POST carries only what
		// getParams adds on its own.
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	
	/**
	 * 获取标签
	 * @param {}
	 * @return datalist[{tagId:"标签id"，tags："标签内容"}，。。。。]
	 * @tag 前
	 */
	public static HttpHandler<?> actionTags(Object object,RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"tags";
		HttpUtils httpUtils = new HttpUtils(10000);
		// This uses the getParams overload that takes an arbitrary object instead of key and value
		// arrays, so the fields sent depend entirely on what the caller passes in.
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, object),callBack);
	}
	/**
	 * 添加联系人
	 * @param {userid：用户id, mobile：手机号}
	 * @tag 前
	 */
	public static HttpHandler<?> actionAdd(String userid,String mobile,RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"add";
		HttpUtils httpUtils = new HttpUtils(10000);	
		// The arrays list mobile before userid, the reverse of the parameter order. This is
		// harmless because each key still sits at the same index as its own value.
		String[] keys = {"mobile","userid"};
		String[] values = {mobile,userid};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}
	
	/**
	 * 邀请联系人
	 * @param {mobile:手机号}
	 * @return msg:“返回信息”
	 * @tag 前
	 */
	public static HttpHandler<?> actionInvite(String mobile,RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"invite";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"mobile"};
		String[] values = {mobile};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}
	
	/**
	 * 联系人备注
	 * @return msg:“返回信息”
	 * @tag 前
	 */
	public static HttpHandler<?> actionRemark(Object object,RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"remark";
		HttpUtils httpUtils = new HttpUtils(10000);	
		// Like actionTags, this passes the caller's object straight to the object overload of
		// getParams, so this method itself fixes no field names.
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, object),callBack);
	}
	
	/**
	 * 同意好友申请
	 * @param {applyId：Applylist表中_id, groupName：分组名}
	 * @return msg:“返回信息”
	 * @tag 前
	 */
	public static HttpHandler<?> actionAgreeApply(String applyId,String groupName,RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"agreeApply";
		HttpUtils httpUtils = new HttpUtils(10000);	
		// applyId and groupName are sent as given, so a null groupName goes into the values array
		// as null.
		String[] keys = {"applyId","groupName"};
		String[] values = {applyId,groupName};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}
	
	/**
	 * 拒绝好友申请
	 * @param {applyId：Applylist表中_id}
	 * @return msg:“返回信息”
	 * @tag 前
	 */
	public static HttpHandler<?> actionRefuseApply(String applyId,RequestCallBack<String> callBack) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"refuseApply";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"applyId"};
		String[] values = {applyId};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}
	
	/**
	 * 获取联系人列表
	 * @param {}
	 * @return msg:“返回信息”,templist:联系人列表
	 * @tag 前
	 */
	public static HttpHandler<?> actionList(RequestCallBack<String> callback) {
		setServerAddress();
		// The endpoint name is "list1" under the contact prefix, not "list".
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"list1";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {};
		String[] values = {};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	/**
	 * 删除联系人
	 * @param {contactId：联系人id}
	 * @return datalist【{成功物客户id}】
	 * @tag 前
	 */
	public static HttpHandler<?> actionDelete(String contactId,RequestCallBack<String> callback) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"delete";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"contactId"};
		String[] values = {contactId};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	
	/**
	 * 添加分组
	 * @param {groupName：分组名}
	 * @return datalist【{成功物客户id}】
	 * @tag 前
	 */
	public static HttpHandler<?> actionAddGroup(String groupName,RequestCallBack<String> callback) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"addGroup";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"groupName"};
		String[] values = {groupName};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	
	/**
	 * 获取分组
	 * @param {}
	 * @return datalist
	 * @tag 前
	 */
	public static HttpHandler<?> actionGetGroup(RequestCallBack<String> callback) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"getGroup";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {};
		String[] values = {};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	
	/**
	 * 分享到微信、QQ、短信
	 * @tag 前
	 */
	public static HttpHandler<?> actionInvitation(String way,String name,String mobile,RequestCallBack<String> callback) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"invitation";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"way","name","mobile"};
		// All three values go out as strings, and way is whatever the caller passes, with no check
		// in this method.
		String[] values = {way,name,mobile};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	
	/**
	 * 取得分享的信息
	 * @param {token}
	 * @tag 前
	 */
	public static HttpHandler<?> actionGetInvitation(String token,RequestCallBack<String> callback) {
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"getInvitation";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"token"};
		String[] values = {token};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callback.getUserTag(), URL, keys, values),callback);
	}
	
	
	/**
	 * 获客拓展列表
	 * @param {offset, limit}
	 * @return datalist[{_id：线索id,time：添加时间，userId：用户id，goalId：目标线路id，name：姓名，mobile：手机号，goalType：拓展目标类型（0，拓展客户，1，医险，2交通险，3，雇主险），level：级别（0，未打电话，1，意向客户），comments：备注}]
	 * @tag 前
	 */
	public static HttpHandler<?> actionGetcontactlist(int offset,int limit,RequestCallBack<String> callBack) {
		setServerAddress();
		// This path sits directly on the server root, outside the "/contact/" prefix used by most
		// methods in this class.
		String URL = SERVER_ADDRESSS+"/getcontactlist1";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"offset","limit"};
		// The int arguments are turned into decimal strings by concatenation, so offset 20 and
		// limit 10 are sent as "20" and "10".
		String[] values = {offset+"",limit+""};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}
	
	/**
	 * 获客保险拓展列表
	 * @param {offset, limit}
	 * @return datalist[{_id：线索id,time：添加时间，userId：用户id，goalId：目标线路id，name：姓名，mobile：手机号，goalType：拓展目标类型（0，拓展客户，1，医险，2交通险，3，雇主险），level：级别（0，未打电话，1，意向客户），comments：备注}]
	 * @tag 前
	 */
	public static HttpHandler<?> actionGetcontactlistInsurance(int offset,int limit,RequestCallBack<String> callBack) {
		setServerAddress();
		// This also sits on the server root; apart from the path it builds the same request as
		// actionGetcontactlist.
		String URL = SERVER_ADDRESSS+"/getcontactlistinsurance1";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"offset","limit"};
		String[] values = {offset+"",limit+""};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}
	
	/**
	 * 联系人信息
	 * @param {contactUserId：联系人用户id}
	 * @return msg:“返回信息”
	 * @tag 前
	 */
	public static HttpHandler<?> actionContactInfo(String contactUserId,RequestCallBack<String> callBack) {
		setServerAddress();
		// actionContactInfoByUserId posts to this same URL.
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"contactInfo";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"contactUserId"};
		String[] values = {contactUserId};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}	
	/**
	 * 联系人信息
	 * @param {userId：用户id}
	 * @return msg:“返回信息”
	 * @tag 前
	 */
	public static HttpHandler<?> actionContactInfoByUserId(String userId,RequestCallBack<String> callBack) {
		// Like actionContactInfo, but it posts a single userId field instead of contactUserId.
		setServerAddress();
		String URL = SERVER_ADDRESSS+SUFFIXINTERFACE+"contactInfo";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"userId"};
		String[] values = {userId};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}	
	/**
	 * 查找用户
	 * @param {keywords：关键字, page：页码}
	 * @return msg:“返回信息”
	 * @tag 前
	 */
	public static HttpHandler<?> actionSearchMember(String keywords,int page,RequestCallBack<String> callBack) {
		setServerAddress();
		// This search lives under "/member/" rather than the contact prefix.
		String URL = SERVER_ADDRESSS+"/member/searchMember1";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"keywords","page"};
		// page becomes a string the same way, so page 1 is sent as "1".
		String[] values = {keywords,page+""};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}	
	
	/**
	 * 更新联系人
	 * @param {contactId, qq, weibo}
	 * @return msg:“返回信息”
	 * @tag 前
	 */
	public static HttpHandler<?> actionUpdateContact(String contactId,String qq,String weibo,RequestCallBack<String> callBack) {
		setServerAddress();
		// The literal path equals SUFFIXINTERFACE followed by "updateContact".
		String URL = SERVER_ADDRESSS+"/contact/updateContact";
		HttpUtils httpUtils = new HttpUtils(10000);	
		String[] keys = {"contactId","qq","weibo"};
		String[] values = {contactId,qq,weibo};
		return httpUtils.send(HttpMethod.POST, URL, getParams((Context) callBack.getUserTag(), URL, keys, values),callBack);
	}	
	
}
