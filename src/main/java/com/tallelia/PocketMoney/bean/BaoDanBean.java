/*
 * One policy entry from the server, keyed in the database by its application number, which
 * @NoAutoIncrement keeps as given. Every field except userid can only be read; userid is the only
 * field set locally, and it ties each stored row to the current user.
 */
package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 我的保单中的一条，按 applicationNo 存入数据库
 */
public class BaoDanBean {

	@Id
	@NoAutoIncrement
	private String applicationNo;// 投保单号
	private String name;// 投保人
	private String identityNo;// 证件号
	private String createDate;
	/**
	 * Premium and amount arrive as strings, so parse them before doing any arithmetic.
	 */
	private String sumPremium;// 总保费
	private String sumAmount;// 总保额
	private String status;// BaoDanType
	private String paymentNo;// 支付号
	private String paymentCheckNo;// 支付验证码
	private String userid;// 当前用户ID

	public String getApplicationNo() {
		return applicationNo;
	}

	public String getName() {
		return name;
	}

	public String getIdentityNo() {
		return identityNo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getSumPremium() {
		return sumPremium;
	}

	public String getSumAmount() {
		return sumAmount;
	}

	public String getStatus() {
		return status;
	}

	public String getPaymentNo() {
		return paymentNo;
	}

	public String getPaymentCheckNo() {
		return paymentCheckNo;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
