package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 积分消费履历
 */
public class ConsumePoints
{
	/* 消费可用积分履历id */
	@Id
	@NoAutoIncrement
	@Column(column = "consumeid")
	private String consumeId;

	/* 关联积分履历id */
	@Column(column = "userpointid")
	private String userPointId;

	/* 关联用户id */
	@Column(column = "userid")
	private String userId;

	/* 可用积分数量 */
	@Column(column = "points")
	private String points;

	/* 可用积分类型 */
	@Column(column = "type")
	private int type;

	/* 可使用积分余额 */
	@Column(column = "balance")
	private String balance;

	/* 创建时间 */
	@Column(column = "createtime")
	private String createTime;

	/* 更新时间 */
	@Column(column = "updatetime")
	private String updateTime;

	/* 备注 */
	@Column(column = "description")
	private String description;
}
