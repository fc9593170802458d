/*
 * A point on a recorded track: a timestamped, typed marker with position, speed, optional
 * elevation and the raw flag lines it came from. build parses $GPSEVT, $SENSOR and $ABILITY lines
 * into image, sensor-alert and property points, and returns null for any other line. setGprmc
 * copies a valid RMC fix, plus its valid GGA and sensor lines, onto the point. Points compare by
 * time and type only, so two points of the same type at the same second count as one.
 */
package com.rendara.sdk.cam.resmgr.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** RMC轨迹点位 */
public class EventPoint extends GpsLatLng {

	/**存储轨迹提示点类型
	 * 轨迹开始点*/
	public static final int TYPE_START = 0x0;
	/**轨迹结束点*/
	public static final int TYPE_END = 0x1;
	/**轨迹PROPERTY点*/
	public static final int TYPE_PROPERTY = 0x2;
	/**轨迹IMAGE点*/
	public static final int TYPE_IMAGE = 0x3;
	/**加速度告警*/
	public static final int TYPE_ACCELERATION = 0x5;
	/**急刹车告警*/
	public static final int TYPE_BRAKES = 0x6;

	/**当GPS模块从不可用/可用发生改变时此点位有效*/
	public static final int TYPE_GPS_FIRST = 0x7;
	public static final int TYPE_GPS_LAST = 0x8;

	public static final int TYPE_TURN = 0x4;

	/** 轨迹标志行数据 */
	public List<String> originalFlags;
	/** 一秒钟的时间戳 */
	public long time;
	/** 类型 "0"开始, "1"结束, "2"属性, "3"图标, "4"急转弯 "5"急加速 "6"急减速*/
	public int type;

	public String cameraMAC;
	/** 米/小时 */
	public int speed;
	public double elevation;
	public long id;
	public boolean isContainElevation;

	public void setGprmc(final Gprmc rmc) {
		// A null or invalid fix leaves the point unchanged, including its flags.
		if (rmc == null || !rmc.isValid) return;

		isAddFlag(rmc.gprmcFlag);
		// Elevation is marked present only when a valid GGA line is attached.
		if (rmc.gpgga != null && rmc.gpgga.isValid) {
			this.elevation = rmc.gpgga.elevation;
			this.isContainElevation = true;
			isAddFlag(rmc.gpgga.gpggaFlag);
		}

		if(rmc.gsensor!=null&&rmc.gsensor.isValid) {
			isAddFlag(rmc.gsensor.gsensorFlag);
		}

		this.gpsType = rmc.gpsType;
		this.latitude = rmc.latitude;
		this.longitude = rmc.longitude;
		// Speed is in metres per hour as computed by Gprmc, which matches the unit noted on the
		// field.
		this.speed = rmc.speed;
	}

	/**
	 * Returns true for the start, end and GPS first/last types, and false for all others.
	 */
	public boolean isTypeOnly() {
		switch (this.type) {
			case TYPE_START:
			case TYPE_END:
			case TYPE_GPS_FIRST:
			case TYPE_GPS_LAST:
				return true;
			default:
				return false;
		}
	}

	/**
	 * $SENSOR,U,1410251209,1,-1,-1.8,-10,-90*7F
	 * $SENSOR,D,1410251209,1,-1,-1.8,-10,-90*7F
	 * */

	/** 构造一个只有时间和类型的点位 */
	public static EventPoint build(final int eventType, final long eventTime, final String cameraMAC) {
		EventPoint point = new EventPoint();
		point.type = eventType;

		point.time=eventTime;
		point.cameraMAC=cameraMAC;

		return point;
	}

	public static EventPoint build(final String flag, final String cameraMAC) {
		EventPoint point = null;
		if (flag != null) {
			// $GPSEVT lines become image points. With four comma fields, the fourth is the time.
			// Otherwise the third field is an image file name, and the EventImage built from it
			// supplies the time and also resolves the camera's album.
			if (flag.startsWith("$GPSEVT")){
				String[] pointInfo = flag.trim().split(",");
				point = new EventPoint();
				point.type = TYPE_IMAGE;
				point.cameraMAC = cameraMAC;
				point.isAddFlag(flag);
				if (pointInfo.length == 4) {
					point.time = Long.parseLong(pointInfo[3]);
				} else {
					EventImage eventImage = new EventImage(cameraMAC, pointInfo[2]);
                    point.time = eventImage.time;
				}
			} else if (flag.startsWith("$SENSOR")){

				// In $SENSOR lines, field 2 is the time and field 1 the kind. For example,
				// "$SENSOR,U,1410251209,..." gives time 1410251209 and TYPE_ACCELERATION, "D"
				// gives TYPE_BRAKES, and anything else gives TYPE_TURN. A non-numeric time throws
				// out of build.
				String[] pointInfo = flag.trim().split(",");

				point = new EventPoint();
				point.cameraMAC = cameraMAC;
				point.time  = Long.parseLong(pointInfo[2]);
				point.isAddFlag(flag);

				if("U".equalsIgnoreCase(pointInfo[1])){
					point.type  = TYPE_ACCELERATION;
				}else if("D".equalsIgnoreCase(pointInfo[1])){
					point.type  = TYPE_BRAKES;
				}else{
					point.type  = TYPE_TURN;
				}
			}

			else if (flag.startsWith("$ABILITY")) {
				// Field 3 holds the time. Parse errors are caught in this branch only.
				try {
					String[] pointInfo = flag.trim().split(",");
//                    属性（%X|%G|%M|%H|>n）
//                    现在有3部分内容，n为终端支持的最事件数量（暂定为两百），最后的竖线为结束标志。
//                         其中%X为录像属性，%G为G-sensor属性，%M为截图属性。属性为二进制数（bitfield），
//                         最後三位表示录像、G-sensor、截图等事件的类型
//                         111表示事件   标准清晰度，事件   高清晰度，事    正常清晰度，001表示非事件标准清晰度，010非事件   高清
//                         晰度，100非事件正常清晰度,如0x0616表示此项等于00000110000则表示该类型是高清非事件录像及截图
//                         最後三位支持类型为000（不支持）、010（非事件）、001（事件）3种	定义同移动侦测属性定义一样.
//                    %H为续航time，默认为30分钟，最小值为15分钟。
					point  = new EventPoint();
					point.type = TYPE_PROPERTY;
					point.time = Long.parseLong(pointInfo[3]);
					point.cameraMAC = cameraMAC;
					point.isAddFlag(flag);
				}catch (Exception e) {

				}

			}else {
				point = null;
			}
		}

		return point;
	}

	/**
	 * Appends flag to originalFlags, creating the list on first use. Nulls and exact duplicates
	 * are skipped, so the list keeps each distinct line once, in order of arrival.
	 */
	public void isAddFlag(String flag) {
		if (flag != null) {
			if (originalFlags == null) originalFlags = new ArrayList<String>();

			boolean alreadyAdded = false;
			Iterator<String> iterator = originalFlags.iterator();
			while (iterator.hasNext()) {
				String added = iterator.next();
				if (flag.equals(added)) {
					alreadyAdded = true;
					break;
				}
			}

			if (!alreadyAdded) originalFlags.add(flag);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EventPoint point = (EventPoint) o;

		if (time != point.time) return false;
		if (type != point.type) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit time into 32 bits and mixes in the type, matching the fields that
		// equals compares.
		int result = (int) (time ^ (time >>> 32));
		result = 31 * result + type;
		return result;
	}
}
