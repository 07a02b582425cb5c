/*
 * A car model as an id and a display name; both can be changed, and nothing here ties the name to
 * the id.
 */
package com.tallelia.PocketMoney.bean.insure.T1002;

/**
 * 车型
 */
public class VehicleCodeInfo {

	private String vehicleCodeId;
	private String vehicleCodeName;

	public String getVehicleCodeId() {
		return vehicleCodeId;
	}

	public void setVehicleCodeId(String vehicleCodeId) {
		this.vehicleCodeId = vehicleCodeId;
	}

	public String getVehicleCodeName() {
		return vehicleCodeName;
	}

	public void setVehicleCodeName(String vehicleCodeName) {
		this.vehicleCodeName = vehicleCodeName;
	}
}
