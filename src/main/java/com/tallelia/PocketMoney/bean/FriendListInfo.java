/*
 * One row of the friends screen. The distinguish field picks the row kind and decides which fields
 * mean anything. Header rows use tag for a count. Friend-request rows use userid for the applicant
 * and applyid for the request. Customer rows use friendUserName and friendMobileNumber. Friend
 * rows are saved to the database under an auto id. Most fields have setters so a row can be built
 * locally, but applyid and the profile fields can only be read.
 */
package com.tallelia.PocketMoney.bean;

/**
 * 好友列表的一行：distinguish "0" 客户，"2" 分组标题，"3" 我的好友，"4" 新好友（好友申请）。
 * 好友（"3"）用 db.save 存入数据库，主键是自增的 id
 */
public class FriendListInfo {

	private int id;// 数据库主键（自增）
	private String distinguish;
	/**
	 * The meaning changes with distinguish: header rows hold a count here, other rows hold "0" for
	 * a request or "1" for a friend. Read distinguish first.
	 */
	private String tag;// 标题行为人数，"0" 申请，"1" 好友
	/**
	 * Holds a different person for each row kind, so check distinguish before treating this value
	 * as the current user.
	 */
	private String userid;// 当前用户ID；好友申请中为申请人ID
	private String applyid;// 申请ID
	private String contactUserId;// 传输时加密
	private String contactId;// 传输时加密
	private String name;// 传输时加密
	private String mobileNumber;// 传输时加密
	private String username;
	private String nickName;
	private String avatar;
	private String birthday;// yyyy-MM-dd HH:mm:ss
	private String gender;// "1" 男 "2" 女
	private String signature;
	private String friendUserName;// 客户名称
	private String friendMobileNumber;// 客户手机号码

	public String getDistinguish() {
		return distinguish;
	}

	public void setDistinguish(String distinguish) {
		this.distinguish = distinguish;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getApplyid() {
		return applyid;
	}

	public String getContactUserId() {
		return contactUserId;
	}

	public void setContactUserId(String contactUserId) {
		this.contactUserId = contactUserId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getUsername() {
		return username;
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

	public String getFriendUserName() {
		return friendUserName;
	}

	public void setFriendUserName(String friendUserName) {
		this.friendUserName = friendUserName;
	}

	public String getFriendMobileNumber() {
		return friendMobileNumber;
	}

	public void setFriendMobileNumber(String friendMobileNumber) {
		this.friendMobileNumber = friendMobileNumber;
	}
}
