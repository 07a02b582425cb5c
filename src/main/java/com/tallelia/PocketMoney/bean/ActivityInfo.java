/*
 * Holds one activity list from the server, tagged with the user and the list type for local
 * storage. The parsed list lives in data, and a saved row keeps it as a JSON string in dataStr.
 * ActivityData is one entry of that list and can only be read.
 */
package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Column;

import java.util.ArrayList;

/**
 * 活动列表（/activity/list 的返回结果）。存数据库时 data 以 JSON 字符串存在 dataStr 中
 */
public class ActivityInfo {

	private int id;// 数据库主键（自增）
	/**
	 * Stored under the column name user_id rather than the field name, so database queries must
	 * use user_id.
	 */
	@Column(column = "user_id")
	private String userid;// 当前用户ID
	/**
	 * Kept as a string, so compare it with "1", "2" or "3", not with numbers.
	 */
	private String status;// 列表类型 1 最新 2 热门 3 我参加的
	private String dataStr;
	private ArrayList<ActivityData> data;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	public ArrayList<ActivityData> getData() {
		return data;
	}

	public void setData(ArrayList<ActivityData> data) {
		this.data = data;
	}

	/**
	 * 一条活动
	 */
	public static class ActivityData {

		private String activityid;
		private String name;
		private String image;
		private String startTime;
		private String endTime;

		public String getActivityid() {
			return activityid;
		}

		public String getName() {
			return name;
		}

		public String getImage() {
			return image;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}
	}
}
