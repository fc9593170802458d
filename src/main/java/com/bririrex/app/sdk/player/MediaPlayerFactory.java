/*
 * Maps a player type code to a concrete AbsMediaPlayerLib subclass bound to a SurfaceView and
 * context. The MP_TYPE codes are built by adding one to the previous code, giving RTSP 1, native
 * 2, TCP 3, IJK 4, TCP+RTSP 5, TCP+native 6 and TCP+IJK 7. Only the four TCP-based players receive
 * the isSnap flag. Any code outside this range yields null.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 
 * @ClassName: MediaPlayerFactory
 * @Description:播放器工厂 
 */
public class MediaPlayerFactory {
    //底层库 rtsp视频播放
    public final static int MP_TYPE_RTSP = 1;
    //原生播放器
    public final static int MP_TYPE_NATIVE = 1+MP_TYPE_RTSP;
    //tcp播放
    public final static int MP_TYPE_TCP = 1+MP_TYPE_NATIVE;
    //ijk 播放器
    public final static int MP_TYPE_IJK = 1+MP_TYPE_TCP;
    //rstp+tcp 播放模式
    public final static int MP_TYPE_TCP_AND_RTSP = 1+MP_TYPE_IJK;
    //tcp+原生播放模式
    public final static int MP_TYPE_TCP_AND_NATIVE = 1+MP_TYPE_TCP_AND_RTSP;
    //tcp+ijk播放模式
    public final static int MP_TYPE_TCP_AND_IJK = 1+MP_TYPE_TCP_AND_NATIVE;
    /**
     * @param surface 渲染view
     * @param context 上下文环境
     * @param mp_type 播放器类型  参考MP_TYPE_RTSP 等
     * @param isSnap  是否支持抓拍
     * @return AbsMediaPlayerLib    播放器基类 
     */
    public static AbsMediaPlayerLib getMediaPlayerLib(SurfaceView surface,Context context,int mp_type,boolean isSnap){
        // Stays null when no case matches.
        AbsMediaPlayerLib mediaPlayer = null;
        // Example: passing 5 (MP_TYPE_TCP_AND_RTSP) builds a TcpAndRtspMediaPlayerLib with the
        // given isSnap.
        switch(mp_type){
            case MP_TYPE_RTSP:
                mediaPlayer = new RtspMediaPlayerLib(surface, context);
                break;
            case MP_TYPE_TCP:
                mediaPlayer = new TcpDirectMediaPlayer(surface, context,isSnap);
                break;
            case MP_TYPE_NATIVE:
                mediaPlayer = new NativeMediaPlayerLib(surface, context);
                break;
            case MP_TYPE_IJK:
                mediaPlayer = new IjkMediaPlayerLib(surface, context);
                break;
            case MP_TYPE_TCP_AND_RTSP:
                mediaPlayer = new TcpAndRtspMediaPlayerLib(surface, context,isSnap);
                break;
            case MP_TYPE_TCP_AND_NATIVE:
                mediaPlayer = new TcpAndMediaPlayerLib(surface, context, isSnap);
                break;
            case MP_TYPE_TCP_AND_IJK:
                mediaPlayer = new TcpAndIjkPlayerLib(surface, context, isSnap);
                break;
        }
        // Callers must handle null for an unknown type code.
        return mediaPlayer;
    }
    
    /**
     * @param surface 渲染view
     * @param context 上下文环境
     */
    public static AbsMediaPlayerLib getMediaPlayerLib(SurfaceView surface,Context context){
        // Defaults to the RTSP player, which takes no snapshot flag, so false is never used.
        return getMediaPlayerLib(surface, context, MP_TYPE_RTSP, false);
    }
}
