/*
 * Login reply that adds code, the token expiry time and member to the success and message fields
 * of ResultInfo; all of its own fields can only be read.
 */
package com.tallelia.PocketMoney.bean;

/**
 * 登录（密码登录、第三方登录）的返回结果；整条存入数据库（只留一条），member 另存为 UserInfo
 */
public class LoginInfo extends ResultInfo {

	private int id;// 数据库主键（自增）
	/**
	 * 第三方登录："1" 已登录，"2" 需完成注册
	 */
	private String code;
	private String expiredTime;// Token过期时间
	private UserInfo member;

	public String getCode() {
		return code;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public UserInfo getMember() {
		return member;
	}
}
