/*
 * Holds one vehicle tax record as plain values: a paid flag, benchmark and actual tax, overdue
 * fee, fine, total payment, certificate number, starting year and start date. It implements
 * Serializable so it can be written out with Java serialization, and every amount is a boxed
 * Double, so an absent amount is null rather than 0.0.
 */
package com.tallelia.PocketMoney.bean.insure.T1003;

import java.io.Serializable;

public class CarTaxDTO implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -385564698352321882L;


	
	/**
	 * 当年是否已经缴过车船税标识，true-已经缴纳，false-未缴纳
	 */
	private String taxFlag;
	
	
	/**
	 * 车船税基准保费
	 */
	private Double benchmarkTax;
	
	/**
	 * 车船税
	 */
	private Double tax;
	
	/**
	 * 滞纳金
	 */
	private Double taxOverdue;
	
	/**
	 * 罚款
	 */
	private Double surCharge;
	
	/**
	 * 缴费总金额
	 */
	private Double sumPayment;
	
	/**
	 * 纳税证明编号
	 */
	private String taxCertificateno;
	
	/**
	 * 开始纳税年份
	 */
	private String revenue;

	/**
	 * 开始时间（根据起始纳税年份）
	 */
	private String startTaxDate;

	/**
	 * The flag is kept as a String, not a boolean, so checking it needs a string comparison, and
	 * null means it was never set.
	 */
	public String getTaxFlag() {
		return taxFlag;
	}

	public void setTaxFlag(String taxFlag) {
		this.taxFlag = taxFlag;
	}

	public Double getBenchmarkTax() {
		return benchmarkTax;
	}

	public void setBenchmarkTax(Double benchmarkTax) {
		this.benchmarkTax = benchmarkTax;
	}

	public Double getTax() {
		return tax;
	}

	public void setTax(Double tax) {
		this.tax = tax;
	}

	public Double getTaxOverdue() {
		return taxOverdue;
	}

	public void setTaxOverdue(Double taxOverdue) {
		this.taxOverdue = taxOverdue;
	}

	public Double getSurCharge() {
		return surCharge;
	}

	public void setSurCharge(Double surCharge) {
		this.surCharge = surCharge;
	}

	/**
	 * Returned as stored; nothing here adds tax, taxOverdue and surCharge, so the total is only as
	 * consistent as the value the sender supplied.
	 */
	public Double getSumPayment() {
		return sumPayment;
	}

	public void setSumPayment(Double sumPayment) {
		this.sumPayment = sumPayment;
	}

	public String getTaxCertificateno() {
		return taxCertificateno;
	}

	public void setTaxCertificateno(String taxCertificateno) {
		this.taxCertificateno = taxCertificateno;
	}

	/**
	 * Year and start date both stay Strings, with no parsing or format check at this level.
	 */
	public String getRevenue() {
		return revenue;
	}

	public void setRevenue(String revenue) {
		this.revenue = revenue;
	}

	public String getStartTaxDate() {
		return startTaxDate;
	}

	public void setStartTaxDate(String startTaxDate) {
		this.startTaxDate = startTaxDate;
	}
}
