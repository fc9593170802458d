/*
 * Holds a camera's adjustable settings as public fields, each backed by a small enum whose key
 * field carries the raw int or string form of the value. Most switches start at NA, while mic,
 * motion detection and auto-record start ON and photo-linked recording starts OFF. PARAMS_KEY
 * lists the string parameter names for settings.
 */
package com.rendara.sdk.cambase.model;

/**
 * 相机可配置项
 *
 */
public class CamConfig implements Cloneable {
    /**
     * key carries the integer code, with NA at -1 and the real modes at 0 and 1.
     */
    public static enum VIDEO_DISPLAY_MODE {
        NA(-1), NORMAL(0), MOVIE(1);
        public int key;

        VIDEO_DISPLAY_MODE(int key) {
            this.key = key;
        }
    }

    /**
     * key is the lower-case string form of each level, from na through off.
     */
    public static enum LEVEL {
        NA("na"),HIGH("high"), MIDDLE("middle"), LOW("low"), OFF("off");
        public String key;

        LEVEL(String key) {
            this.key = key;
        }
    }

    /**
     * NA here has key 0, unlike the other integer enums where NA is -1, so the data choices start
     * at 1.
     */
    public static enum EDOG {
        NA(0),
        ON_DATA(1), OFF_DATA(2), ON_NULL(3), OFF_NULL(4);
        public int key;

        EDOG(int key) {
            this.key = key;
        }
    }

    /**
     * Keys after NA run 0 to 5 in declaration order, so each key is one less than its ordinal:
     * MINUTE_1 has ordinal 3 and key 2.
     */
    public static enum POWER_DELAY {
        NA(-1),
        SECOND_10(0), SECOND_30(1), MINUTE_1(2), MINUTE_3(3), MINUTE_5(4), MINUTE_10(5);
        public int key;

        POWER_DELAY(int key) {
            this.key = key;
        }
    }

    /**
     * Same scheme as POWER_DELAY: NA is -1 and the rest run 0 to 4, so NEVER has ordinal 5 and key
     * 4.
     */
    public static enum PARKING_POWER_MODE {
        NA(-1),
        MINUTE_15(0), HOUR_1(1), HOUR_6(2), DAY_1(3), NEVER(4);
        public int key;

        PARKING_POWER_MODE(int key) {
            this.key = key;
        }
    }

    public static enum SWITCH {
        NA("na"), ON("on"), OFF("off");
        public String key;

        SWITCH(String key) {
            this.key = key;
        }
    }

    /**
     * key holds the string parameter name for each setting; for example, DISPLAY_MODE maps to
     * display_mode.
     */
    public static enum PARAMS_KEY {
        SPEAKER("speaker_turn"), MIC("mic_switch"),
        IMG_FETCH_VIDEO_BEFORE("event_before_time"),
        IMG_FETCH_VIDEO_AFTER("event_after_time"),
        IMG_QUALITY("image_quality"),
        DISPLAY_MODE("display_mode"),
        TIME_OSD("osd_switch"),
        SPEED_OSD("osd_speedswitch"),
        BOOT_SOUND("start_sound_switch"),
        PARKING_MODE("parking_mode_switch"),
        HORIZONTAL_MIRROR("horizontal_mirror"),
        GSENSOR_MODE("gsensor_mode"),
        PARKING_POWER_MGR("parking_power_mgr"),
        EDOG("edog_switch"),
        SYSTEM_RUN_TIME("system_run_time");

        public String key;

        PARAMS_KEY(String key) {
            this.key = key;
        }
    }

    public CamConfig() {
    }

    public int sound = 25; // 声音大小(默认最大),0~25
    public SWITCH mic = SWITCH.ON; // 开启mic
    public SWITCH osdVideo = SWITCH.NA;// osd视频
    public SWITCH osdSpeed = SWITCH.NA; // osd车速
    public SWITCH bootSound = SWITCH.NA; // 开机音
    public SWITCH osdLDC = SWITCH.NA; // osd偏移
    public SWITCH motionDet = SWITCH.ON;// 移动侦测
    public SWITCH wdr = SWITCH.NA; // wdr
    public SWITCH autoRecord = SWITCH.ON;// 自动录像
    public SWITCH imageVideoAssociated = SWITCH.OFF;// 拍照联动录像
    public POWER_DELAY powerDelay = POWER_DELAY.NA;// 延时关机
    public SWITCH btnMatch = SWITCH.NA;// 一键配对
    public VIDEO_DISPLAY_MODE displayMode = VIDEO_DISPLAY_MODE.NORMAL;// 显示模式 //默认是正常模式
    public LEVEL graphicQC = LEVEL.HIGH;// 图像质量
    public LEVEL gSensor = LEVEL.HIGH;// 感应器
    /**
     * Starts at MINUTE_15 (key 0) rather than NA, as displayMode starts at NORMAL and both LEVEL
     * fields start at HIGH.
     */
    public PARKING_POWER_MODE parkingPowerMode = PARKING_POWER_MODE.MINUTE_15; // 停车节电模式
    public SWITCH parkingMode = SWITCH.NA;// 停车
    public SWITCH timelapseRecMode = SWITCH.NA;// 缩时录影
    public SWITCH horizontalMirrorMode = SWITCH.NA;// 水平翻转
    public SWITCH verticalMirrorMode = SWITCH.NA;// 垂直翻转

    public EDOG edog = EDOG.NA;// edog

    public int cameraRunTime;// 运行时间

}
