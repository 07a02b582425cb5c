package com.tallelia.PocketMoney.bean;

/**
 * 车型品牌信息.
 */
public class CheXingPinPaiInfo {
	
}
