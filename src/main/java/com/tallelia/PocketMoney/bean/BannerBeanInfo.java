/*
 * A home-page banner from the server. It is keyed in the database by bannerid, which
 * @NoAutoIncrement keeps as given instead of generating one.
 */
package com.tallelia.PocketMoney.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 首页 banner，按 bannerid 存入数据库
 */
public class BannerBeanInfo {

	@Id
	@NoAutoIncrement
	private String bannerid;
	private String url;// 图片地址，也是链接
	private String description;// 有描述的 banner 才可点击

	public String getBannerid() {
		return bannerid;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
