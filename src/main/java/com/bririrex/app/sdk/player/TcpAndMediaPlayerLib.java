/*
 * Puts a live player (TcpDirectMediaPlayer) and a playback player behind one player interface. The
 * curIsLive flag picks which one gets most calls: play, pause, stop, status, sizes, snapshot and
 * decoder callbacks. setMediaPath is the entry point. A change between live and playback, or a new
 * live source, tears the old player down on a background task, then flips curIsLive,
 * re-initialises and applies the path on a pool thread; mediaSetSeq drops stale requests. Playback
 * paths without an "http" prefix are prefixed with curDevIp and can go through a local
 * HttpMediaProxy. An error from the playback player switches to soft decoding and replays the
 * current URL.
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

import java.util.List;

import org.videolan.libvlc.EventHandler;

/**
 * tcp和媒体方式
 */
public class TcpAndMediaPlayerLib extends AbsMediaPlayerLib implements PlayerSpecialOprateInterface, IDecoderListener {
    //tcp 直接..用于直播
    private TcpDirectMediaPlayer tcpPlayer;
    /**
     * Player for recorded files, built as RtspMediaPlayerLib or NativeMediaPlayerLib.
     * switchToSoftDecode replaces it, so the instance held here can change while this object
     * lives.
     */
    private AbsMediaPlayerLib playbackPlayer;
    //表示当前是否是直播
    public boolean curIsLive=true;
    /**
     * The field initialiser runs before the constructor body, so the constructor never sees true
     * here; setting it later makes applyMediaPath create the proxy on demand.
     */
    public boolean isEnableProxy = false;

    /**
     * Handed to the cache manager only in setMediaPath's same-mode playback branch, and only with
     * the proxy enabled.
     */
    private List<? extends VPlayerFile> devVideoFiles;
    /**
     * Playback URLs that already start with this prefix are not rewritten to the proxy again.
     */
    public String playbackProxyHead = "http://127.0.0.1";
    public String playbackHead =  "http";
    /**
     * Full device URL of the current file, before any proxy rewrite; the error listener replays it
     * and singleFilePlayEnd reports its file name.
     */
    private String curPlaybackUrl = "";
    /**
     * Last live uri that was applied. While it is empty, the next live path reuses the current
     * player without a teardown.
     */
    private String liveMediaPath = "";
    private HttpMediaProxy mediaProxy;
    /**
     * Host used to complete relative playback paths, and the device address given to the proxy.
     */
    private String curDevIp = "";
    /**
     * Each setMediaPath call increments this; its async steps run only if their captured value
     * still matches. Example: calls 1 and 2 in quick succession leave mediaSetSeq at 2, so the
     * task for call 1 skips both teardown and apply.
     */
    private int mediaSetSeq = 0;

    /**
     * this(...) finishes building both players before the flag is assigned, so those players are
     * created while it still holds its previous value.
     */
    public TcpAndMediaPlayerLib(SurfaceView surface, Context context, boolean isTryHwDecode) {
        this(surface, context);
        this.isTryHwDecodeer = isTryHwDecode;
    }

