/*
 * Registration form sent after a third-party login. The field names are the request parameter
 * names, so renaming a field changes what the server receives. Every field can be written but not
 * read.
 */
package com.tallelia.PocketMoney.bean;

/**
 * 第三方登录完成注册时提交的表单（字段名即参数名）
 */
public class UserBean {

	private String userName;
	private String password;
	private String name;
	private String mobileNumber;
	private String phoneNumber;
	private String email;
	private String avatar;
	private String openId;// 第三方平台的 uid
	/**
	 * A plain string, "weixin" or "qq"; nothing in this class checks the value.
	 */
	private String type;// 平台：weixin、qq

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
