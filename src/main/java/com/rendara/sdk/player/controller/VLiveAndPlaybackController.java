/*
 * Drives one camera's player for both live view and playback of recorded files, on top of the
 * AbsMediaPlayerLib built in initPlayerLib. play picks the path: type 1 asks PlayerServer to
 * switch the device to live and then sets the camera address as media path; type 2 searches the
 * per-camera playback list for the file holding a time and seeks into it. curLiveMode and
 * currentPlaybackUrl are shared state: snapshot chooses HTTP download or a local frame grab by
 * curLiveMode, and seekPlayback treats an empty currentPlaybackUrl as a switch from live. Player
 * events reach handleAsynMsgExt, where end-of-file can chain into playbackNextFile. play returns
 * early until setCamera supplies a connected camera.
 */
package com.rendara.sdk.player.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.rendara.sdk.base.msg.MsgData;
import com.rendara.sdk.base.tools.VTask;
import com.rendara.sdk.base.utils.CommonUtil;
import com.rendara.sdk.base.utils.StringUtils;
import com.rendara.sdk.cambase.CameraServer;
import com.rendara.sdk.cambase.model.Camera;
import com.rendara.sdk.cambase.model.EventFile;
import com.rendara.sdk.cambase.model.PlayFile;
import com.rendara.sdk.cambase.model.ResFile;
import com.rendara.sdk.player.service.PlayerServer;
import com.rendara.sdk.player.view.VPlayerContainerView;
import com.bririrex.app.sdk.player.AbsMediaPlayerLib;
import com.bririrex.app.sdk.player.MediaPlayerFactory;
import com.bririrex.app.sdk.player.PlayerSpecialOprateInterface;
import com.bririrex.app.sdk.player.UnsupportPlayerException;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.transport.listener.DownloadProgressListener;
import com.bririrex.app.sdk.transport.utils.HttpDownloader;
import com.bririrex.app.sdk.utils.VLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * desc   :播放器公用控制类
 *          包括实况、回访
 */

public final class VLiveAndPlaybackController extends VPlayerController {
    /**
     * Held in playLive only while the live-play VTask is being created.
     */
    private Object playLock = new Object();
    private PlayerServer playerServer;
    /**
     * Device being played. Its getCurOprCamera() keys the playback lists and builds playback file
     * URLs, and its address is the live media path.
     */
    private Camera camera;
    /**当前播放模式*/
    public int curLiveMode = -1;
    //保存正在回放中的文件地址，用于回放中seek判断
    private String currentPlaybackUrl = "";
    /**
     * Playback file lists per camera, filled by setPlaybackList. The binary search in
     * findPlaybackPoint needs each list sorted by start time with non-overlapping [start, start +
     * duration) ranges.
     */
    private HashMap<Camera,List<PlayFile>> playbackLists = new HashMap<>();
    /**
     * While false, the single-file-end event is ignored and playback stays at the end of the
     * finished file.
     */
    private boolean autoPlayNextFile = false;

    /**
     * The superclass constructor runs initPlayerLib and registers the event handler before the
     * next line, so playerServer is still null during initPlayerLib.
     */
    public VLiveAndPlaybackController(Context context ,VPlayerContainerView vPlayerContainerView) {
        super(context ,vPlayerContainerView);
        playerServer = PlayerServer.intance();
    }

    public void setSupportAutoPlayNextFile(boolean autoPlayNextFile) {
        VLog.v("VLiveAndPlaybackController","setSupportAutoPlayNextFile = " + autoPlayNextFile);
        this.autoPlayNextFile = autoPlayNextFile;
    }

    /**
     * Replaces any list already stored for that camera. The map keeps the caller's list reference,
     * so later edits to that list are seen here.
     */
    public void setPlaybackList(Camera oprCamera ,List<PlayFile> playFileList) {
        playbackLists.put(oprCamera,playFileList);
    }

