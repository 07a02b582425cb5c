/*
 * Sends the app's account, avatar, share, banner and push-setting requests to a remote server over
 * HTTP through xUtils, with one static method per server action. Each method keeps the same order
 * of steps. It calls the inherited setServerAddress before reading SERVER_ADDRESSS to build the
 * URL, and creates a fresh HttpUtils with its own timeout. It then has the inherited getParams
 * build the request parameters, using the callback's user tag cast to a Context. Finally it issues
 * a POST and returns xUtils' HttpHandler for that request, so results reach the caller only
 * through the callback passed in.
 */
package com.tallelia.PocketMoney.servlet;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Holds no instance state; all members are static and share only SUFFIXINTERFACE and what
 * SimpleServlet provides.
 */
public class UserServlet extends SimpleServlet {
	
	//用户模块对外暴露接口的统一入口url后缀
	private static final String SUFFIXINTERFACE = "/member/";
	
	/**
	 * 
	 * @param mobile 手机号
	 * @param callBack 回调函数
	 * @return
	 */
		public static HttpHandler<?> actionSendRegisterVerificationCode(String mobile,String code,String code1,RequestCallBack<String> callBack){
			// setServerAddress has to run first because the URL on the next line is concatenated
			// from SERVER_ADDRESSS as it stands at that moment.
			setServerAddress();
			// For example, an address "<address>" gives
			// "<address>/member/sendRegisterVerificationCode5"; nothing is inserted between the
			// parts, so an address ending in a slash would produce a double slash.
			String url = SERVER_ADDRESSS + SUFFIXINTERFACE + "sendRegisterVerificationCode5"; 
			// The int is xUtils' connection timeout in milliseconds, here 10 seconds; a new
			// HttpUtils per call means no client settings carry over between requests.
			HttpUtils httpUtils = new HttpUtils(10000);
			// Names and values are parallel arrays: the name at index i goes with the value at
			// index i, so adding a field means inserting into both arrays at the same position.
			String[] parameters = new String[]{"code","code1","appid","appkey","mobile"};
			// The appid and appkey literals are sent with the caller's data only on these two
			// register-code endpoints and on login1.
			String[] values = new String[]{code,code1,"YOUR_APP_ID","YOUR_APP_KEY",mobile};
			// The callback's user tag must be set to a Context beforehand; any other non-null
			// object throws ClassCastException here, and a null callBack throws
			// NullPointerException before any request is made.
			RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
			// send returns at once; the response or failure is delivered later through callBack.
			return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
		/**
		 * Same request shape as the method above; only the endpoint differs,
		 * sendRegisterVerificationCode6.
		 */
		public static HttpHandler<?> actionSendRegisterVerificationCode2(String mobile,String code,String code1,RequestCallBack<String> callBack){
			setServerAddress();
			String url = SERVER_ADDRESSS + SUFFIXINTERFACE +"sendRegisterVerificationCode6"; 
			HttpUtils httpUtils = new HttpUtils(10000);
			String[] parameters = new String[]{"code","code1","appid","appkey","mobile"};
			String[] values = new String[]{code,code1,"YOUR_APP_ID","YOUR_APP_KEY",mobile};
			RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
			return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	
	/**
	 * The number is sent under the name mobileNumber here, not mobile as in the register-code
	 * methods.
	 */
	public static HttpHandler<?> actionValidateCode(String mobileNumber,String code,String code1,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE +"validateCode"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] parameters = new String[]{"mobileNumber","code","code1"};
		String[] values = new String[]{mobileNumber,code,code1};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * Same three fields as actionValidateCode, posted to the binding endpoint.
	 */
	public static HttpHandler<?> actionBinding(String mobileNumber,String code,String code1,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE +"binding"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] parameters = new String[]{"mobileNumber","code","code1"};
		String[] values = new String[]{mobileNumber,code,code1};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * getParams receives the bean object itself in place of name and value arrays, so which fields
	 * are sent depends on that overload of getParams and on the bean's contents.
	 */
	public static HttpHandler<?> actionRegister(Object bean,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE +"register";
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = getParams((Context) callBack.getUserTag(),url,bean);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	public static HttpHandler<?> actionValidateMobileNumber(String mobileNumber,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE +"validateMobileNumber"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] parameters = new String[]{"mobileNumber"};
		String[] values = new String[]{mobileNumber};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * Uses a fixed 20000 ms timeout, twice the common value; the overload below takes the timeout
	 * from the caller and is otherwise identical.
	 */
	public static HttpHandler<?> actionLogin(String username,String password,String code,String code1,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS+SUFFIXINTERFACE + "login1"; 
		HttpUtils httpUtils = new HttpUtils(20000);
		String[] parameters = new String[]{"appid","appkey","username","password","code","code1"};
		
		String[] values = new String[]{"YOUR_APP_ID","YOUR_APP_KEY",username,password,code,code1};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * 
	 * @param timeouts 超时时间
	 * @param username 用户名
	 * @param password 用户密码
	 * @param callBack 回调函数
	 * @return
	 */
    public static HttpHandler<?> actionLogin(int timeouts,String username,String password,String code,String code1,RequestCallBack<String> callBack){
        setServerAddress();
        String url = SERVER_ADDRESSS+SUFFIXINTERFACE + "login1";
        // timeouts is passed straight to HttpUtils as milliseconds; zero or negative values are
        // not checked here.
        HttpUtils httpUtils = new HttpUtils(timeouts);
        String[] parameters = new String[]{"appid","appkey","username","password","code","code1"};
        
        String[] values = new String[]{"YOUR_APP_ID","YOUR_APP_KEY",username,password,code,code1};

        RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
        return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }	
	
	/**
	 * No field names or values are supplied; both arrays are null, so the request carries only
	 * what getParams builds from the context and URL.
	 */
	public static HttpHandler<?> actionInfo(RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE+"info";
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = getParams((Context) callBack.getUserTag(),url,null,null);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	/**
	 * Same bean-based form as actionRegister, posted to update.
	 */
	public static HttpHandler<?> actionUpdate(Object updateBean,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE+"update"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = getParams((Context) callBack.getUserTag(),url,updateBean);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * Only the new password is sent along with the two codes; no old password is part of this
	 * request.
	 */
	public static HttpHandler<?> actionChangePass(String password,String code,String code1,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE+"changePassword1"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] parameters = new String[]{"code","code1","password"};
		String[] values = new String[]{code,code1,password};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	public static HttpHandler<?> actionUploadAvatar(File file,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE +"uploadAvatar"; 
		// The longer 20000 ms timeout matches the other file transfers in this class.
		HttpUtils httpUtils = new HttpUtils(20000);
		// The empty arrays still go through getParams so that params is created the same way as in
		// the other calls, and the next line extends it.
		String[] parameters = new String[]{};
		String[] values = new String[]{};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		// Adding a File as a body parameter attaches it as a part named avatar; this must come
		// after getParams because params is created there.
		params.addBodyParameter("avatar", file);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * Fetches the current user's avatar from /member/avatar.jpg and writes it to file's absolute
	 * path, so the callback is typed for File rather than String.
	 */
	public static HttpHandler<?> actionDownloadAvatar(RequestCallBack<File> callBack,File file){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE +"avatar.jpg"; 
		HttpUtils httpUtils = new HttpUtils(20000);
		String[] parameters = new String[]{};
		String[] values = new String[]{};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		// The two false arguments turn off xUtils' resume and auto-rename, so the given path is
		// used exactly and an existing file there is not resumed.
		return  httpUtils.download(HttpRequest.HttpMethod.POST, url,file.getAbsolutePath(), params,false,false, callBack);
	}
	
	/**
	 * Unlike the overload above, this one fetches a given user's avatar by userId from
	 * /getavatarbyid directly under the server address, without the /member/ prefix.
	 */
	public static HttpHandler<?> actionDownloadAvatar(String userid,RequestCallBack<File> callBack,File file){
		setServerAddress();
		String url = SERVER_ADDRESSS + "/getavatarbyid"; 
		HttpUtils httpUtils = new HttpUtils(20000);
		String[] parameters = new String[]{"userId"};
		String[] values = new String[]{userid};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.download(HttpRequest.HttpMethod.POST, url,file.getAbsolutePath(), params,false,false, callBack);
	}
	
	/**
	 * Posts the login type and openId to threeLogin; both are passed through as given, with no
	 * checks here.
	 */
	public static HttpHandler<?> actionThreeLogin(String type,String openId,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE + "threeLogin"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] parameters = new String[]{"type","openId"};
		String[] values = new String[]{type,openId};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	
	
	/**
	 * Same bean-based form as actionRegister, posted to threeRegistered.
	 */
	public static HttpHandler<?> actionThreeRegistered(Object updateBean,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE+"threeRegistered"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		RequestParams params = getParams((Context) callBack.getUserTag(),url,updateBean);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	/**
	 * 增加分享
	 * @param link
	 * @param title
	 * @param content
	 * @param callBack
	 * @return
	 */
	public static HttpHandler<?> actionAddShare(String link,String title,String content,RequestCallBack<String> callBack){
		setServerAddress();
		// Share endpoints sit under /share/ at the server root rather than under SUFFIXINTERFACE.
		String url = SERVER_ADDRESSS + "/share/addShare"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] parameters = new String[]{"link","title","content"};
		String[] values = new String[]{link,title,content};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	/**
	 * 删除分享
	 * @param shareId
	 * @param callBack
	 * @return
	 */
	public static HttpHandler<?> actionDeleteShare(String shareId,RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + "/share/deleteShare"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] parameters = new String[]{"shareId"};
		String[] values = new String[]{shareId};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	//Banner列表
	public static HttpHandler<?> actionGetBanner(RequestCallBack<String> callBack){
		setServerAddress();
		// Banners come from /banner/getBanner at the server root, with no caller fields.
		String url = SERVER_ADDRESSS + "/banner/getBanner"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] parameters = new String[]{};
		String[] values = new String[]{};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * Reads the push settings from /member/getPush; actionSetPush below writes them.
	 */
	public static HttpHandler<?> actionGetPush(RequestCallBack<String> callBack){
		setServerAddress();
		String url = SERVER_ADDRESSS + SUFFIXINTERFACE + "getPush"; 
		HttpUtils httpUtils = new HttpUtils(10000);
		String[] parameters = new String[]{};
		String[] values = new String[]{};
		RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
		return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}	
	
	 public static HttpHandler<?> actionSetPush(int ispush,String pushBegin,String pushend,RequestCallBack<String> callBack){
	        setServerAddress();
	        String url = SERVER_ADDRESSS + SUFFIXINTERFACE + "setPush"; 
	        HttpUtils httpUtils = new HttpUtils(10000);
	        String[] parameters = new String[]{"isPush","pushDateBegin","pushDateEnd"};
	        // ispush+"" turns the int into text, so 1 becomes "1"; pushBegin and pushend are sent
	        // under the names pushDateBegin and pushDateEnd.
	        String[] values = new String[]{ispush+"",pushBegin,pushend};
	        RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
	        return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	    }
		
		/**
		 * Posts a single type field to /getCode at the server root, outside the /member/ prefix.
		 */
		public static HttpHandler<?> actionGetCode(String type,RequestCallBack<String> callBack){
	        setServerAddress();
	        String url = SERVER_ADDRESSS + "/getCode"; 
	        HttpUtils httpUtils = new HttpUtils(10000);
	        String[] parameters = new String[]{"type"};
	        String[] values = new String[]{type};
	        RequestParams params = getParams((Context) callBack.getUserTag(),url,parameters,values);
	        return  httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	    }
	
}
