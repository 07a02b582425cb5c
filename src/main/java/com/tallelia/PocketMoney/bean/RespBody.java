/*
 * Fields shared by the car-insurance requests and replies. chanceId is the only field with a
 * setter, so it can be copied from the first reply into later requests.
 */
package com.tallelia.PocketMoney.bean;

/**
 * 车险接口（t1001~t1004）请求和返回的公共字段
 */
public class RespBody {

	/**
	 * 状态："0" 出错（见 errMsg），其他值各步骤自定
	 */
	private String status;
	private String errMsg;
	/**
	 * 商机号，由 t1001 返回，之后的请求都带上
	 */
	private String chanceId;

	public String getStatus() {
		return status;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getChanceId() {
		return chanceId;
	}

	public void setChanceId(String chanceId) {
		this.chanceId = chanceId;
	}
}
