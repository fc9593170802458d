/*
 * Plays live streams through a TcpDirectMediaPlayer and recorded files through a second player,
 * which is RtspMediaPlayerLib when VPlayerConfig.isPlaybackSoftDecode is set and IjkMediaPlayerLib
 * otherwise. curIsLive selects which player most calls are forwarded to. setMediaPath either
 * restarts the current player in place or switches mode: it stops the old source off the UI
 * thread, re-inits on the UI thread and starts the media on a pool thread. mediaRequestSeq makes
 * every stage of a superseded switch give up. Playback paths are turned into http URLs for
 * curDevIp and, when isEnableProxy is set, routed through a local HttpMediaProxy.
 */
package com.bririrex.app.sdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.bririrex.app.sdk.player.proxy.HttpMediaFileCacheMgr;
import com.bririrex.app.sdk.player.proxy.HttpMediaProxy;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.VLog;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.VThreadPool;
import com.bririrex.app.sdk.utils.VThreadUtil;
import com.bririrex.app.sdk.utils.VasyncTaskUtil;
import com.bririrex.app.sdk.utils.decoder.CacheBitmap;
import com.bririrex.app.sdk.utils.decoder.IDecoderListener;
import com.bririrex.app.sdk.utils.decoder.VMediaVideoFormater;

import ddpai.tv.danmaku.ijk.media.player.IMediaPlayer;

import java.util.List;

import org.videolan.libvlc.EventHandler;

/**
 * tcp直接解码和ijkPLayer通用播放类
 *
 */
public class TcpAndIjkPlayerLib extends AbsMediaPlayerLib implements PlayerSpecialOprateInterface, IDecoderListener {
    private static final String TAG = "TcpAndIjkPlayerLib";

    /** 直播播放类型：true tcp直接解码播放  false:ijkplayer*/
    public boolean curIsLive =true;
    /** 回放ijkPlayer播放类型：true proxy  false:硬解码ijkplayer*/
    public boolean isEnableProxy =false;
    /** 回放proxy播放类型：127.0.0.1  false:ip地址*/
    public String playbackProxyHead ="http://127.0.0.1";
    /** 回放真是播放类型：http  false:ip地址*/
    public String playbackHead ="http";
    /** tcp直接解码类 */
    private TcpDirectMediaPlayer tcpPlayer;
    /** ijkPlayer类 */
    private AbsMediaPlayerLib playbackPlayer;
    /** ijkPlayer代理 */
    private HttpMediaProxy proxy;
    /** 文件描述 */
    private List<? extends VPlayerFile> devVideoFiles;
    /** 当前播放地址 */
    private String currentUrl = "";
    /** 当前直播地址 */
    private String livePath = "";
    /** 当前播放设备ip */
    private String curDevIp = "";
    /**
     * Incremented by each setMediaPath and captured as requestSeq; every async stage compares the
     * two and returns if they differ. For example, if call A takes 1 and call B takes 2 before A's
     * background step runs, all of A's stages return.
     */
    private int mediaRequestSeq = 0;

