/*
 * A contact of the current user as read from the server. The nested Activitys and ActivitysBean
 * hold the activities the contact joined. The database key is an auto id because one contact can
 * be stored once per list: tag records the list a row belongs to, and userid_ records the user who
 * owns it. The fields marked as encrypted in transit have setters, as do qq and weibo; every other
 * field can only be read.
 */
package com.tallelia.PocketMoney.bean;

import java.util.ArrayList;

/**
 * 伙伴（联系人）。同一联系人可同时出现在两个列表（tag）中，所以数据库主键是自增的 id
 */
public class FriendBean {

	/**
	 * No accessor exists, so only the database layer reads or writes this key.
	 */
	private int id;// 数据库主键（自增）
	private String userid_;// 当前用户ID
	private int tag;// 所在列表
	private String contactUserId;// 联系人的用户ID（传输时加密）
	private String contactId;// 联系人记录ID（传输时加密）
	private String name;// 传输时加密
	private String mobileNumber;// 传输时加密
	private String username;
	private String nickName;
	private String avatar;
	/**
	 * Kept in the server's full timestamp form, so cut off the time part when only the date is
	 * needed.
	 */
	private String birthday;// yyyy-MM-dd HH:mm:ss
	/**
	 * A null value, or any string other than "1" or "2", matches neither gender.
	 */
	private String gender;// "1" 男 "2" 女
	private String signature;
	private String regionName;
	private String email;
	private String idCard;
	private String qq;
	private String weibo;
	/**
	 * Not initialized here, so it stays null unless parsing fills it; check it before calling
	 * getData.
	 */
	private Activitys activitys;// 参加的活动

	public void setUserid_(String userid_) {
		this.userid_ = userid_;
	}

	public void setTag(int tag) {
		this.tag = tag;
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

	public String getRegionName() {
		return regionName;
	}

	public String getEmail() {
		return email;
	}

	public String getIdCard() {
		return idCard;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public Activitys getActivitys() {
		return activitys;
	}

	/**
	 * 参加的活动列表
	 */
	public static class Activitys {

		private ArrayList<ActivitysBean> data;

		public ArrayList<ActivitysBean> getData() {
			return data;
		}
	}

	/**
	 * 一个活动
	 */
	public static class ActivitysBean {

		private String activityId;
		private String image;

		public String getActivityId() {
			return activityId;
		}

		public String getImage() {
			return image;
		}
	}
}
