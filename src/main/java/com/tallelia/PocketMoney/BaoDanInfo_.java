package com.tallelia.PocketMoney;

import com.tallelia.PocketMoney.bean.BaoDanBean;

import java.util.ArrayList;

/**
 * returnValue of the /quiry/applicationlist reply (see BaoDanInfo): the page of policies.
 */
class BaoDanInfo_ {

	private ArrayList<BaoDanBean> data;

	public ArrayList<BaoDanBean> getData() {
		return data;
	}
}
