/** Stand-in for the Baidu location SDK's BDLocation: one location fix (its type, coordinates and city). */
package com.baidu.location;

public class BDLocation {

	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** A fix from the network provider (or any other than GPS). */
	public static final int TypeNetWorkLocation = 161;
	/** No fix: no provider enabled, no permission or no last known location. */
	public static final int TypeCriteriaException = 62;
	/** No fix because the network failed (the stand-in does not report it: it asks no server). */
	public static final int TypeNetWorkException = 63;
	/** No fix because the location server failed (the stand-in does not report it: it asks no server). */
	public static final int TypeServerError = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city of the fix, or null when unknown. */
	public String getCity() {
		return city;
	}
}
