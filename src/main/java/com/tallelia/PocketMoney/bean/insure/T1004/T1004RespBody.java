/*
 * Returns the result of the T1004 submission: a payment number, the premium and an underwriting
 * application id, each held as a plain field.
 */
package com.tallelia.PocketMoney.bean.insure.T1004;

import com.tallelia.PocketMoney.bean.RespBody;

public class T1004RespBody extends RespBody {

	/**
	 * 支付单号
	 */
	private String payNo;

	/**
	 * 保费
	 */
	private Double premium;

	/**
	 * 核保单号
	 */
	private String insuranceAppId;

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	/**
	 * Boxed Double, so a missing premium reads as null, and unboxing that to a double throws a
	 * NullPointerException.
	 */
	public Double getPremium() {
		return premium;
	}

	public void setPremium(Double premium) {
		this.premium = premium;
	}

	public String getInsuranceAppId() {
		return insuranceAppId;
	}

	public void setInsuranceAppId(String insuranceAppId) {
		this.insuranceAppId = insuranceAppId;
	}

}
