/*
 * Parses an NMEA $GPRMC sentence into a UTC timestamp, speed, heading and signed coordinates,
 * keeping the raw line. It also holds fields for linked GGA, sensor and event point data, which
 * this class does not set. A fix is valid only when the line has exactly 13 fields, its status is
 * "A", speed and course are non-empty, and no parse step throws.
 */
package com.rendara.sdk.cam.resmgr.model;

import android.text.TextUtils;

import com.rendara.sdk.cam.resmgr.utils.UtilLatlng;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/** 定位信息 */
public class Gprmc extends GpsLatLng {
	public static final int SPLIT_SIZE = 13;
	public static final String GPSRMC_DATE_FORMATE = "ddMMyyHHmmss.SSS";

	/** NMEA0183$GPRMC 格式 协议解析: */
	/** UTC时间，hhmmss(时分秒)格式 */
	public String timeStr;
	/** 地面速率(000.0~999.9节，前面的0也将被传输) */
	public int speed;
	/** 地面航向(000.0~359.9度，以正北为参考基准，前面的0也将被传输) */
	public float direction;
	/** UTC日期，DDMMYY(日月年)格式 */
	public String dateStr;

	public long time = 0L;
	public boolean isValid = false;
	public List<EventPoint> eventPoints;
	public Gpgga gpgga;
	public Gsensor gsensor;

	public String gprmcFlag;

	public Gprmc(final String gprmcFlag) {
		this(gprmcFlag, getDateFormat());
	}

	public Gprmc(final String gprmcFlag, final SimpleDateFormat formate) {
		this.gprmcFlag = gprmcFlag;
		try {
			String[] lineInfo = gprmcFlag.split(",");
			timeStr = lineInfo[1];
			dateStr = lineInfo[9];
			// Field 9 followed by field 1 must match ddMMyyHHmmss.SSS, read as UTC; a failure
			// marks the fix invalid.
			time = formate.parse(dateStr + timeStr).getTime();
			isValid = lineInfo.length == SPLIT_SIZE && "A".equals(lineInfo[2]);

			if (!(TextUtils.isEmpty(lineInfo[7]) || TextUtils.isEmpty(lineInfo[8]))) {
				// Converts knots to metres per hour. For example, 2 knots gives 2 × 1.852 × 1000 =
				// 3704.
				this.speed = (int) (Float.parseFloat(lineInfo[7]) * 1.852F * 1000.0F);
				this.direction = Float.parseFloat(lineInfo[8]);
			} else {
				isValid = false;
			}
			double[] formatLatlng = new double[2];
			// The S and W hemisphere letters negate the coordinate text before UtilLatlng converts
			// it.
			if ("S".equalsIgnoreCase(lineInfo[4])) {
				lineInfo[3] = "-" + lineInfo[3];
			}
			if ("W".equalsIgnoreCase(lineInfo[6])) {
				lineInfo[5] = "-" + lineInfo[5];
			}
			UtilLatlng.format(new String[] { lineInfo[3], lineInfo[5] }, formatLatlng);
			latitude = formatLatlng[0];
			longitude = formatLatlng[1];
		} catch (Exception e) {
			this.isValid = false;
		}
	}

	/**
	 * Each call builds a new formatter, so callers never share one, which matters because
	 * SimpleDateFormat is not thread-safe. Callers parsing many lines can pass one formatter to
	 * the two-argument constructor instead.
	 */
	public static SimpleDateFormat getDateFormat() {
		SimpleDateFormat formate = new SimpleDateFormat(GPSRMC_DATE_FORMATE);
		formate.setTimeZone(TimeZone.getTimeZone("UTC"));

		return formate;
	}

	@Override
	public String toString() {
		return this.gprmcFlag;
	}
}
