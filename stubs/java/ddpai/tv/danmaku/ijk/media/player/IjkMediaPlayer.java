/*
 * Stand-in for the ijkplayer fork (ddpai.tv.danmaku.ijk.media.player): IjkMediaPlayer, the native
 * FFmpeg-based renderer the SDK uses for HTTP playback of recorded files. Written from the SDK's
 * callers (IjkMediaPlayerLib). The native renderer is not part of this build, so this player keeps
 * its state (data source, display, looping, listeners) but never decodes: prepareAsync reports
 * MEDIA_ERROR_UNKNOWN / unsupported through OnErrorListener (posted on the main looper, as the real
 * player posts its events), which makes the SDK fall back to its other player. Positions and
 * durations are 0 and no frame can be captured.
 */
package ddpai.tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    /** MediaPlayer.MEDIA_ERROR_UNKNOWN */
    private static final int MEDIA_ERROR_UNKNOWN     = 1;
    /** MediaPlayer.MEDIA_ERROR_UNSUPPORTED */
    private static final int MEDIA_ERROR_UNSUPPORTED = -1010;

    private final Handler mEventHandler = new Handler(Looper.getMainLooper());

    private String        mDataSource;
    private SurfaceHolder mSurfaceHolder;
    private int           mStreamType;
    private boolean       mLooping;
    // Bumped by reset/release so an error posted for an earlier source is dropped.
    private int           mGeneration;

    private OnPreparedListener         mOnPreparedListener;
    private OnCompletionListener       mOnCompletionListener;
    private OnBufferingUpdateListener  mOnBufferingUpdateListener;
    private OnSeekCompleteListener     mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener            mOnErrorListener;
    private OnInfoListener             mOnInfoListener;

    public IjkMediaPlayer() {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setDataSource(String path) throws IOException, IllegalStateException {
        mDataSource = path;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public void setDisplay(SurfaceHolder sh) {
        mSurfaceHolder = sh;
    }

    public void setAudioStreamType(int streamtype) {
        mStreamType = streamtype;
    }

    public void prepareAsync() throws IllegalStateException {
        if (mDataSource == null) {
            throw new IllegalStateException("no data source");
        }
        final int generation = mGeneration;
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                OnErrorListener listener = mOnErrorListener;
                if (generation == mGeneration && listener != null) {
                    listener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_UNSUPPORTED);
                }
            }
        });
    }

    public void start() throws IllegalStateException {
    }

    public void pause() throws IllegalStateException {
    }

    public void stop() throws IllegalStateException {
    }

    public void reset() {
        mGeneration++;
        mDataSource = null;
    }

    public void release() {
        mGeneration++;
        mDataSource = null;
        mSurfaceHolder = null;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    public void seekTo(long msec) throws IllegalStateException {
    }

    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    /** Copies the frame on screen into bitmap; false when there is none. */
    public boolean getCurrentFrame(Bitmap bitmap) {
        return false;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
