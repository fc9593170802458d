/*
 * Holds the integer message ids for camera notifications. The top hex digit names the area: 0x1
 * file changes, 0x2 real-time location, 0x3 lifecycle, 0x4 SD card, 0x5 button, 0x6 diagnosis, 0x7
 * statistics, 0x8 camera Wi-Fi and 0x9 phone Wi-Fi. Inside an area the next digits mostly mark a
 * subtype and its variant, such as 0x80011 and 0x80012 for connect and disconnect.
 */
package com.rendara.sdk.cambase;

/**
 * 消息号
 */
public interface Msgid {

    /** 需要监听网络状态 */
    public static final int CAM_WIFI_NEED_MONITOR = 0x80000;
    /** 手机Wifi接近目标摄像机变化 */
    public static final int CAM_WIFI_CONNECT = 0x80011;
    /**
     * Pairs with CAM_WIFI_CONNECT. Only the last digit differs: 1 means connect and 2 means
     * disconnect.
     */
    public static final int CAM_WIFI_DIS_CONNECT = 0x80012;
    /** 摄像机附近状态 */
    public static final int CAM_WIFI_NEARBY_STATE = 0x80041;
    /**
     * The phone-side nearby state uses the 0x9 area, not the camera's 0x8 area.
     */
    public static final int PHONE_WIFI_NEARBY_STATE = 0x90011;
    /** 摄像机开始重启 */
    public static final int CAM_WIFI_REBOOT_START = 0x80021;
    /** 摄像机可能重启完成 */
    public static final int CAM_WIFI_REBOOT_OK = 0x80022;
    /** 摄像仪WIFI信息改变 */
    public static final int CAM_WIFI_NAME_CHANGE = 0x80031;

    /** 设备状态监听 */
    public static final int REAL_LOCA_GPS_STATE = 0x20011;
    /**
     * The location ids use the third hex digit as the subtype: 1 for GPS state, 2 for location, 3
     * for sensor and 4 for event point.
     */
    public static final int REAL_LOCA_EVENT_POINT = 0x20041;
    public static final int REAL_LOCA_LOCATION = 0x20021;
    public static final int REAL_LOCA_SENSOR = 0x20031;

    /** 生命周期监听 */
    public static final int LIFE_CYCLE_ADD = 0x30011;
    /**
     * Lifecycle subtypes go 1 to 4 in the third digit: add, delete, connect and disconnect.
     */
    public static final int LIFE_CYCLE_DEL = 0x30021;
    public static final int LIFE_CYCLE_CONN = 0x30031;
    public static final int LIFE_CYCLE_DISCONN = 0x30041;
    /**
     * Shares the disconnect subtype, 0x3004, with the last digit set to 2 for the power-down
     * variant.
     */
    public static final int LIFE_CYCLE_DISCONN_BY_POWER_DOWN = 0x30042;

    /** 文件列表相关监听 */
    public static final int FILE_CHANGE_EVENT_ADD = 0x10011;
    public static final int FILE_CHANGE_EVENT_DEL = 0x10012;

    /**
     * Play-file changes use subtype 2. Add and delete end in 1 and 2, and init adds a third value.
     */
    public static final int FILE_CHANGE_PLAY_ADD = 0x10021;
    public static final int FILE_CHANGE_PLAY_DEL = 0x10022;
    public static final int FILE_CHANGE_PLAY_INIT = 0x10023;

    // 实时轨迹添加
    public static final int FILE_CHANGE_TRACK_ADD = 0x10031;
    // 实时轨迹结束
    public static final int FILE_CHANGE_TRACK_DEL = 0x10032;

    /** 摄像机分区格式化监听 */
    public static final int SDCARD_FORMAT_START = 0x40011;
    /**
     * The result id is the start id plus one within the same subtype.
     */
    public static final int SDCARD_FORMAT_RESULT = 0x40012;
    public static final int SDCARD_STATE_CHANGFE = 0x40021;

    /** trace 诊断监听 */
    public static final int DIAGNOSE_LEGAL = 0x60021;

    /** trace 诊断监听 */
    public static final int DIAGNOSE_HARDWARE_STATE = 0x60011;

    /** 摄像仪流量统计数据改变 */
    public static final int STATISTIC_DATA_CHANGE = 0x70011;

    /** 事件文件变化通知用户 */
    public static final int FILE_CHANGE_EVENT_ADD_NOTIFY_USER = 0x10033;
    /**
     * Like 0x10033, these continue the 0x1003x run after the track ids, not the 0x1001x event run.
     * Value ranges alone therefore do not pick out event-file messages.
     */
    public static final int FILE_CHANGE_EVENT_DEL_NOTIFY_USER = 0x10034;

    /** 一键配对 */
    public static final int BUTTON_MATCH_START = 0x50011;
    /**
     * Button matching copies the SD-card pattern: 1 for start, 2 for result, and subtype 2 for
     * battery changes.
     */
    public static final int BUTTON_MATCH_RESULT = 0x50012;
    public static final int BUTTON_BATTERY_CHANGE = 0x50021;

    /**
     * Takes 0x10035, the next value after the notify-user ids in the 0x1003x run.
     */
    public static final int FILE_CAMERA_SNAPSHOT_SUCCESS = 0x10035;
}
