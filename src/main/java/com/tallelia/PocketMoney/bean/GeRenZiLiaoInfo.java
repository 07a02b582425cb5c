/*
 * Personal profile from the member-info call, keyed in the database by userid as given. Per the
 * class note, the whole object is sent as the edit form, so each setter changes a field that is
 * sent. username has no setter, so it cannot be edited through this class. token can be written
 * but not read.
 */
package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 个人资料：/member/info 的返回结果，按 userid 存入数据库；修改时整个作为表单提交
 */
public class GeRenZiLiaoInfo {

	@Id
	@NoAutoIncrement
	private String userid;// 当前用户ID
	private String username;// 用户名
	private String name;// 姓名
	private String nickName;// 昵称
	/**
	 * A string code, "1" or "2", as in the other profile beans here.
	 */
	private String gender;// 性别 "1" 男 "2" 女
	private String email;
	private String plateNumber;// 车牌号
	/**
	 * Kept in the full timestamp form, so a date-only value written here would not match the
	 * format the server sends.
	 */
	private String birthday;// yyyy-MM-dd HH:mm:ss
	private String address;
	private String signature;// 个性签名
	private String mobile;
	private String token;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
