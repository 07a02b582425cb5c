/*
 * Token reply: the success and message fields of ResultInfo plus a token that can only be read.
 */
package com.tallelia.PocketMoney.bean;

/**
 * 获取 Token 的返回结果
 */
public class TokenBean extends ResultInfo {

	private String token;

	public String getToken() {
		return token;
	}
}
