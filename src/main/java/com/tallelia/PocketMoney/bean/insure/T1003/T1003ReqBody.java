/*
 * Describes which parts of a quote the T1003 request should compute: a commercial-insurance
 * selector code, a compulsory-insurance flag, a vehicle tax flag and the list of insurance kinds
 * to price. All four are plain fields stored and returned unchanged.
 */
package com.tallelia.PocketMoney.bean.insure.T1003;

import com.tallelia.PocketMoney.bean.RespBody;

import java.util.List;

public class T1003ReqBody extends RespBody {

	/**
	 * 商业险标志<br >
	 * 0 算该车(包括交强险)所有商业险的报价；1算主险;2算附加险（1）；3算附加险（2）；4算附加险(3)；<br >
	 * 5算附加险（4）；6算附加险(5)；7算附加险(6)；不传则不挡 12345
	 */
	private String bizFlag;

	/**
	 * 交强险标志:0/不传 算交强险;1不算 不传则不挡 bizFlag=0的时候可以不予传入
	 */
	private String forceFlag;

	/**
	 * 车船税标志
	 */
	private String carTaxFlag;

	/**
	 * 要算的险别信息
	 */

	private List<ReqKindInfo> kindInfos;

	public String getBizFlag() {
		return bizFlag;
	}

	public void setBizFlag(String bizFlag) {
		this.bizFlag = bizFlag;
	}

	public String getForceFlag() {
		return forceFlag;
	}

	public void setForceFlag(String forceFlag) {
		this.forceFlag = forceFlag;
	}

	public String getCarTaxFlag() {
		return carTaxFlag;
	}

	public void setCarTaxFlag(String carTaxFlag) {
		this.carTaxFlag = carTaxFlag;
	}

	/**
	 * Null and empty lists both pass through unchanged; nothing here checks the kinds against
	 * bizFlag.
	 */
	public List<ReqKindInfo> getKindInfos() {
		return kindInfos;
	}

	public void setKindInfos(List<ReqKindInfo> kindInfos) {
		this.kindInfos = kindInfos;
	}
}
