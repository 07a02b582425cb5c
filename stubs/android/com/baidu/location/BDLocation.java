// Stand-in for the Baidu location SDK (not served by a registry): com.baidu.location.BDLocation, one
// result of LocationClient: type 61 (GPS fix), 161 (network fix) or 62 (no location).
package com.baidu.location;

public class BDLocation {

	static final int TypeGpsLocation = 61;
	static final int TypeCriteriaException = 62;
	static final int TypeNetWorkLocation = 161;

	int locType = TypeCriteriaException;
	double latitude;
	double longitude;
	float radius;
	String addrStr;
	String city;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** The address line, or null when no address was asked for or the geocoder gave none. */
	public String getAddrStr() {
		return addrStr;
	}

	/** The city, or null when no address was asked for or the geocoder gave none. */
	public String getCity() {
		return city;
	}
}
