/*
 * Extends RespBody with the T1001 response payload: one QuoteInfo, the insured vehicle's id, and
 * three lists of AddElement for vehicle, insured-person and regulator elements. The accessors
 * store and return references unchanged, with no copying or null checks.
 */
package com.tallelia.PocketMoney.bean.insure.T1001;

import com.tallelia.PocketMoney.bean.RespBody;

import java.util.List;

public class T1001RespBody extends RespBody
{
	private QuoteInfo quoteInfo;
	private List<AddElement> vehicleAddEles;//车辆要素		List
	private List<AddElement> ownerAddEles; //被保人要素
	private List<AddElement> deadlineAddEles;//保监会要素  
	/**
	 * Held as a String even though its comment says number, so a caller that needs a number must
	 * parse it.
	 */
	private String vehicleId;//保险车辆ID		number	Y
	
	public String getVehicleId() {
		return vehicleId;
	}
	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
	public QuoteInfo getQuoteInfo() {
		return quoteInfo;
	}
	public void setQuoteInfo(QuoteInfo quoteInfo) {
		this.quoteInfo = quoteInfo;
	}
	public List<AddElement> getVehicleAddEles() {
		return vehicleAddEles;
	}
	public void setVehicleAddEles(List<AddElement> vehicleAddEles) {
		this.vehicleAddEles = vehicleAddEles;
	}
	public List<AddElement> getOwnerAddEles() {
		return ownerAddEles;
	}
	public void setOwnerAddEles(List<AddElement> ownerAddEles) {
		this.ownerAddEles = ownerAddEles;
	}
	public List<AddElement> getDeadlineAddEles() {
		return deadlineAddEles;
	}
	public void setDeadlineAddEles(List<AddElement> deadlineAddEles) {
		this.deadlineAddEles = deadlineAddEles;
	}
}
