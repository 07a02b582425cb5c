package com.tallelia.PocketMoney.bean.insure.T1003;

/**
 * 要算的一个险别
 */
public class ReqKindInfo {

	private String kindCode;// 险别代码（BaoXianType 的 tag）
	private Double amount;// 保额	单位:元

	public void setKindCode(String kindCode) {
		this.kindCode = kindCode;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
