/*
 * Holds the T1002 reply: a list of vehicle code options, a QuoteInfo quote of the same type T1001
 * uses, and two question strings, all stored and returned with no processing.
 */
package com.tallelia.PocketMoney.bean.insure.T1002;

import com.tallelia.PocketMoney.bean.RespBody;
import com.tallelia.PocketMoney.bean.insure.T1001.QuoteInfo;

import java.util.List;

public class T1002RespBody extends RespBody {
	/**
	 * Pairs with bizQuestion further down; both are plain strings that stay null until a setter is
	 * called.
	 */
	private String forceQuestion;
	// 返回的车型列表
	private List<VehicleCodeInfo> vehicleCodeInfos;
	// 返回的报价信息
	private QuoteInfo quoteInfo;
	private String bizQuestion;

	public List<VehicleCodeInfo> getVehicleCodeInfos() {
		return vehicleCodeInfos;
	}

	public void setVehicleCodeInfos(List<VehicleCodeInfo> vehicleCodeInfos) {
		this.vehicleCodeInfos = vehicleCodeInfos;
	}

	public QuoteInfo getQuoteInfo() {
		return quoteInfo;
	}

	public void setQuoteInfo(QuoteInfo quoteInfo) {
		this.quoteInfo = quoteInfo;
	}

	public String getBizQuestion() {
		return bizQuestion;
	}

	public void setBizQuestion(String bizQuestion) {
		this.bizQuestion = bizQuestion;
	}

	public String getForceQuestion() {
		return forceQuestion;
	}

	public void setForceQuestion(String forceQuestion) {
		this.forceQuestion = forceQuestion;
	}
}
