/*
 * Reply to an SMS-code request; it adds code1 to the success and message fields of ResultInfo.
 */
package com.tallelia.PocketMoney.bean;

/**
 * 发送短信验证码的返回结果，code1 在校验验证码时原样传回
 */
public class RegisterCodeInfo extends ResultInfo {

	private String code1;

	public String getCode1() {
		return code1;
	}
}
