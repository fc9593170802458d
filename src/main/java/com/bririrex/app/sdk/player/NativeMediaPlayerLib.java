/*
 * Plays a local file or an HTTP(S) stream through Android's MediaPlayer on a SurfaceView and
 * reports progress and state changes as EventHandler callbacks. setMediaPath creates or resets the
 * player and starts asynchronous preparation. For local paths it first checks the static
 * VPlayerConfig.isSupportNativePlay flag, which is shared by every instance. Playback starts only
 * after both onPrepared and onVideoSizeChanged have fired, in either order. curStatus follows the
 * MediaPlayer state and decides which calls are allowed, while nativeStatus keeps the caller's
 * play or pause request. releasePlayer drops the player, so setMediaPath must run again before
 * play.
 */
package com.bririrex.app.sdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bririrex.app.sdk.player.utils.VPlayerUtil;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;

import org.videolan.libvlc.EventHandler;

/**
 * @package com.bririrex.app.sdk.player
 * @ClassName: NativeMediaPlayerLib
 * @Description: 使用android原生播放器播放视频
 */
public class NativeMediaPlayerLib extends AbsMediaPlayerLib{
    /**
     * Holder the player draws into. It is set when the surface is ready or created and cleared by
     * releasePlayer.
     */
    @SuppressWarnings("deprecation")
    protected SurfaceHolder surfaceHolder;
    /**
     * Set by onVideoSizeChanged even when the reported size is zero, so a zero size does not block
     * playback. Together with isPrepared it gates the automatic start.
     */
    protected boolean isVideoSizeKnown = false;
    /**
     * True from onPrepared until the automatic start. It is cleared after starting, so the start
     * happens once per preparation.
     */
    private boolean isPrepared = false;
    private MediaPlayer mediaPlayer;
    /**
     * The caller's requested state, kept separate from curStatus. PLAYER_PAUSE stops the buffering
     * listener from resuming playback.
     */
    private PLAYER_STATUS nativeStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Told in onPrepared whether the video size was already known at that moment.
     */
    private VCallBack videoSizeCallback;
    public String videoPath = "";
    public boolean isSurfaceCreated = false;
    /**
     * Pending position in ms, stored by seekTo(long) while seeking is not allowed, then applied
     * and reset in onPrepared. Because 0 means "none", a request to seek to 0 before preparation
     * is not applied.
     */
    public int seekTo = 0;
    /**
     * When set, this listener and userErrorListener replace the EventHandler events, and the
     * player is stopped first.
     */
    private OnCompletionListener userCompletionListener;
    private OnErrorListener userErrorListener;
    
    /**
     * With a user listener, the player is stopped (released) before delegating. Without one, it is
     * released, native playback is marked unsupported and event 4097 is posted.
     */
    OnErrorListener errorListener = new OnErrorListener() {
        public boolean onError(MediaPlayer mp, int arg1, int arg2) {
            VLog.e("NativeMediaPlayerLib", "player err:" + arg1 + ",extra:" + arg2);
            curStatus = PLAYER_STATUS.PLAYER_ERR;
            nativeStatus = PLAYER_STATUS.PLAYER_ERR;
            if (userErrorListener != null) {
                stop();
                userErrorListener.onError(mp,arg1,arg2);
            } else {
                releasePlayer(true);
                VLog.e("NativeMediaPlayerLib", "player err:" + arg1 + ",extra:" + arg2);
                // The flag is static, so from now on setMediaPath rejects every non-HTTP path in
                // any instance and posts 4097 straight away.
                VPlayerConfig.isSupportNativePlay = VPlayerConfig.NATIVE_PLAY_UNSUPPORT;
                EventHandler eventHandler = EventHandler.getInstance(); 
                eventHandler.callback(4097, null);
            }
            return false;
        }
    };
    
