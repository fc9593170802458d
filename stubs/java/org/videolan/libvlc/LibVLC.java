/*
 * Stand-in for the old libvlc API (org.videolan.libvlc): LibVLC, the RTSP/HTTP renderer used by the
 * SDK's fallback players (RtspMediaPlayerLib, TcpAndRtspMediaPlayerLib). Written from those callers.
 * The native renderer is not part of this build: the instance keeps its settings and the attached
 * surface, never plays (isPlaying/isPause stay false, times are 0, snapshot fails), and readMedia
 * reports the failure as event 266 (error) through EventHandler and returns -1.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

public class LibVLC {
    private static LibVLC sInstance;

    private Surface      surface;
    private IVideoPlayer videoPlayer;
    private int          networkCaching = 0;
    private boolean      iomx           = false;
    private boolean      mute           = false;
    private String       mrl;

    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (sInstance == null) {
            sInstance = new LibVLC();
        }
        return sInstance;
    }

    /** Restarts libvlc: drops the current media and settings. */
    public static synchronized void restart(Context context) {
        if (sInstance != null) {
            sInstance.destroy();
        }
        sInstance = new LibVLC();
    }

    public void attachSurface(Surface surface, IVideoPlayer player, int width, int height) {
        this.surface = surface;
        this.videoPlayer = player;
    }

    public void detachSurface() {
        this.surface = null;
        this.videoPlayer = null;
    }

    /** @return the media's position in the play list, -1 when it cannot be played */
    public int readMedia(String mrl, boolean novideo) {
        this.mrl = mrl;
        Bundle b = new Bundle();
        b.putString("playingurl", mrl);
        EventHandler.getInstance().callback(266, b);
        return -1;
    }

    public void setNetworkCaching(int networkCaching) {
        this.networkCaching = networkCaching;
    }

    public void resetNetworkCaching() {
        this.networkCaching = 0;
    }

    public void setIomx(boolean iomx) {
        this.iomx = iomx;
    }

    public void play() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
        detachSurface();
        mrl = null;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isPause() {
        return false;
    }

    public void setTime(long time) {
    }

    public long getTime() {
        return 0;
    }

    public long getLength() {
        return 0;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean snapshot(String path, int width, int height) {
        return false;
    }
}
