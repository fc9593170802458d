/*
 * Plays media through the shared LibVLC instance behind the AbsMediaPlayerLib interface. init
 * fetches the instance and registers a surface callback that detaches and re-attaches VLC's video
 * output whenever the SurfaceView's surface is created or resized. setMediaPath chooses a network
 * caching value, reads the media and marks the status playing. A seek requested before VLC can
 * take it is kept in seekTo and applied by the next setMediaPath. init must succeed before any
 * other call, because vlc is only assigned there.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bririrex.app.sdk.utils.VLog;

import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Util;

/**
 * vlc媒体播放类
 *
 */
public class RtspMediaPlayerLib extends AbsMediaPlayerLib implements IVideoPlayer{

    private static final String TAG = "RtspMediaPlayerLib";

    /** VLC HANDLE */
    private LibVLC vlc;
    /**
     * Stays -1 until the first readMedia; if setMediaPath is called while VLC is already playing,
     * the id it returns is this one.
     */
    private int mediaId=-1;
    String currentPath;
    /**
     * A pending seek in milliseconds, stored by seekTo when VLC is neither playing nor paused;
     * setMediaPath applies it after reading the media and then clears it, so 0 means no seek is
     * pending.
     */
    public int seekTo=0;
    /**
     * Set only by the three-argument setMediaPath and kept for every later load; a value of 0 or
     * less means the per-play-type defaults are used.
     */
    private int networkCacheMs;

