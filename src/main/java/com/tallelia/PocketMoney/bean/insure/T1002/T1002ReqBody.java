/*
 * Carries the vehicle data sent for the T1002 step: an entry identifier, three lists of VehElement
 * items and a step number. All are plain fields with no checks, so any of them is null when the
 * sender leaves it out.
 */
package com.tallelia.PocketMoney.bean.insure.T1002;

import com.tallelia.PocketMoney.bean.RespBody;

import java.util.List;

public class T1002ReqBody extends RespBody {
	/**
	 * 车辆录入标识
	 */
	private String vehicleId;

	/**
	 * The vehicle, owner and third lists all use VehElement items, and each setter keeps the
	 * caller's list reference as given.
	 */
	private List<VehElement> vehElements;

	private List<VehElement> ownerElements;

	private List<VehElement> deElements;// 三者显示名称

	/**
	 * Boxed Integer, so an unset step stays null rather than reading as 0.
	 */
	private Integer step;

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public List<VehElement> getVehElements() {
		return vehElements;
	}

	public void setVehElements(List<VehElement> vehElements) {
		this.vehElements = vehElements;
	}

	public List<VehElement> getOwnerElements() {
		return ownerElements;
	}

	public void setOwnerElements(List<VehElement> ownerElements) {
		this.ownerElements = ownerElements;
	}

	public List<VehElement> getDeElements() {
		return deElements;
	}

	public void setDeElements(List<VehElement> deElements) {
		this.deElements = deElements;
	}
	public Integer getStep() {
		return step;
	}

	public void setStep(Integer step) {
		this.step = step;
	}

}
