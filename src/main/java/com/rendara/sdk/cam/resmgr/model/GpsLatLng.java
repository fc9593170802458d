/*
 * Holds a latitude and longitude in decimal degrees, a coordinate-system tag (WGS84 by default)
 * and a text location. It formats each coordinate as whole degrees, minutes and seconds followed
 * by a hemisphere letter.
 */
package com.rendara.sdk.cam.resmgr.model;

/**
 * GPS 经纬度
 */
public class GpsLatLng implements GpsType {
	protected String myFlag;
	protected Object myObject;

	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 经度
	 */
	public double longitude;
	
	/**
	 * 当前位置文字描述
	 */
	public String location;
	
	public int gpsType = WGS84;

	public GpsLatLng updateFlag() {
		// myFlag is set only here, from the raw doubles joined by a slash, so call this again
		// after changing either coordinate.
		myFlag = latitude + "/" + longitude;
		return this;
	}

	public GpsLatLng setObject(Object object) {
		myObject = object;
		return this;
	}

	public Object getObject() {
		return this.myObject;
	}

	public String getLatitude() {
		boolean n = true;
		double latitude = this.latitude;
		// Zero falls into the southern branch. Seconds are truncated: 22.5 gives 22 degrees, then
		// 0.5*60 = 30 minutes and 0 seconds, so the result is 22°30'0" N.
		if (latitude > 0) {
			n = true;
		} else {
			n = false;
		}
		if (!n) {
			latitude = latitude * -1;
		}
		int d = (int) latitude;
		latitude = latitude - d;
		latitude *= 60;
		int m = (int) latitude;
		latitude -= m;
		latitude *= 60;
		int s = (int) latitude;

		return d + "°" + m + "'" + s + "\"" + (n ? (" N") : (" S"));
	}

	public String getLongitude() {
		boolean n = true;
		double longtude = this.longitude;
		// In the same way, a longitude of exactly 0 prints with " W".
		if (longtude > 0) {
			n = true;
		} else {
			n = false;
		}
		if (!n) {
			longtude = longtude * -1;
		}
		int d = (int) longtude;
		longtude = longtude - d;
		longtude *= 60;
		int m = (int) longtude;
		longtude -= m;
		longtude *= 60;
		int s = (int) longtude;
		return d + "°" + m + "'" + s + "\"" + (n ? (" E") : (" W"));
	}
}
