/*
 * One insurance kind in a quote, Serializable with a fixed version id. amount and premium are
 * boxed Doubles in yuan, so they can be null and need a null check before unboxing.
 */
package com.tallelia.PocketMoney.bean.insure.T1001;

import java.io.Serializable;

/**
 * 报价中的一个险别
 */
public class KindInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String kindCode;// 险别代码（BaoXianType 的 tag）
	private String kindName;// 险别名称
	private Double amount;// 保额	单位:元
	private Double premium;// 保费	单位:元

	public String getKindCode() {
		return kindCode;
	}

	public String getKindName() {
		return kindName;
	}

	public Double getAmount() {
		return amount;
	}

	public Double getPremium() {
		return premium;
	}
}
