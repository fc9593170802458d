/*
 * Holds process-wide player settings in static fields: log switches, capability flags that use 1,
 * 0 and -1 for supported, unsupported and unknown, and temporary directory paths. The setters also
 * push log and path values into VideoLib and VideoResampler. A lazily created instance carries the
 * UI handler that TcpDirectMediaPlayer uses to post surface work.
 */
package com.bririrex.app.sdk.player;

import android.os.Environment;
import android.os.Handler;

import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.video.mc.VideoResampler;

/**
 * 播放器配置类
 */
public class VPlayerConfig {
	/**
	 * volatile so that the double-checked lock in getInstance publishes a fully built instance.
	 */
	public  static volatile VPlayerConfig instance = null;
	public static boolean IS_DEV_MOD = false;//是否开发模式
	public static boolean isPlaybackSoftDecode = false;//回放是否软解码
	public static boolean IS_SHOW_DECODER_LOG = false;
    public static boolean IS_SHOW_VLC_LOG = false;
    private static boolean videoLibLogEnabled = true;
    public static boolean IS_SHOW_IJK_LOG = false;
    public static final int PLAY_SUPPORT = 1;
    public static final int PLAY_UNSUPPORT = 0;
    public static final int PLAY_UNKNOW = -1;
    public static final int MDCODEC_PLAY_SUPPORT = 1;
    public static final int MDCODEC_PLAY_UNSUPPORT = 0;
    public static final int MDCODEC_PLAY_UNKNOW = -1;
    public static final int NATIVE_PLAY_SUPPORT = 1;
    public static final int NATIVE_PLAY_UNSUPPORT = 0;
    public static final int NATIVE_PLAY_UNKNOW = -1;
    public static int isSupportNativePlay = NATIVE_PLAY_UNKNOW; //本地播放能力开关
    public static int isSupportIJKPlay = PLAY_UNKNOW; //IJK播放能力开关
    /**
     * Starts as unknown (-1); TcpDirectMediaPlayer sets it to 0 when hardware playback fails to
     * start.
     */
    public static int isSupportMdCodec = MDCODEC_PLAY_UNKNOW; //Mediacodec播放能力开关
    private static String tempDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Android/data/com.bririrex.vcameraclient/tmp/";
    /**
     * Built from the default tempDirPath only once, when the class loads, so updateTemPath leaves
     * the cache path unchanged.
     */
    private static String tempCachePath = tempDirPath + "cache/";
    
    public static VPlayerConfig getInstance(){
        if (instance == null) {
        	synchronized (VThreadPool.class) {
	            if (instance == null) {
	            	instance = new VPlayerConfig();
	            }
        	}
        }
        return instance;
    }
    
    
    public Handler globalUiHanlder =null;

    /**
     * 跟新文件存储路径
     * @param dir
     */
    public static void updateTemPath(String dir){
    	tempDirPath = dir;
    	VideoLib.updateTemPath(tempDirPath);
    }
    
    public static String getTemPath(){
    	return tempDirPath;
    }

	public static String getTempCachePath() {
		return tempCachePath;
	}

	public static void setTempCachePath(String tempCachePath) {
		VPlayerConfig.tempCachePath = tempCachePath;
	}

	public static boolean isVideoLibShowLog() {
		return videoLibLogEnabled;
	}

	public static void setVideoLibShowLog(boolean showLog) {
		videoLibLogEnabled = showLog;
		// The same flag drives logging in VideoLib and VideoResampler, so the three stay in step
		// only when set through this method.
		VideoLib.isShowLog = videoLibLogEnabled;
		VideoResampler.VERBOSE = showLog;
	}
    
}
