/*
 * Holds the vehicle owner's contact, identity, birthday, gender and age details as String fields,
 * each with only a setter. Values are stored as given, without checks.
 */
package com.tallelia.PocketMoney.bean.insure.T1004;

/**
 * 车主信息
 */
public class OwnerInfo {

	private String ownerName;
	private String ownerEmail;
	private String ownerMobile;
	private String ownerIdType;// 证件类型
	private String ownerIdNo;// 证件号码
	private String ownerBirthday;// yyyy-MM-dd
	private String ownerGender;
	/**
	 * The age is text like the other fields and is set independently of ownerBirthday; nothing
	 * here derives one from the other.
	 */
	private String ownerAge;

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public void setOwnerEmail(String ownerEmail) {
		this.ownerEmail = ownerEmail;
	}

	public void setOwnerMobile(String ownerMobile) {
		this.ownerMobile = ownerMobile;
	}

	public void setOwnerIdType(String ownerIdType) {
		this.ownerIdType = ownerIdType;
	}

	public void setOwnerIdNo(String ownerIdNo) {
		this.ownerIdNo = ownerIdNo;
	}

	public void setOwnerBirthday(String ownerBirthday) {
		this.ownerBirthday = ownerBirthday;
	}

	public void setOwnerGender(String ownerGender) {
		this.ownerGender = ownerGender;
	}

	public void setOwnerAge(String ownerAge) {
		this.ownerAge = ownerAge;
	}
}
