/*
 * Mutable SD card snapshot: capacity and spare space in KB, a state code, per-category file sizes,
 * smart-card wear data, and size constants for estimates. isStateOK accepts only STATE_OK_INIT,
 * STATE_OK_PLUGIN_MOUNTED and STATE_OK_FORMATED_MOUNT, and getStateByCapacity derives a state from
 * sdCapacity.
 */
package com.rendara.sdk.cambase.model;

public class CamSdCard implements Cloneable {
    public static final int MAX_GSENSOR_NUM = 5;
    /** SDCARD信息获取时间间隔 */
    public static final int MAX_REFRESH_TIME = 2 * 60 * 1000;
    public static final int SMART_SDCARD_LIFETIME_THRESHOLD = 24;
    public static final int SAMRT_SDCARD_BACKUP_BLOCK_THRESHOLD = 2;
    /***************************************** 以下仅在sdCapacity为0或-1时,state才有效 **************************************************************************/
    /** SD卡初始化 **/
    public static final int STATE_OK_INIT = 0x00;
    /** 相机存储可循环写，SD卡满 **/
    public static final int STATE_FULL_CAN_NOT_RECORD_NEED_DOWNLOAD_OR_FORMAT = 0x01;
    /** 相机未插SD卡，不能循环录像，不能照相，需要插卡 **/
    public static final int STATE_UNPLUGIN_CAN_NOT_UP_DOWN_NEED_INSERT = 0x02;
    /** 格式化SD卡失败或者读写速度变慢不适合录像 **/
    public static final int STATE_DAMAGE_NEED_FORMATE = 0x03;
    /** SD卡插入成功且已经挂载 **/
    public static final int STATE_OK_PLUGIN_MOUNTED = 0x04;
    /** SD卡格式化成功且已经挂载 **/
    public static final int STATE_OK_FORMATED_MOUNT = 0x05;
    /**SD卡格式化完成，挂载失败，请插拔SD卡**/
    public static final int STATE_FORMATED_MOUNT_FAILED_NEED_REINSERT = 6;
    public static final int STATE_FORMATE_FAILED = 7;
    public static final int STATE_PLUGIN_MOUNT_FAILED_NEED_FORMAT = 8;
    /** SD卡寿命不足 **/
    public static final int STATE_SMART_LESS_LIFE_NEED_REPLACE = 9;
    /** SD卡备用块不足 **/
    public static final int STATE_SMART_LESS_BLOCK_NEED_REPLACE = 10;
    /** 每张jpg图片平均大小 **/
    public static final long IMG_SIZE = 900 * 1024L;
    /** T60重力感应事件大小 **/
    public static final long GWARN_SIZE = 8900 * 1024L;
    /** 正常录像，单视频大小 **/
    public static final long SVIDEO_SIZE = 1200 * 1024L;
    /** 停车录像，单视频大小 **/
    public static final long BVIDEO_SIZE = 8000 * 1024L;
    /** SDcard容量(KB为单位) **/
    public long sdCapacity;
    /** SDcard剩余容量(KB为单位) **/
    public long sdSpare;
    /** SD卡状态 **/
    public int state;
    public long nbNum;
    public long nbSize = 0;
    /** 其它类型文件大小(KB为单位) **/
    public long otherSize = 0;
    /** 停车录像数量 **/
    public long gWarnNum = 0;
    /** 停车录像大小(KB为单位) **/
    public long gWarnSize = 0;
    public long playbackSize = 0;
    public long playbackRemainSize = 0;
    /** 资源列表刷新时间 **/
    public long lastUpdateTime = 0;
    public boolean isSdcardOk = true;
    public boolean isFormating = false;

    /*********** 以下为SD卡蕞智能型相关字段 ***********/
    /** 是否是智能卡 **/
    public boolean isSmartCard;
    /** 智能版本号 **/
    public int smartVersion;
    /** 总的备用坏块数 **/
    public int backUpBlockUsedNum;
    /** 当前可用备块数 **/
    public int backUpBlockSpareNum;
    /** 生命周期 **/
    public int lifeTime;
    /** 擦写时长 **/
    public int consumeLifeTime;
    /** 寿命 **/
    public int spareLifeTime;
    private boolean isSmartReady = false;
    /** 剩余录影时间间长 **/
    public long allTimeLong = 0;
    /**
     * 1024 * 150 * 1024 gives 157,286,400; singleImageSize below is 1536 * 1024 = 1,572,864.
     */
    public long singleVideoSize = 1024L * 150 * 1024L;
    public long singleImageSize = 1536 * 1024L;
    public int iamgeNum;
    public int remoteFileNum;
    public int playFileNum;
    public int cycleRecordSpace;//循环录影空间
    public boolean isUseNewStatis = false;
    /** 返回SD状态是否正常 **/
    public boolean isStateOK() {
        boolean ret = false;
        // Every other state returns false, including the codes 1 to 3 and 6 to 10.
        switch (state) {
            case CamSdCard.STATE_OK_INIT:
            case CamSdCard.STATE_OK_PLUGIN_MOUNTED:
            case CamSdCard.STATE_OK_FORMATED_MOUNT:
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }
    /**
     * 无卡或卡异常时，清空sd卡的智能信息
     */
    public void clearSmartInfo() {
        // Resets the smart-card fields for card type, version, backup blocks and lifetime counters
        // to zero or false.
        this.isSmartCard = false;
        this.smartVersion = 0;
        this.backUpBlockUsedNum = 0;
        this.backUpBlockSpareNum = 0;
        this.lifeTime = 0;
        this.consumeLifeTime = 0;
    }

    /**
     * 通过容量，返回SD卡状态
     * 
     * @return
     */
    public int getStateByCapacity() {
        // Starts from the stored state, so a capacity below -1 returns that state unchanged.
        int ret = state;
        // With positive capacity, an OK state is kept and any other state collapses to 0
        // (STATE_OK_INIT). For example, state 3 with capacity 1000 returns 0, while state 4
        // returns 4. Capacity 0 gives the unplugged state and -1 gives the damaged state.
        if (sdCapacity > 0) {
            // 正常容量
            ret = isStateOK() ? state : 0;
        } else if (sdCapacity == 0) {
            // 无SD卡
            ret = CamSdCard.STATE_UNPLUGIN_CAN_NOT_UP_DOWN_NEED_INSERT;
        } else if (sdCapacity == -1) {
            // 格式化错误
            ret = CamSdCard.STATE_DAMAGE_NEED_FORMATE;
        }
        return ret;
    }
}
