/*
 * Builds GPS, sensor and key-frame track file records from names of the form
 * <yyyyMMddHHmmss>_<number>.<ext>. build lets detectType pick the type and rejects anything that
 * is not one of the five track types. On any failure it returns null rather than throwing.
 */
package com.rendara.sdk.cambase.model;

import java.text.SimpleDateFormat;

public class TrackFile extends ResFile {
    /**
     * 关键帧
     */
    public static final String PATTERN_TRACK_EVENT = "([0-9]{14})_([0-9]{1,3}).TXT";

    /**
     * GPS轨迹文件
     */
    public static final String PATTERN_GPS_FILE = "([0-9]{14})_([0-9]{1,3}).gpx";

    /**
     * GPS轨迹压缩的文件
     */
    public static final String PATTERN_GPS_TAR = "([0-9]{14})_([0-9]{1,8}).git";
    /**
     * SENSOR轨迹文件
     */
    public static final String PATTERN_SENSOR_FILE = "([0-9]{14})_([0-9]{1,3}).gsx";
    /**
     * SENSOR轨迹压缩的文件
     */
    public static final String PATTERN_SENSOR_TAR = "([0-9]{14})_([0-9]{1,8}).gst";

    public long getEndTime() {
        return start + duration;
    }

    public static TrackFile build(String cameraMAC, String resFileName) {
        return build(cameraMAC, resFileName, null);
    }

    /**
     * The format can be passed in to reuse one instance across many names; null creates a fresh
     * one.
     */
    public static TrackFile build(String cameraMAC, String resFileName, SimpleDateFormat format) {
        TrackFile file = null;
        try {
            // Names whose stamp starts in 1970 return null before any parsing.
            if (resFileName.startsWith("1970")) {
                return file;
            }
            if (format == null) {
                format = new SimpleDateFormat(DATE_FILE_NAME);
            }
            TrackFile parsed = new TrackFile();
            parsed.name = resFileName;
            parsed.cameraMAC = cameraMAC;
            switch (parsed.type = detectType(resFileName)) {
                case TRACK_EVENT:
                case GPS_SINGLE:
                case GPS_TAR:
                case SENSOR_SINGLE:
                case SENSOR_TAR: {
                    int dotPos = resFileName.lastIndexOf(".");
                    String prefix = resFileName.substring(0, dotPos);
                    String[] tempArray = prefix.split("_");
                    // For 20160508145811_30.GPX, start is that time and duration is 30, scaled
                    // below to 30000 ms; a key-frame .TXT keeps the raw 30.
                    parsed.start = format.parse(tempArray[0]).getTime();
                    parsed.duration = Long.parseLong(tempArray[1]);
                    // 关键帧文件以外的时长换算为毫秒
                    if (parsed.type != RES_TYPE.TRACK_EVENT) {
                        parsed.duration *= 1000L;
                    }
                    file = parsed;
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Errors such as a missing dot or a non-numeric second part are printed here, and null
            // is returned.
            e.printStackTrace();
        }
        return file;
    }
}
