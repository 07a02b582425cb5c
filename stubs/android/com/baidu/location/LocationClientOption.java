// Stand-in for the Baidu location SDK (not served by a registry): com.baidu.location.LocationClientOption,
// the options LocationClient reads: GPS on or off, whether an address is wanted, the request interval.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** Device sensors (GPS); the stand-in listens on the providers that setOpenGps selects. */
		Device_Sensors
	}

	boolean openGps;
	boolean isNeedAddress;
	int scanSpan;

	/** The stand-in gives Android's own (WGS84) coordinates whatever type is asked for. */
	public void setCoorType(String coorType) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	/** Also listen on the GPS provider (the network provider is always used). */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Look up the address and city of each fix (android.location.Geocoder). */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	/** Minimum time between fixes, in ms. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
