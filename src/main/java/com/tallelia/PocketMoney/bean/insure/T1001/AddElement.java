package com.tallelia.PocketMoney.bean.insure.T1001;

/**
 * t1001 返回的要素（车辆、被保人、保监会），本应用不读取其内容
 */
public class AddElement {
}
