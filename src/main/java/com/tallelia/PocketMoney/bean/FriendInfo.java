/*
 * Describes a friend relationship that the xUtils database annotations map to a table, and that
 * can also be Java-serialized. Its columns are the applicant and friend names and numbers, status,
 * remark, creation time, distinguish and the current user's id. Several fields have two accessor
 * pairs that read and write the same field: getApplyId/getApplyid for applyid,
 * getApplyUserName/getApplyName for applyName, and getFriendUserName/getFriendName for friendName.
 * The UserName-style names match AppFriendBean's accessors, so either spelling sees the same
 * value.
 */
package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

public class FriendInfo implements Serializable
{
	/**
	 * Fixed at 1, so serialized objects stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * With NoAutoIncrement the database does not generate the id, so it must be set before the row
	 * is saved.
	 */
	@Id
	@NoAutoIncrement
	@Column(column = "id")
	private String id;
	/**
	 * This field is stored in the column named apple_id, so any raw query must use that name
	 * rather than the field name.
	 */
	@Column(column = "apple_id")
	private String applyid;
	@Column(column = "apply_name")
	private String applyName;// 申请人名字
	@Column(column = "apply_mobile_number")
	private String applyMobileNumber;// 申请人手机号码
	@Column(column = "friend_name")
	private String friendName;// 朋友姓名
	@Column(column = "friend_mobile_number")
	private String friendMobileNumber;// 朋友手机号码
	@Column(column = "status")
	private String status;// 是否是好友关系
	@Column(column = "remark")
	private String remark;// 备注
	@Column(column = "create_time")
	private String createTime;// 添加时间
	@Column(column = "distinguish")
	private String distinguish;
	
	@Column(column = "userid")
	private String userid;//当前用户ID
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Reads and writes applyid, the same field as getApplyid and setApplyid further down.
	 */
	public String getApplyId(){
		return applyid;
	}
	public void setApplyId(String applyId){
		this.applyid = applyId;
	}
	/**
	 * Same field as getApplyName and setApplyName, under the name AppFriendBean uses.
	 */
	public String getApplyUserName()
	{
		return applyName;
	}
	public void setApplyUserName(String applyUserName)
	{
		this.applyName = applyUserName;
	}
	/**
	 * Same field as getFriendName and setFriendName, under the name AppFriendBean uses.
	 */
	public String getFriendUserName()
	{
		return friendName;
	}
	public void setFriendUserName(String friendUserName)
	{
		this.friendName = friendUserName;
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
	public String getApplyName() {
		return applyName;
	}
	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	public String getApplyMobileNumber() {
		return applyMobileNumber;
	}
	public void setApplyMobileNumber(String applyMobileNumber) {
		this.applyMobileNumber = applyMobileNumber;
	}
	public String getFriendMobileNumber() {
		return friendMobileNumber;
	}
	public void setFriendMobileNumber(String friendMobileNumber) {
		this.friendMobileNumber = friendMobileNumber;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
}
