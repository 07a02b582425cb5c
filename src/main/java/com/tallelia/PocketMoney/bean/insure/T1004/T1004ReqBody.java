/*
 * Gathers what the T1004 step submits for an existing quote: the quote type, the quotation code
 * from the T1003 reply, an application number, and applicant, insured, owner and delivery details.
 * Each field is a plain property with a getter and setter and no validation, so any of them may be
 * null.
 */
package com.tallelia.PocketMoney.bean.insure.T1004;

import com.tallelia.PocketMoney.bean.RespBody;

public class T1004ReqBody extends RespBody {

	/**
	 * 修改车主信息 报价类型1为商业险、2为交强险 3为商业交强险
	 */
	private String quotationType;
	/**
	 * 报价编号 1003接口返回数据
	 */
	private String quotationCode;

	/**
	 * 状态码:21表示续保
	 */
	private String applicationNo;

	/**
	 * 投保人信息
	 */
	private ApplicantInfo applicantInfo;
	/**
	 * 被保人信息
	 */
	private InsuredInfo insuredInfo;
	/**
	 * 车主信息
	 */
	private OwnerInfo ownerInfo;

	/**
	 * 发票信息
	 */
	private DeliveryInfo deliveryInfo;

	public ApplicantInfo getApplicantInfo() {
		return applicantInfo;
	}

	public void setApplicantInfo(ApplicantInfo applicantInfo) {
		this.applicantInfo = applicantInfo;
	}

	public InsuredInfo getInsuredInfo() {
		return insuredInfo;
	}

	public void setInsuredInfo(InsuredInfo insuredInfo) {
		this.insuredInfo = insuredInfo;
	}

	public DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

	public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
		this.deliveryInfo = deliveryInfo;
	}

	public String getQuotationCode() {
		return quotationCode;
	}

	public void setQuotationCode(String quotationCode) {
		this.quotationCode = quotationCode;
	}

	public OwnerInfo getOwnerInfo() {
		return ownerInfo;
	}

	public void setOwnerInfo(OwnerInfo ownerInfo) {
		this.ownerInfo = ownerInfo;
	}

	/**
	 * The type is text; per the field note it is 1, 2 or 3, but any other string is stored without
	 * a check.
	 */
	public String getQuotationType() {
		return quotationType;
	}

	public void setQuotationType(String quotationType) {
		this.quotationType = quotationType;
	}

	/**
	 * Stored as text; the value 21 named in the field note is neither checked nor interpreted
	 * here.
	 */
	public String getApplicationNo() {
		return applicationNo;
	}

	public void setApplicationNo(String applicationNo) {
		this.applicationNo = applicationNo;
	}

}