    /**
     * Never returns null: a missing or null entry is replaced by a new empty list that is also
     * stored, so the search and next-file code can iterate without checks.
     */
    public List<PlayFile> getPlaybackList(Camera oprCamera) {
        List<PlayFile> playFileList = playbackLists.get(oprCamera);
        if(playFileList == null) {
            playFileList = new ArrayList<>();
            playbackLists.put(oprCamera,playFileList);
        }
        return playFileList;
    }

    @Override
    public void initPlayerLib() {
        VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"initPlayerLib surfaceView = " + surfaceView);
        mLib = MediaPlayerFactory.getMediaPlayerLib(surfaceView,context, MediaPlayerFactory.MP_TYPE_TCP_AND_IJK, true);
        mLib.init();
        mLib.setDecodeMode(false);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override
    public AbsMediaPlayerLib.PLAYER_STATUS getMpStatus() {
        // Gives null, not a status, when no player library exists.
        return mLib != null ? mLib.getStatus() : null;
    }

    @Override
    protected void handleAsynMsgExt(Message msg) {
        switch (msg.what) {
            // Logged as the single-file-end event. Its obj is a Bundle whose "url" entry is
            // matched against PlayFile names.
            case 4098:
                //单个回放文件播放结束
                VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"EventHandler.MediaPlaySingleEnd,  msg.obj = " + msg.obj);
                if(!autoPlayNextFile) {
                    VLog.v(VLiveAndPlaybackController.class.getSimpleName(), "isSupportAutoPlayNextFile false, return.");
                    break;
                }
                if(msg.obj != null) {
                    Bundle data = (Bundle) msg.obj;
                    String curFileUrl = data.getString("url");
                        // Example: for names [f1, f2, f3], the end of f1 loads f2. The end of f3
                        // finds no successor, and a failed switch also gives null; either way the
                        // controller falls back to live through play(1, -1).
                        PlayFile nextFile = playbackNextFile(curFileUrl);
                        if(nextFile == null) {
                            play(1, -1);
                        }
                }
                break;
            case 265:
                //播放到达结尾
                VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"EventHandler.MediaPlayerEndReached mLib instanceof PlayerSpecialOprateInterface = " + (mLib instanceof PlayerSpecialOprateInterface));
                // Only libraries implementing PlayerSpecialOprateInterface are told of the end;
                // other libraries get no action here.
                if(mLib instanceof PlayerSpecialOprateInterface) {
                    ((PlayerSpecialOprateInterface)mLib).singleFilePlayEnd();
                }
                break;
            // These two codes are only logged with their value.
            case 274:
            case 0:
                VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"EventHandler.MediaPlayerVout : " + msg.what);
                break;
        }
    }

    @Override
    public void setZoomMode(int zoomMode) {
        // Ignored while no library exists. The ratio is stored first so that updateZoomMode
        // applies the new value.
        if (mLib != null) {
            mLib.setCurAspectRatio(zoomMode);
            mLib.updateZoomMode();
        }
    }

    @Override
    public void play(int type, final long time) {
        VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"play playType = " + type + ", seekTime = " + time);
        // Both live and playback need a connected camera; otherwise the request is dropped with
        // only a log line and the surface stays as it was.
        if ((camera == null) || (!camera.isConnected)) {
            VLog.e(VLiveAndPlaybackController.class.getSimpleName(),"dev == null || !dev.isConnected");
            return;
        }

        if ( null != vPlayerContainerView) {
            VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"vPlayerContainerView.setSurfaceViewVisible(true);");
            // The surface is shown before any async start; stop hides it again.
            vPlayerContainerView.setSurfaceViewVisible(true);
        }
        //设置播放路径：1为实况，2为回放
        if (type == 1) {
            // Live play uses the camera's IP address string as media path.
            String path = camera.ipAddrStr;
            this.playLive(path);
        }else if (type == 2) {
            // time is an absolute point compared with PlayFile start values. A type other than 1
            // or 2 only makes the surface visible.
            this.seekPlayback(time);
        }
    }

    /**
     * Runs the seek in a VTask: find the file and offset, switch the device into playback if
     * needed, then point the player at the file and seek. The outcome is only logged.
     */
    private void seekPlayback(final long seekTime) {
        new VTask() {

            @Override
            protected Object doBackground(Object msg) {
                return playbackInBackground(msg);
            }

            @Override
            protected void doPost(Object result) {
                handlePlaybackResult((Boolean) result);
            }

            protected Boolean playbackInBackground(Object msg) {
                // A library without PlayerSpecialOprateInterface skips all steps and the task
                // still returns true.
                if(mLib instanceof PlayerSpecialOprateInterface) {
                    // Null when no listed file covers seekTime; nothing is changed then.
                    PlaybackPoint spoint = findPlaybackPoint(seekTime);
                    if(spoint == null) {
                        VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"get playback point failed.");
                        return false;
                    }

                    String fileUrl;
                    try {
                        ((PlayerSpecialOprateInterface) mLib).setCurDevIp(camera.ipAddrStr);
                        // spoint.url holds a file name, which the operating camera turns into a
                        // playback URL.
                        fileUrl = camera.getCurOprCamera().getPlayBackFileUrl(spoint.url);

                        VLog.v(VLiveAndPlaybackController.class.getSimpleName(), "spoint:" + spoint.toString() + " fileUrl:" + fileUrl);
                        // An empty currentPlaybackUrl means the player is live or stopped, so the
                        // device must first be switched to playback at seekTime; if that switch
                        // fails, nothing is loaded.
                        if (StringUtils.isEmpty(currentPlaybackUrl)) {
                            //实况切换回放
                            if (!playerServer.playbaclLiveSwitch(camera.getCurOprCamera(),2,String.valueOf(seekTime))) {
                                return false;
                            }
                            // The data port is set before the media path and the seek that follow.
                            mLib.setAvDataPort(camera.avDataPort);
                            mLib.setMediaPath(fileUrl, AbsMediaPlayerLib.play_type_playback);
                            mLib.seekTo(spoint.offset);
                        } else {
                            //回访中seek
                            if (fileUrl.equalsIgnoreCase(currentPlaybackUrl)) {
                                mLib.seekTo(spoint.offset);
                            } else {
                                mLib.setMediaPath(fileUrl, AbsMediaPlayerLib.play_type_playback);
                                mLib.seekTo(spoint.offset);
                            }
                        }
                        // Mode and URL change only after every step above succeeds. An exception
                        // is logged and the task returns false.
                        currentPlaybackUrl = fileUrl;
                        curLiveMode = 2;
                    } catch (Exception e) {
                        VLog.e(VLiveAndPlaybackController.class.getSimpleName(), e);
                        return false;
                    }
                }
                return true;
            }

            protected void handlePlaybackResult(Boolean result) {
                // The result only decides the log line; callers get no notice.
                if (result) {
                    VLog.v(VLiveAndPlaybackController.class.getSimpleName(), "playback successful.");
                } else {
                    VLog.v(VLiveAndPlaybackController.class.getSimpleName(), "playback failed.");
                }
            }
        };
    }

    /**
     * Asks the device to switch to live, retrying once after 500 ms. Only if a switch succeeds
     * does the post step load the live path and reset playback state.
     */
    private void playLive(final String path) {
        AbsMediaPlayerLib.PLAYER_STATUS status = getMpStatus();
        VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"dev.bssid:" + camera.netInfo.wifiBSSID + ","
                + "isConnectedByBSSID(dev.bssid):true,play status:"+status);
            synchronized (playLock) {
                new VTask() {

                    @Override
                    protected Object doBackground(Object msg) {
                        return playInBackground(msg);
                    }

                    @Override
                    protected void doPost(Object result) {
                        handlePlayResult((Boolean) result);
                    }

                    protected Boolean playInBackground(Object msg) {
                        // Mode 1 selects live; live needs no time argument, so an empty string is
                        // passed.
                        Boolean success = playerServer.playbaclLiveSwitch(camera.getCurOprCamera(),1,"");
                        if (!success) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                VLog.e(VLiveAndPlaybackController.class.getSimpleName(), e.toString());
                            }

                            success =  playerServer.playbaclLiveSwitch(camera.getCurOprCamera(),1,"");
                        }
                        return success;
                    }

                    protected void handlePlayResult(Boolean result) {
                        if (result) {
                            try {
                                // If setMediaPath throws, curLiveMode and currentPlaybackUrl keep
                                // their previous values.
                                mLib.setMediaPath(path, AbsMediaPlayerLib.play_type_live);
                                // Clearing the URL makes the next seekPlayback treat itself as a
                                // switch from live to playback.
                                currentPlaybackUrl = "";

                                curLiveMode = 1;
                            } catch (UnsupportPlayerException e) {
                                VLog.e(VLiveAndPlaybackController.class.getSimpleName(), e.toString());
                            }
                        }
                    }
                };
            }

    }

    /**
     * Pause is a no-op for this controller.
     */
    @Override
    public void pause() {
    }

    @Override
    public void stop() {
        // With no library, nothing happens and the surface stays visible. Otherwise the surface is
        // hidden even when mLib.stop throws, but currentPlaybackUrl is cleared only if stop
        // succeeds; curLiveMode keeps its last value.
        if (mLib != null) {
            VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"player mLib stop.");
            try {
                mLib.stop();
                currentPlaybackUrl = "";
            } catch (Exception e) {
                VLog.e(VLiveAndPlaybackController.class.getSimpleName(),e.toString());
            } finally {
                if (null != vPlayerContainerView) {
                    VLog.v(VLiveAndPlaybackController.class.getSimpleName(), "vPlayerContainerView.setSurfaceViewVisible(false);");
                    vPlayerContainerView.setSurfaceViewVisible(false);
                }
            }
        }
    }

    @Override
    public int getPlayState() {
        // Always 0; getMpStatus gives the library's actual status.
        return 0;
    }

    @Override
    public void snapshot(String localSavePath, DownloadProgressListener listener) {
        // This form always records the snapshot as an event file.
        snapshot(localSavePath,listener,true);
    }

    @Override
    public void snapshot(final String localSavePath, final DownloadProgressListener listener, final boolean isSave2Db) {
        // Both early returns happen before any listener call, so the listener hears nothing in
        // these cases.
        if (!CommonUtil.sdCardIsAvailable()) {
            VLog.e(VLiveAndPlaybackController.class.getSimpleName(),"!CommonUtil.sdCardIsAvailable() return");
            return;
        }

        if(StringUtils.isEmpty(localSavePath)) {
            VLog.e(VLiveAndPlaybackController.class.getSimpleName(),"localSavePath isEmpty, return");
            return;
        }

        new VTask() {
            @Override
            protected Object doBackground(Object msg) {
                return snapshotInBackground(msg);
            }

            @Override
            protected void doPost(Object result) {
                handleSnapshotResult((Integer) result);
            }

            protected Integer snapshotInBackground(Object msg) {
                Integer result = 0;
                VLog.v(VLiveAndPlaybackController.class.getSimpleName(), "localSavePath = " + localSavePath + ", curLiveMode = " + curLiveMode);
                // Live mode downloads a JPEG from the camera over HTTP, named from the current
                // time in yyyyMMddHHmmss form. Any other mode, including -1 before any play, grabs
                // a frame from the local player.
                if(curLiveMode == 1) {
                    SimpleDateFormat photoFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    String remoteurl = "http://" + camera.ipAddrStr + "/A_" + photoFormat.format(new Date())+ ".jpg";
                    VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"remoteUrl = " + remoteurl);
                    HttpDownloader httpDownloader = new HttpDownloader();
                    httpDownloader.bandwidthMode = 2;
                    final File file = new File(localSavePath);
                    // Forwards every callback to the caller's listener; after onFinish it also
                    // posts an event-file message for the saved image when isSave2Db is set.
                    DownloadProgressListener forwardingProgressListener = new ForwardingProgressListener(listener){
                        @Override
                        public void onFinish(String path) {
                            super.onFinish(path);
                            VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"onFinish isSave2Db = " + isSave2Db);
                            if(isSave2Db) {
                                // The event file is keyed by the camera MAC and the saved file
                                // name; its size is read from disk after the download.
                                EventFile eventFile = new EventFile(camera.netInfo.camMAC, file.getName());
                                eventFile.start = System.currentTimeMillis();
                                eventFile.locaPath = localSavePath;
                                eventFile.fileSize = file.length();
                                eventFile.type = ResFile.RES_TYPE.EVENT_IMAGE;
                                CameraServer.intance().notifyMsg(new MsgData(65589, camera).put("file", eventFile));
                            }
                        }
                    };
                        try {
                            // An exception sets result to -1; any listener callbacks on this path
                            // come from the downloader itself.
                            httpDownloader.downloadFile(remoteurl, file, forwardingProgressListener, false);
                        } catch (Exception e) {
                            VLog.e(VLiveAndPlaybackController.class.getSimpleName(), e.toString());
                            result = -1;
                        }
              } else {
                  boolean rst;
                  // The frame is written straight to localSavePath. Success needs both a true
                  // return and an existing file; the listener is then called here directly, since
                  // no download runs.
                  rst = mLib.snapshot(localSavePath);
                  final File downedFile = new File(localSavePath);
                  ForwardingProgressListener forwardingProgressListener = new ForwardingProgressListener(listener){
                      @Override
                      public void onFinish(String path) {
                          super.onFinish(path);
                          if(isSave2Db) {
                              EventFile eventFile = new EventFile(camera.netInfo.camMAC, downedFile.getName());
                              eventFile.start = System.currentTimeMillis();
                              eventFile.locaPath = localSavePath;
                              eventFile.fileSize = downedFile.length();
                              eventFile.type = ResFile.RES_TYPE.EVENT_IMAGE;
                              CameraServer.intance().notifyMsg(new MsgData(65589, camera).put("file", eventFile));
                          }
                      }
                  };
                  VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"snapshot:rst=" + rst + "," + localSavePath+",downedFile.exists()" + downedFile.exists());
                  if(rst&&downedFile.exists())
                  {
                      forwardingProgressListener.onFinish(localSavePath);
                  }else
                  {
                      // On failure the listener gets a new TransportException and the task result
                      // becomes -1.
                      forwardingProgressListener.onDownError(new TransportException());
                      result = -1;
                  }
              }
                return result;
            }

            // The Integer result is not used after the task ends.
            protected void handleSnapshotResult(Integer result) {
            }
        };
    }

    /**
     * Null-safe delegate wrapper, so a null caller listener is allowed. Anonymous subclasses
     * extend onFinish to record the saved file after forwarding.
     */
    private class ForwardingProgressListener implements DownloadProgressListener{
        private DownloadProgressListener delegate;
        public ForwardingProgressListener(DownloadProgressListener delegate) {
            this.delegate = delegate;
        }
        @Override
        public void onStart(long fileSize) {
            if(delegate != null)
                delegate.onStart(fileSize);
        }

        @Override
        public void onDownloadSize(long size) {
            if(delegate != null)
                delegate.onDownloadSize(size);
        }

        @Override
        public void onDownError(TransportException e) {
            if(delegate != null)
                delegate.onDownError(e);
        }

        @Override
        public void onStopped(String path) {
            if(delegate != null)
                delegate.onStopped(path);
        }

        @Override
        public void onFinish(String path) {
            if(delegate != null)
                delegate.onFinish(path);
        }

        @Override
        public boolean isInterrupt() {
            // Reports the delegate's interrupt, or false without a delegate.
            return delegate != null && delegate.isInterrupt();
        }
    }

    /**
     * Scans the current camera's list linearly, comparing names without regard to case; the first
     * match that has a successor wins. On success the player is pointed at the next file and the
     * mode becomes playback. If UnsupportPlayerException is thrown, null is returned and mode and
     * URL stay unchanged.
     */
    public PlayFile playbackNextFile(String curPlaybackFile) {
        PlayFile nextFile = null;
        List<PlayFile> playFiles = getPlaybackList(camera.getCurOprCamera());
        for (int i = 0; i < playFiles.size(); i++) {
            if (playFiles.get(i).name.equalsIgnoreCase(curPlaybackFile)) {
                if (i + 1 < playFiles.size()) {
                    nextFile = playFiles.get(i + 1);
                    break;
                }
            }
        }

        if(nextFile != null) {
            String fileUrl;
            try {
                fileUrl = camera.getCurOprCamera().getPlayBackFileUrl(nextFile.name);
                mLib.setMediaPath(fileUrl, AbsMediaPlayerLib.play_type_playback,false);
                currentPlaybackUrl = fileUrl;

                curLiveMode = 2;
            } catch (UnsupportPlayerException e) {
                VLog.e(VLiveAndPlaybackController.class.getSimpleName(), e);
                nextFile = null;
            }
        }
        return nextFile;
    }

    /**
     * Binary search for the file whose [start, start + duration) contains time. Example: A [0,100)
     * and B [200,300). Time 250 probes A, moves right and hits B, giving url B and offset ceil(50
     * / compressRaito). Time 150 ends with follows 1 > right 0, so the result is null. Time 350
     * ends with follows 1 == right 1, logs "out of list" and also gives null. An empty list gives
     * null too.
     */
    private PlaybackPoint findPlaybackPoint(long time) {
        PlaybackPoint pp = null;

        int left = 0;
        int mid = -1;
        int follows = -1;
        int right = getPlaybackList(camera.getCurOprCamera()).size() - 1;

        while (left <= right) {
            mid = (left + right) / 2;
            if (time < getPlaybackList(camera.getCurOprCamera()).get(mid).start) {
                follows = mid;
                right = mid - 1;
            } else if (time < getPlaybackList(camera.getCurOprCamera()).get(mid).start + getPlaybackList(camera.getCurOprCamera()).get(mid).duration) {
                follows = mid;
                break;
            } else {
                follows = mid;
                left = mid + 1;
            }
        }
        //没有文件包含该时间点
        if (left > right) {
            mid = -1;
        }

        // A hit or an empty list keeps mid. If the last probe started after time (follows >
        // right), the result is null. If it started before time, the time is out of list and the
        // result is also null.
        if (-1 != mid || -1 == follows || follows > right) {
            follows = mid;
        } else {
            VLog.i(VLiveAndPlaybackController.class.getSimpleName(), "PlaybackFile seekTime is out of list");
            follows = -1;
        }

        if (-1 != follows) {
            PlayFile pf = getPlaybackList(camera.getCurOprCamera()).get(follows);
            pp = new PlaybackPoint();
            pp.url = pf.name;
            // The offset is the distance from the file's start, divided by the file's
            // compressRaito and passed through Math.ceil.
            long delta = time - pf.start;
            pp.offset = (int) Math.ceil((delta / pf.compressRaito));
        }
        return pp;
    }

    /**
     * url holds the PlayFile name, not a full URL; seekPlayback turns it into one. offset is the
     * position to seek to inside that file.
     */
    static class PlaybackPoint {
        public String url;
        public long offset;

        @Override
        public String toString() {
            return "url:" + url + ",offset:" + offset;
        }
    }

    /**
     * Unlike setZoomMode, this has no null check for mLib.
     */
    public void updateZoomMode() {
        mLib.updateZoomMode();
    }

    /**
     * Passes the surface parent size to the player library, which uses it for zoom and layout.
     */
    public void updateSurfaceParent(int width, int height) {
        VLog.v(VLiveAndPlaybackController.class.getSimpleName(),"updateSurfaceParent parentWidth = " + width + ", parentHeight = " + height);
        mLib.setSurfaceParentWidth(width);
        mLib.setSurfaceParentHeight(height);
    }
}
