/*
 * One day of step data. Steps, points and calories are strings written through setters, and the
 * owner and start day are stored under the columns user_id and start_time.
 */
package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Column;

/**
 * 一天的步数记录，主键是自增的 id
 */
public class CirclebarBean {

	private int id;// 数据库主键（自增）
	@Column(column = "user_id")
	private String userId;
	@Column(column = "start_time")
	private String startTime;// yyyy-MM-dd
	private String endTime;
	private String steps;
	private String points;
	private String calories;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setCalories(String calories) {
		this.calories = calories;
	}
}
