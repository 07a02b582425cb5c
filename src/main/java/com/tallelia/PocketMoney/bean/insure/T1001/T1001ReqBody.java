/*
 * Request body for the quick quote, built through setters. comCode, licensePlateNo and
 * registerDate can be read back, while newVehicleFlag and mobile can only be written.
 */
package com.tallelia.PocketMoney.bean.insure.T1001;

/**
 * 快速报价（t1001）请求
 */
public class T1001ReqBody {

	private String comCode;// 地区代码
	private String licensePlateNo;// 车牌号
	/**
	 * Kept as a string; this class does not check which values the quote service accepts.
	 */
	private String newVehicleFlag;// 新车标志
	private String registerDate;// 初登日期
	private String mobile;

	public String getComCode() {
		return comCode;
	}

	public void setComCode(String comCode) {
		this.comCode = comCode;
	}

	public String getLicensePlateNo() {
		return licensePlateNo;
	}

	public void setLicensePlateNo(String licensePlateNo) {
		this.licensePlateNo = licensePlateNo;
	}

	public void setNewVehicleFlag(String newVehicleFlag) {
		this.newVehicleFlag = newVehicleFlag;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
