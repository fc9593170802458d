/*
 * Parses an NMEA $GPGGA sentence into latitude, longitude, elevation and time text, keeping the
 * raw line. build returns a valid instance only when both coordinate fields are present and every
 * step parses. Otherwise it returns an all-zero instance flagged invalid.
 */
package com.rendara.sdk.cam.resmgr.model;

import com.rendara.sdk.cam.resmgr.utils.UtilLatlng;

/** 海拔等信息 */
public class Gpgga extends GpsLatLng {
	/** 是否是有效信号  0 */
	public final boolean isValid;
	public final double elevation;
	public final String timeStr;
	public final String gpggaFlag;

	private Gpgga(final String gpggaFlag, final String timeStr, final double lat, final double lon,
	              final double elevation, final boolean isValid) {
		this.gpggaFlag = gpggaFlag;
		this.timeStr = timeStr;
		this.latitude = lat;
		this.longitude = lon;
		this.elevation = elevation;
		this.isValid = isValid;
	}

	/* $GPGGA,071521.000,3110.7193,N,12114.5574,E,2,12,0.0,0.0,M,0.0,M,,0000*5B */
	public Gpgga(final String gpggaFlag, final String timeStr, final double lat, final double lon, final double elevation) {
		this(gpggaFlag, timeStr, lat, lon, elevation, true);
	}

	/** 解析GPGGA数据，解析失败时构造默认的非法点 */
	public static Gpgga build(final String gpggaFlag) {
		try {
			String[] lineInfo = gpggaFlag.split(",");
			double[] formatLatlng = new double[2];
			// Field 1 is the time, fields 2 and 3 the latitude and its hemisphere, fields 4 and 5
			// the longitude and its hemisphere, and field 9 the altitude. For example, the sample
			// line gives time "071521.000" and elevation 0.0.
			if (lineInfo[2].length() > 0 && lineInfo[4].length() > 0) {
				// South and west hemispheres are made negative by prefixing a minus sign before
				// conversion.
				if ("S".equalsIgnoreCase(lineInfo[3])) {
					lineInfo[2] = "-" + lineInfo[2];
				}
				if ("W".equalsIgnoreCase(lineInfo[5])) {
					lineInfo[4] = "-" + lineInfo[4];
				}
				UtilLatlng.format(new String[] { lineInfo[2], lineInfo[4] }, formatLatlng);

				return new Gpgga(gpggaFlag, lineInfo[1], formatLatlng[0], formatLatlng[1], Double.parseDouble(lineInfo[9]));
			}
		} catch (Exception e) {
		}
		return new Gpgga("$GPGGA,000000.000,0000.0000,N,00000.0000,E,0,00,0.0,0.0,M,0.0,M,,0000*61", "000000.000", 0.0D, 0.0D, 0.0D, false);
	}

	@Override
	public String toString() {
		return this.gpggaFlag;
	}
}
