/*
 * Holds the recipient name, mobile, district code and street address for delivering a policy, as
 * String fields with setters. Only the name and mobile have getters. No value is checked on set,
 * so null or empty strings are stored as given.
 */
package com.tallelia.PocketMoney.bean.insure.T1004;

/**
 * 保单配送信息
 */
public class DeliveryInfo {

	private String addresseeName;// 收件人
	private String addresseeMobile;
	private String addresseeTown;// 区县代码
	private String addresseeDetails;// 详细地址

	public String getAddresseeName() {
		return addresseeName;
	}

	public void setAddresseeName(String addresseeName) {
		this.addresseeName = addresseeName;
	}

	public String getAddresseeMobile() {
		return addresseeMobile;
	}

	public void setAddresseeMobile(String addresseeMobile) {
		this.addresseeMobile = addresseeMobile;
	}

	public void setAddresseeTown(String addresseeTown) {
		this.addresseeTown = addresseeTown;
	}

	public void setAddresseeDetails(String addresseeDetails) {
		this.addresseeDetails = addresseeDetails;
	}
}
