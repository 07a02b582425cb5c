/*
 * Server result wrapper whose payload is a single BaoDanInfo_ held as returnValue.
 */
package com.tallelia.PocketMoney;

import com.tallelia.PocketMoney.bean.ResultInfo;

class BaoDanInfo extends ResultInfo {

	private BaoDanInfo_ returnValue;

	public BaoDanInfo_ getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(BaoDanInfo_ returnValue) {
		this.returnValue = returnValue;
	}

}
