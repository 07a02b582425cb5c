/*
 * A name and value pair for one element, both readable and writable, so any element the server
 * names can be carried without a field of its own.
 */
package com.tallelia.PocketMoney.bean.insure.T1002;

/**
 * 要素：code 为要素名（如 engineNo、ownerName、bizBeginDate），value 为值
 */
public class VehElement {

	private String code;
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
