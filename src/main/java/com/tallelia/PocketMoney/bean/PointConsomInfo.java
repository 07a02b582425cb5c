/*
 * One points-spending record, keyed in the database by consumeid as the server sends it; consumeid
 * has no getter. Amounts arrive as strings and are read through getters. Only userid is set
 * locally.
 */
package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 积分消费履历，按 consumeid 存入数据库
 */
public class PointConsomInfo {

	@Id
	@NoAutoIncrement
	private String consumeid;// 消费履历id
	private String createtime;
	private String description;
	private String points;
	private String balance;// 余额
	private String type;// "1" 订单消费 "2" 积分过期
	private String userid;// 当前用户ID

	public String getCreatetime() {
		return createtime;
	}

	public String getDescription() {
		return description;
	}

	public String getPoints() {
		return points;
	}

	public String getBalance() {
		return balance;
	}

	public String getType() {
		return type;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
