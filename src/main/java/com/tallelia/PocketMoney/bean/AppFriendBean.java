/*
 * Holds one friend-application record as plain strings: the applicant's id, mobile number and
 * nickname, the friend's name and number, relationship status, remark, creation and update times,
 * and a distinguish value. Each field has a plain getter and setter with no checks, so nulls and
 * times in any format pass through unchanged. Unlike FriendInfo it has no database column
 * annotations and no user id, and it keeps an update time that FriendInfo lacks.
 */
package com.tallelia.PocketMoney.bean;

public class AppFriendBean {

	private String applyid;// 申请ID
	private String applyMobileNumber;// 申请人手机号码
	private String applyUserName;// 申请人昵称
	private String friendUserName;// 好友名称
	private String friendMobileNumber; // 好友手机号码
	/**
	 * Kept as a string; this bean does not check which values are allowed.
	 */
	private String status;// 是否是好友关系
	private String remark;// 备注
	/**
	 * Both times are stored as text, and nothing here checks their format.
	 */
	private String createTime;// 添加时间
	private String updateTime;// 更新时间
	private String distinguish;

	public String getDistinguish() {
		return distinguish;
	}

	public void setDistinguish(String distinguish) {
		this.distinguish = distinguish;
	}

	public String getApplyid() {
		return applyid;
	}

	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}

	public String getApplyMobileNumber() {
		return applyMobileNumber;
	}

	public void setApplyMobileNumber(String applyMobileNumber) {
		this.applyMobileNumber = applyMobileNumber;
	}

	public String getApplyUserName() {
		return applyUserName;
	}

	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
