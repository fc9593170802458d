/*
 * Base record for a camera resource file: name, camera MAC, local path, type, start time and
 * duration in milliseconds, plus a free data slot. Its static helpers classify names by extension
 * and pattern, convert yyyyMMddHHmmss stamps to and from epoch milliseconds in the default time
 * zone, and sort records by start time. EventFile, PlayFile and TrackFile build on these helpers.
 */
package com.rendara.sdk.cambase.model;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件抽象类
 */
public class ResFile implements Comparable<ResFile> {

    public static final String DATE_FILE_NAME = "yyyyMMddHHmmss";
    /**
     * Raw offset of the default zone, read once at class load and not adjusted for daylight
     * saving.
     */
    public static final long TIME_ZONE = TimeZone.getDefault().getRawOffset();
    public String name;
    public String cameraMAC;
    public String locaPath;

    public RES_TYPE type = RES_TYPE.UNKNOWN;
    public long start;
    public long duration;
    public Object dataObj;

    /**
     * Accepts digits with at most one sign, and only in first place: -5 and +12 pass, while 5-,
     * +-5, + and the empty string fail. Length is not limited, so a later Long.parseLong can still
     * throw on too many digits.
     */
    static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        // 符号只能单独出现在首位,且不能只有符号
        if (str.contains("-")) {
            if (str.length() == 1 || str.lastIndexOf("-") != 0) {
                return false;
            }
        }
        if (str.contains("+")) {
            if (str.length() == 1 || str.lastIndexOf("+") != 0) {
                return false;
            }
        }
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char temp = ch[i];
            String curChar = String.valueOf(temp);
            if (!"+-1234567890".contains(curChar)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Case-insensitive. Video extensions are split by PlayFile.PATTERN_PLAYFILE:
     * S_20160508145811_0001_0002.MP4 gives PLAY_VIDEO, while G_20151215111403.MP4 gives
     * EVENT_VIDEO. A .TXT name that fails the track pattern stays UNKNOWN, as does any unlisted
     * extension.
     */
    static RES_TYPE detectType(String name) {
        RES_TYPE type = RES_TYPE.UNKNOWN;
        if (name == null) {
            return type;
        }
        name = name.toUpperCase();

        if (name.endsWith(".JPG") || name.endsWith(".JPEG") || name.endsWith(".PNG")
                || name.endsWith(".GIF")) {
            type = RES_TYPE.EVENT_IMAGE;
        } else if (name.endsWith(".MP4") || name.endsWith(".FLV") || name.endsWith(".3GP")
                || name.endsWith(".AVI") || name.endsWith(".WMV")
                || name.endsWith(".RMVB") || name.endsWith(".F4V")) {
            Matcher m = Pattern.compile(PlayFile.PATTERN_PLAYFILE).matcher(name);
            if (m.matches()) {
                type = RES_TYPE.PLAY_VIDEO;
            } else {
                type = RES_TYPE.EVENT_VIDEO;
            }
        } else if (name.endsWith(".GIT")) {
            type = RES_TYPE.GPS_TAR;
        } else if (name.endsWith(".GPX")) {
            type = RES_TYPE.GPS_SINGLE;
        } else if (name.endsWith(".GST")) {
            type = RES_TYPE.SENSOR_TAR;
        } else if (name.endsWith(".GSX")) {
            type = RES_TYPE.SENSOR_SINGLE;
        } else if (name.endsWith(".TXT")) {
            Matcher m = Pattern.compile(TrackFile.PATTERN_TRACK_EVENT).matcher(name);
            if (m.matches()) {
                type = RES_TYPE.TRACK_EVENT;
            }
        }

        return type;
    }

    @Override
    public int compareTo(ResFile another) {
        // Compares instead of subtracting, so distant start values cannot overflow, and equal
        // starts rank equal.
        return start > another.start ? 1 : (start < another.start ? -1 : 0);
    }

    /**
     * The raw List must hold mutually comparable ResFile objects, or sorting throws
     * ClassCastException. The order is ascending by start.
     */
    public static void sort(List events) {
        Collections.sort(events);
    }

    public static String formatTime(long time) {
        // A new formatter is made on each call because SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FILE_NAME);
        return format.format(time);
    }

    public static long parseTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FILE_NAME);
        try {
            return format.parse(time).getTime();
        } catch (Exception e) {
            // A ParseException and a null time both end here as IllegalArgumentException.
            throw new IllegalArgumentException(time + " not matches format: " + DATE_FILE_NAME);
        }
    }

    public enum RES_TYPE {
        /**
         * 格式未识别
         */
        UNKNOWN,
        /**
         * 事件图片
         */
        EVENT_IMAGE,
        /**
         * 事件视频
         */
        EVENT_VIDEO,
        /**
         * 回放视频
         */
        PLAY_VIDEO,
        /**
         * 轨迹关键帧文件
         */
        TRACK_EVENT,
        /**
         * 轨迹文件
         */
        GPS_SINGLE,
        /**
         * 轨迹压缩文件
         */
        GPS_TAR,
        /**
         * Sensor轨迹文件
         */
        SENSOR_SINGLE,
        /**
         * Sensor轨迹压缩文件
         */
        SENSOR_TAR
    }
}
