/*
 * Wraps the T1003 quote in a single QuoteInfo field, the same type the T1002 reply carries.
 */
package com.tallelia.PocketMoney.bean.insure.T1003;

import com.tallelia.PocketMoney.bean.RespBody;
import com.tallelia.PocketMoney.bean.insure.T1001.QuoteInfo;

public class T1003RespBody extends RespBody {

	private QuoteInfo quoteInfo;

	public QuoteInfo getQuoteInfo() {
		return quoteInfo;
	}

	public void setQuoteInfo(QuoteInfo quoteInfo) {
		this.quoteInfo = quoteInfo;
	}

}
