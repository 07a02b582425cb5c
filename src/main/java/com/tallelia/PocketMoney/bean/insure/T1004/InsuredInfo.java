/*
 * Carries the insured person's name, e-mail, gender, birthday, identity document and mobile as
 * plain String fields. Some fields have only setters and others have both a setter and a getter.
 * Nothing is validated on set, so a caller needing a valid ID number must check it first;
 * IdCheckUtil.IDCardValidate returns true when the number is invalid.
 */
package com.tallelia.PocketMoney.bean.insure.T1004;

/**
 * 被保人信息
 */
public class InsuredInfo {

	private String insuredName;
	private String insuredEmail;
	private String insuredGender;
	/**
	 * This is the same yyyy-MM-dd form that IdCheckUtil.getBirthday returns, or "" when no valid
	 * date is found.
	 */
	private String insuredBirthday;// yyyy-MM-dd
	private String insuredIdType;// 证件类型
	private String insuredIdNo;// 证件号码
	private String insuredMobile;

	public String getInsuredName() {
		return insuredName;
	}

	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}

	public void setInsuredEmail(String insuredEmail) {
		this.insuredEmail = insuredEmail;
	}

	public void setInsuredGender(String insuredGender) {
		this.insuredGender = insuredGender;
	}

	public void setInsuredBirthday(String insuredBirthday) {
		this.insuredBirthday = insuredBirthday;
	}

	public String getInsuredIdType() {
		return insuredIdType;
	}

	public void setInsuredIdType(String insuredIdType) {
		this.insuredIdType = insuredIdType;
	}

	public String getInsuredIdNo() {
		return insuredIdNo;
	}

	public void setInsuredIdNo(String insuredIdNo) {
		this.insuredIdNo = insuredIdNo;
	}

	public String getInsuredMobile() {
		return insuredMobile;
	}

	public void setInsuredMobile(String insuredMobile) {
		this.insuredMobile = insuredMobile;
	}
}
