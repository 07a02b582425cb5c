/*
 * Member record taken from the login reply and keyed in the database by userid as given. avatar is
 * the only field that can be changed, so it may hold a server path or, after an upload, a local
 * file path.
 */
package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 会员信息（登录返回的 member），按 userid 存入数据库
 */
public class UserInfo {

	@Id
	@NoAutoIncrement
	private String userid;
	private String userName;// 用户名
	private String name;// 姓名
	private String mobileNumber;// 手机号码
	private String email;
	private String avatar;// 头像（服务器路径，上传后为本地路径）
	/**
	 * A string from "1" to "5"; parse it before any numeric comparison.
	 */
	private String level;// 会员等级 "1".."5"

	public String getUserid() {
		return userid;
	}

	public String getUserName() {
		return userName;
	}

	public String getName() {
		return name;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public String getEmail() {
		return email;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLevel() {
		return level;
	}
}
