/*
 * Holds one insurance quote: overall, standard, commercial and compulsory premiums in yuan, a
 * vehicle-tax amount, start dates for both kinds of cover, a list of KindInfo entries,
 * special-promise texts and a quotation code and type. Amounts are boxed Double and dates are
 * strings, so a missing value shows as null rather than zero or a default date. The class
 * implements Serializable, so Java serialization of a quote also needs the list and each of its
 * elements to be serializable at runtime.
 */
package com.tallelia.PocketMoney.bean.insure.T1001;

import java.io.Serializable;
import java.util.List;

public class QuoteInfo implements Serializable
{
	/**
	 * Fixed id, so serialized quotes stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = -6563119948089384857L;
	/**
	 * A boxed Double, so an absent amount stays null, and unboxing it into a double throws
	 * NullPointerException.
	 */
	private Double totalPremium;//总保费		Y	单位:元
	private Double standardPremium;//标准保费		Y	单位:元
	private Double bizTotalPremium;//总商业保费	number	Y	单位:元
	private Double forceTotalPremium;//交强/交通强制险总保费   实际上是交强总保费 Y	单位:元
	private Double forcePremium; //交强险保费
	private Double vehicleTaxPremium; //车船税保费
	/**
	 * Held as text in the form of the example; nothing here parses or checks it.
	 */
	private String bizBeginDate;//商业险起保日期	date	Y	例如:2014-07-28
	private String forceBeginDate;//交强险起保日期	date	Y	例如:2014-07-28
	/**
	 * getKindInfos returns this same list, not a copy, so any change a caller makes to it also
	 * changes the quote.
	 */
	private List<KindInfo> kindInfos;
	private String forceSpecialPromise;
	private String bizSpecialPromise;

	private String quotationCode;
	private String quotationType;
	
	public Double getTotalPremium() {
		return totalPremium;
	}
	public void setTotalPremium(Double totalPremium) {
		this.totalPremium = totalPremium;
	}
	public Double getStandardPremium() {
		return standardPremium;
	}
	public void setStandardPremium(Double standardPremium) {
		this.standardPremium = standardPremium;
	}
	public Double getBizTotalPremium() {
		return bizTotalPremium;
	}
	public void setBizTotalPremium(Double bizTotalPremium) {
		this.bizTotalPremium = bizTotalPremium;
	}
	public Double getForceTotalPremium() {
		return forceTotalPremium;
	}
	public void setForceTotalPremium(Double forceTotalPremium) {
		this.forceTotalPremium = forceTotalPremium;
	}
	public Double getForcePremium() {
		return forcePremium;
	}
	public void setForcePremium(Double forcePremium) {
		this.forcePremium = forcePremium;
	}
	public Double getVehicleTaxPremium() {
		return vehicleTaxPremium;
	}
	public void setVehicleTaxPremium(Double vehicleTaxPremium) {
		this.vehicleTaxPremium = vehicleTaxPremium;
	}
	public String getBizBeginDate() {
		return bizBeginDate;
	}
	public void setBizBeginDate(String bizBeginDate) {
		this.bizBeginDate = bizBeginDate;
	}
	public String getForceBeginDate() {
		return forceBeginDate;
	}
	public void setForceBeginDate(String forceBeginDate) {
		this.forceBeginDate = forceBeginDate;
	}
	public List<KindInfo> getKindInfos() {
		return kindInfos;
	}
	public void setKindInfos(List<KindInfo> kindInfos) {
		this.kindInfos = kindInfos;
	}
	public String getQuotationCode() {
		return quotationCode;
	}
	public void setQuotationCode(String quotationCode) {
		this.quotationCode = quotationCode;
	}
	public String getQuotationType() {
		return quotationType;
	}
	public void setQuotationType(String quotationType) {
		this.quotationType = quotationType;
	}
	public String getForceSpecialPromise() {
		return forceSpecialPromise;
	}
	public void setForceSpecialPromise(String forceSpecialPromise) {
		this.forceSpecialPromise = forceSpecialPromise;
	}
	public String getBizSpecialPromise() {
		return bizSpecialPromise;
	}
	public void setBizSpecialPromise(String bizSpecialPromise) {
		this.bizSpecialPromise = bizSpecialPromise;
	}
}
