/*
 * Carries the insured vehicle's plate, engine and frame numbers, first registration date and model
 * name, plus the customer's id, contact number and ID-document number. Every value is a string
 * with a plain getter and setter. The Y marks in the field comments are not enforced here; any
 * field can be left null.
 */
package com.tallelia.PocketMoney.bean.insure.T1001;

/**
 * 被保人信息.
 */
public class CustomerInfo
{
	private String carPlate;//车牌号码	字符	Y
	private String customerId;//被保人ID	字符	Y
	private String engineCode;//发动机号	字符 
	/**
	 * Stored as text; the 2008-08-08 form is only shown in the comment, and the setter accepts any
	 * string.
	 */
	private String enrollDate;//初登日期	日期	Y (2008-08-08)
	private String frameCode;//车架号/VIN	字符	Y
	private String mobile;//联系方式	字符 
	private String modelName;//名称	字符	Y
	private String ownerIdNo;//证件号	字符	Y

	public String getCarPlate() {
		return carPlate;
	}
	public void setCarPlate(String carPlate) {
		this.carPlate = carPlate;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getEngineCode() {
		return engineCode;
	}
	public void setEngineCode(String engineCode) {
		this.engineCode = engineCode;
	}
	public String getEnrollDate() {
		return enrollDate;
	}
	public void setEnrollDate(String enrollDate) {
		this.enrollDate = enrollDate;
	}
	public String getFrameCode() {
		return frameCode;
	}
	public void setFrameCode(String frameCode) {
		this.frameCode = frameCode;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getOwnerIdNo() {
		return ownerIdNo;
	}
	public void setOwnerIdNo(String ownerIdNo) {
		this.ownerIdNo = ownerIdNo;
	}
}
