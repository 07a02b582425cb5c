package com.tallelia.PocketMoney.bean;

/**
 * 手机号验证、验证码校验、绑定的返回结果
 */
public class RegisterBean extends ResultInfo {
}
