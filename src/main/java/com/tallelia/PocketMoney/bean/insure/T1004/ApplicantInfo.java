/*
 * Policyholder details for the insurance order, held as six plain strings with getters and
 * setters. No field is checked or formatted in this class.
 */
package com.tallelia.PocketMoney.bean.insure.T1004;

/**
 * 投保人信息
 */
public class ApplicantInfo {

	private String applicantName;
	private String applicantEmail;
	/**
	 * A free string; the code values it takes are not defined in this class.
	 */
	private String applicantGender;
	/**
	 * Pairs with applicantIdNo, because the number is read according to this type; change the two
	 * together.
	 */
	private String applicantIdType;// 证件类型
	private String applicantIdNo;// 证件号码
	private String applicantMobile;

	public String getApplicantName() {
		return applicantName;
	}

	public void setApplicantName(String applicantName) {
		this.applicantName = applicantName;
	}

	public String getApplicantEmail() {
		return applicantEmail;
	}

	public void setApplicantEmail(String applicantEmail) {
		this.applicantEmail = applicantEmail;
	}

	public String getApplicantGender() {
		return applicantGender;
	}

	public void setApplicantGender(String applicantGender) {
		this.applicantGender = applicantGender;
	}

	public String getApplicantIdType() {
		return applicantIdType;
	}

	public void setApplicantIdType(String applicantIdType) {
		this.applicantIdType = applicantIdType;
	}

	public String getApplicantIdNo() {
		return applicantIdNo;
	}

	public void setApplicantIdNo(String applicantIdNo) {
		this.applicantIdNo = applicantIdNo;
	}

	public String getApplicantMobile() {
		return applicantMobile;
	}

	public void setApplicantMobile(String applicantMobile) {
		this.applicantMobile = applicantMobile;
	}
}
