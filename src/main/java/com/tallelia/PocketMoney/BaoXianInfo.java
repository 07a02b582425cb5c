/*
 * A Serializable holder for one insurance kind: its code, name, sum insured and premium, all as
 * strings. TouBaoThreeActivity builds these from a quote and puts them in a HashMap carried inside
 * a Bundle.
 */
package com.tallelia.PocketMoney;

import java.io.Serializable;

/**
 * 所选的一个险种，由套餐选择（第 2 步）按报价的险别生成，放在 HashMap 中传给确认订单页
 */
public class BaoXianInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String kindCode;// 险别代码
	private String kindName;// 险别名称
	private String amount;// 保额
	private String premium;// 保费

	public BaoXianInfo(String kindCode, String kindName, String amount, String premium) {
		this.kindCode = kindCode;
		this.kindName = kindName;
		this.amount = amount;
		this.premium = premium;
	}

	public String getKindName() {
		return kindName;
	}

	public String getPremium() {
		return premium;
	}
}
