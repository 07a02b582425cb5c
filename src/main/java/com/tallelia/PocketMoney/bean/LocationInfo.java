/*
 * A single location fix that is written only through setters. The class has no getters, so nothing
 * in it reads the values back.
 */
package com.tallelia.PocketMoney.bean;

/**
 * 一次定位结果
 */
public class LocationInfo {

	private String time;// yyyy-MM-dd HH:mm:ss
	private int errorCode;// 定位类型
	private double latitude;
	/**
	 * Spelled lontitude, so setLontitude and any key or column taken from the field name use that
	 * spelling.
	 */
	private double lontitude;
	private float radius;
	private String addr;
	private String city;

	public void setTime(String time) {
		this.time = time;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
