/*
 * Base server reply. Subclasses add their own fields, and both values here can only be read.
 */
package com.tallelia.PocketMoney.bean;

/**
 * 服务器返回结果：{"success":..,"message":..}
 */
public class ResultInfo {

	private boolean success;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