    /**
     * Applies any pending seek, then starts only if the size is already known; otherwise
     * videoSizeListener starts playback when the size arrives.
     */
    OnPreparedListener preparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            VLog.v("NativeMediaPlayerLib", "player onPrepared:");
            isPrepared = true;
            curStatus = PLAYER_STATUS.PLAYER_PREPARED;
            if (seekTo != 0) {
                VLog.v("NativeMediaPlayerLib", "seek to:" + seekTo);
                mediaPlayer.seekTo(seekTo);
                seekTo = 0;
            }
            VLog.v("NativeMediaPlayerLib", "onPrepared && isVideoSizeKnown = " + isVideoSizeKnown);
            if (videoSizeCallback != null) {
                videoSizeCallback.callBack(isVideoSizeKnown);
            }
            if (isPrepared && isVideoSizeKnown) {
                VLog.v("NativeMediaPlayerLib", "player start...");
                mediaPlayer.start();
                curStatus = PLAYER_STATUS.PLAYER_PLAYING;
                EventHandler eventHandler = EventHandler.getInstance(); 
                eventHandler.callback(260, null);
                // Cleared so a later size change does not call start a second time.
                isPrepared = false;
            }
        }
    };
    
    /**
     * Creates the player on first use. The display is attached here only if the surface is already
     * valid; otherwise surfaceCreated attaches it later. Both statuses return to IDLE.
     */
    private void initPlayer() {
        VLog.v("NativeMediaPlayerLib", "init media player.");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mSurfaceView.getHolder().addCallback(mLocalSurfaceCallback);
        if (isSurfaceReady()) {
            VLog.v("NativeMediaPlayerLib", "set display.");
            surfaceHolder = mSurfaceView.getHolder();
            mediaPlayer.setDisplay(surfaceHolder);
        }

        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnInfoListener(infoListener);
        curStatus = PLAYER_STATUS.PLAYER_IDLE;
        nativeStatus = PLAYER_STATUS.PLAYER_IDLE;
    }
    
    OnBufferingUpdateListener bufferingListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Reports cache_value 100 and resumes at 2 percent or more unless paused by the user. Below that it pauses only
            // while playing and reports the raw percent, e.g. 1 gives cache_value 1.
            if (percent >= 2) {
                applyAspectRatio(100);
                // Checks nativeStatus rather than curStatus, since pause() records the user's
                // request there. This start does not update curStatus; isPlaying() syncs it later.
                if(mp != null && nativeStatus != PLAYER_STATUS.PLAYER_PAUSE){
                    mp.start();              
                }
            }else {
                if (mp != null && mp.isPlaying()){
                    applyAspectRatio(percent); 
                    mp.pause();
                }
            }
            VLog.v("NativeMediaPlayerLib", "player --onBufferingUpdate--"+percent);
        }
    };
    /**
     * Width and height are stored only when both are non-zero. The known flag is set either way,
     * so a zero size still lets a prepared player start.
     */
    OnVideoSizeChangedListener videoSizeListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (width != 0 && height != 0) {
                Log.v("NativeMediaPlayerLib", "player vvideo width("+width+") or height("+height+")");
                mVideoWidth = width;
                mVideoHeight = height;
                mVideoVisibleWidth = width;
                mVideoVisibleHeight = height;
            } else {
                Log.e("NativeMediaPlayerLib", "player invalid video width("+width+") or height("+height+")");
            }
            isVideoSizeKnown = true;
            updateZoomMode();
            if (isPrepared && isVideoSizeKnown) {
                mediaPlayer.start();
                VLog.v("NativeMediaPlayerLib", "player start...");
                curStatus = PLAYER_STATUS.PLAYER_PLAYING;
                EventHandler eventHandler = EventHandler.getInstance(); 
                eventHandler.callback(260, null);                
                isPrepared = false;
            }
        }
    };
    
    /**
     * Clears both flags so the next preparation again waits for both callbacks. With a user
     * listener the player is released, so play() cannot resume it. Without one, event 265 is
     * posted and the player is kept in END, which canStart accepts.
     */
    OnCompletionListener completionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            curStatus = PLAYER_STATUS.PLAYER_END;
            nativeStatus = PLAYER_STATUS.PLAYER_END;
            VLog.v("NativeMediaPlayerLib", "player --onCompletioned--");
            isVideoSizeKnown = false;
            isPrepared = false;
            if (userCompletionListener != null) {
                stop();
                userCompletionListener.onCompletion(mp);
            } else {
                EventHandler eventHandler = EventHandler.getInstance(); 
                eventHandler.callback(265, null);
            }
        }
    };

    /**
     * Only BUFFERING_END acts, reporting cache_value 100. Returning false leaves the info
     * unconsumed.
     */
    OnInfoListener infoListener = new OnInfoListener() {
        
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            VLog.i("NativeMediaPlayerLib", "onInfo:what:" + what + ",extra:" + extra);
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                VLog.i("NativeMediaPlayerLib", "media buffering start.......");
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                applyAspectRatio(100);
                VLog.i("NativeMediaPlayerLib", "media buffering end.......");
            }
            return false;
        }
    };
    public NativeMediaPlayerLib(SurfaceView surfaceView, Context context) {
        super(surfaceView, context);
    }
    public void setVideoSizeCallback(VCallBack videoSizeCallback) {
        this.videoSizeCallback = videoSizeCallback;
    }

    /**
     * Registers the surface callback so a player created later can be attached when the surface
     * appears. The player itself is created by setMediaPath.
     */
    public void init() {
        curStatus = PLAYER_STATUS.PLAYER_IDLE;
        nativeStatus = PLAYER_STATUS.PLAYER_IDLE;
        mSurfaceView.getHolder().addCallback(mLocalSurfaceCallback);
    }


    /**
     * @Description: 设置播放器播放完成的回调函数
     */
    public void setOnCompleteListener(OnCompletionListener completionListener) {
        this.userCompletionListener = completionListener;
    }

    /**
     * @Description: 设置播放器播放错误时回调函数
     */
    public void setOnErrorListener(OnErrorListener errorListener) {
        this.userErrorListener = errorListener;
    }

    public void resetSurface() {
    }

    @SuppressLint("DefaultLocale") 
    private boolean isHttpUrl(String url) {
        // lower or upper
        return url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://");
    }
    
    /**
     * When cache is true, loading progress is reported as cache_value 0, 5 and then 10. A local
     * path is probed once by extracting a thumbnail, and the result is stored in the static config
     * for later calls. The method returns -1 only when the support check rejects the path.
     * Otherwise it returns 0, even when setDataSource or prepareAsync throws; that failure is
     * signalled by event 4097 instead.
     */
    @SuppressWarnings("deprecation")
    public synchronized int setMediaPath(String path, int type, boolean cache) throws UnsupportPlayerException {
        int ret = -1;
        videoPath = path;
        if (cache) {
            applyAspectRatio(0);
        }
        if(!isHttpUrl(videoPath)) {
            if (VPlayerConfig.isSupportNativePlay == VPlayerConfig.NATIVE_PLAY_UNKNOW) {
                boolean result = VPlayerUtil.isVideoThumbnailGet(videoPath);
                if (result) {
                    VPlayerConfig.isSupportNativePlay = VPlayerConfig.NATIVE_PLAY_SUPPORT;
                } else {
                    VLog.e("NativeMediaPlayerLib", "extract thumbnail failed, not support native play.");
                    VPlayerConfig.isSupportNativePlay = VPlayerConfig.NATIVE_PLAY_UNSUPPORT;
                    EventHandler eventHandler = EventHandler.getInstance(); 
                    eventHandler.callback(4097, null);
                    return ret;
                }
            } else if (VPlayerConfig.isSupportNativePlay == VPlayerConfig.NATIVE_PLAY_UNSUPPORT) {
                EventHandler eventHandler = EventHandler.getInstance(); 
                eventHandler.callback(4097, null);
                return ret;
            }
        }
        VLog.v("NativeMediaPlayerLib", "setMediaPath:"+path+",type:"+type);
        if (mediaPlayer == null) {
            initPlayer();
        } else {
            // MediaPlayer accepts setDataSource only in its idle state, so an existing player is
            // reset before reuse.
            mediaPlayer.reset();
        }
        if (cache) {
            applyAspectRatio(5);
        }
        // Clears any stale flag so the new source cannot be started by an old prepared state.
        isPrepared = false;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            curStatus = PLAYER_STATUS.PLAYER_PREPARING;
            // Marks playback as requested so the buffering listener may start the player once it
            // is prepared.
            nativeStatus = PLAYER_STATUS.PLAYER_PLAYING;
            VLog.v("NativeMediaPlayerLib", "PLAYER_PREPARING,next  to start.");
            if (cache) {
                applyAspectRatio(10);
            }
        } catch (Exception e) {
            VLog.e("NativeMediaPlayerLib",e);
            curStatus = PLAYER_STATUS.PLAYER_ERR;
            nativeStatus = PLAYER_STATUS.PLAYER_ERR;
            // After this, mediaPlayer is null and the next setMediaPath creates a fresh one.
            releasePlayer(true);
            VPlayerConfig.isSupportNativePlay = VPlayerConfig.NATIVE_PLAY_UNSUPPORT;
            EventHandler eventHandler = EventHandler.getInstance(); 
            eventHandler.callback(4097, null);
        }
        
        return 0;
    }

    /**
     * Defaults cache to true, so cache_value progress events are posted.
     */
    public synchronized int setMediaPath(String path, int type) throws UnsupportPlayerException {
        return setMediaPath(path, type, true);
    }
    
    /**
     * Posts event 259 with the value under key "cache_value". Callers pass loading steps 0, 5 and
     * 10, the raw buffering percent, or 100.
     */
    private void applyAspectRatio(int value) {
        Bundle b = new Bundle();
        b.putInt("cache_value", value);
        EventHandler eventHandler = EventHandler.getInstance(); 
        eventHandler.callback(259, b);
    }
    /**
     * Duration in ms. A reported 0 becomes 9000, and 0 is returned when no player exists or its
     * state does not allow the query.
     */
    public long getTotalTime() {
        long time = 0;
        if (isTimeQueryable()) {
            int ret = mediaPlayer.getDuration();
            time = ret == 0 ? 9000:ret;
        }
        return time;
    }
    /**
     * Position in ms, or 0 when the state does not allow the query.
     */
    public long getCurTime() {
        long time = 0;
        if (isTimeQueryable()) {
            int ret = mediaPlayer.getCurrentPosition();
            time = ret;
        }
        return time;
    }
    /**
     * In IDLE, PREPARING or ERR the value is stored instead of applied. For example, seekTo(15000)
     * while preparing sets the field to 15000, and onPrepared then seeks and resets it to 0.
     */
    public void seekTo(long progress) {
        if (isSeekable()) {
            VLog.v("NativeMediaPlayerLib", "seekTo:"+progress);
            mediaPlayer.seekTo((int) progress);
        } else {
            seekTo = (int) progress;
            VLog.v("NativeMediaPlayerLib", "current is not allowed seek:" + curStatus);
        }
    }

    /**
     * The request is recorded even when starting is refused. A player still preparing is started
     * automatically by the prepared/size path.
     */
    @Override
    public synchronized void play() {
        nativeStatus = PLAYER_STATUS.PLAYER_PLAYING;
        if (canStart()) {
        	mediaPlayer.start();
            curStatus = PLAYER_STATUS.PLAYER_PLAYING;
            EventHandler eventHandler = EventHandler.getInstance(); 
            eventHandler.callback(260, null);
        } else {
            VLog.v("NativeMediaPlayerLib", "current is not allowed start:" + curStatus);
        }
    }
    /**
     * The request is recorded even if nothing is playing, so a later buffering update will not
     * resume playback.
     */
    public synchronized void pause() {
        nativeStatus = PLAYER_STATUS.PLAYER_PAUSE;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        	mediaPlayer.pause();
            curStatus = PLAYER_STATUS.PLAYER_PAUSE;
            EventHandler eventHandler = EventHandler.getInstance(); 
            eventHandler.callback(261, null);
        }
    }

    /**
     * Releases the player; play() does nothing until setMediaPath runs again.
     */
    @Override
    public synchronized void stop() {
        VLog.v("NativeMediaPlayerLib", "stop,cur status:" + curStatus);
        curStatus = PLAYER_STATUS.PLAYER_STOP;
        nativeStatus = PLAYER_STATUS.PLAYER_STOP;
        if (mediaPlayer != null) {
            releasePlayer(true);
        }
    }

    public void destory() {
        VLog.v("NativeMediaPlayerLib", "destory");
        if (mediaPlayer != null) {
            releasePlayer(true);
        }
    }
    public void restart(Context context) {
        VLog.v("NativeMediaPlayerLib", "restart");
        if (mediaPlayer != null) {
            releasePlayer(true);
        }
    }
    /**
     * Drops the current player, then loads the path again with cache progress events. An
     * UnsupportPlayerException is logged, not rethrown.
     */
    public synchronized void refresh(String mediaPath,int videoFileType) {
        VLog.v("NativeMediaPlayerLib", "refresh");
        if (mediaPlayer != null) {
            releasePlayer(true);
        }
        try {
            setMediaPath(mediaPath, videoFileType);
        } catch (UnsupportPlayerException e) {
            VLog.e("NativeMediaPlayerLib",e);
        }
    }
    /**
     * When playing, curStatus is synced to PLAYING. This covers starts made by the buffering
     * listener, which does not update curStatus itself.
     */
    public boolean isPlaying() {
        boolean nativePlay = false;
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
        	nativePlay = true;
        }
        if (nativePlay) {
            VLog.v("NativeMediaPlayerLib", "null != nativePlayer?:"
                    + ((null != mediaPlayer) ? true : false) + "|nativePlayer.isPlaying()"
                    + (null != mediaPlayer ? mediaPlayer.isPlaying() : "xxxx"));
            curStatus = PLAYER_STATUS.PLAYER_PLAYING;
        }
        return nativePlay;
    }
    
    /**
     * Reads only curStatus, so a pause made by the buffering listener below 2 percent is not
     * reported here.
     */
    public boolean isPause(){
        return curStatus == PLAYER_STATUS.PLAYER_PAUSE;
    }

    /**
     * The current position in ms is multiplied by 1000 before it is passed on; for example, 2500
     * becomes 2500000. The method returns false if no frame comes back or saving fails.
     */
    public boolean snapshot(String path){
        VLog.d("NativeMediaPlayerLib", "Snapshot:" + path + ",surfaceview:" + mSurfaceView);
        Bitmap bmp = null;
        boolean succe = false;
        
        // Needs a known non-zero video size, which is cleared on release. A view draw does not
        // capture the frames on the surface, so the frame at the current position is read from
        // the media itself, at the video's size, not the view's.
        if(null != mSurfaceView && getVideoWidth() > 0 && getVideoHeight() > 0){
            bmp = VPlayerUtil.getBitmapByTime(videoPath, getCurTime() * 1000);
            if(null != bmp){
                VLog.d("NativeMediaPlayerLib", "Snapshot return");
                succe = VPlayerUtil.saveBitmapToFile(bmp, path);
            }
        }
        return succe;
    }
    /**
     * Excludes IDLE, PREPARING and ERR, the states in which seeking is deferred.
     */
    private boolean isSeekable() {
        return (mediaPlayer != null && (curStatus == PLAYER_STATUS.PLAYER_STOP 
                || curStatus == PLAYER_STATUS.PLAYER_END 
                || curStatus == PLAYER_STATUS.PLAYER_PAUSE 
                || curStatus == PLAYER_STATUS.PLAYER_PREPARED
                || curStatus == PLAYER_STATUS.PLAYER_PLAYING));
    }
    /**
     * Uses the same states as isSeekable; outside them, both time getters return 0.
     */
    private boolean isTimeQueryable() {
        boolean timeQue = false;
        if (mediaPlayer != null && (curStatus == PLAYER_STATUS.PLAYER_END
                || curStatus == PLAYER_STATUS.PLAYER_STOP
                || curStatus == PLAYER_STATUS.PLAYER_PAUSE 
                || curStatus == PLAYER_STATUS.PLAYER_PREPARED
                || curStatus == PLAYER_STATUS.PLAYER_PLAYING)) {
            timeQue =  true;
        } 
        return timeQue;
    }
    /**
     * Only END, PAUSE and PREPARED allow play() to call start.
     */
    private boolean canStart() {
        boolean canSeek = false;
        if (mediaPlayer != null && (curStatus == PLAYER_STATUS.PLAYER_END
                || curStatus == PLAYER_STATUS.PLAYER_PAUSE
                || curStatus == PLAYER_STATUS.PLAYER_PREPARED)) {
            canSeek =  true;
        }
        return canSeek;
    }
    
    /**
     * Ready means the holder exists, is not mid-creation and has a valid surface. As a side
     * effect, isSurfaceCreated is set to true.
     */
    private boolean isSurfaceReady() {
        boolean ret = false;
        if (mSurfaceView == null || mSurfaceView.getHolder() == null ) {
        } else if (!mSurfaceView.getHolder().isCreating() && mSurfaceView.getHolder().getSurface().isValid()) {
            isSurfaceCreated = true;
            ret = true;
        }
        return ret;
    }
    /**
     * surfaceCreated attaches any existing player to the new surface. surfaceDestroyed releases
     * the player entirely, so the video must be loaded again once the surface returns.
     */
    protected final SurfaceHolder.Callback mLocalSurfaceCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            VLog.v("NativeMediaPlayerLib", "--surfaceChanged--:width-" + width + ",height-" + height + ",format:" + format);
        }
        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            VLog.v("NativeMediaPlayerLib", "--surfaceCreated--,is hold valid:"+surfaceholder.getSurface().isValid());
            isSurfaceCreated = true;
            surfaceHolder = surfaceholder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            VLog.v("NativeMediaPlayerLib", "--surfaceDestroyed--");
            isSurfaceCreated = false;
            releasePlayer(true);
        }
    };
    
    /**
     * Removes the surface callback, so a surface recreated afterwards is not seen until initPlayer
     * or init registers it again. If reset or release throws, the error is logged and the player
     * is still dropped. Every caller here passes isForce true, which also resets nativeStatus.
     * Zeroing the size makes snapshot refuse until a new size arrives.
     */
    @SuppressLint("NewApi")
    private synchronized void releasePlayer(boolean isForce) {
        VLog.v("NativeMediaPlayerLib", "release:" + isForce);
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(mLocalSurfaceCallback);
            surfaceHolder = null;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                VLog.e("NativeMediaPlayerLib",e);
            }
            mediaPlayer = null;
        }
        curStatus = PLAYER_STATUS.PLAYER_IDLE;
        if (isForce) {
            nativeStatus = PLAYER_STATUS.PLAYER_IDLE;
        }
        isVideoSizeKnown = false;
        isPrepared = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }
    
}
