/*
 * Wraps an IjkMediaPlayer behind the AbsMediaPlayerLib interface, drawing onto a SurfaceView and
 * reporting load progress and state changes as numbered EventHandler callbacks. setMediaPath
 * passes the path through startPlaying to prepareSource, which creates or resets the player, sets
 * the data source and calls prepareAsync. Playback then starts from whichever of onPrepared or
 * onVideoSizeChanged fires second, because a start needs both a startable status and a known video
 * size. curStatus, pauseInitiative, seekTo and looping are shared by the public calls and the
 * player callbacks, so requests made before preparation take effect once the player is ready.
 * stop, errors and surface destruction all end in releasePlayer, so the next path gets a fresh
 * player.
 */
package com.bririrex.app.sdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bririrex.app.sdk.player.utils.VPlayerUtil;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VCallBack;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;

import ddpai.tv.danmaku.ijk.media.player.IMediaPlayer;
import ddpai.tv.danmaku.ijk.media.player.IjkMediaPlayer;

import org.videolan.libvlc.EventHandler;

public class IjkMediaPlayerLib extends AbsMediaPlayerLib {
    private static final String TAG = "IjkMediaPlayerLib";

    /**
     * Used only in onVideoSizeChanged: if the status says playing but the player is not, and more
     * than this many milliseconds have passed since the last start, start is called once more.
     */
    private static long      waitTooLongMillis          = 100;           // 上次需要开启播放，等待时间超过这个时长，start
    /**
     * Null until the first prepareSource and again after releasePlayer; every status check below
     * also tests it for null.
     */
    private IjkMediaPlayer           ijkPlayer;
    /**
     * Set by onVideoSizeChanged even for a zero size, so a bad size report never blocks the start;
     * cleared by init, stop and releasePlayer.
     */
    protected boolean         isVideoSizeKnown           = false;
    protected SurfaceHolder   surfaceHolder;

    /**
     * Path last given to setDataSource; startPlaying compares it with the new path and with the
     * player's data source to decide whether a reset is needed. It starts empty, so play does
     * nothing before a path is set.
     */
    public String             videoPath                  = "";
    public boolean            isSurfaceCreated           = false;
    /**
     * Pending seek in milliseconds, stored when seekTo is called before the player is seekable;
     * onPrepared applies it and resets it to -1.
     */
    public long               seekTo                     = -1;

    private VCallBack         videoSizeCallback;
    /**
     * Set by pause so that a prepare still in progress ends paused instead of started; the
     * callback that uses it clears it, and play, init, stop and releasePlayer also clear it.
     */
    private boolean           pauseInitiative;                            // 是否是主动暂停
    /**
     * Zeroed after the one retry in onVideoSizeChanged, so that retry fires at most once per
     * start.
     */
    private long              lastStartTime;
    /**
     * Kept here because setLooping only reaches an active player; onPrepared applies it to each
     * newly prepared player.
     */
    private boolean           looping;

    /**
     * When set, these take over completion and error handling: the player is stopped and released,
     * and the event is forwarded instead of the default handling.
     */
    private IMediaPlayer.OnCompletionListener userCompletionListener;
    private IMediaPlayer.OnErrorListener      userErrorListener;

    public IjkMediaPlayerLib(SurfaceView localView, Context context) {
        super(localView, context);
    }

    public void setVideoSizeCallback(VCallBack callback) {
        videoSizeCallback = callback;
    }

