/*
 * One member found by a search. userid and username, which are marked as encrypted in transit, are
 * the only fields with setters, so they can be rewritten after parsing; the other fields can only
 * be read.
 */
package com.tallelia.PocketMoney.bean;

/**
 * 搜索会员的结果（userid、username 传输时加密）
 */
public class SearchFriendBean {

	private String userid;
	private String username;
	private String name;
	private String nickName;
	private String avatar;
	/**
	 * Full timestamp string, the same format as the other profile beans use.
	 */
	private String birthday;// yyyy-MM-dd HH:mm:ss
	private String gender;// "1" 男 "2" 女
	private String signature;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getGender() {
		return gender;
	}

	public String getSignature() {
		return signature;
	}
}