    public TcpAndMediaPlayerLib(SurfaceView surface, Context context) {
        super(surface, context);
        tcpPlayer = new TcpDirectMediaPlayer(surface, context,true);
        // VPlayerConfig.isPlaybackSoftDecode is global, and the error listener sets it to true, so
        // after one playback error every later instance starts with the soft decoder.
        if(VPlayerConfig.isPlaybackSoftDecode){
            playbackPlayer = new RtspMediaPlayerLib(surface, context);
        }
        else{
            playbackPlayer = new NativeMediaPlayerLib(surface, context);
        }
        playbackPlayer.setOnCompleteListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                singleFilePlayEnd();
            }
        });

        // Any error from this player is handled the same way. The flag is set, the player is
        // rebuilt as RtspMediaPlayerLib and curPlaybackUrl is passed back through setMediaPath.
        // Since curIsLive is false there, that goes through the synchronous same-mode branch.
        // Returning true marks the error handled.
        playbackPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                VPlayerConfig.isPlaybackSoftDecode = true;
                switchToSoftDecode(true);
                try {
                    setMediaPath(curPlaybackUrl, play_type_playback, false);
                } catch (UnsupportPlayerException e) {
                    VLog.e("TcpAndMediaPlayerLib", e);
                }
                return true;
            }
        });
        if (isEnableProxy) {
            mediaProxy = new HttpMediaProxy();
            mediaProxy.init();
            mediaProxy.start();
        }
    }
    
    @Override
    public void singleFilePlayEnd() {
        // Only the file name of curPlaybackUrl is sent, never the proxy URL, so listeners of event
        // 4098 identify the finished file by name.
        Bundle bundle = new Bundle();
        String url = FileUtils.getFileName(curPlaybackUrl);
        bundle.putString("url", url);
        VLog.v("TcpAndMediaPlayerLib", "the url is end ,switch next,cur is:" + url);
        EventHandler.getInstance().callback(4098,
                bundle);
    }
    
    @Override
    public void init() {
        // Routes on curIsLive. Callers must set the target mode before calling, as onPostExecute
        // does.
        if (curIsLive) {
            tcpPlayer.init();
        }
        else {
            playbackPlayer.init();
        }
    }
    
    //取代当前，回放的播放,
    private void switchToSoftDecode(boolean isSoftDecode){
        VLog.v("TcpAndMediaPlayerLib", "playback switch to softdecode?"+isSoftDecode);
        playbackPlayer.destory();
        if(isSoftDecode){
            if (VPlayerConfig.IS_DEV_MOD) {
                try {
                    Toast.makeText(mContext, "此机器不支持回放硬解，需定位！！！", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
            playbackPlayer = new RtspMediaPlayerLib(mSurfaceView, mContext);
        }
        else{
            playbackPlayer = new NativeMediaPlayerLib(mSurfaceView, mContext);
        }
        playbackPlayer.setCurAspectRatio(curAspectRatio);
        playbackPlayer.setSurfaceParentWidth(surfaceParentWidth);
        playbackPlayer.setSurfaceParentHeight(surfaceParentHeight);
        
        // Hiding and showing a SurfaceView makes Android destroy and recreate its surface, so the
        // just-initialised player sees fresh surface callbacks.
        mSurfaceView.setVisibility(View.GONE);
        init();
        mSurfaceView.setVisibility(View.VISIBLE);
    }
    
    /**
     * 设置播放地址
     * @param uri 地址
     * @param playType 0:live 1:playback
     */
    @Override
    public synchronized int setMediaPath(final String uri, final int playType, final boolean tryHwDecode) throws UnsupportPlayerException {
        // Captured before any branch so the background task and onPostExecute can tell whether a
        // newer call has superseded this one.
        int seq = ++mediaSetSeq;
        VLog.v("TcpAndMediaPlayerLib", "set media:"+uri+",is live:"+curIsLive+",playType:"+playType);
        final boolean targetIsLive = playType == play_type_live;
        // A full teardown is needed when moving between live and playback. It is also needed in
        // live mode when a live path is already recorded and differs from uri. Otherwise
        // the current player is reused.
        if (curIsLive != targetIsLive || (targetIsLive && !(TextUtils.isEmpty(liveMediaPath.trim()) || liveMediaPath.equals(uri)))) {
            VasyncTaskUtil.asyncTaskExec(new AsyncTask<Object, Void, Void>() {
                @Override
                protected Void doInBackground(Object... arg0) {
                    // curIsLive still holds the old mode here, so the player being left is the one
                    // torn down.
                    if(seq == mediaSetSeq){
                        if (curIsLive) {
                            // A live player with a hardware decoder is fully destroyed; a
                            // software-decoding one is only stopped.
                            if (tcpPlayer.decoder != null && tcpPlayer.decoder.isHwDecode()) {
                                tcpPlayer.destory();
                            } 
                            else{
                                tcpPlayer.stop();
                            }
                        }
                        else{
                            if (isEnableProxy) {
                                HttpMediaFileCacheMgr.getInstance().clearCache();
                            }
                            playbackPlayer.destory();
                        }
                        
                        // Both players' surface callbacks are detached before onPostExecute
                        // toggles the surface visibility.
                        tcpPlayer.mSurfaceView.getHolder().removeCallback(tcpPlayer.mLocalSurfaceCallback);
                        playbackPlayer.mSurfaceView.getHolder().removeCallback(playbackPlayer.mLocalSurfaceCallback);
                    }
                    
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Runs on the UI thread after the background work, and checks seq again
                    // because a newer call may have arrived meanwhile. If it was superseded,
                    // curIsLive is left unchanged.
                    if(seq == mediaSetSeq){
                        curIsLive = targetIsLive;
                        mSurfaceView.setVisibility(View.GONE);
                        init();
                        mSurfaceView.setVisibility(View.VISIBLE);
                        
                        // applyMediaPath runs off the UI thread, and its exceptions are only
                        // logged, never thrown to the caller.
                        VThreadPool.start(new VRunnable("set_media") {
                            @Override
                            public void vrun() {
                                try {
                                    applyMediaPath(uri, playType, tryHwDecode);
                                } catch (UnsupportPlayerException e) {
                                    VLog.e("TcpAndMediaPlayerLib", e);
                                }
                            }
                        });
                    }
                }
            });
        } 
        else {
            // Same-mode branch: runs on the caller's thread while holding this object's lock,
            // including the 100 ms sleep in playback mode.
            if (!curIsLive) {
                //先设置可用的文件列表，再清cache
                if (isEnableProxy) {
                    HttpMediaFileCacheMgr.getInstance().setDevVideoFiles(devVideoFiles);
                    HttpMediaFileCacheMgr.getInstance().clearCache();
                }
                //停止掉上一个播放源
                playbackPlayer.destory();
                VThreadUtil.sleep(100);
            }
            applyMediaPath(uri, playType, tryHwDecode);
        }
        
        // Always 0. Only the synchronous branch can throw UnsupportPlayerException to the caller.
        return 0;
    }
    
    @Override
    public int setMediaPath(String uri,int playType)  throws UnsupportPlayerException {
        // Hardware decoding is requested by default.
        return setMediaPath(uri, playType, true);
    }
    
    @Override
    public void setDevVideoFiles(List<? extends VPlayerFile> devVideoFiles) {
        this.devVideoFiles = devVideoFiles;
    }
    @Override
    public void setCurDevIp(String curDevIp) {
    	this.curDevIp = curDevIp;
    }
    @Override
    public int getVideoVisibleHeight() {
        // All four size getters read the fields of whichever player curIsLive selects.
        return curIsLive ? tcpPlayer.mVideoVisibleHeight : playbackPlayer.mVideoVisibleHeight;
    }

    @Override
    public int getVideoVisibleWidth() {
        return curIsLive ? tcpPlayer.mVideoVisibleWidth : playbackPlayer.mVideoVisibleWidth;
    }

    @Override
    public int getVideoHeight() {
        return curIsLive ? tcpPlayer.mVideoHeight : playbackPlayer.mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return curIsLive ? tcpPlayer.mVideoWidth : playbackPlayer.mVideoWidth;
    }

    /**
     * Relies on curIsLive already holding the target mode. In live mode it records liveMediaPath,
     * which the next setMediaPath compares against.
     */
    private void applyMediaPath(String uri, int playType, Boolean tryHwDecode) throws UnsupportPlayerException{
        if (curIsLive) {
            liveMediaPath = uri;
            tcpPlayer.setMediaPath(uri, playType);
        }
        else {
            String url = uri;
            curPlaybackUrl = url;
            if(!curPlaybackUrl.startsWith(playbackHead)){
                url = "http://" + curDevIp + "/"+uri;
                curPlaybackUrl = url;
            }
            //使用视频代理服务器，使用代理服务器处理播放地址
            if (isEnableProxy && !url.startsWith(playbackProxyHead)) {
                String token = "---" + FileUtils.getFileName(url);
                // Created lazily because the constructor starts a proxy only if isEnableProxy was
                // already true there, which the field initialiser rules out.
                if (mediaProxy == null) {
                    mediaProxy = new HttpMediaProxy();
                    mediaProxy.init();
                    mediaProxy.start();
                }
                // Refreshed on every playback path so the proxy fetches from the current device.
                mediaProxy.setCurrentDevIpAdress(curDevIp);
                url = String.format("http://127.0.0.1:%s/%s", mediaProxy.getServerPort(), token);
            }
            playbackPlayer.setMediaPath(url, playType, tryHwDecode);
        }
    }

    @Override
    public PLAYER_STATUS getStatus() {
        return curIsLive ? tcpPlayer.getStatus() : playbackPlayer.getStatus();
    }

    @Override
    public long getTotalTime() {
        // Returns 0 in both modes and does not ask either player.
        return 0;
    }

    @Override
    public void seekTo(long progressTime) {
        if (!curIsLive) {
            playbackPlayer.seekTo(progressTime);
        }
        else {
            playbackPlayer.seekTo(progressTime);
        }
    }

    @Override
    public void play() {
        VLog.v("TcpAndMediaPlayerLib","lib play");
        if (!curIsLive) {
            playbackPlayer.play();
        }
        else {
            tcpPlayer.play();
        }
        // curStatus is set whatever the child player did; getStatus reports the child's status,
        // not this field.
        curStatus = PLAYER_STATUS.PLAYER_PLAYING;
    }

    @Override
    public void pause() {
        VLog.v("TcpAndMediaPlayerLib","lib pause");
        if (!curIsLive) {
            playbackPlayer.pause();
        }
        else {
            tcpPlayer.pause();
        }
        curStatus = PLAYER_STATUS.PLAYER_PAUSE;
    }

    @Override
    public void stop() {
        if (curIsLive) {
            tcpPlayer.stop();
        }
        else {
            playbackPlayer.stop();
        }
        curStatus = PLAYER_STATUS.PLAYER_STOP;
    }

    @Override
    public void destory() {
        // Tears down both players and stops the proxy, but leaves curIsLive unchanged.
        tcpPlayer.destory();
        playbackPlayer.destory();
        if (mediaProxy != null) {
            mediaProxy.stop();
            mediaProxy = null;
        }
        curStatus = PLAYER_STATUS.PLAYER_END;
    }
    
    @Override
    public void restart(Context context) {
        if (curIsLive) {
            tcpPlayer.restart(context);
        }
        else {
            playbackPlayer.restart(context);
        }
    }
    
    @Override
    public void refresh(String srcPath, int playType) {
        if (curIsLive) {
            tcpPlayer.refresh(srcPath, playType);
        }
        else {
            playbackPlayer.refresh(srcPath, playType);
        }
    }
    
    @Override
    public boolean isPlaying() {
        return curIsLive ? tcpPlayer.isPlaying() : playbackPlayer.isPlaying();
    }
    
    @Override
    public boolean isPause() {
        return curIsLive ? tcpPlayer.isPause() : playbackPlayer.isPause();
    }
    
    @Override
    public boolean snapshot(String savePath) {
        return curIsLive ? tcpPlayer.snapshot(savePath) : playbackPlayer.snapshot(savePath);
    }
    
    @Override
    public long getCurTime() {
        return curIsLive ? tcpPlayer.getCurTime() : playbackPlayer.getCurTime();
    }
    
    @Override
    public void formatChanged(VMediaVideoFormater format) {
        // Decoder callbacks go to the TCP player only in live mode; in playback mode they are
        // dropped.
        if (curIsLive) {
            tcpPlayer.formatChanged(format);
        }
    }

    @Override
    public void onDecodeFristFrame(CacheBitmap bitmap) {
        if (curIsLive) {
            tcpPlayer.onDecodeFristFrame(bitmap);
        }
    }

    @Override
    public void decodeEnd(int decodePackCount) {
        if (curIsLive) {
            tcpPlayer.decodeEnd(decodePackCount);
        }
    }
    
    @Override
    public void setAvDataPort(int avDataPort) {
        // Stored here and sent to both players, so either one has the value after a mode switch.
        this.avDataPort = avDataPort;
        if (tcpPlayer != null) {
            tcpPlayer.setAvDataPort(avDataPort);
        }
        if (playbackPlayer != null) {
            playbackPlayer.setAvDataPort(avDataPort);
        }
    }
    
    @Override
    public void setCurAspectRatio(int curAspectRatio){
        // Kept on this object as well, because switchToSoftDecode copies it into a replacement
        // playback player.
        super.setCurAspectRatio(curAspectRatio);
        if (tcpPlayer != null) {
            tcpPlayer.setCurAspectRatio(curAspectRatio);
        }
        if (playbackPlayer != null) {
            playbackPlayer.setCurAspectRatio(curAspectRatio);
        }
    }
    
    @Override
    public void setSurfaceParentWidth(int width){
        // Mirrored into both players; switchToSoftDecode copies the stored value into a new
        // playback player.
        super.setSurfaceParentWidth(width);
        if (tcpPlayer != null) {
            tcpPlayer.setSurfaceParentWidth(width);
        }
        if (playbackPlayer != null) {
            playbackPlayer.setSurfaceParentWidth(width);
        }
    }
    
    @Override
    public void setSurfaceParentHeight(int height){
        super.setSurfaceParentHeight(height);
        if (tcpPlayer != null) {
            tcpPlayer.setSurfaceParentHeight(height);
        }
        if (playbackPlayer != null) {
            playbackPlayer.setSurfaceParentHeight(height);
        }
    }
}
