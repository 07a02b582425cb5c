/*
 * A message for the current user, keyed in the database by notificationid as the server sends it.
 * The content fields can only be read. status can be changed locally, for example from "1" to "2",
 * and userid ties the row to the user.
 */
package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 消息，按 notificationid 存入数据库
 */
public class NotificationInfo {

	@Id
	@NoAutoIncrement
	private String notificationid;
	private String title;
	private String content;
	private String createTime;
	private String status;// "1" 未读 "2" 已读
	private String userid;// 当前用户ID

	public String getNotificationid() {
		return notificationid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
