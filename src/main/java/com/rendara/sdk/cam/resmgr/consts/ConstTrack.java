/*
 * Constants for track handling: thresholds for picking base points, a minimum track duration,
 * file-name time format and suffix, GPS line tags, coordinate offsets and an invalid-location
 * marker.
 */
package com.rendara.sdk.cam.resmgr.consts;

public interface ConstTrack {
	/**
	 * 基准点采点与其他点的判定规则
	 *
	 */
	//时间间隔
	int POINT_BASE_TIME_INTERVAL = 30000; //0.5min
	//方向变化值
	int POINT_BASE_DIREC_VALUE = 3;
	//速率变化百分比
	int POINT_BASE_RATE_VALUE = 1;
	//直线距离
	int POINT_BASE_SPACE_RANGE = 300;
	//海拔变化值
	int POINT_BASE_ELEVATION_VALUE = 1;
	int TRACE_MIN_DURATION_TIME = 180000; //3min

	/**
	 * Pattern handed to SimpleDateFormat in TrackState.listFilesSince and passed to
	 * TrackFile.build when parsing camera file names; it gives second precision.
	 */
	String TIME_FORMAT_CAMERA = "yyyyMMddHHmmss";
	String TRACK_TAR_SUF = ".tar";
	long TRACK_FILE_MIN_SIZE = 100;

	String GPS_TAG_END = "$END";
	String GPS_TAG_G_SENSOR = "$GSENSOR";
	String GPS_TAG_CAMERA_TIME = "$GPSCAMTIME";
	String GPS_TAG_CAMERA_END = "$GPSENDTIME";
	String GPS_TAG_CAMERA_SENSOR = "$SENSOR";
	String GPS_TAG_CAMERA_ABILITY = "$ABILITY";
	String GPS_TAG_CAMERA_EVENT = "$GPSEVT";
	String GPS_TAG_GPGGA = "$GPGGA";
	String GPS_TAG_GPRMC = "$GPRMC";

	double ONE_METER_GPS_DEGREES = 8.983000733443498e-06;//1米的gps经纬度大约值
	double BAIDU_GEO_RATIO = 1E6;
	double BAIDU_LAT_OFFSET = 0.002967750585;//百度坐标与行车记录仪的坐标纬度差值
	double BAIDU_LOT_OFFSET = 0.01169864727;//百度坐标与行车记录仪的坐标经度差值

	String LOCATION_NULL = "////";//行车记录仪排除无效点
}