    public RtspMediaPlayerLib(SurfaceView surfaceView, Context context) {
        super(surfaceView,context);
        // Built here but registered only in init and again in setMediaPath, because destory
        // unregisters it.
        mLocalSurfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
                VLog.v(TAG,"--surfaceChanged-- Pixel format :"+format+",width:"+width+",height:"+height);
                // Releases the previous surface before binding the resized one, so VLC renders at
                // the new width and height.
                vlc.detachSurface();
                vlc.attachSurface(holder.getSurface(), RtspMediaPlayerLib.this, width,height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                VLog.v(TAG,"--surfaceCreated--");
                vlc.detachSurface();
                // surfaceCreated gets no dimensions, so the view's current size is passed to VLC.
                vlc.attachSurface(holder.getSurface(), RtspMediaPlayerLib.this,mSurfaceView.getWidth(),mSurfaceView.getHeight());
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                VLog.v(TAG,"--surfaceDestroyed--");
                if(vlc!=null)
                    vlc.detachSurface();
            }

        };
    }

    @Override
    public void init() {
        try {
            // CompatCheck only logs its failures, so getInstance is tried anyway; if it throws,
            // init returns before adding the callback and vlc stays null.
            CompatCheck(mContext);//检查能否播放
            vlc = LibVLC.getInstance();
        } catch (LibVlcException e) {
            VLog.e(TAG, e);
            return;
        }
        mSurfaceView.getHolder().addCallback(mLocalSurfaceCallback);
        mSurfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
        PixelFormat pf = new PixelFormat();
        PixelFormat.getPixelFormatInfo(PixelFormat.RGBX_8888,pf);
        // RGBX_8888 has 4 bytes per pixel, so this gives 16 / 4 - 1 = 3.
        mSurfaceAlign = 16 / pf.bytesPerPixel - 1;
    }

    /**
     * 检验是否可以播放
     * @param context
     */
    public static void CompatCheck(Context context) {
        // Never throws: an incompatible CPU is logged, and a failure to create the instance is
        // printed and swallowed.
        if (!LibVlcUtil.hasCompatibleCPU(context)) {
            VLog.e(TAG, LibVlcUtil.getErrorMsg());
        } else
            try {
                Util.getLibVlcInstance(context.getApplicationContext());
            } catch (LibVlcException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void setDecodeMode(boolean isHardware) {
        vlc.setIomx(isHardware);
    }

    @Override
    public void setNetworkCache(int cacheGear) {
        vlc.setNetworkCaching(cacheGear);
    }

    /**
     * 恢复默认设置
     */
    public void resetNetworkCache(){
        vlc.resetNetworkCaching();
    }

    @Override
    public void setCacheView(View cacheView) {
    }

    @Override
    public synchronized int setMediaPath(String path,int playType) throws UnsupportPlayerException {
        VLog.v(TAG, "set media:" + path);
        // While VLC is playing, the new path is ignored and the old id is returned; refresh calls
        // stop first so that a new path is really loaded.
        if(vlc.isPlaying()) {
            VLog.v(TAG, " is already play,pos:" + mediaId);
            return mediaId;
        }
        // Caching is chosen in this order: live resets to VLC's default, a positive networkCacheMs
        // wins next, and otherwise the play type picks a constant, with unknown types treated like
        // playback.
        if(playType==play_type_live)
            vlc.resetNetworkCaching();
        else if(networkCacheMs>0) {
            vlc.setNetworkCaching(networkCacheMs);
        }else
        switch (playType){
            case play_type_playback:
                //移动视频
                vlc.setNetworkCaching(PLAYBACK_CACHE);
                break;
            case play_type_localfile:
                //流媒体
                vlc.setNetworkCaching(PLAY_LOCALFILE_CACHE);
                break;
            case play_type_network:
                vlc.setNetworkCaching(PLAY_NETWORKFILE_CACHE);
                break;
            default:
                //移动视频
                vlc.setNetworkCaching(PLAYBACK_CACHE);
                break;
        }
        // destory() unregisters the surface callback, so it is registered again for the new media.
        mSurfaceView.getHolder().addCallback(mLocalSurfaceCallback);
        mediaId = vlc.readMedia(path, false);
        currentPath = path;
        curStatus = PLAYER_STATUS.PLAYER_PLAYING; 
        // curStatus is already PLAYER_PLAYING here, so seekTo goes straight to vlc.setTime instead
        // of deferring again.
        if(seekTo!=0){
            VLog.v(TAG,"seek to:"+seekTo);
            seekTo(seekTo);
            seekTo=0;
        }
        return mediaId;
    }


    @Override
    public int setMediaPath(String path, int playType, int cacheGear) throws UnsupportPlayerException {
        // The cache value is kept in the field, so it also applies to later calls of the
        // two-argument overload.
        this.networkCacheMs=cacheGear;
        return setMediaPath(path,playType);
    }

    @Override
    public void seekToPause(String path, int playType, long msec) {
        VLog.v(TAG, "set media:" + path);
        // The media is read again only for a new path, using the same cache rules as setMediaPath.
        // The player is then paused and moved to msec, which leaves playback parked at that
        // position.
        if(currentPath!=path) {
            if (playType == play_type_live)
                vlc.resetNetworkCaching();
            else if(networkCacheMs>0) {
                vlc.setNetworkCaching(networkCacheMs);
            }else
                switch (playType) {
                    case play_type_playback:
                        //移动视频
                        vlc.setNetworkCaching(PLAYBACK_CACHE);
                        break;
                    case play_type_localfile:
                        //流媒体
                        vlc.setNetworkCaching(PLAY_LOCALFILE_CACHE);
                        break;
                    case play_type_network:
                        vlc.setNetworkCaching(PLAY_NETWORKFILE_CACHE);
                        break;
                    default:
                        //移动视频
                        vlc.setNetworkCaching(PLAYBACK_CACHE);
                        break;
                }
            mediaId = vlc.readMedia(path, false);
            currentPath = path;
        }
        pause();
        vlc.setTime(msec);
    }


    @Override
    public long getTotalTime() {
        return vlc.getLength();
    }

    @Override
    public long getCurTime() {
        return vlc.getTime();
    }

    public float getFps(){
        // Always returns 0.
        return 0;
    }

    @Override
    public void seekTo(long msec) {
        // A seek is accepted when the stored status is playing or VLC itself reports playing or
        // paused; otherwise it is deferred to the next setMediaPath.
        if(vlc!=null&&(curStatus == PLAYER_STATUS.PLAYER_PLAYING||vlc.isPause()||vlc.isPlaying())){
            VLog.v(TAG, "seekTo:" + msec);
            vlc.setTime(msec);
        }else {
            seekTo = (int)msec;
            VLog.v(TAG,"current is not allowed seek:"+curStatus);
        }

    }

    @Override
    public synchronized void play() {
        VLog.v(TAG, "lib vlc play");
        if (vlc.isPlaying()) {
            VLog.e(TAG,"is already playing");
        } else {
            vlc.play();
            // After a start from a non-playing state, caching goes back to VLC's default.
            vlc.resetNetworkCaching();
            curStatus = PLAYER_STATUS.PLAYER_PLAYING;
        }

    }

    @Override
    public synchronized void pause() {

        VLog.v(TAG, "lib vlc pause");
        // pause is sent only when VLC is not already paused, but the status becomes PLAYER_PAUSE
        // either way.
        if(!vlc.isPause()) {
            vlc.pause();
        }
        curStatus = PLAYER_STATUS.PLAYER_PAUSE;
    }

    @Override
    public synchronized void stop() {
        VLog.v(TAG,"lib vlc stop");
        if(vlc!=null) {
            // VLC is stopped only when it is playing or paused, but the status is set to
            // PLAYER_END and what-1 messages are removed from uiHandler in every case where vlc
            // exists.
            if (vlc.isPlaying()||vlc.isPause()) {
                vlc.stop();
            }else
                VLog.w(TAG,"-----lib vlc stop,is not in playing or pause status,no thing todo.");
            curStatus = PLAYER_STATUS.PLAYER_END;
            uiHandler.removeMessages(1);
        }
    }

    @Override
    public synchronized void destory() {
        VLog.v(TAG,"lib vlc destory");
        // This stops playback and unregisters the surface callback until the next setMediaPath; the
        // vlc reference is kept.
        stop();
        mSurfaceView.getHolder().removeCallback(mLocalSurfaceCallback);
    }

    @Override
    public void restart(Context context) {
        VLog.v(TAG,"lib vlc restart");
        LibVLC.restart(context);
    }

    @Override
    public synchronized void refresh(String path,int playType) {
        VLog.v(TAG,"lib vlc refresh");
        // Stopping first makes VLC report not playing, so setMediaPath loads the path instead of
        // returning early.
        stop();
        try {
            setMediaPath(path,playType);
        } catch (UnsupportPlayerException e) {
            e.printStackTrace();
        }

    }
    
    @Override
    public boolean isPlaying() {
        // Only syncs the stored status toward playing; it never clears it when VLC has stopped.
        if(vlc.isPlaying())
            curStatus = PLAYER_STATUS.PLAYER_PLAYING;
        return vlc.isPlaying();
    }

    @Override
    public boolean isPause() {
        // Like isPlaying, this only moves curStatus to PLAYER_PAUSE and leaves it unchanged
        // otherwise.
        if(vlc.isPause()) {
            curStatus = PLAYER_STATUS.PLAYER_PAUSE;
            return true;
        }
        return false;
    }
    

    @Override
    public void setSurfaceSize(int width, int height, int visible_width,
            int visible_height, int sar_num, int sar_den) {

        VLog.v(TAG,"--setSurfaceSize--:width-"+width+",height-"+height+",visible_width-"+visible_width+",visible_height-"+visible_height+",sar_num-"+sar_num+",sar_den-"+sar_den);
        // Size and SAR fields are stored only when one of the four sizes or the SAR changes.
        // The zoom is still recomputed on every call.
        if(mVideoHeight!=height||mVideoWidth!=width||mVideoVisibleHeight!=visible_height||mVideoVisibleWidth!=visible_width||mSarNum!=sar_num||mSarDen!=sar_den) {
            this.mVideoHeight = height;
            this.mVideoWidth = width;
            this.mVideoVisibleHeight = visible_height;
            this.mVideoVisibleWidth = visible_width;
            this.mSarNum = sar_num;
            this.mSarDen = sar_den;
        }
        updateZoomMode();
    }

    @Override
    public boolean snapshot(String path) {
        VLog.v(TAG,"snapshot:"+path);
        // Uses the frame size last reported to setSurfaceSize.
        return vlc.snapshot(path,mVideoWidth,mVideoHeight);
    }

    @Override
    public void setMute(boolean mute) {
        VLog.v(TAG,"mute="+mute);
        vlc.setMute(mute);
    }
}
