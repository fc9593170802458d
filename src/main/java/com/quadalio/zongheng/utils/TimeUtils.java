/*
 * Static helpers that format timestamps and durations and throttle repeated clicks. Formatting
 * uses the device time zone through SimpleDateFormat and Calendar. The click check keeps the last
 * accepted time in a static field shared by every caller.
 */
package com.quadalio.zongheng.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class TimeUtils {

    /** 两次点击的最小间隔(ms) */
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    /**
     * Starts at 0, so the first call always passes.
     */
    private static long lastClickTime;

    /**
     * 毫秒时间戳按格式转成字符串，例如 millis2String(t, "yyyyMMdd")
     */
    public static String millis2String(long millis, String pattern) {
        // A new SimpleDateFormat is made on each call because instances are not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 当前年份
     */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 是否为快速重复点击(与上次点击间隔小于500ms)
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        // A fast click returns true without updating lastClickTime, so the window counts from the
        // last accepted click; a negative interval, after the clock moves back, counts as a new
        // click.
        if (interval >= 0 && interval < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 考试倒计时显示，毫秒转成 分:秒，例如 2700000 -> 45:00
     */
    public static String formatTimeExam(long millis) {
        // Negative input becomes 00:00, partial seconds are dropped (59999 ms shows 00:59) and
        // minutes are not capped (3600000 shows 60:00).
        long totalSeconds = Math.max(0, millis / 1000);
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * 考试用时显示，毫秒转成 X分X秒，例如 605000 -> 10分05秒
     */
    public static String formatTimeExam2(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.CHINA, "%d分%02d秒", minutes, seconds);
    }

    /**
     * 毫秒时间戳转成便于阅读的时间：刚刚、N分钟前、今天 HH:mm、昨天 HH:mm、MM-dd HH:mm、yyyy-MM-dd HH:mm
     */
    public static String getTimestampString(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        // Future timestamps give a negative diff, skip both relative labels and fall through to
        // the date-based ones.
        if (diff >= 0 && diff < 60 * 1000) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000) {
            // Whole minutes rounded down, e.g. 150000 ms gives "2分钟前".
            return (diff / (60 * 1000)) + "分钟前";
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (isSameDay(target, today)) {
            return "今天 " + millis2String(millis, "HH:mm");
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTimeInMillis(now);
        // Rolling back one day crosses month and year borders, e.g. January 1 becomes December 31
        // of the previous year.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(target, yesterday)) {
            return "昨天 " + millis2String(millis, "HH:mm");
        }
        if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return millis2String(millis, "MM-dd HH:mm");
        }
        return millis2String(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * Two calendars are the same day when both the year and the day of the year match.
     */
    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
