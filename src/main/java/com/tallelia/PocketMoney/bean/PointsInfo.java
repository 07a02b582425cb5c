/*
 * One points-history record, keyed in the database by userpointid. The server fields can only be
 * read. Before storing, type is overwritten with the list's tag and userid_ with the current user,
 * so type in the table no longer holds the server's value.
 */
package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 积分履历，按 userpointid 存入数据库
 */
public class PointsInfo {

	@Id
	@NoAutoIncrement
	private String userpointid;// 积分履历id
	private String createtime;
	private String source;// 来源
	private String description;
	private String points;
	private String balance;// 余额
	private String type;// 存数据库时为列表的 tag
	private String userid_;// 当前用户ID

	public String getCreatetime() {
		return createtime;
	}

	public String getSource() {
		return source;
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

	public void setType(String type) {
		this.type = type;
	}

	public void setUserid_(String userid_) {
		this.userid_ = userid_;
	}
}