    public TcpAndIjkPlayerLib(SurfaceView surfaceView, final Context context) {
        super(surfaceView, context);
        tcpPlayer = new TcpDirectMediaPlayer(surfaceView,context, true);
        if(VPlayerConfig.isPlaybackSoftDecode){
            playbackPlayer = new RtspMediaPlayerLib(surfaceView,context);
        }else{
            playbackPlayer = new IjkMediaPlayerLib(surfaceView,context);
        }

        //播放完成
        if(playbackPlayer instanceof IjkMediaPlayerLib){
            IjkMediaPlayerLib ijkTemp = (IjkMediaPlayerLib) playbackPlayer;
            ijkTemp.setOnCompleteListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    singleFilePlayEnd();
                }
            });

            ijkTemp.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {

                    fallbackToSoftDecode();

                    // Returning true reports the error as handled to the player.
                    return true;
                }
            });
        }else {
            playbackPlayer.setOnCompleteListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer iMediaPlayer) {
                    singleFilePlayEnd();
                }
            });

            playbackPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer iMediaPlayer, int i, int i1) {

                    fallbackToSoftDecode();

                    return true;
                }
            });

        }

        if(isEnableProxy){
            proxy = new HttpMediaProxy();
            proxy.init();
            proxy.start();
        }
    }

    public TcpAndIjkPlayerLib(SurfaceView surfaceView, final Context context, boolean isTryHwDecodeer) {
        this(surfaceView,context);
        this.isTryHwDecodeer = isTryHwDecodeer;
    }

    @Override
    public void singleFilePlayEnd(){
        // Posts the file name of currentUrl under the key url, without the host part, through
        // EventHandler.
        Bundle b = new Bundle();
        String url = FileUtils.getFileName(currentUrl);
        b.putString("url", url);
        VLog.v(TAG, "the url is end ,switch next,cur is:" + url);
        EventHandler.getInstance().callback(4098, b);
    }

    private void fallbackToSoftDecode(){

        // The flag lives in VPlayerConfig, so any player built later also starts with the VLC soft
        // decoder.
        VPlayerConfig.isPlaybackSoftDecode = true;
        switchPlayer(true);
        try {
            // currentUrl already starts with playbackHead, so startMedia does not prefix the
            // device host again; hardware decoding is turned off for the retry.
            setMediaPath(currentUrl,play_type_playback,false);
        } catch (UnsupportPlayerException e) {
            VLog.e(TAG,e);
        }
    }

    @Override
    public void init() {
        if(curIsLive) tcpPlayer.init();
        else playbackPlayer.init();
    }

    /**
     * Destroys the current playback player and builds the requested one; only the VLC branch
     * copies the aspect ratio and parent size.
     */
    private void switchPlayer(boolean isSoftDecode) {
        VLog.v(TAG,"playback switch to softdecode?"+ isSoftDecode);
        playbackPlayer.destory();
        if(isSoftDecode){
            if(VPlayerConfig.IS_DEV_MOD){
                try {
                    Toast.makeText(mContext,"此机器不支持回放硬解，需定位！！！",Toast.LENGTH_LONG).show();
                }catch (Exception e){}

            }

            playbackPlayer = new RtspMediaPlayerLib(mSurfaceView,mContext);
            playbackPlayer.setCurAspectRatio(curAspectRatio);
            playbackPlayer.setSurfaceParentWidth(surfaceParentWidth);
            playbackPlayer.setSurfaceParentHeight(surfaceParentHeight);

        }else {
            playbackPlayer = new IjkMediaPlayerLib(mSurfaceView,mContext);
        }

        // Hiding and re-showing the SurfaceView recreates its surface, so the new player's
        // callback, registered by init, receives surfaceCreated.
        mSurfaceView.setVisibility(View.GONE);
        // This class's init only initialises playbackPlayer while curIsLive is false.
        init();
        mSurfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public synchronized int setMediaPath(final String path, final int playType, final boolean isTryHwDecodeer) throws UnsupportPlayerException {
        final int requestSeq = ++mediaRequestSeq;
        VLog.v(TAG, "set media:" + path+",is live:"+ curIsLive +",playType:"+playType);
        final boolean isLive=playType==play_type_live;


        final boolean isHw = isTryHwDecodeer;
        // A full switch happens when the live/playback mode changes or, in live mode, when a live
        // path is set and differs. The old source is stopped on a background thread, init runs in
        // onPostExecute, and the media starts on a pool thread.
        if(curIsLive!=isLive||(isLive&&!TextUtils.isEmpty(livePath.trim())&&!livePath.equals(path))) {
            VasyncTaskUtil.asyncTaskExec(new AsyncTask(){

                @Override
                protected Object doInBackground(Object[] params) {
                    // doInBackground runs on a worker thread and onPostExecute on the UI thread,
                    // so stopping stays off the UI thread and surface work stays on it.
                    stopOldSource(params);
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    applyNewSource((Void)o);
                }

                protected Void stopOldSource(Object... params){
                    if (requestSeq != mediaRequestSeq) {
                        return null;
                    }
                    //先停止
                    if(curIsLive){
                        //硬解参与完全释放，否则会有两个surfacechanged回调到上一层，造成convertview的widthmeasure被刷两次出现11,13两个详细大小
                        if(tcpPlayer.decoder!=null&&tcpPlayer.decoder.isHwDecode()){
                            // A hardware decoder is fully destroyed rather than stopped.
                            tcpPlayer.destory();
                        }else {
                            tcpPlayer.stop();
                        }
                    }else{
                        if(isEnableProxy)
                            HttpMediaFileCacheMgr.getInstance().clearCache();
                        playbackPlayer.destory();
                    }
                    // Both players' callbacks are removed so the old player does not react while
                    // init recreates the surface.
                    tcpPlayer.mSurfaceView.getHolder().removeCallback(tcpPlayer.mLocalSurfaceCallback);
                    playbackPlayer.mSurfaceView.getHolder().removeCallback(playbackPlayer.mLocalSurfaceCallback);
                    return null;
                }

                protected void applyNewSource(Void result){
                    if (requestSeq != mediaRequestSeq) {
                        return;
                    }
                    // curIsLive changes only after the old source has stopped, so init and
                    // startMedia act on the new mode's player.
                    curIsLive = isLive;
                    //进行surfaceView重新初始化
                    mSurfaceView.setVisibility(View.GONE);
                    init();
                    mSurfaceView.setVisibility(View.VISIBLE);
                    //启动播放
                    VThreadPool.start(new VRunnable("set_media") {
                        @Override
                        public void vrun() {
                            if (requestSeq != mediaRequestSeq) {
                                return;
                            }
                            try {
                                startMedia(path,playType,isHw);
                            } catch (UnsupportPlayerException e){
                                VLog.e(TAG,e);
                            }
                        }});
                }
            });

        }else {
            // In place, playback first destroys the old media and waits 100 ms on the calling
            // thread, while live goes straight to startMedia.
            if(!curIsLive){
                if(isEnableProxy)
                    HttpMediaFileCacheMgr.getInstance().setDevVideoFiles(devVideoFiles);
                if(isEnableProxy)
                    HttpMediaFileCacheMgr.getInstance().clearCache();
                playbackPlayer.destory();
                VThreadUtil.sleep(100);
            }
            startMedia(path,playType,isHw);
        }
        // Always returns 0; the inner player's media id is not passed on.
        return 0; 
    }


    @Override
    public int setMediaPath(String path, int playType) throws UnsupportPlayerException {
        // By default hardware decoding is tried first.
        return setMediaPath(path,playType,true);
    }

    @Override
    public void setDevVideoFiles(List<? extends VPlayerFile> devVideoFiles) {
        this.devVideoFiles = devVideoFiles;
    }

    @Override
    public void setCurDevIp(String devIp) {
        this.curDevIp = devIp;
    }

    @Override
    public int getVideoVisibleHeight(){
        return curIsLive? tcpPlayer.mVideoVisibleHeight :playbackPlayer.mVideoVisibleHeight;
    }

    @Override
    public int getVideoVisibleWidth(){
        return curIsLive? tcpPlayer.mVideoVisibleWidth:playbackPlayer.mVideoVisibleWidth;
    }

    @Override
    public int getVideoHeight() {
        return curIsLive? tcpPlayer.mVideoHeight :playbackPlayer.mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return curIsLive? tcpPlayer.mVideoWidth :playbackPlayer.mVideoWidth;
    }

    private void startMedia(String path, int playType, Boolean isHwDecode)throws UnsupportPlayerException {
        if(curIsLive){
            livePath=path;
            tcpPlayer.setMediaPath(path,playType);
        }else{
            currentUrl=path;
            // The check is a plain prefix match on "http", so "https" URLs also pass unchanged.
            if(!currentUrl.startsWith(playbackHead)){
                currentUrl = "http://"+curDevIp+"/"+path;
                path = currentUrl;
            }
            if(isEnableProxy) {
                if(!path.startsWith(playbackProxyHead)){
                    String realUrl = FileUtils.getFileName(path);
                    realUrl = "---" + realUrl;
                    // The proxy is created and started on first use, and again after destory has
                    // cleared it.
                    if (proxy == null) {
                        proxy = new HttpMediaProxy();
                        proxy.init();
                        proxy.start();
                    }
                    proxy.setCurrentDevIpAdress(curDevIp);

                    path = String.format("http://127.0.0.1:%s/%s", proxy.getServerPort(), realUrl);
                }
            }
            playbackPlayer.setMediaPath(path,playType,isHwDecode);
        }
    }

    @Override
    public AbsMediaPlayerLib.PLAYER_STATUS getStatus() {
        // Reports the inner player's status, not the curStatus that play, pause and stop set here.
        return curIsLive? tcpPlayer.getStatus(): playbackPlayer.getStatus();
    }
    
    @Override
    public long getTotalTime() {
        // Always returns 0 in both modes.
        return 0;
    }

    @Override
    public void seekTo(long msec) {
        if(!curIsLive)
            playbackPlayer.seekTo(msec);
        else
            playbackPlayer.seekTo(msec);

    }

    @Override
    public void play() {
        VLog.v(TAG,"lib play");
        if(!curIsLive) playbackPlayer.play();
        else tcpPlayer.play();
        curStatus=PLAYER_STATUS.PLAYER_PLAYING;
    }

    @Override
    public void pause() {
        VLog.v(TAG, "lib pause");
        if(!curIsLive) playbackPlayer.pause();
        else tcpPlayer.pause();
        curStatus=PLAYER_STATUS.PLAYER_PAUSE;
    }

    @Override
    public void stop() {
        if(curIsLive) tcpPlayer.stop();
        else playbackPlayer.stop();
        curStatus=PLAYER_STATUS.PLAYER_STOP;
    }

    @Override
    public void destory() {
        // Both players are destroyed whatever the mode, and the proxy is stopped and dropped.
        tcpPlayer.destory();
        playbackPlayer.destory();
        if (proxy != null) {
            proxy.stop();
            proxy = null;
        }
        curStatus=PLAYER_STATUS.PLAYER_END;
    }

    @Override
    public void restart(Context context) {
        if(curIsLive)tcpPlayer.restart(context);
        else playbackPlayer.restart(context);
    }

    @Override
    public void refresh(String path, int playType) {
        if(curIsLive)tcpPlayer.refresh(path, playType);
        else playbackPlayer.refresh(path, playType);
    }

    @Override
    public boolean isPlaying() {
        return curIsLive? tcpPlayer.isPlaying():playbackPlayer.isPlaying();
    }

    @Override
    public boolean isPause() {
        return curIsLive? tcpPlayer.isPause():playbackPlayer.isPause();
    }

    @Override
    public boolean snapshot(String path) {
        return curIsLive? tcpPlayer.snapshot(path):playbackPlayer.snapshot(path);
    }

    @Override
    public long getCurTime() {
        return curIsLive? tcpPlayer.getCurTime(): playbackPlayer.getCurTime();
    }

    @Override
    public void formatChanged(VMediaVideoFormater videoFormater) {
        // Decoder callbacks are forwarded only in live mode and are dropped during playback.
        if(curIsLive)tcpPlayer.formatChanged(videoFormater);
    }

    @Override
    public void onDecodeFristFrame(CacheBitmap cacheBitmap) {
        if(curIsLive) tcpPlayer.onDecodeFristFrame(cacheBitmap);
    }

    @Override
    public void decodeEnd(int reportId) {
        if(curIsLive)tcpPlayer.decodeEnd(reportId);
    }

    @Override
    public void setAvDataPort(int port) {
        // The port is kept here and passed to both players, so the inactive one has it too when
        // the mode changes.
        this.avDataPort = port;
        if(tcpPlayer!=null)tcpPlayer.setAvDataPort(port);
        if(playbackPlayer!=null)playbackPlayer.setAvDataPort(port);
    }

    @Override
    public void setCurAspectRatio(int curAspectRatio) {
        // Settings go to both players so that a mode switch does not lose the layout; switchPlayer
        // copies these same values into a new VLC player.
        super.setCurAspectRatio(curAspectRatio);
        if(tcpPlayer!=null)tcpPlayer.setCurAspectRatio(curAspectRatio);
        if(playbackPlayer!=null)playbackPlayer.setCurAspectRatio(curAspectRatio);
    }

    @Override
    public void setSurfaceParentWidth(int surfaceParentWidth) {
        super.setSurfaceParentWidth(surfaceParentWidth);
        if(tcpPlayer!=null)tcpPlayer.setSurfaceParentWidth(surfaceParentWidth);
        if(playbackPlayer!=null)playbackPlayer.setSurfaceParentWidth(surfaceParentWidth);
    }

    @Override
    public void setSurfaceParentHeight(int surfaceParentHeight) {
        super.setSurfaceParentHeight(surfaceParentHeight);
        if(tcpPlayer!=null)tcpPlayer.setSurfaceParentHeight(surfaceParentHeight);
        if(playbackPlayer!=null)playbackPlayer.setSurfaceParentHeight(surfaceParentHeight);
    }

    @Override
    public void updateSurfaceView(SurfaceView surfaceView) {
        // The new SurfaceView goes to this class and to both players, since each registers its
        // callback on its own view.
        super.updateSurfaceView(surfaceView);
        if(tcpPlayer!=null)tcpPlayer.updateSurfaceView(surfaceView);
        if(playbackPlayer!=null)playbackPlayer.updateSurfaceView(surfaceView);
    }
}