    /**
     * With a user listener, stops the player (which also releases it) before forwarding, so the
     * listener runs after release; otherwise releases it, marks IJK playback unsupported in
     * VPlayerConfig and posts event 4097. Returns false in both cases.
     */
    IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            VLog.e(TAG, "player err:" + what + ",extra:" + extra);
            curStatus = PLAYER_STATUS.PLAYER_ERR;
            if(userErrorListener !=null){
                stop();
                userErrorListener.onError(mp, what, extra);
                return false;
            }
            releasePlayer(true);
            VLog.e(TAG, "player err:" + what + ",extra:" + extra);
            VPlayerConfig.isSupportIJKPlay = VPlayerConfig.PLAY_UNSUPPORT;
            EventHandler.getInstance().callback(4097, null);
            return false;
        }
    };

    /**
     * Applies any pending seek and the stored looping flag, reports isVideoSizeKnown to
     * videoSizeCallback, and starts or pauses only if the size is already known; otherwise
     * onVideoSizeChanged finishes the start.
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {
            VLog.v(TAG, "player onPrepared:");
            curStatus = PLAYER_STATUS.PLAYER_PREPARED;

            // Only positive values are applied; -1 means no seek is pending.
            if (seekTo > 0) {
                VLog.v(TAG, "play seek to:" + seekTo);
                ijkPlayer.seekTo(seekTo);
                seekTo = -1;
            }

            ijkPlayer.setLooping(looping);
            VLog.v(TAG, "isCanStart:" + canStart() + ",isVideoSizeKnown:" + isVideoSizeKnown + ",isPauseInitiative:" + pauseInitiative);

            if(videoSizeCallback!=null){
                videoSizeCallback.callBack(isVideoSizeKnown);
            }

            if (canStart()) {
                if (isVideoSizeKnown) {
                    // pause was requested during preparation: pause instead of starting, and clear
                    // the flag so a later prepare starts normally.
                    if (pauseInitiative) {
                        VLog.v(TAG, "player pause...");
                        ijkPlayer.pause();
                        curStatus = PLAYER_STATUS.PLAYER_PAUSE;
                        pauseInitiative = false;
                        EventHandler.getInstance().callback(261, null);
                    } else {
                        VLog.v(TAG, "player start...");
                        ijkPlayer.start();
                        curStatus = PLAYER_STATUS.PLAYER_PLAYING;
                        lastStartTime = System.currentTimeMillis();
                        EventHandler.getInstance().callback(260, null);
                    }
                }
            }
        }
    };

    /**
     * Maps the buffer percent to cache_value: 2 or more is reported as 100, and lower values are
     * forwarded only while playing. Example: 40 reports 100; 1 while playing reports 1; 1 while
     * not playing reports nothing.
     */
    IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if(percent>=2){
                applyAspectRatio(100);
            } else if (mp != null && mp.isPlaying()) {
                applyAspectRatio(percent);
            }
            VLog.v(TAG, "player --onBufferingUpdate--" + percent);
        }
    };

    IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            // A zero dimension keeps the previous size, but the size still counts as known below.
            if (width == 0 || height == 0) {
                VLog.e(TAG, "player invalid video width(" + width + ") or height(" + height + ")");
            } else {
                VLog.v(TAG, "player vvideo width(" + width + ") or height(" + height + ")");
                mVideoWidth = width;
                mVideoHeight = height;
                mVideoVisibleWidth = width;
                mVideoVisibleHeight = height;
            }
            isVideoSizeKnown = true;

            updateZoomMode();
            VLog.v(TAG, "isCanStart:" + canStart() + ",isVideoSizeKnown:" + isVideoSizeKnown + ",isPauseInitiative" + pauseInitiative);

            if (canStart()) {
                // PREPARED here means onPrepared already ran before the size was known, so this
                // call completes the start or the requested pause.
                if (curStatus == PLAYER_STATUS.PLAYER_PREPARED) {
                    if (pauseInitiative) {
                        VLog.v(TAG, "player pause...");
                        ijkPlayer.pause();
                        curStatus = PLAYER_STATUS.PLAYER_PAUSE;
                        pauseInitiative = false;
                        EventHandler.getInstance().callback(261, null);
                    } else {
                        VLog.v(TAG, "player start...");
                        ijkPlayer.start();
                        lastStartTime = System.currentTimeMillis();
                        curStatus = PLAYER_STATUS.PLAYER_PLAYING;
                        EventHandler.getInstance().callback(260, null);
                    }
                } else if (curStatus == PLAYER_STATUS.PLAYER_PLAYING) {
                    // Example: started at t=1000, size change at t=1150 with the player not
                    // playing: 150 > 100, so start is called again and lastStartTime becomes 0,
                    // blocking another retry until the next start.
                    if (lastStartTime > 0 && !ijkPlayer.isPlaying() && (System.currentTimeMillis() - lastStartTime) > waitTooLongMillis) {
                        lastStartTime = 0;
                        VLog.v(TAG, "player start when wait too long");
                        ijkPlayer.start();
                    }
                }
            }
        }
    };

    protected final SurfaceHolder.Callback mLocalSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            VLog.v(TAG, "--surfaceChanged--:width-" + width + ",height-" + height + ",format:" + format);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            // Attaches the display to an existing player; when no player exists yet, init attaches
            // it later through isSurfaceReady.
            VLog.v(TAG, "--surfaceCreated--,is hold valid:" + surfaceholder.getSurface().isValid());
            isSurfaceCreated = true;
            surfaceHolder = surfaceholder;
            if (ijkPlayer != null) {
                VLog.v(TAG, "set display when surfaceCreated.");
                ijkPlayer.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            VLog.v(TAG, "--surfaceDestroyed--");
            isSurfaceCreated = false;
            // Destroying the surface stops and releases the player, so play alone then returns
            // early because ijkPlayer is null; a new setMediaPath is needed.
            stop();
        }
    };

    @Override
    public void init() {
        curStatus = PLAYER_STATUS.PLAYER_IDLE;
        isVideoSizeKnown = false;
        pauseInitiative = false;

        if (null != ijkPlayer) {
            mSurfaceView.getHolder().addCallback(mLocalSurfaceCallback);
            if (isSurfaceReady()) {
                VLog.v(TAG, "set display when init.");
                surfaceHolder = mSurfaceView.getHolder();
                ijkPlayer.setDisplay(surfaceHolder);
            }
            ijkPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Creates the player, begins native profiling (ended in releasePlayer), resets it, runs init
     * and wires every listener; all of this happens before prepareSource sets the data source.
     */
    private void initPlayer() {
        VLog.v(TAG, "init media player.");
        ijkPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        ijkPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ijkPlayer.reset();
        init();
        ijkPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
        ijkPlayer.setOnErrorListener(errorListener);
        ijkPlayer.setOnPreparedListener(preparedListener);
        ijkPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        ijkPlayer.setOnCompletionListener(completionListener);
        ijkPlayer.setOnInfoListener(infoListener);
        ijkPlayer.setOnSeekCompleteListener(seekCompleteListener);
    }

    @Override
    public synchronized int setMediaPath(String mediaPath, int playType, boolean isNeedPrepareSource) throws UnsupportPlayerException {
        VLog.v(TAG, "setMediaPath:" + mediaPath);
        int result = 0;
        if (null == mediaPath || TextUtils.isEmpty(mediaPath)) {
            VLog.i(TAG, "setMediaPath is valid:" + mediaPath);
            return -1;
        }
        if(isNeedPrepareSource) {
            // First step of the cache_value progress that prepareSource continues with 5 and 10
            // before buffering reports 100.
            applyAspectRatio(0);
        }
        startPlaying(mediaPath, isNeedPrepareSource);
        return result;
    }

    /**
     * changedUrl is true if the new path differs from videoPath, or if a player exists whose data
     * source differs from videoPath. Example: the same path again with a live player still holding
     * it gives false, so prepareSource skips the reset and setDataSource.
     */
    private void startPlaying(final String mediaPath, final boolean isNeedPrepareSource){
        VRunnable vRunnable = new VRunnable("do playing") {
            @Override
            public void vrun() {
                try {
                    boolean changedUrl = false;
                    // 播放路径不一致，需要正常播放
                    if(!mediaPath.equals(videoPath)){
                        changedUrl = true;
                    }
                    if(!changedUrl){
                        if (ijkPlayer != null && !videoPath.equals(ijkPlayer.getDataSource())) {
                            changedUrl = true;
                        }
                    }
                    prepareSource(mediaPath, isNeedPrepareSource, changedUrl);
                } catch (Exception e) {
                    VLog.e(TAG, e);
                }
            }
        };
        vRunnable.start();
    }

    /**
     * Three cases: with no player, a new one is built and the source is set; with a player and a
     * changed path, it is reset and the source is set; with an unchanged path, the player keeps
     * its source and only prepareAsync runs again.
     */
    private synchronized void prepareSource(String mediaPath, boolean isNeedPrepareSource, boolean changedUrl){
        try {
            boolean needSetSource = true;
            if (null == ijkPlayer) {
                initPlayer();
            }else {
                if (changedUrl) {
                    ijkPlayer.reset();
                } else {
                    needSetSource = false;
                }
                init();
            }
            if(isNeedPrepareSource){
                applyAspectRatio(5);
            }
            try {
                // Skips setDataSource only when nothing changed and the player still holds this
                // same path.
                if (!needSetSource && mediaPath.equals(videoPath) && videoPath.equals(ijkPlayer.getDataSource())) {
                    // 之前播放已经准备了播放源
                } else {
                    VLog.v(TAG, "ijkPlayer.setDataSource");
                    videoPath = mediaPath;
                    ijkPlayer.setDataSource(videoPath);
                    curStatus = PLAYER_STATUS.PLAYER_INITED;
                }
                ijkPlayer.prepareAsync();
                curStatus = PLAYER_STATUS.PLAYER_PREPARING;
            } catch (IllegalStateException e) {
                VLog.i(TAG, "reset when IllegalStateException");
                ijkPlayer.reset();
                ijkPlayer.setDataSource(videoPath);
                curStatus = PLAYER_STATUS.PLAYER_INITED;
                ijkPlayer.prepareAsync();
                curStatus = PLAYER_STATUS.PLAYER_PREPARING;
            }

            VLog.v(TAG, "PLAYER_PREPARING,next  to start.");
            if(isNeedPrepareSource){
                applyAspectRatio(10);
            }
        } catch (Exception e) {
            // Any other failure takes the same route as the default error listener: error status,
            // release, IJK marked unsupported, event 4097.
            VLog.e(TAG, e);
            curStatus = PLAYER_STATUS.PLAYER_ERR;
            releasePlayer(true);
            VPlayerConfig.isSupportIJKPlay = VPlayerConfig.PLAY_UNSUPPORT;
            EventHandler.getInstance().callback(4097, null);
        }
    }

    @Override
    public synchronized int setMediaPath(String mediaPath, int playType) throws UnsupportPlayerException {
        return setMediaPath(mediaPath, playType, true);
    }

    /**
     * Posts event 259 with cache_value; callers pass 0, 5 or 10 during preparation, a buffer
     * percent below 2, or 100.
     */
    private void applyAspectRatio(int cacheValue) {
        Bundle bundle = new Bundle();
        bundle.putInt("cache_value", cacheValue);
        EventHandler.getInstance().callback(259, bundle);
    }

    @Override
    public long getTotalTime() {
        // Returns 0 whenever the status does not allow a duration query, including when there is
        // no player.
        long longTime = 0;
        if (canGetDuration()) {
            longTime = ijkPlayer.getDuration();
        } else {
            VLog.v(TAG, "can't get Duration curStatus:" + curStatus);
        }
        return longTime;
    }

    @Override
    public long getCurTime() {
        long pos = 0;
        if (canGetPosition()) {
            pos = ijkPlayer.getCurrentPosition();
        } else {
            VLog.v(TAG, "can't get Position curStatus:" + curStatus);
        }

        return pos;
    }

    @Override
    public void seekTo(long timeStamp) {
        // Negative times are ignored; a time given before the player is seekable is kept in the
        // seekTo field for onPrepared.
        if (timeStamp < 0) {
            VLog.v(TAG, "seek value invalid :" + timeStamp);
            return;
        }

        if (isSeekable()) {
            VLog.v(TAG, "set seekTo:" + timeStamp);
            ijkPlayer.seekTo(timeStamp);
        } else {
            seekTo = timeStamp;
            VLog.v(TAG, "current is not allowed seek:" + curStatus);
        }
    }

    @Override
    public void seekToPause(String mediaPath, int playType, long timeStamp) {
        VLog.v(TAG, "seekToPause:url=" + mediaPath + ",playType=" + playType + ",seekTime=" + timeStamp);
        // Seeks first, so if the player is not ready the time is stored as pending before
        // preparation begins.
        seekTo(timeStamp);

        if (!isSeekable()) {
            // Runs on the caller's thread and sends no progress events; the pause below sets
            // pauseInitiative, so onPrepared seeks and then pauses instead of starting.
            prepareSource(mediaPath, false, false);
        }

        pause();
    }

    @Override
    public synchronized void play() {
        VLog.v(TAG, "play");
        pauseInitiative = false;
        if (videoPath == null || TextUtils.isEmpty(videoPath)) {
            VLog.v(TAG, "videoPath is invalid when play");
            return;
        }

        if (null == ijkPlayer) {
            VLog.v(TAG, "ijkPlayer == null when play");
            return;
        }

        if (canStart()) {
            VLog.v(TAG, "play start");
            ijkPlayer.start();
            curStatus = PLAYER_STATUS.PLAYER_PLAYING;
            lastStartTime = System.currentTimeMillis();
            EventHandler.getInstance().callback(260, null);
        } else {
            startPlaying(videoPath,false);
        }
    }

    @Override
    public synchronized void pause() {
        // The flag is set even when not playing, so a prepare in progress ends paused.
        pauseInitiative = true;
        if (isPlayingState()) {
            VLog.v(TAG, "pause");
            ijkPlayer.pause();
            curStatus = PLAYER_STATUS.PLAYER_PAUSE;
            EventHandler.getInstance().callback(261, null);
        }
    }

    @Override
    public synchronized void stop() {
        VLog.v(TAG, "stop,cur status:" + curStatus);
        curStatus = PLAYER_STATUS.PLAYER_STOP;
        isVideoSizeKnown = false;
        pauseInitiative = false;
        this.mVideoWidth = 0;
        this.mVideoHeight = 0;

        if (ijkPlayer != null) {
            ijkPlayer.stop();
        }

        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(mLocalSurfaceCallback);
            surfaceHolder = null;
        }

        releasePlayer(true);
    }

    @Override
    public void destory() {
        VLog.v(TAG, "destory");
        releasePlayer(true);
    }

    @Override
    public void restart(Context context) {
        VLog.v(TAG, "restart");
        if (ijkPlayer != null) {
            releasePlayer(true);
        }
        pauseInitiative = false;
    }

    @Override
    public synchronized void refresh(String mediaPath, int playType) {
        VLog.v(TAG, "refresh");
        pauseInitiative = false;
        releasePlayer(true);
        try {
            setMediaPath(mediaPath, playType);
        } catch (UnsupportPlayerException e) {
            VLog.e(TAG, e);
        }
    }

    @Override
    public boolean isPlaying() {
        if (ijkPlayer != null) {
            if (ijkPlayer.isPlaying()) {
                VLog.v(TAG, "isPlaying");
                curStatus = PLAYER_STATUS.PLAYER_PLAYING;
            }
        }
        return curStatus == PLAYER_STATUS.PLAYER_PLAYING ? true : false;
    }

    @Override
    public boolean isPause() {
        return curStatus == PLAYER_STATUS.PLAYER_PAUSE ? true : false;
    }

    @Override
    public boolean snapshot(String filePath) {
        boolean ret = false;
        VLog.d(TAG, "Snapshot:" + filePath + ",surfaceview:" + mSurfaceView + ",VideoWidth:" + getVideoWidth() + ",VideoHeight:" + getVideoHeight());
        if (mSurfaceView != null) {
            if (getVideoWidth() > 0 && getVideoHeight() > 0) {

                Bitmap bitmap = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(), Bitmap.Config.ARGB_8888);
                if (bitmap == null) {
                    VLog.v(TAG, "Snapshot createBitmap faild!");
                    return ret;
                }

                try {
                    if (!ijkPlayer.getCurrentFrame(bitmap)) {
                        VLog.v(TAG, "Snapshot getCurrentFrame faild!");
                        return ret;
                    }
                } catch (Exception e) {
                    VLog.v(TAG, "Snapshot getCurrentFrame Exception!");
                    return ret;
                }

                VLog.d(TAG, "Snapshot return");
                ret = VPlayerUtil.saveBitmapToFile(bitmap, filePath);
            }
        }
        return ret;
    }

    /**
     * 判定当前状态是否可以设置播放部位
     * 
     * @return boolean
     */
    private boolean isSeekable() {
        return ijkPlayer != null && (curStatus == PLAYER_STATUS.PLAYER_PREPARED || curStatus == PLAYER_STATUS.PLAYER_PLAYING
                || curStatus == PLAYER_STATUS.PLAYER_PAUSE || curStatus == PLAYER_STATUS.PLAYER_PLAYBACK_END);
    }

    /**
     * 判定当前状态是否可以获得播放时间
     * 
     * @return boolean
     */
    private boolean canGetDuration() {
        return ijkPlayer != null && (curStatus == PLAYER_STATUS.PLAYER_PREPARED || curStatus == PLAYER_STATUS.PLAYER_PLAYING
                || curStatus == PLAYER_STATUS.PLAYER_PAUSE || curStatus == PLAYER_STATUS.PLAYER_STOP
                || curStatus == PLAYER_STATUS.PLAYER_PLAYBACK_END);
    }

    /**
     * 判定当前状态是否可以获得当前播放时间
     * 
     * @return boolean
     */
    private boolean canGetPosition() {
        return ijkPlayer != null && (curStatus == PLAYER_STATUS.PLAYER_PREPARED || curStatus == PLAYER_STATUS.PLAYER_PLAYING
                || curStatus == PLAYER_STATUS.PLAYER_PAUSE || curStatus == PLAYER_STATUS.PLAYER_STOP
                || curStatus == PLAYER_STATUS.PLAYER_PLAYBACK_END);
    }

    /**
     * 判定当前状态是否可以开始播放
     * 
     * @return boolean
     */
    private boolean canStart() {
        return ijkPlayer != null && (curStatus == PLAYER_STATUS.PLAYER_PREPARED || curStatus == PLAYER_STATUS.PLAYER_PAUSE
                || curStatus == PLAYER_STATUS.PLAYER_PLAYING || curStatus == PLAYER_STATUS.PLAYER_PLAYBACK_END);
    }

    /**
     * 判定当前状态是否为播放状态
     * 
     * @return boolean
     */
    private boolean isPlayingState() {
        return ijkPlayer != null && (curStatus == PLAYER_STATUS.PLAYER_PLAYING);
    }

    /**
     * 判定当前状态是否为已经初始化后的正常状态
     * 
     * @return boolean
     */
    private boolean isActiveState() {
        return ijkPlayer != null && (curStatus != PLAYER_STATUS.PLAYER_IDLE && curStatus != PLAYER_STATUS.PLAYER_END && curStatus != PLAYER_STATUS.PLAYER_ERR);
    }

    private boolean isSurfaceReady() {
        // Besides the check, a ready surface sets isSurfaceCreated as a side effect.
        if (mSurfaceView == null || mSurfaceView.getHolder() == null || mSurfaceView.getHolder().isCreating() || !mSurfaceView.getHolder().getSurface().isValid()) {
            return false;
        }

        isSurfaceCreated = true;
        return true;
    }

    /**
     * With a user listener, stops, releases and forwards; otherwise restarts if the player loops
     * and posts event 265 with videoPath's file name whether or not it loops.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            curStatus = PLAYER_STATUS.PLAYER_PLAYBACK_END;
            VLog.v(TAG, "player --onCompletioned--");
            if(userCompletionListener != null){
                stop();
                userCompletionListener.onCompletion(mp);
            }else {
                if (ijkPlayer.isLooping()) {
                    ijkPlayer.start();
                    curStatus = PLAYER_STATUS.PLAYER_PLAYING;
                    lastStartTime = System.currentTimeMillis();
                }
                Bundle bundle = new Bundle();
                String name = FileUtils.getFileName(videoPath);
                bundle.putString("url", name);
                VLog.v(TAG, "the url is end ,switch next,cur is:" + name);
                EventHandler.getInstance().callback(265, bundle);
            }
        }
    };

    /**
     * At buffering end, reports 100 and restarts the player if the status says playing but the
     * player is paused; the first rendered frame posts event 274. Always returns false.
     */
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            VLog.i(TAG, "onInfo:what:" + what + ",extra:" + extra);
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                VLog.i(TAG, "media buffering start.......");
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                applyAspectRatio(100);
                VLog.i(TAG, "media buffering end.......");
                if(curStatus == PLAYER_STATUS.PLAYER_PLAYING && !ijkPlayer.isPlaying()){
                    VLog.v(TAG, "on buffering Complete do start");
                    ijkPlayer.start();
                    lastStartTime = System.currentTimeMillis();
                }
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                VLog.i(TAG, "media video out.......");
                EventHandler.getInstance().callback(274, null);
            }
            return false;
        }
    };

    /**
     * Resumes after a seek if the status says playing but the player is not.
     */
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            VLog.v(TAG, "onSeekComplete");
            if(curStatus == PLAYER_STATUS.PLAYER_PLAYING && !ijkPlayer.isPlaying()){
                VLog.v(TAG, "onSeekComplete do start");
                ijkPlayer.start();
                lastStartTime = System.currentTimeMillis();
            }
        }
    };

    @SuppressLint("NewApi")
    private synchronized void releasePlayer(boolean now) {
        VLog.v(TAG, "release:" + now);
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(mLocalSurfaceCallback);
            surfaceHolder = null;
        }

        if (ijkPlayer != null) {
            try {
                IjkMediaPlayer.native_profileEnd();
                ijkPlayer.release();
            } catch (Exception e) {
                VLog.e(TAG, e);
            }

            ijkPlayer = null;
        }
        curStatus = PLAYER_STATUS.PLAYER_END;
        isVideoSizeKnown = false;
        pauseInitiative = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    @Override
    public void setLooping(boolean isLoop) {
        if(isActiveState()){
            ijkPlayer.setLooping(isLoop);
        }
        // Stored in every case, so a player created later gets the flag in onPrepared.
        looping = isLoop;
    }

    /**
     * Replaces the default completion handling, including the looping restart and event 265.
     */
    public void setOnCompleteListener(IMediaPlayer.OnCompletionListener listener){
        userCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener){
        userErrorListener = listener;
    }
}
